package com.dorletec.photolockerpro.videolocker;

/**
 * Callback object whose a() hands the current video selection back through the activity.
 */
class NewVideoAdListener extends com.google.android.gms.ads.b_2 {
    final NewVidePhotoActivity activity;

    NewVideoAdListener(NewVidePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        activity.returnSelection();
    }
}
