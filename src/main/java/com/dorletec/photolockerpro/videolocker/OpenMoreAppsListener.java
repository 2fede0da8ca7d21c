package com.dorletec.photolockerpro.videolocker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

/**
 * Opens the more-apps grid. moreAppsCaller 1 makes its back button return to this settings screen.
 */
class OpenMoreAppsListener implements View.OnClickListener {

	final SettingActivity settingActivity;

	OpenMoreAppsListener(SettingActivity activity) {
		settingActivity = activity;
	}

	@Override
	public void onClick(View view) {
		// Set before the start so the grid can read it when it opens. It stays 1 even if the start
		// fails.
		AppConstants.moreAppsCaller = 1;
		try {
			settingActivity.startActivity(new Intent(settingActivity.getApplicationContext(),
					MoreAppActivity.class));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
