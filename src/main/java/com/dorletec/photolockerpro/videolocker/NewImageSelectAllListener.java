/*
 * Passes a click to selectAll on the photo picker's adapter, which is read when the click happens
 * rather than when the listener is built.
 */
package com.dorletec.photolockerpro.videolocker;

import android.view.View;

class NewImageSelectAllListener implements View.OnClickListener {
    final NewImagePhotoActivity activity;

    NewImageSelectAllListener(NewImagePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.adapter.selectAll();
    }
}
