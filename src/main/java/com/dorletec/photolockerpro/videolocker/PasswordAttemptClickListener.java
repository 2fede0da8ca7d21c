package com.dorletec.photolockerpro.videolocker;

import android.app.Dialog;
import android.view.View;

import com.dorletec.photolockerpro.R;

/**
 * Opens the dialog for the number of wrong attempts before an intruder selfie is taken; each row
 * stores its count and closes the dialog.
 */
class PasswordAttemptClickListener implements View.OnClickListener {

	final IntruderSettingActivity activity;

	PasswordAttemptClickListener(IntruderSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Each tap builds a new dialog.
		Dialog dialog = new Dialog(activity, R.style.ThemeAppCompatDialog);
		dialog.setContentView(R.layout.try_count_dialog);
		// Rows rlTry1 to rlTry6 each get a listener built from this listener and the dialog, so a
		// pick can store its count and close the dialog.
		dialog.findViewById(R.id.rlTry1).setOnClickListener(new TryCountOneListener(this, dialog));
		dialog.findViewById(R.id.rlTry2).setOnClickListener(new TryCountTwoListener(this, dialog));
		dialog.findViewById(R.id.rlTry3).setOnClickListener(new TryCountThreeListener(this, dialog));
		dialog.findViewById(R.id.rlTry4).setOnClickListener(new TryCount4Listener(this, dialog));
		dialog.findViewById(R.id.rlTry5).setOnClickListener(new TryCount5Listener(this, dialog));
		dialog.findViewById(R.id.rlTry6).setOnClickListener(new TryCount6Listener(this, dialog));
		dialog.show();
	}
}
