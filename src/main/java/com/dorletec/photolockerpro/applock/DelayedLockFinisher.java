/*
 * Runnable that reveals LockPatternActivity's main layout. If revealing throws, it removes the
 * package from the matching service's locked list, unless keepLocked or holdLock is set, then
 * finishes with a fade-out exit animation.
 */
package com.dorletec.photolockerpro.applock;

import com.dorletec.photolockerpro.R;

class DelayedLockFinisher implements Runnable {

    final LockPatternActivity activity;

    DelayedLockFinisher(LockPatternActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.revealView(activity.mainLayout);
        } catch (Exception e) {
            // Animation could not run: release the package and close right away
            if (!activity.keepLocked && !activity.holdLock) {
                // When fromService is true, WindowChangeDetectingService's static list is changed.
                // Otherwise MyAppLockService's list is changed only if both its unlockedPackage
                // and lockedPackages are non-null.
                if (activity.fromService) {
                    WindowChangeDetectingService.lockedPackages.remove(activity.packageName);
                } else if (MyAppLockService.unlockedPackage != null && MyAppLockService.lockedPackages != null) {
                    MyAppLockService.lockedPackages.remove(activity.packageName);
                }
            }
            activity.finish();
            activity.overridePendingTransition(0, R.anim.lock_fade_out);
        }
    }
}
