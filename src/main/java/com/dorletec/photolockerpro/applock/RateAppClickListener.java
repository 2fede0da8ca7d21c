package com.dorletec.photolockerpro.applock;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.dorletec.photolockerpro.videolocker.AppConstants;

/**
 * Row "Rate app": opens the app's store page.
 */
class RateAppClickListener implements View.OnClickListener {
    final ApplockSettingActivity activity;

    RateAppClickListener(ApplockSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Without an app that handles the store link, a toast is shown instead of a crash.
        try {
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.appStoreUrl)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.activity.getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }
}
