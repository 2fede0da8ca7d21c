/*
 * Handles the 4-second button of the slideshow interval dialog: it shows "4 sec" in the activity's
 * label, commits 4 under "interval" synchronously, then closes the dialog.
 */
package com.dorletec.photolockerpro.videolocker;

import android.app.Dialog;
import android.view.View;

class IntervalSec4Listener implements View.OnClickListener {
	final SlideshowIntervalClickListener parent;
	final Dialog dialog;

	IntervalSec4Listener(SlideshowIntervalClickListener parent, Dialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		this.parent.activity.intervalText.setText("4 sec");
		this.parent.activity.prefsEditor.putInt("interval",4);
		this.parent.activity.prefsEditor.commit();
		this.dialog.dismiss();
	}
}
