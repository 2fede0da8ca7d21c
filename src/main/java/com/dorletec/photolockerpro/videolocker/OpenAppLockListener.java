/*
 * Starts the app lock settings activity from the settings screen, then replaces the default
 * transition with the activitychange animation coming in and the platform fade_out going out.
 * Failures are printed and swallowed.
 */
package com.dorletec.photolockerpro.videolocker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.applock.ApplockSettingActivity;

/**
 * The "App Lock Setting" button: opens the app lock settings screen.
 */
class OpenAppLockListener implements View.OnClickListener {

	final SettingActivity settingActivity;

	OpenAppLockListener(SettingActivity activity) {
		settingActivity = activity;
	}

	@Override
	public void onClick(View view) {
		// Any of the caught throwables, from a missing activity or animation resource to memory or
		// stack errors, ends the click with only a printed stack trace, leaving the settings
		// screen as it was.
		try {
			Intent intent = new Intent(settingActivity.getApplicationContext(),
					ApplockSettingActivity.class);
			settingActivity.startActivity(intent);
			// Called right after startActivity so these animations apply to that switch.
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
