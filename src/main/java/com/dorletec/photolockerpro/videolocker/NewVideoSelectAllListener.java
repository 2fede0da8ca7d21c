/*
 * Passes a click to selectAll on the video picker's adapter, which is read when the click happens
 * rather than when the listener is built.
 */
package com.dorletec.photolockerpro.videolocker;

import android.view.View;

class NewVideoSelectAllListener implements View.OnClickListener {
    final NewVidePhotoActivity activity;

    NewVideoSelectAllListener(NewVidePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.adapter.selectAll();
    }
}
