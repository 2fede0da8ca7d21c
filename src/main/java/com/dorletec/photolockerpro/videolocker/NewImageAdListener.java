package com.dorletec.photolockerpro.videolocker;

/**
 * Ad listener whose onAdClosed() hands the current selection back through the activity.
 */
class NewImageAdListener extends com.google.android.gms.ads.AdListener {
    final NewImagePhotoActivity activity;

    NewImageAdListener(NewImagePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.returnSelection();
    }
}
