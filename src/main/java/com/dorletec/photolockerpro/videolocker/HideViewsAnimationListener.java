package com.dorletec.photolockerpro.videolocker;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.Animation;

/**
 * Hides both the header and the add button bar once the animation finishes, so they stay visible
 * while it runs.
 */
class HideViewsAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;

    HideViewsAnimationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the hidden bars give up their layout space.
        this.activity.headerLayout.setVisibility(View.GONE);
        this.activity.addButtonLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
