package com.dorletec.photolockerpro.videolocker;

import android.view.View;
import android.widget.ImageView;

/**
 * Adds rotation to the running rotationAngle and applies it to the visible image. For example, with
 * rotation 90, three clicks give 270.
 */
class RotateRightClickListener implements View.OnClickListener{
    final ViewImageActivity activity;

    RotateRightClickListener(ViewImageActivity a){
        activity = a;
    }

    @Override
    public void onClick(View v) {
        ImageView iv = (ImageView) activity.viewPager.findViewWithTag("iv" + activity.currentPosition);
        activity.rotationAngle += activity.rotation;
        iv.setRotation(activity.rotationAngle);
    }
}
