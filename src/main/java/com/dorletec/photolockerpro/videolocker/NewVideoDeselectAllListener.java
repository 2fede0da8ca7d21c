/*
 * Passes a click to clearSelection on the video picker's adapter, which is read at click time and
 * so must already be set by then.
 */
package com.dorletec.photolockerpro.videolocker;

import android.view.View;

class NewVideoDeselectAllListener implements View.OnClickListener {
    final NewVidePhotoActivity activity;

    NewVideoDeselectAllListener(NewVidePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.adapter.clearSelection();
    }
}
