/*
 * Starts the password setup activity from the settings screen and swaps the default transition for
 * the activitychange animation in and the platform fade-out out. Errors are printed and swallowed.
 */
package com.dorletec.photolockerpro.videolocker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.dorletec.photolockerpro.R;

/**
 * Opens the password setup screen so the vault password and the security question can be changed.
 */
class OpenPasscodeListener implements View.OnClickListener {

	final SettingActivity settingActivity;

	OpenPasscodeListener(SettingActivity activity) {
		settingActivity = activity;
	}

	@Override
	public void onClick(View view) {
		// Whichever of the listed throwables occurs, the click only prints its stack trace and the
		// settings screen stays open.
		try {
			Intent intent = new Intent(settingActivity.getApplicationContext(),
					StartSetPasswordActivity.class);
			settingActivity.startActivity(intent);
			// Must follow startActivity: it sets the animations of the switch just started.
			settingActivity.overridePendingTransition(R.anim.activitychange,
					android.R.anim.fade_out);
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
