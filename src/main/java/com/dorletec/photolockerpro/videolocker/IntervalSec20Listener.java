/*
 * Handles the 20-second button of the slideshow interval dialog: it shows "20 sec" in the
 * activity's label, commits 20 under "interval" synchronously, then closes the dialog.
 */
package com.dorletec.photolockerpro.videolocker;

import android.app.Dialog;
import android.view.View;

class IntervalSec20Listener implements View.OnClickListener {
	final SlideshowIntervalClickListener parent;
	final Dialog dialog;

	IntervalSec20Listener(SlideshowIntervalClickListener parent, Dialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		this.parent.activity.intervalText.setText("20 sec");
		this.parent.activity.prefsEditor.putInt("interval",20);
		this.parent.activity.prefsEditor.commit();
		this.dialog.dismiss();
	}
}
