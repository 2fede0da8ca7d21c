/*
 * Back button on the email setup screen; it calls onBackPressed, so leaving works exactly as with
 * the system back key.
 */
package com.dorletec.photolockerpro.videolocker;

import android.view.View;

class SetEmailBackListener implements View.OnClickListener {
    final SetEmailActivity activity;

    SetEmailBackListener(SetEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
