/*
 * Handles the 5-tries button of the password-attempt dialog: it shows "5 times" in the activity's
 * count label, commits 5 under "tryCount" synchronously, then closes the dialog.
 */
package com.dorletec.photolockerpro.videolocker;

import android.app.Dialog;
import android.view.View;

class TryCount5Listener implements View.OnClickListener {
	final PasswordAttemptClickListener parent;
	final Dialog dialog;

	TryCount5Listener(PasswordAttemptClickListener parent, Dialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		this.parent.activity.countText.setText("5 times");
		this.parent.activity.editor.putInt("tryCount", 5);
		this.parent.activity.editor.commit();
		this.dialog.dismiss();
	}
}
