/*
 * Handles the pattern row of the lock-type dialog, mirroring the passcode handler: when
 * isPatternLock is false it opens pattern setup, and otherwise it shows a toast that a pattern
 * lock is already set.
 */
package com.dorletec.photolockerpro.applock;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

class PatternLockClickListener implements View.OnClickListener {
    final Dialog lockDialog;
    final LockTypeClickListener lockTypeListener;

    PatternLockClickListener(LockTypeClickListener lockTypeListener, Dialog dialog) {
        this.lockTypeListener = lockTypeListener;
        this.lockDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        boolean isPattern = this.lockTypeListener.activity.isPatternLock();
        try {
            if (isPattern) {
                Toast.makeText(this.lockTypeListener.activity.getApplicationContext(), "Pattern lock Already set", 2000).show();
            } else {
                this.lockTypeListener.activity.openPatternSetup();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs after the try, so any Exception from setup still leaves the dialog closed.
        this.lockDialog.dismiss();
    }
}
