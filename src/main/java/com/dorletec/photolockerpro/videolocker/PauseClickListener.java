package com.dorletec.photolockerpro.videolocker;

import android.view.View;

/**
 * Stops the slideshow: cancels its timer, shows the bars again and swaps the pause button back
 * for the slideshow button.
 */
class PauseClickListener implements View.OnClickListener {
    final ViewImageActivity activity;

    PauseClickListener(ViewImageActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        try {
            activity.slideshowTask.cancel();
            activity.timer.cancel();
            // The bars are toggled only when hidden, so pausing never hides them.
            if (activity.rlTop.getVisibility() != View.VISIBLE) {
                activity.toggleBars();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is outside the try, so the buttons swap even if cancelling throws.
        activity.btnSlideshow.setVisibility(View.VISIBLE);
        activity.btnPause.setVisibility(View.GONE);
    }
}
