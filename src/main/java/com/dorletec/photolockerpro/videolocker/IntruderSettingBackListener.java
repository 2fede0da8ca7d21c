/*
 * Makes a back button on the intruder settings screen behave exactly like the system back key by
 * calling onBackPressed on that activity.
 */
package com.dorletec.photolockerpro.videolocker;

import android.view.View;

class IntruderSettingBackListener implements View.OnClickListener {
    final IntruderSettingActivity activity;

    IntruderSettingBackListener(IntruderSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
