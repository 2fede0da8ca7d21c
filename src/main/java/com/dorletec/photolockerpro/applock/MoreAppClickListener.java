package com.dorletec.photolockerpro.applock;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.dorletec.photolockerpro.videolocker.AppConstants;
import com.dorletec.photolockerpro.videolocker.MoreAppActivity;

/**
 * Row "More apps": opens the more-apps grid; moreAppsCaller 2 makes its Back return to this screen.
 */
class MoreAppClickListener implements View.OnClickListener {
    final ApplockSettingActivity activity;

    MoreAppClickListener(ApplockSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Set before starting, so the grid can read it when it opens; its Back uses 2 to return
        // here.
        AppConstants.moreAppsCaller = 2;
        try {
            this.activity.startActivity(new Intent(this.activity.getApplicationContext(), MoreAppActivity.class));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
