package com.dorletec.photolockerpro.videolocker;

import android.view.View;

/**
 * Row tap for the intruder detector: flips the enable toggle, which stores "isSelfie".
 */
class EnableRowClickListener implements View.OnClickListener {

	final IntruderSettingActivity activity;

	EnableRowClickListener(IntruderSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The whole row acts as the toggle; storing the setting is left to the toggle's change
		// handling.
		activity.enableToggle.setChecked(!activity.enableToggle.isChecked());
	}
}
