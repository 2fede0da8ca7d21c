/*
 * Animation listener that hides the activity's header edit layout only when the animation ends, so
 * it stays visible while the animation plays; the start and repeat callbacks do nothing.
 */
package com.dorletec.photolockerpro.videolocker;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.Animation;

class HideViewAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;

    HideViewAnimationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onAnimationEnd(Animation animation) {
        this.activity.headerEditLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
