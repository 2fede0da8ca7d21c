package com.dorletec.photolockerpro.videolocker;

import android.content.ActivityNotFoundException;
import android.content.res.Resources;
import android.view.View;

/**
 * Works the same as EqualRowClickListener, but for shakeToggle. Both handlers share the one
 * fingerForced flag.
 */
class ShakeRowClickListener implements View.OnClickListener {
    final SettingActivity activity;

    ShakeRowClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            activity.activeToggle = activity.shakeToggle;
            // fingerForced is the opposite of the toggle's state, so each click flips the toggle.
            if (!activity.shakeToggle.isChecked())
                activity.fingerForced = true;
            else
                activity.fingerForced = false;
            activity.activeToggle.setChecked(activity.fingerForced);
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
