/*
 * Runnable that, when run, sets MainActivity.exitPending back to false on the activity it was
 * given.
 */
package com.dorletec.photolockerpro.videolocker;

class ClearFlagRunnable implements Runnable {
	final MainActivity mainActivity;

	ClearFlagRunnable(MainActivity activity) {
		mainActivity = activity;

	}

	@Override
	public void run() {
		mainActivity.exitPending = false;
	}
}
