/*
 * Forwards a click to ImportActivity.openImageCamera; the clicked view itself is not used.
 */
package com.dorletec.photolockerpro.videolocker;

import android.view.View;

class TakePhotoClickListener implements View.OnClickListener {
    final ImportActivity activity;

    TakePhotoClickListener(ImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openImageCamera();
    }
}
