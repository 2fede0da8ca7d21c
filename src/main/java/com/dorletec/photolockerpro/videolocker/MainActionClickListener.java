package com.dorletec.photolockerpro.videolocker;

import android.view.View;

/**
 * Any click leaves edit mode in MainActivity.
 */
class MainActionClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainActionClickListener(MainActivity a){
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.exitEditMode();
    }
}
