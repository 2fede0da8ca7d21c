package com.dorletec.photolockerpro.videolocker;

import android.content.ActivityNotFoundException;
import android.content.res.Resources;
import android.view.View;

/**
 * Points activeToggle at nightToggle and sets its checked state from fingerForced.
 */
class CheckToggleClickListener implements View.OnClickListener {

	final SettingActivity settingActivity;

	CheckToggleClickListener(SettingActivity activity) {
		settingActivity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			settingActivity.activeToggle = settingActivity.nightToggle;
			// fingerForced is only ever set to true here, so once it is set the toggle stays
			// checked.
			if (!settingActivity.nightToggle.isChecked()) {
				settingActivity.fingerForced = true;
			}
			settingActivity.activeToggle
					.setChecked(settingActivity.fingerForced);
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
