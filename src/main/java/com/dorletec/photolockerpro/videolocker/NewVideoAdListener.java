package com.dorletec.photolockerpro.videolocker;

/**
 * Ad listener whose onAdClosed() hands the current video selection back through the activity.
 */
class NewVideoAdListener extends com.google.android.gms.ads.AdListener {
    final NewVidePhotoActivity activity;

    NewVideoAdListener(NewVidePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.returnSelection();
    }
}
