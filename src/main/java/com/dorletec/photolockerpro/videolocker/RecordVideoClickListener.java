/*
 * Forwards a click to ImportActivity.openVideoCamera; the clicked view plays no part, so one
 * instance can serve any number of views.
 */
package com.dorletec.photolockerpro.videolocker;

import android.view.View;

class RecordVideoClickListener implements View.OnClickListener {
    final ImportActivity activity;

    RecordVideoClickListener(ImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openVideoCamera();
    }
}
