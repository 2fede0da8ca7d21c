/*
 * Handles the 1 choice in the password attempt dialog: it shows "1 times", stores 1 under
 * tryCount, commits, and dismisses the dialog it was built with. The label and the stored number
 * are separate literals that must be kept equal by hand.
 */
package com.dorletec.photolockerpro.videolocker;

import android.app.Dialog;
import android.view.View;

class TryCountOneListener implements View.OnClickListener {
    final PasswordAttemptClickListener owner;
    final Dialog dialog;

    TryCountOneListener(PasswordAttemptClickListener owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        owner.activity.countText.setText("1 times");
        owner.activity.editor.putInt("tryCount", 1);
        owner.activity.editor.commit();
        dialog.dismiss();
    }
}
