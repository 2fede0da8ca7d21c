/*
 * Handles the Immediately choice in the relock dialog: it stores the immediately flag, updates the
 * visible label and closes the dialog.
 */
package com.dorletec.photolockerpro.applock;

import android.app.Dialog;
import android.view.View;

class ImmediateOptionListener implements View.OnClickListener {
	ImmediateOptionListener(RelockOptionsClickListener optionsListener, Dialog relockDialog) {
		this.optionsListener = optionsListener;
		this.relockDialog = relockDialog;
	}
	final RelockOptionsClickListener optionsListener;
	final Dialog relockDialog;
	
	public void onClick(View v) {
		optionsListener.activity.editor.putBoolean("immediately", true);
		// commit writes synchronously, so the flag is stored before the label changes and the
		// dialog closes.
		optionsListener.activity.editor.commit();
		optionsListener.activity.immediatelyText.setText("Immediately");
		relockDialog.dismiss();
	}

}
