/*
 * Click listener for the image viewer's delete button. Each click builds a new confirmation dialog
 * from the delete_dialog layout. It then wires the dialog's confirm and cancel areas to inner
 * listeners of ViewImageActivity, and each listener receives the dialog instance.
 */
package com.dorletec.photolockerpro.videolocker;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.dorletec.photolockerpro.R;

/**
 * show dialog to confirm deletion
 */
 class DeleteDialogListener implements OnClickListener {

	final   ViewImageActivity activity;

	DeleteDialogListener(ViewImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// show a confirm dialog
		final Dialog dialog = new Dialog(activity, R.style.ThemeAppCompatDialog);
		LayoutInflater inflater = activity.getLayoutInflater();
		// Inflated with a null parent because setContentView attaches the view to the dialog.
		View contentView = inflater.inflate(R.layout.delete_dialog, null);
		dialog.setContentView(contentView);

		View view = contentView.findViewById(R.id.rlConfirm);
		// Inner-class instance bound to this activity, given the same dialog that the cancel
		// listener receives.
		view.setOnClickListener(activity.new ConfirmDeleteListener(dialog));
		view = contentView.findViewById(R.id.rlCancel);
		view.setOnClickListener(activity.new CancelDeleteListener(dialog));

		dialog.show();

	}

}
