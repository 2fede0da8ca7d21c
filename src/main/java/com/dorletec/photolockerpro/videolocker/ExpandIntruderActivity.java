package com.dorletec.photolockerpro.videolocker;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.applock.PhotoRecordStore;

import java.io.File;
import java.io.IOException;

/**
 * One intruder selfie (extras "path", "time", "appName", "pos"): the photo with its time and app,
 * and buttons to go back, keep the photo in the vault, or delete it.
 */
public class ExpandIntruderActivity extends Activity {

	/**
	 * Read once in onCreate; path is both the photo file and the key of its record.
	 */
	String path;
	String time;
	String appName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expand_intruder);
		AppUtils.applyNightMode(findViewById(R.id.viewNightMode));
		path = getIntent().getStringExtra("path");
		time = getIntent().getStringExtra("time");
		appName = getIntent().getStringExtra("appName");
		((TextView) findViewById(R.id.tvTitle)).setText(appName);
		((TextView) findViewById(R.id.tvTime)).setText(time);
		// Scaled to fit inside the view with its aspect ratio kept.
		Glide.with(this).load(path).fitCenter().into((ImageView) findViewById(R.id.imageView));
		findViewById(R.id.rlBack).setOnClickListener(new BackPressListener(this));
		findViewById(R.id.rlLock).setOnClickListener(new LockSelfieListener(this));
		findViewById(R.id.rlDelete).setOnClickListener(new DeleteSelfieListener(this));
	}

	/**
	 * Copies the photo into the vault's root folder; the intruder record stays.
	 */
	class ConfirmLockSelfieListener implements View.OnClickListener {
		private final Dialog dialog;

		ConfirmLockSelfieListener(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			// lockerPath may still be null when the vault has not been opened in this process; it
			// is rebuilt from the same fixed path.
			if (AppUtils.lockerPath == null) {
				AppUtils.lockerPath = getFilesDir() + "/locker1762";
			}
			File source = new File(path);
			// Same file name in the vault root; a file there with that name is overwritten.
			File dest = new File(AppUtils.lockerPath, source.getName());
			try {
				// Creates the vault root if it does not exist yet, else dest cannot be opened.
				dest.getParentFile().mkdirs();
				AppUtils.copyFile(source, dest);
				// The open vault list shows the photo at once when it is browsing the root folder.
				if (MainActivity.instance != null && AppUtils.lockerPath.equals(AppUtils.currentPath)) {
					MainActivity.instance.addIntruderItem(dest.getAbsolutePath());
				}
				Toast.makeText(getApplicationContext(), "Intruder photo saved in your vault", Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				e.printStackTrace();
				// On failure dest may be partly written; the original photo and its record stay.
				Toast.makeText(getApplicationContext(), "Unable to save the photo", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Closes the dialog without copying anything.
	 */
	class CancelLockSelfieListener implements View.OnClickListener {
		private final Dialog dialog;

		CancelLockSelfieListener(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	/**
	 * Deletes the photo file and its record, then closes this page; the list reloads on return.
	 */
	class ConfirmDeleteSelfieListener implements View.OnClickListener {
		private final Dialog dialog;

		ConfirmDeleteSelfieListener(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			// The result of delete is not checked; the record is removed even if the file stays.
			new File(path).delete();
			new PhotoRecordStore(getApplicationContext()).deleteRecord(path);
			Toast.makeText(getApplicationContext(), "Intruder selfie deleted", Toast.LENGTH_SHORT).show();
			// Returns to the list, whose onResume reloads it without this record.
			finish();
		}
	}

	class CancelDeleteSelfieListener implements View.OnClickListener {
		private final Dialog dialog;

		CancelDeleteSelfieListener(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}
}
