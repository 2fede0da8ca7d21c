package com.dorletec.photolockerpro.applock;

import android.app.Dialog;
import android.view.View;

/**
 * Relock option "Immediately": stores the flag, updates the label and closes the dialog.
 */
class ImmediateOptionListener implements View.OnClickListener {
	ImmediateOptionListener(RelockOptionsClickListener pass, Dialog importApp) {
		this.pass = pass;
		this.importApp = importApp;
	}
	final RelockOptionsClickListener pass;
	final Dialog importApp;
	
	public void onClick(View v) {
		pass.activity.editor.putBoolean("immediately", true);
		pass.activity.editor.commit();
		pass.activity.immediatelyText.setText("Immediately");
		importApp.dismiss();
	}

}
