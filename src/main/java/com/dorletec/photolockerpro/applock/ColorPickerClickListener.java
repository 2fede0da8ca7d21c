/*
 * Click handler that passes each tap straight to the settings activity's showColorPicker, holding
 * only a reference to that activity.
 */
package com.dorletec.photolockerpro.applock;

import android.view.View;

class ColorPickerClickListener implements View.OnClickListener {

    final ApplockSettingActivity activity;

    ColorPickerClickListener(ApplockSettingActivity applockSettingActivity) {
        this.activity = applockSettingActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.showColorPicker();
    }
}
