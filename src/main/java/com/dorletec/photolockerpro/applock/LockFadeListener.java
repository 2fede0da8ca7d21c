/*
 * Animator listener for LockPatternActivity's closing animation. Whether the animation ends or is
 * cancelled, it hides mainLayout and, unless keepLocked or holdLock is set, removes the package
 * from a locked list. It then finishes with no transition. Start and repeat do nothing.
 */
package com.dorletec.photolockerpro.applock;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.view.View;

class LockFadeListener implements Animator.AnimatorListener {

    final LockPatternActivity activity;

    LockFadeListener(LockPatternActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onAnimationCancel(Animator animator) {
        activity.mainLayout.setVisibility(View.GONE);
        // On cancel, as on end, keepLocked or holdLock keep the package locked in both services.
        if (activity.fromService && !activity.keepLocked && !activity.holdLock) {
            WindowChangeDetectingService.lockedPackages.remove(activity.packageName);
        } else if (MyAppLockService.unlockedPackage != null && MyAppLockService.lockedPackages != null && !activity.keepLocked && !activity.holdLock) {
            MyAppLockService.lockedPackages.remove(activity.packageName);
        }
        activity.finish();
        // Zero animations for enter and exit, since mainLayout is already hidden.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onAnimationEnd(Animator animator) {
        activity.mainLayout.setVisibility(View.GONE);
        // Removing the package from WindowChangeDetectingService.lockedPackages stops that service
        // locking it again until the list is reloaded.
        if (!(activity.keepLocked || activity.holdLock)) {
            if (activity.fromService) {
                WindowChangeDetectingService.lockedPackages.remove(activity.packageName);
            } else if (MyAppLockService.unlockedPackage != null && MyAppLockService.lockedPackages != null) {
                MyAppLockService.lockedPackages.remove(activity.packageName);
            }
        }
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}
