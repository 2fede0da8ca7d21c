/*
 * Toggle handler for uninstall protection. It saves the switch state and sets the system package
 * installer's lock state to 1 or 0 through AppLockManager. It then mirrors the change in the
 * in-memory locked-package list of one lock service. MyAppLockService's list is used when present,
 * WindowChangeDetectingService's only when the first is null, and neither list changes when both
 * are null.
 */
package com.dorletec.photolockerpro.applock;

import android.os.Build;
import android.widget.CompoundButton;

import java.util.ArrayList;

class UninstallProtectionListener implements CompoundButton.OnCheckedChangeListener {
    final ApplockSettingActivity activity;

    UninstallProtectionListener(ApplockSettingActivity activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.activity.editor.putBoolean("uninstallProtection", isChecked);
        this.activity.editor.commit();
        AppLockManager appLockManager = new AppLockManager(this.activity.getApplicationContext());
        String installerPackage = "com.android.packageinstaller";
        // On API 23 and above the installer runs under a different package name, so the lock
        // targets that name instead.
        if (Build.VERSION.SDK_INT >= 23) {
            installerPackage = "com.google.android.packageinstaller";
        }
        appLockManager.setLockState(installerPackage, isChecked ? 1 : 0);
        if (isChecked) {
            ArrayList<String> lockedPackages = MyAppLockService.lockedPackages;
            if (lockedPackages != null) {
                // ArrayList.add keeps duplicates, and the remove calls below drop one occurrence
                // per call.
                lockedPackages.add(installerPackage);
            } else {
                lockedPackages = WindowChangeDetectingService.lockedPackages;
                if (lockedPackages == null) {
                    return;
                }
                lockedPackages.add(installerPackage);
            }
            return;
        }
        ArrayList<String> lockedPackages = MyAppLockService.lockedPackages;
        if (lockedPackages != null) {
            lockedPackages.remove(installerPackage);
            return;
        }
        lockedPackages = WindowChangeDetectingService.lockedPackages;
        if (lockedPackages != null) {
            lockedPackages.remove(installerPackage);
        }
    }
}
