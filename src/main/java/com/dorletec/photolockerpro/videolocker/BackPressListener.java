/*
 * Click listener that makes a view act like the system back key on the intruder screen, by calling
 * the activity's own back handling.
 */
package com.dorletec.photolockerpro.videolocker;

import android.view.View;
import android.view.View.OnClickListener;

/**
 *
 * Back button Press listener
 */
 class BackPressListener implements OnClickListener {

	/**
	 * Kept so onClick can reach the activity's back logic.
	 */
	final   ExpandIntruderActivity activity;

	BackPressListener(ExpandIntruderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// simulate back press
		activity.onBackPressed();

	}
}
