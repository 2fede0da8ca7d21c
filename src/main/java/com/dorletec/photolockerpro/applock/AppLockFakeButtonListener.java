/*
 * Click handler for AppLockActivity's fake button. The first tap only shows a swipe hint; every
 * later tap acts like Back.
 */
package com.dorletec.photolockerpro.applock;

import android.view.View;
import android.widget.Toast;

class AppLockFakeButtonListener implements View.OnClickListener {

    final AppLockActivity activity;

    AppLockFakeButtonListener(AppLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // "isFirstFake" defaults to true, so the hint shows once. The commit writes the false
        // value synchronously before returning.
        if (activity.prefs.getBoolean("isFirstFake", true)) {
            Toast.makeText(activity.getApplicationContext(), "Swipe from left to right on button.", Toast.LENGTH_SHORT).show();
            activity.prefsEditor.putBoolean("isFirstFake", false);
            activity.prefsEditor.commit();
            return;
        }
        activity.onBackPressed();
    }
}
