package com.dorletec.photolockerpro.videolocker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

/**
 * The calculator button: goes back to the calculator and closes the vault, as the double back
 * press does.
 */
class OpenCalculatorListener implements View.OnClickListener {
    final MainActivity activity;

    OpenCalculatorListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        try {
            activity.startActivity(new Intent(activity.getApplicationContext(), Calculator_Activity.class));
            // finish runs only after the start succeeds. If the start throws, the vault stays
            // open.
            activity.finish();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
