/*
 * Handles the passcode row of the lock-type dialog: when isPatternLock reports true it opens
 * passcode setup, and otherwise it shows a toast saying a passcode is already set.
 */
package com.dorletec.photolockerpro.applock;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

class PasscodeLockClickListener implements View.OnClickListener {
    final Dialog lockDialog;
    final LockTypeClickListener lockTypeListener;

    PasscodeLockClickListener(LockTypeClickListener lockTypeListener, Dialog dialog) {
        this.lockTypeListener = lockTypeListener;
        this.lockDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        boolean isPattern = this.lockTypeListener.activity.isPatternLock();
        try {
            if (isPattern) {
                this.lockTypeListener.activity.openPasscodeSetup();
            } else {
                Toast.makeText(this.lockTypeListener.activity.getApplicationContext(), "Passcode Already set", 2000).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs outside the try, so the dialog closes even when the setup call or the toast
        // throws.
        this.lockDialog.dismiss();
    }
}
