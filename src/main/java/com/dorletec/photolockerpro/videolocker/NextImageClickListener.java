/*
 * Click handler that advances the image viewer by writing ViewImageActivity's shared
 * currentPosition and scrolling its viewPager to that page.
 */
package com.dorletec.photolockerpro.videolocker;

import android.view.View;

class NextImageClickListener implements View.OnClickListener {
    final ViewImageActivity activity;

    NextImageClickListener(ViewImageActivity a){
        activity = a;
    }

    /**
     * Does nothing on the last image. With shuffle on, nextInt(imageCount) picks 0 to
     * imageCount-1. For example, imageCount 5 gives 0 to 4.
     */
    @Override
    public void onClick(View v) {
        int position = activity.currentPosition;
        // With 5 images, a click at position 3 moves to 4, and at position 4 the guard fails.
        if (position < (activity.imageCount - 1)) {
            try {
                if (activity.shuffleEnabled) {
                    try {
                        // The random pick may equal the current position or go backward; if it
                        // returns imageCount-1, later clicks are ignored until the position
                        // changes some other way.
                        activity.currentPosition = activity.random.nextInt(activity.imageCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    activity.currentPosition = position + 1;
                }
                // Runs after either branch with smooth scrolling; if nextInt throws,
                // currentPosition is unchanged and the pager is set to the page it already shows.
                activity.viewPager.setCurrentItem(activity.currentPosition, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
