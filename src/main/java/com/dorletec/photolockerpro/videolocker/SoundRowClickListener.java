package com.dorletec.photolockerpro.videolocker;

import android.view.View;

/**
 * Row tap for the shutter sound: flips the shutter toggle, which stores "isMute".
 */
class SoundRowClickListener implements View.OnClickListener {

	final IntruderSettingActivity activity;

	SoundRowClickListener(IntruderSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The stored value follows the toggle, so the row only flips the toggle and writes nothing
		// itself.
		activity.shutterToggle.setChecked(!activity.shutterToggle.isChecked());
	}
}
