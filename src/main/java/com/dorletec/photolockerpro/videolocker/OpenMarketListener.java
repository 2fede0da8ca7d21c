/*
 * Click listener that opens AppConstants.developerUrl with an ACTION_VIEW intent from
 * MoreAppActivity, and shows a long toast if no app can handle it.
 */
package com.dorletec.photolockerpro.videolocker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

/**
 * open developer market
 */
 class OpenMarketListener implements OnClickListener {

	final   MoreAppActivity activity;

	OpenMarketListener(MoreAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Uri ref = Uri.parse(AppConstants.developerUrl);
		Intent launchNewIntent = new Intent(Intent.ACTION_VIEW, ref);
		try {
			// startActivity throws ActivityNotFoundException when nothing resolves the intent; the
			// catch below handles it instead of ending the activity.
			activity.startActivity(launchNewIntent);

		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity.getApplicationContext(),
					" unable to find market app", Toast.LENGTH_LONG).show();
		}

	}

}
