package com.dorletec.photolockerpro.applock;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

/**
 * Row "Accessibility": while the service is on, asks before sending the user to the system
 * settings to turn it off; otherwise goes there at once to turn it on, and onStart picks up the
 * change on return.
 */
class AccessClickListener implements View.OnClickListener {
    final ApplockSettingActivity activity;

    AccessClickListener(ApplockSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // An enabled service is never turned off here directly; the dialog handles that.
        if (this.activity.accessEnabled) {
            this.activity.showAccessibilityDialog();
            return;
        }
        // Set before leaving, so the return from the settings is recognised. It is cleared again
        // if no settings screen can be opened.
        this.activity.awaitingAccessibility = true;
        try {
            this.activity.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
            Toast.makeText(this.activity.getApplicationContext(), "Turn on for Calculator", Toast.LENGTH_LONG).show();
        } catch (ActivityNotFoundException e) {
            this.activity.awaitingAccessibility = false;
            e.printStackTrace();
        }
    }
}
