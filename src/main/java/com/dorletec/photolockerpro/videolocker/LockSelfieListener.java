/*
 * Click listener on the intruder screen that asks whether to keep a selfie. It reuses
 * delete_dialog, retitles it, sets the question text and the app typeface, and wires confirm and
 * cancel to ExpandIntruderActivity's inner lock listeners. Those listeners receive the dialog.
 */
package com.dorletec.photolockerpro.videolocker;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dorletec.photolockerpro.R;

/**
 *
 * ask to save and lock the intruder selfie with the picture albums
 */
 class LockSelfieListener implements OnClickListener {

	final   ExpandIntruderActivity activity;

	LockSelfieListener(ExpandIntruderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// lock selfie option
		final Dialog dialog = new Dialog(activity, R.style.ThemeAppCompatDialog);
		LayoutInflater inflater = activity.getLayoutInflater();
		View contentView = inflater.inflate(R.layout.delete_dialog, null);
		dialog.setContentView(contentView);

		TextView tv = (TextView) contentView.findViewById(R.id.textView1);
		tv.setTypeface(AppUtils.typeface);
		// Both the title and the body are overwritten, so the layout's delete wording never
		// appears.
		tv.setText("Lock Selfie");
		tv = (TextView) contentView.findViewById(R.id.tv_dialogText);

		tv.setText("Save and lock this intruder photo with your locked picture albums?");
		tv.setTypeface(AppUtils.typeface);
		View view = contentView.findViewById(R.id.rlConfirm);
		// Inner-class instance bound to this activity; it gets the dialog built on this click.
		view.setOnClickListener(activity.new ConfirmLockSelfieListener(dialog));
		view = contentView.findViewById(R.id.rlCancel);
		view.setOnClickListener(activity.new CancelLockSelfieListener(dialog));

		dialog.show();

	}

}
