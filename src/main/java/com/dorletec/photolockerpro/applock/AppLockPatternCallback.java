package com.dorletec.photolockerpro.applock;

import com.dorletec.photolockerpro.calculatorvault.PatternLock;

/**
 * Pattern callback for LockPatternActivity: completing the pattern unlocks, while clearing is
 * ignored.
 */
class AppLockPatternCallback implements PatternLock.FingerprintHandler.FingerprintEvents {

    final LockPatternActivity activity;

    AppLockPatternCallback(LockPatternActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPatternCleared() {

    }

    @Override
    public void onPatternComplete() {
    	activity.unlock();
    }
}
