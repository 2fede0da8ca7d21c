/*
 * Saves the email typed on SetEmailActivity when it passes validation, then reports RESULT_OK and
 * closes the screen; otherwise it shows a toast and leaves the screen open.
 */
package com.dorletec.photolockerpro.videolocker;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

class SetEmailSaveListener implements View.OnClickListener {
    final SetEmailActivity activity;

    SetEmailSaveListener(SetEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String email = activity.emailField.getText().toString().trim();

        // The input is trimmed first, so a field of only spaces has length 0 and is rejected
        // before isValidEmail is ever called.
        if (email.length() >= 1 && activity.isValidEmail(email)) {
            activity.prefsEditor.putString("regEmail", email);
            activity.prefsEditor.commit();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            Toast.makeText(activity.getApplicationContext(), "Please enter valid mail address", Toast.LENGTH_LONG).show();
        }
    }
}
