/*
 * Opens the store address in AppConstants.appStoreUrl through an ACTION_VIEW intent, so whichever
 * installed app handles that link shows it.
 */
package com.dorletec.photolockerpro.videolocker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

/**
 * Rate app: opens the app's store page.
 */
class MarketLinkClickListener implements View.OnClickListener {

	final SettingActivity settingActivity;

	MarketLinkClickListener(SettingActivity activity) {
		settingActivity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.appStoreUrl));
		// When no installed app can handle the link, startActivity throws and a long toast is
		// shown instead.
		try {
			settingActivity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(settingActivity.getApplicationContext(),
					" unable to find market app", Toast.LENGTH_LONG).show();
		}
	}
}
