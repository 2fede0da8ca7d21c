package com.dorletec.photolockerpro.videolocker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.dorletec.photolockerpro.applock.ListApplicationActivity;

/**
 * The app lock button (shown only in the vault root): opens the list of apps to lock. The vault
 * stays open underneath, so the app list shows its back button.
 */
class AppLockClickListener implements View.OnClickListener {
    final MainActivity activity;

    AppLockClickListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        try {
            // The vault is not finished, so back from the app list returns to it.
            activity.startActivity(new Intent(activity.getApplicationContext(), ListApplicationActivity.class));
        } catch (ActivityNotFoundException e) {
            // A missing activity is only logged; the vault stays as it is.
            e.printStackTrace();
        }
    }
}
