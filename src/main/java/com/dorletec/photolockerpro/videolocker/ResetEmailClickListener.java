/*
 * Opens SetEmailActivity from SettingActivity with the extra "fromReset" set to true and asks for
 * a result under request code 87. It plays a custom enter animation, with the platform fade-out
 * for the screen being left.
 */
package com.dorletec.photolockerpro.videolocker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.dorletec.photolockerpro.R;

class ResetEmailClickListener implements View.OnClickListener {

	final SettingActivity settingActivity;

	ResetEmailClickListener(SettingActivity activity) {
		settingActivity = activity;
	}

	@Override
	public void onClick(View view) {
		try {
			Intent intent = new Intent(settingActivity.getApplicationContext(),
					SetEmailActivity.class);
			intent.putExtra("fromReset", true);
			// 87 is the request code SettingActivity's onActivityResult receives with this
			// screen's result.
			settingActivity.startActivityForResult(intent, 87);
			// overridePendingTransition has to follow startActivity to apply to that transition.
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
