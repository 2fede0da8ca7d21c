/*
 * Inverts the checked state of ApplockSettingActivity's uninstallToggle each time the view it is
 * attached to is clicked.
 */
package com.dorletec.photolockerpro.applock;

import android.view.View;
import android.widget.ToggleButton;

class ToggleClickListener implements View.OnClickListener {
      final ApplockSettingActivity activity;

      ToggleClickListener(ApplockSettingActivity activity) {
            this.activity = activity;
          }

      @Override
      public void onClick(View v) {
          // The field is read at click time, so the toggle must be assigned before the first
          // click.
          ToggleButton button = this.activity.uninstallToggle;
          button.setChecked(!button.isChecked());
      }
}
