package com.dorletec.photolockerpro.videolocker;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * dismiss the owning activity's dialog
 */
 class DismissDialogListener implements OnClickListener {

	final   Calculator_Activity.DialogOwnerActivity owner;

	DismissDialogListener(Calculator_Activity.DialogOwnerActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// colorDialog must already exist on the container when this button can be clicked.
		owner.container.colorDialog.dismiss();

	}

}
