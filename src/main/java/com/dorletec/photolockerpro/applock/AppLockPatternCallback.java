package com.dorletec.photolockerpro.applock;

import com.dorletec.photolockerpro.calculatorvault.PatternLock.FingerprintAuthHandler;

/**
 * Fingerprint callback for LockPatternActivity: a recognised finger unlocks, while a failed one is
 * ignored.
 */
class AppLockPatternCallback implements FingerprintAuthHandler.FingerprintAuthListener {

    final LockPatternActivity activity;

    AppLockPatternCallback(LockPatternActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onSuccess() {
    	activity.unlock();
    }
}
