/*
 * Click handler that opens AppIntruderActivity from the settings activity and, while intruderText
 * is visible, hides it and stores false under tvNewIntruder through the activity's shared editor.
 */
package com.dorletec.photolockerpro.applock;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.dorletec.photolockerpro.videolocker.AppIntruderActivity;

class IntruderActivityClickListener implements View.OnClickListener {

    final ApplockSettingActivity activity;

    IntruderActivityClickListener(ApplockSettingActivity applockSettingActivity) {
        this.activity = applockSettingActivity;
    }

    @Override
    public void onClick(View view) {
        try {
            // If startActivity throws one of the caught types, the label and preference stay
            // unchanged, because the update runs only after the launch call returns.
            this.activity.startActivity(new Intent(this.activity.getApplicationContext(), AppIntruderActivity.class));
            // The visibility check keeps the preference from being rewritten on every tap.
            if (this.activity.intruderText.getVisibility() == View.VISIBLE) {
                // This inner catch takes any Exception from the label and preference update, so a
                // failure there is printed without reaching the outer handlers.
                try {
                    this.activity.intruderText.setVisibility(View.GONE);
                    this.activity.editor.putBoolean("tvNewIntruder", false);
                    this.activity.editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (StackOverflowError e) {
            e.printStackTrace();
        }
    }
}
