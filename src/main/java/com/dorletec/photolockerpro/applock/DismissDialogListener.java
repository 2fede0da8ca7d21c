/*
 * Click handler that closes the color picker dialog held by the app-lock settings activity.
 */
package com.dorletec.photolockerpro.applock;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final ApplockSettingActivity activity;

    DismissDialogListener(ApplockSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.colorDialog.dismiss();
    }
}
