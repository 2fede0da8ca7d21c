package com.dorletec.photolockerpro.videolocker;

/**
 * Callback object whose a() hands the current selection back through the activity.
 */
class NewImageAdListener extends com.google.android.gms.ads.b_2 {
    final NewImagePhotoActivity activity;

    NewImageAdListener(NewImagePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        activity.returnSelection();
    }
}
