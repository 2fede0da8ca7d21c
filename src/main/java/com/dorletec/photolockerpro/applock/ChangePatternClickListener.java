package com.dorletec.photolockerpro.applock;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

/**
 * Row "Change pattern": asks for the current pattern first (request passwordRequestCode, 998);
 * onActivityResult then opens the pattern setup.
 */
class ChangePatternClickListener implements View.OnClickListener {
    final ApplockSettingActivity activity;

    ChangePatternClickListener(ApplockSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // ACTION_COMPARE_PATTERN asks for the current pattern. The setup opens only after it
            // returns to onActivityResult under passwordRequestCode.
            this.activity.startActivityForResult(new Intent(LockPatternActivity.ACTION_COMPARE_PATTERN, null,
                    this.activity, LockPatternActivity.class), this.activity.passwordRequestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
