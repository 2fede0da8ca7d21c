package com.dorletec.photolockerpro.videolocker;

import android.annotation.SuppressLint;
import android.widget.Toast;

import java.util.TimerTask;

/**
 * The album task posts it with runOnUiThread: the toast needs the looper of that thread.
 */
class ErrorToastTask extends TimerTask {
final   NewImageAlbumActivity.LoadImageAlbumsTask owner;

 ErrorToastTask(NewImageAlbumActivity.LoadImageAlbumsTask owner) {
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
