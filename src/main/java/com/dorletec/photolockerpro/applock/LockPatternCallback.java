package com.dorletec.photolockerpro.applock;

import com.dorletec.photolockerpro.calculatorvault.PatternLock.FingerprintAuthHandler;

/**
 * Bridges fingerprint events to LockPatternActivity: a recognised finger unlocks, while a failed one does
 * nothing.
 */
class LockPatternCallback implements FingerprintAuthHandler.FingerprintAuthListener {

    final LockPatternActivity activity;

    LockPatternCallback(LockPatternActivity activity) {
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
