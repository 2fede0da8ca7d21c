package com.dorletec.photolockerpro.videolocker;

import android.view.View;

/**
 * Shares the image on screen: a copy is made for the chooser and cleared later by
 * ClearCacheService.
 */
class ShareClickListener implements View.OnClickListener {
    final ViewImageActivity activity;

    ShareClickListener(ViewImageActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        // Any failure, including a position outside the list, is only logged, and the tap then
        // does nothing.
        try {
            activity.copyForSharing(activity.images.get(activity.currentPosition).filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
