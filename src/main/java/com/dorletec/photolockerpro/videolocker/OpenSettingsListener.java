package com.dorletec.photolockerpro.videolocker;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.dorletec.photolockerpro.applock.ApplockSettingActivity;

/**
 * button callback to open app's setting activity
 */
 class OpenSettingsListener implements OnClickListener {

	final   MoreAppActivity activity;

	OpenSettingsListener(MoreAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent i = null;
		// Only callers 1 and 2 have a settings screen; any other value makes the click do nothing.
		switch (AppConstants.moreAppsCaller) {
			case 1:
				i = new Intent(activity.getApplicationContext(),
						SettingActivity.class);
				break;
			case 2:
				/**launch applock settings screen*/
				i = new Intent(activity.getApplicationContext(),
						ApplockSettingActivity.class);
				break;
			default:
				return;

		}

		// CLEAR_TOP reuses an existing instance of the target activity in the task and drops the
		// activities above it.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(i);
		// The current screen is closed, so back from settings does not return here.
		activity.finish();
	}

}
