package com.dorletec.photolockerpro.applock;

import android.view.View;

/**
 * Row "Lock new apps": flips the toggle, whose listener stores "instaLock".
 */
class LockNewClickListener implements View.OnClickListener {
    final ApplockSettingActivity activity;

    LockNewClickListener(ApplockSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The row only flips the toggle; saving the new value is left to the toggle's own
        // listener.
        this.activity.lockNewToggle.setChecked(!this.activity.lockNewToggle.isChecked());
    }
}
