package com.dorletec.photolockerpro.calculatorvault.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorletec.photolockerpro.applock.MyAppLockService;
import com.dorletec.photolockerpro.videolocker.AppUtils;

/**
 * Fires when an app-lock freeze (set by ApplockSettingActivity.freezeUntil) ends and turns the app
 * lock back on, as the settings' "Enable" row does by hand.
 */
public class AlarmReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously, so both flags are stored before any service is started
        // below.
        prefs.edit().putBoolean("startApplock", true).putBoolean("isFrozen", false).commit();
        // Without the accessibility service the polling service is started and told to reload.
        if (!prefs.getBoolean("isAccess", false)) {
            context.startService(new Intent(context, MyAppLockService.class));
            // ACTION_START makes an already running MyAppLockService reload its locked list.
            context.sendBroadcast(new Intent(AppUtils.ACTION_START));
        }
    }
}
