/*
 * Opens UninstallProtectionActivity from SettingActivity after storing false under the "isNew"
 * preference; caught exceptions and errors are only printed.
 */
package com.dorletec.photolockerpro.videolocker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

class UninstallClickListener implements View.OnClickListener {

	final SettingActivity settingActivity;

	UninstallClickListener(SettingActivity activity) {
		settingActivity = activity;
	}

	@Override
	public void onClick(View view) {
		try {
			settingActivity.prefsEditor.putBoolean("isNew", false);
			// commit writes synchronously, so the flag is saved before the next screen starts.
			settingActivity.prefsEditor.commit();
			Intent intent = new Intent(settingActivity.getApplicationContext(),
					UninstallProtectionActivity.class);
			// Started without a result, and the settings screen is not finished, so it stays on
			// the back stack below.
			settingActivity.startActivity(intent);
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
