/*
 * Each click builds a new dialog from interval_dialog and wires its five rows, for 1, 2, 4, 8 and
 * 20 seconds, to their own listeners, each given this listener and the dialog so it can store its
 * value and close it.
 */
package com.dorletec.photolockerpro.videolocker;

import android.app.Dialog;
import android.view.View;

import com.dorletec.photolockerpro.R;

/**
 * Opens the slideshow interval dialog; each row stores its interval and closes the dialog.
 */
class SlideshowIntervalClickListener implements View.OnClickListener {

	final SettingActivity activity;

	SlideshowIntervalClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// A new dialog per click, so no state from an earlier one carries over.
		Dialog dialog = new Dialog(activity, R.style.ThemeAppCompatDialog);
		dialog.setContentView(R.layout.interval_dialog);
		dialog.findViewById(R.id.rlSec1).setOnClickListener(new IntervalOneSecListener(this, dialog));
		dialog.findViewById(R.id.rlSec2).setOnClickListener(new IntervalSec2Listener(this, dialog));
		dialog.findViewById(R.id.rlSec4).setOnClickListener(new IntervalSec4Listener(this, dialog));
		dialog.findViewById(R.id.rlSec8).setOnClickListener(new IntervalSec8Listener(this, dialog));
		dialog.findViewById(R.id.rlSec20).setOnClickListener(new IntervalSec20Listener(this, dialog));
		dialog.show();
	}
}
