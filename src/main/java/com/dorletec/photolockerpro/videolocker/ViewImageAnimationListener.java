/*
 * Animation listener that makes the image viewer's top and bottom bars visible when the animation
 * it is attached to ends; start and repeat do nothing.
 */
package com.dorletec.photolockerpro.videolocker;

import android.view.View;
import android.view.animation.Animation;

class ViewImageAnimationListener implements Animation.AnimationListener{
    final ViewImageActivity activity;

    ViewImageAnimationListener(ViewImageActivity a){
        activity = a;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Visibility changes only at the end, so the bars keep their earlier state while the
        // animation runs.
        activity.rlTop.setVisibility(View.VISIBLE);
        activity.rlBottom.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
