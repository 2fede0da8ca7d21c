package com.dorletec.photolockerpro.videolocker;

import android.view.View;
import android.widget.ImageView;

/**
 * Subtracts rotation from the shared rotationAngle, so left and right clicks cancel out. The angle is
 * kept across pages.
 */
class RotateLeftClickListener implements View.OnClickListener {
    final ViewImageActivity activity;

    RotateLeftClickListener(ViewImageActivity a){
        activity = a;
    }

    @Override
    public void onClick(View v) {
        ImageView iv = (ImageView) activity.viewPager.findViewWithTag("iv" + activity.currentPosition);
        activity.rotationAngle -= activity.rotation;
        iv.setRotation(activity.rotationAngle);
    }
}
