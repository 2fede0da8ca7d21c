package com.dorletec.photolockerpro.videolocker;

import android.content.ActivityNotFoundException;
import android.content.res.Resources;
import android.view.View;

/**
 * Works the same as EqualRowClickListener, but for shakeToggle. Both handlers share the one
 * toggleChecked flag.
 */
class ShakeRowClickListener implements View.OnClickListener {
    final SettingActivity activity;

    ShakeRowClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any listed error is printed, and otherwise the tap has no effect.
        try {
            // This is set before setChecked, so any code that runs during the checked change sees
            // shakeToggle as the active toggle.
            activity.activeToggle = activity.shakeToggle;
            // toggleChecked is the opposite of the toggle's state, so each click flips the toggle.
            if (!activity.shakeToggle.isChecked())
                activity.toggleChecked = true;
            else
                activity.toggleChecked = false;
            // setChecked notifies the toggle's listener only when the state changes, and here it
            // always does.
            activity.activeToggle.setChecked(activity.toggleChecked);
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
