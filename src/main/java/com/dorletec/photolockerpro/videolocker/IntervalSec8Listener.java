/*
 * Handles the 8-second button of the slideshow interval dialog: it shows "8 sec" in the activity's
 * label, commits 8 under "interval" synchronously, then closes the dialog.
 */
package com.dorletec.photolockerpro.videolocker;

import android.app.Dialog;
import android.view.View;

class IntervalSec8Listener implements View.OnClickListener {
	final SlideshowIntervalClickListener parent;
	final Dialog dialog;

	IntervalSec8Listener(SlideshowIntervalClickListener parent, Dialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		this.parent.activity.intervalText.setText("8 sec");
		this.parent.activity.prefsEditor.putInt("interval",8);
		this.parent.activity.prefsEditor.commit();
		this.dialog.dismiss();
	}
}
