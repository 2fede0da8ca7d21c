package com.dorletec.photolockerpro.videolocker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

/**
 * The add button: opens the import screen for a result (98794). On RESULT_OK MainActivity reloads
 * the list and toasts "File Added".
 */
class AddClickListener implements View.OnClickListener {
    final MainActivity activity;

    AddClickListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        try {
            // The request code must stay equal to the one MainActivity checks in its result
            // handling, or the list is not reloaded.
            activity.startActivityForResult(new Intent(activity.getApplicationContext(), ImportActivity.class), 98794);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
