package com.dorletec.photolockerpro.videolocker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

/**
 * Share app (the vault's and the app lock's settings): sends the share text as plain text through the system chooser.
 */
public class ShareAppClickListener implements View.OnClickListener {

	final Activity settingActivity;

	public ShareAppClickListener(Activity activity) {
		settingActivity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// shareText is the whole message body.
		intent.putExtra(Intent.EXTRA_TEXT, AppConstants.shareText);
		try {
			// The chooser asks every time, even when a default app is set. If the start fails, the
			// exception is printed and nothing opens.
			settingActivity.startActivity(Intent.createChooser(intent, "Share via"));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
