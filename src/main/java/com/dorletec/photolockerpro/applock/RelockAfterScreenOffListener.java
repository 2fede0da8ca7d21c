package com.dorletec.photolockerpro.applock;

import android.app.Dialog;
import android.view.View;

/**
 * Handles the "after screen off" choice in the relock dialog. It stores false under "immediately"
 * through the activity's shared editor, then closes the dialog.
 */
class RelockAfterScreenOffListener implements View.OnClickListener {
    final Dialog relockDialog;
    final RelockOptionsClickListener optionsListener;

    RelockAfterScreenOffListener(RelockOptionsClickListener optionsListener, Dialog dialog) {
        this.optionsListener = optionsListener;
        this.relockDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.optionsListener.activity.editor.putBoolean("immediately", false);
        this.optionsListener.activity.editor.commit();
        this.optionsListener.activity.immediatelyText.setText("After screen turns off");
        this.relockDialog.dismiss();
    }
}
