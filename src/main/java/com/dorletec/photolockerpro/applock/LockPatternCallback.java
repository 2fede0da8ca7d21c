package com.dorletec.photolockerpro.applock;

import com.dorletec.photolockerpro.calculatorvault.PatternLock;

/**
 * Bridges pattern events to LockPatternActivity: a completed pattern unlocks, while clearing does
 * nothing.
 */
class LockPatternCallback implements PatternLock.FingerprintHandler.FingerprintEvents {

    final LockPatternActivity activity;

    LockPatternCallback(LockPatternActivity activity) {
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
