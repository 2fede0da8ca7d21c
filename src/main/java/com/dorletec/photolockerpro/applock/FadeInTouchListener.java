/*
 * Touch listener that plays a fade-in animation on the touched view for every touch event it
 * receives.
 */
package com.dorletec.photolockerpro.applock;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.dorletec.photolockerpro.R;

public class FadeInTouchListener implements View.OnTouchListener {
    Context context;

    public FadeInTouchListener(Context context) {
        this.context = context;
    }

    public boolean onTouch(View v, MotionEvent event) {
        v.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.abc_fade_in));
        // Returning false leaves the event unconsumed, so the view's own click and press handling
        // still runs.
        return false;
    }
}
