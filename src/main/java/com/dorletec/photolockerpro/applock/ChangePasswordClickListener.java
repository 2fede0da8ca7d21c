/*
 * Opens SetAppPwdActivity for a result with request code 121 when the row is tapped; if the
 * activity cannot be found, the error is only logged.
 */
package com.dorletec.photolockerpro.applock;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

/**
 * Row "Change passcode": sets a new passcode (request 121; onActivityResult reports a failure).
 */
class ChangePasswordClickListener implements View.OnClickListener {
    final ApplockSettingActivity activity;

    ChangePasswordClickListener(ApplockSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // The code 121 must match the one ApplockSettingActivity.onActivityResult checks.
            this.activity.startActivityForResult(new Intent(this.activity.getApplicationContext(),
                    SetAppPwdActivity.class), 121);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
