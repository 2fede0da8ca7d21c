/*
 * Click handler that leaves the main screen's edit mode by calling exitEditMode on the
 * MainActivity it was built with.
 */
package com.dorletec.photolockerpro.videolocker;

import android.view.View;

class CancelEditClickListener implements View.OnClickListener {
    final MainActivity activity;

    CancelEditClickListener(MainActivity a){
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.exitEditMode();
    }
}
