package com.dorletec.photolockerpro.videolocker;

import android.annotation.SuppressLint;
import android.widget.Toast;

import java.util.TimerTask;

/**
 * Runs on a Timer thread; the toast needs a looper on that thread, otherwise it throws.
 */
class ErrorToastTask extends TimerTask {
final   NewImageAlbumActivity.AlbumListOwner owner;

 ErrorToastTask(NewImageAlbumActivity.AlbumListOwner owner) {
	this.owner = owner;
}

	@SuppressLint("WrongConstant")
	@Override
	public void run() {
		Toast.makeText(
				owner.container.getApplicationContext(),
				"Error getting Albumbs List,try again",
				Toast.LENGTH_LONG).show();

	}

}
