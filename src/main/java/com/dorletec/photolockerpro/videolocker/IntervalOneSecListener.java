/*
 * Handles the one-second choice in the slideshow interval dialog: it updates the visible label,
 * saves 1 under the key interval, commits, then closes the dialog it was built with.
 */
package com.dorletec.photolockerpro.videolocker;

import android.app.Dialog;
import android.view.View;

class IntervalOneSecListener implements View.OnClickListener {
    final SlideshowIntervalClickListener owner;
    final Dialog dialog;

    IntervalOneSecListener(SlideshowIntervalClickListener owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        owner.activity.intervalText.setText("1 sec");
        owner.activity.prefsEditor.putInt("interval", 1);
        owner.activity.prefsEditor.commit();
        dialog.dismiss();
    }
}
