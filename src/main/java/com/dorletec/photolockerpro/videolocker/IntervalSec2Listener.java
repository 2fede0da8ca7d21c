/*
 * Handles the 2-second button of the slideshow interval dialog: it shows "2 sec" in the activity's
 * label, commits 2 under "interval" synchronously, then closes the dialog.
 */
package com.dorletec.photolockerpro.videolocker;

import android.app.Dialog;
import android.view.View;

class IntervalSec2Listener implements View.OnClickListener {
	final SlideshowIntervalClickListener parent;
	final Dialog dialog;

	IntervalSec2Listener(SlideshowIntervalClickListener parent, Dialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		this.parent.activity.intervalText.setText("2 sec");
		this.parent.activity.prefsEditor.putInt("interval",2);
		this.parent.activity.prefsEditor.commit();
		this.dialog.dismiss();
	}
}
