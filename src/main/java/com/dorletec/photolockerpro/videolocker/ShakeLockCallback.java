/*
 * On a shake, reloads the default preferences into the owning Calculator_Activity. It opens the
 * main activity only when the "pass_shake" setting is true, which defaults to off.
 */
package com.dorletec.photolockerpro.videolocker;

import android.preference.PreferenceManager;

 class ShakeLockCallback implements Calculator_Activity.ShakeListener {
	final   Calculator_Activity.PasswordTextWatcher owner;

	ShakeLockCallback(Calculator_Activity.PasswordTextWatcher owner) {
		this.owner = owner;
	}

	@Override
	public void onShake() {
		// Reassigns the activity's shared prefs field, so later reads there use this fresh
		// instance.
		owner.container.prefs = PreferenceManager
				.getDefaultSharedPreferences(owner.container
						.getApplicationContext());
		if (owner.container.prefs.getBoolean("pass_shake", false)==true) {
			owner.container.openMainActivity();
		}

	}

}
