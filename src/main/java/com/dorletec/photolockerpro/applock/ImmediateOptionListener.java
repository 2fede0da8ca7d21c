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
		// putBoolean only fills the editor; the value is stored when the owner calls commit or
		// apply.
		pass.activity.editor.putBoolean("immediately", true);
		pass.activity.immediatelyText.setText("Immediately");
		importApp.dismiss();
	}

}
