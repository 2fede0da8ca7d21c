package com.dorletec.photolockerpro.videolocker;

import android.view.View;

class PrevImageClickListener implements View.OnClickListener {
    final ViewImageActivity activity;

    PrevImageClickListener(ViewImageActivity a){
        activity = a;
    }

    @Override
    public void onClick(View v) {
        // Does nothing on the first image. With shuffle on, the jump is random in 0 to
        // imageCount-1 and may move forward.
        if (activity.currentPosition > 0) {
            try {
                if (activity.shuffleEnabled) {
                    try {
                        activity.currentPosition = activity.random.nextInt(activity.imageCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    activity.currentPosition--;
                }
                /*
                 * change current in display using current position
                 */
                activity.viewPager.setCurrentItem(activity.currentPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
