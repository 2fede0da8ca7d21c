package com.dorletec.photolockerpro.applock;

import android.os.Build;
import android.widget.CompoundButton;

import java.util.ArrayList;

class UninstallProtectionListener implements CompoundButton.OnCheckedChangeListener {
    final ApplockSettingActivity activity;

    UninstallProtectionListener(ApplockSettingActivity appLockHomeActivity) {
        this.activity = appLockHomeActivity;
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // The preference is committed first, so it matches the lock state written next.
        this.activity.editor.putBoolean("uninstallProtection", z);
        this.activity.editor.commit();
        AppLockManager appLockManager = new AppLockManager(this.activity.getApplicationContext());
        // The installer package to lock differs from API 23 on.
        String str = "com.android.packageinstaller";
        if (Build.VERSION.SDK_INT >= 23) {
            str = "com.google.android.packageinstaller";
        }
        appLockManager.setLockState(str, z ? 1 : 0);
        if (z) {
            // Only one running list is updated: MyAppLockService's if it exists, otherwise
            // WindowChangeDetectingService's. If both are null, nothing changes in memory.
            ArrayList<String> arrayList = MyAppLockService.lockedPackages;
            if (arrayList != null) {
                arrayList.add(str);
            } else {
                arrayList = WindowChangeDetectingService.lockedPackages;
                if (arrayList == null) {
                    return;
                }
                arrayList.add(str);
            }
            return;
        }
        ArrayList<String> arrayList = MyAppLockService.lockedPackages;
        if (arrayList != null) {
            arrayList.remove(str);
            return;
        }
        arrayList = WindowChangeDetectingService.lockedPackages;
        if (arrayList != null) {
            arrayList.remove(str);
        }
    }
}
