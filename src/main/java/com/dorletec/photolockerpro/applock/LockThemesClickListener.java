package com.dorletec.photolockerpro.applock;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

/**
 * Row "Lock themes": opens the background chooser (without "fromLock", so with the gallery button).
 */
class LockThemesClickListener implements View.OnClickListener {
    final ApplockSettingActivity activity;

    LockThemesClickListener(ApplockSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A missing activity is only logged, and the settings screen stays open.
        try {
            this.activity.startActivity(new Intent(this.activity.getApplicationContext(), BackGroundsActivity.class));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
