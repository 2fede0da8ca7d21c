/*
 * Click handler for a SettingActivity row. It inverts the face-down toggle's current checked
 * state. It first records the toggle in the activity's shared activeToggle field and the new value
 * in toggleChecked, so both fields still hold this tap's toggle and value afterwards.
 */
package com.dorletec.photolockerpro.videolocker;

import android.content.ActivityNotFoundException;
import android.content.res.Resources;
import android.view.View;

/**
 * Row tap for the face-down option: points activeToggle at faceDownToggle and flips it, which
 * runs the toggle's own checked-change handling.
 */
class FaceDownRowClickListener implements View.OnClickListener {

	final SettingActivity settingActivity;

	FaceDownRowClickListener(SettingActivity activity) {
		settingActivity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			settingActivity.activeToggle = settingActivity.faceDownToggle;
			// Reads the state before setChecked, so a checked toggle becomes unchecked and an
			// unchecked one becomes checked. A null faceDownToggle lands in the
			// NullPointerException catch, and the tap changes nothing more.
			settingActivity.toggleChecked = !settingActivity.faceDownToggle.isChecked();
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
