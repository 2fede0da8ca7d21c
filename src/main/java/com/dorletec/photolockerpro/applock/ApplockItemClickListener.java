package com.dorletec.photolockerpro.applock;

import android.view.View;

/**
 * Shows the activity's colour picker when the item is tapped.
 */
class ApplockItemClickListener implements View.OnClickListener {

    final ApplockSettingActivity activity;

    ApplockItemClickListener(ApplockSettingActivity applockSettingActivity) {
        this.activity = applockSettingActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.showColorPicker();
    }
}
