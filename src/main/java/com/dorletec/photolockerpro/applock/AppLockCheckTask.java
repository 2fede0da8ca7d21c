/*
 * A periodic timer task that closes the app-lock settings screen and its sibling activities once
 * the user leaves the app, and sends the user to the calculator screen when the display turns off.
 * Each run first checks for an active call, or for a foreground package other than this app,
 * unless the activity is still waiting on the accessibility step. It then checks screen power on
 * its own. Shared static activity instances are finished only when they are non-null.
 */
package com.dorletec.photolockerpro.applock;

import android.content.Intent;

import com.dorletec.photolockerpro.videolocker.Calculator_Activity;
import com.dorletec.photolockerpro.videolocker.MainActivity;
import com.dorletec.photolockerpro.videolocker.SettingActivity;
import com.dorletec.photolockerpro.videolocker.AppUtils;

import java.util.TimerTask;

class AppLockCheckTask extends TimerTask {
    final ApplockSettingActivity activity;

    AppLockCheckTask(ApplockSettingActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // Exceptions from the call or foreground lookups are caught and printed, so the screen-off
        // check below still runs.
        try {
            // Close the app's screens when a call is active or another app is in the foreground
            if ((AppUtils.isCallActive(this.activity.telephonyManager)
                    || !AppUtils.getForegroundPackage(ApplockSettingActivity.instance).equals(this.activity.getPackageName()))
                    && !this.activity.awaitingAccessibility) {
                if (MainActivity.instance != null) {
                    MainActivity.instance.finish();
                }
                if (SettingActivity.instance != null) {
                    SettingActivity.instance.finish();
                }
                if (ListApplicationActivity.instance != null) {
                    ListApplicationActivity.instance.finish();
                }
                this.activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This check runs even if the branch above already finished the activity, so a screen-off
        // during a switch away both opens the calculator and finishes the screens again.
        if (!AppUtils.isScreenOn(this.activity.powerManager)) {
            this.activity.startActivity(new Intent(this.activity.getApplicationContext(), Calculator_Activity.class));
            if (MainActivity.instance != null) {
                MainActivity.instance.finish();
            }
            if (SettingActivity.instance != null) {
                SettingActivity.instance.finish();
            }
            if (ListApplicationActivity.instance != null) {
                ListApplicationActivity.instance.finish();
            }
            this.activity.finish();
        }
    }
}
