/*
 * Handles the 4-tries button of the password-attempt dialog: it shows "4 times" in the activity's
 * count label, commits 4 under "tryCount" synchronously, then closes the dialog.
 */
package com.dorletec.photolockerpro.videolocker;

import android.app.Dialog;
import android.view.View;

class TryCount4Listener implements View.OnClickListener {
	final PasswordAttemptClickListener parent;
	final Dialog dialog;

	TryCount4Listener(PasswordAttemptClickListener parent, Dialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		this.parent.activity.countText.setText("4 times");
		this.parent.activity.editor.putInt("tryCount", 4);
		this.parent.activity.editor.commit();
		this.dialog.dismiss();
	}
}
