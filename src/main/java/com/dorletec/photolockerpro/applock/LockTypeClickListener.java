/*
 * Opens a dialog that offers passcode or pattern as the lock type and wires each row to its own
 * listener. Each listener is given this object and the dialog.
 */
package com.dorletec.photolockerpro.applock;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dorletec.photolockerpro.R;

class LockTypeClickListener implements View.OnClickListener {
    final ApplockSettingActivity activity;

    LockTypeClickListener(ApplockSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final Dialog lockDialog = new Dialog(this.activity, R.style.ThemeAppCompatDialog);
        View lockView = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lock_type, null);
        LinearLayout textViewPasscode = (LinearLayout) lockView.findViewById(R.id.tvpasscode);
        LinearLayout textViewPattern = (LinearLayout) lockView.findViewById(R.id.tvpattern);
        lockDialog.setContentView(lockView);
        lockDialog.show();
        // Both row listeners reach the activity through this object's activity field and dismiss
        // the dialog after handling the choice.
        textViewPasscode.setOnClickListener(new PasscodeLockClickListener(this, lockDialog));
        textViewPattern.setOnClickListener(new PatternLockClickListener(this, lockDialog));
    }
}
