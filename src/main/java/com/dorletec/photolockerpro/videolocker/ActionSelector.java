package com.dorletec.photolockerpro.videolocker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dorletec.photolockerpro.R;

/**
 * Chooser for the face-down action: 0 close the app (home screen), 1 open another app, 2 open a
 * website. The argument "position" is the action checked when the dialog opens; the choice is
 * handed to the activity's applyAction.
 */
public class ActionSelector extends DialogFragment {

	public interface OnActionSelectedListener {
		void applyAction(int position);
	}

	public ActionSelector() {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Without arguments the first action (close the app) is checked.
		int position = getArguments() != null ? getArguments().getInt("position") : 0;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.face_down_action_title);
		// The tapped row index is passed on as is, so the order of face_down_actions must stay 0,
		// 1, 2 as described above.
		builder.setSingleChoiceItems(R.array.face_down_actions, position, new ActionClickListener());
		return builder.create();
	}

	class ActionClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The hosting activity must implement OnActionSelectedListener, or the cast below
			// throws ClassCastException.
			dialog.dismiss();
			((OnActionSelectedListener) getActivity()).applyAction(which);
		}
	}
}
