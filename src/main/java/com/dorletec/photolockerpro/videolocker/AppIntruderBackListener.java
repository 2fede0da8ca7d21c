/*
 * Click handler that forwards a tap on its view to the activity's back handling, the same path as
 * the system back key.
 */
package com.dorletec.photolockerpro.videolocker;

import android.view.View;

class AppIntruderBackListener implements View.OnClickListener {
    final AppIntruderActivity activity;

    AppIntruderBackListener(AppIntruderActivity a){
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
