package com.dorletec.photolockerpro.videolocker;

import android.content.ActivityNotFoundException;
import android.content.res.Resources;
import android.view.View;

/**
 * Works the same as SettingToggleListener, but for shakeToggle. Both handlers share the one
 * fingerForced flag.
 */
class SettingToggleAltListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingToggleAltListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            activity.activeToggle = activity.shakeToggle;
            // Once either toggle has set fingerForced, this toggle is also forced to stay checked.
            if (!activity.shakeToggle.isChecked())
                activity.fingerForced = true;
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
