package com.dorletec.photolockerpro.videolocker;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.dorletec.photolockerpro.R;

import java.util.Timer;

/**
 * Starts the slideshow when its button is tapped. It hides the bars, fades in the overlay and
 * swaps the button for pause.
 */
class ViewImageSlideshowListener
        implements View.OnClickListener {
        final ViewImageActivity viewImageActivity;

    ViewImageSlideshowListener(ViewImageActivity viewImageActivity) {
        this.viewImageActivity = viewImageActivity;
    }

    @Override
    public void onClick (View v) {
        // Make sure the bars are not visible
        if(viewImageActivity.rlTop.getVisibility() == View.VISIBLE) {
            try{
                // Only called while the bars are visible, since toggleBars would otherwise show
                // them.
                this.viewImageActivity.toggleBars();
            }catch (Exception e) {e.printStackTrace();
			}
        }
        
        // Fade in the overlay
		viewImageActivity.overlayView.startAnimation(AnimationUtils.loadAnimation(viewImageActivity.getApplicationContext(), R.anim.fade_in));
		
        // Start up the slideshow task
        // Each tap creates a new Timer and task; the earlier Timer is cancelled first.
        viewImageActivity.timer.cancel();
        viewImageActivity.timer = new Timer();
        viewImageActivity.slideshowTask =  viewImageActivity.new SlideshowTask();
        // The first slide comes after intervalMs. After that the period is intervalMs +
        // shuffleDelayMs, which ShuffleCheckListener sets to 2000 while shuffle is on and 0 otherwise;
        // for example, 1000 gives a step every 1000 ms, or every 3000 ms with shuffle on.
        viewImageActivity.timer.scheduleAtFixedRate(
        		viewImageActivity.slideshowTask,
        		viewImageActivity.intervalMs,
        		viewImageActivity.intervalMs + viewImageActivity.shuffleDelayMs
        	);
        
        viewImageActivity.btnSlideshow.setVisibility(View.GONE);
        viewImageActivity.btnPause.setVisibility(View.VISIBLE);
    }
}
