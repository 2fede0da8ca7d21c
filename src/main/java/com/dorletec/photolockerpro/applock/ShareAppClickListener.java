package com.dorletec.photolockerpro.applock;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.dorletec.photolockerpro.videolocker.AppConstants;

/**
 * Row "Share app": sends the share text through the system chooser.
 */
class ShareAppClickListener implements View.OnClickListener {
    final ApplockSettingActivity activity;

    ShareAppClickListener(ApplockSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, AppConstants.shareText);
        try {
            this.activity.startActivity(Intent.createChooser(intent, "Share via"));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
