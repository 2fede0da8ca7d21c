/*
 * Opens a delete confirmation dialog on click. Each click builds a fresh themed Dialog from the
 * delete_dialog layout and applies the shared typeface to its two text views. It then wires the
 * confirm and cancel rows to MainActivity's inner listeners, both of which receive this same
 * dialog.
 */
package com.dorletec.photolockerpro.videolocker;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dorletec.photolockerpro.R;

class DeleteDialogClickListener implements View.OnClickListener {
    final MainActivity activity;

    DeleteDialogClickListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        Dialog dialog = new Dialog(activity, R.style.ThemeAppCompatDialog);
        View view = activity.getLayoutInflater().inflate(
                R.layout.delete_dialog, null);
        TextView tvDelConfirm = ((TextView) view
                .findViewById(R.id.textView1));
        tvDelConfirm.setTypeface(AppUtils.typeface);
        ((TextView) view.findViewById(R.id.tv_dialogText))
                .setTypeface(AppUtils.typeface);
        // The content view is set before show, so the dialog appears with its rows already wired.
        dialog.setContentView(view);
        // The listeners are created with activity.new because they are inner classes of
        // MainActivity and need that instance.
        view.findViewById(R.id.rlConfirm).setOnClickListener(activity.new DeleteConfirmListener(dialog));
        view.findViewById(R.id.rlCancel).setOnClickListener(activity.new DeleteCancelListener(dialog));
        dialog.show();
    }
}
