/*
 * Click handler for LockPatternActivity's fake button. The first tap only shows a swipe hint and
 * clears "isFirstFake"; later taps act like Back.
 */
package com.dorletec.photolockerpro.applock;

import android.view.View;
import android.widget.Toast;

class FakeButtonClickListener implements View.OnClickListener {

    final LockPatternActivity activity;

    FakeButtonClickListener(LockPatternActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The flag defaults to true, so the hint appears once per preference store. The commit
        // writes synchronously before the early return.
        if (activity.prefs.getBoolean("isFirstFake", true)) {
            Toast.makeText(activity.getApplicationContext(), "Swipe from left to right on button.", Toast.LENGTH_SHORT).show();
            activity.prefsEditor.putBoolean("isFirstFake", false);
            activity.prefsEditor.commit();
            return;
        }
        activity.onBackPressed();
    }
}
