/*
 * Passes a click to clearSelection on the photo picker's adapter, which is read at click time and
 * so must already be set by then.
 */
package com.dorletec.photolockerpro.videolocker;

import android.view.View;

class NewImageDeselectAllListener implements View.OnClickListener {
    final NewImagePhotoActivity activity;

    NewImageDeselectAllListener(NewImagePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.adapter.clearSelection();
    }
}
