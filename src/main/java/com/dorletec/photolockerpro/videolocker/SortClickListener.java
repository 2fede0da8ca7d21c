package com.dorletec.photolockerpro.videolocker;

import android.view.View;

/**
 * The sort button: shows the sort popup anchored under it.
 */
class SortClickListener implements View.OnClickListener {
    final MainActivity activity;

    SortClickListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        // Building and anchoring the popup stay in MainActivity; this listener only forwards the
        // tap.
        activity.showSortPopup();
    }
}
