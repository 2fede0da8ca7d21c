package com.dorletec.photolockerpro.videolocker;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * dismiss the owning activity's dialog
 */
 class DismissDialogListener implements OnClickListener {

	final   Calculator_Activity owner;

	DismissDialogListener(Calculator_Activity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// colorDialog must already exist on the activity when this button can be clicked.
		owner.colorDialog.dismiss();

	}

}
