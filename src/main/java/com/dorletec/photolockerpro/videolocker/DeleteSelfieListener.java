/*
 * Click listener on the intruder screen that asks before deleting a selfie. It reuses the generic
 * delete_dialog layout and puts in selfie-specific text and the app typeface. It then hands the
 * dialog to ExpandIntruderActivity's inner confirm and cancel listeners before showing it.
 */
package com.dorletec.photolockerpro.videolocker;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dorletec.photolockerpro.R;

/**
 * delete intruder selfie
 */
 class DeleteSelfieListener implements OnClickListener {

	final   ExpandIntruderActivity activity;

	DeleteSelfieListener(ExpandIntruderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// delete selfie option
		final Dialog dialog = new Dialog(activity, R.style.ThemeAppCompatDialog);
		LayoutInflater inflater = activity.getLayoutInflater();
		View contentView = inflater.inflate(R.layout.delete_dialog, null);
		dialog.setContentView(contentView);

		// The title keeps the layout's own text and only its font changes, unlike the lock dialog,
		// which also retitles it.
		TextView tv = (TextView) contentView.findViewById(R.id.textView1);
		tv.setTypeface(AppUtils.typeface);
		tv = (TextView) contentView.findViewById(R.id.tv_dialogText);
		tv.setText("Delete this intruder selfie picture?");
		tv.setTypeface(AppUtils.typeface);
		
		View view = contentView.findViewById(R.id.rlConfirm);
		// Confirm and cancel both receive the same dialog instance, built fresh on each click.
		view.setOnClickListener(activity.new ConfirmDeleteSelfieListener(dialog));
		view = contentView.findViewById(R.id.rlCancel);
		view.setOnClickListener(activity.new CancelDeleteSelfieListener(dialog));

		dialog.show();

	}

}
