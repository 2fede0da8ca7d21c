package com.dorletec.photolockerpro.videolocker;

import android.content.ActivityNotFoundException;
import android.content.res.Resources;
import android.view.View;

/**
 * Points activeToggle at nightToggle and sets its checked state from toggleChecked.
 */
class NightModeRowClickListener implements View.OnClickListener {

	final SettingActivity settingActivity;

	NightModeRowClickListener(SettingActivity activity) {
		settingActivity = activity;
	}

	@Override
	public void onClick(View v) {
		// Any listed error is printed, and otherwise the tap has no effect.
		try {
			// This is set before setChecked, so any code that runs during the checked change sees
			// nightToggle as the active toggle.
			settingActivity.activeToggle = settingActivity.nightToggle;
			// toggleChecked is the opposite of the toggle's state, so each click flips the toggle.
			if (!settingActivity.nightToggle.isChecked()) {
				settingActivity.toggleChecked = true;
			} else {
				settingActivity.toggleChecked = false;
			}
			// toggleChecked is shared with the other row handlers and keeps the value from the
			// last tap.
			settingActivity.activeToggle
					.setChecked(settingActivity.toggleChecked);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (StackOverflowError e) {
			e.printStackTrace();
		}
	}
}
