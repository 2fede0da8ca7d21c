package com.dorletec.photolockerpro.videolocker;

import android.content.ActivityNotFoundException;
import android.content.res.Resources;
import android.view.View;

/**
 * Click handler for equalToggle. It records equalToggle as the active toggle and then sets its
 * checked state from toggleChecked.
 */
class EqualRowClickListener implements View.OnClickListener {
    final SettingActivity activity;

    EqualRowClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            // activeToggle must point at equalToggle before the setChecked below, which goes
            // through it.
            activity.activeToggle = activity.equalToggle;
            // toggleChecked is the opposite of the toggle's state, so each click flips the toggle.
            if (!activity.equalToggle.isChecked())
                activity.toggleChecked = true;
            else
                activity.toggleChecked = false;
            // Setting the state fires the toggle's change listener, if any, with the new value.
            activity.activeToggle.setChecked(activity.toggleChecked);
        } catch (OutOfMemoryError e) {
            // Each of these is only logged and the click ignored; the toggle may then keep its old
            // state.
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
