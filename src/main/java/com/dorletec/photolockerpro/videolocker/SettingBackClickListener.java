/*
 * Hands a view click to its SettingActivity's onBackPressed, so an on-screen back control acts
 * like the back key.
 */
package com.dorletec.photolockerpro.videolocker;

import android.view.View;

class SettingBackClickListener implements View.OnClickListener
{
    final SettingActivity activity;

    SettingBackClickListener(SettingActivity settingActivity)
    {
        activity = settingActivity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
