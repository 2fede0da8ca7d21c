/*
 * Dismisses the hint dialog given at construction when its close view is tapped.
 */
package com.dorletec.photolockerpro.applock;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the hint dialog that ShowHintListener opened.
 */
class HintCloseListener implements View.OnClickListener {
    final ShowHintListener owner;
    /**
     * The dialog to close, fixed when the listener is built.
     */
    private final Dialog dialog;

    HintCloseListener(ShowHintListener owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
