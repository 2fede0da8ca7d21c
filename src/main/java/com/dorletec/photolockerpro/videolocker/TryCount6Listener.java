/*
 * Handles the 6-tries button of the password-attempt dialog: it shows "6 times" in the activity's
 * count label, commits 6 under "tryCount" synchronously, then closes the dialog.
 */
package com.dorletec.photolockerpro.videolocker;

import android.app.Dialog;
import android.view.View;

class TryCount6Listener implements View.OnClickListener {
	final PasswordAttemptClickListener parent;
	final Dialog dialog;

	TryCount6Listener(PasswordAttemptClickListener parent, Dialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		this.parent.activity.countText.setText("6 times");
		this.parent.activity.editor.putInt("tryCount", 6);
		this.parent.activity.editor.commit();
		this.dialog.dismiss();
	}
}
