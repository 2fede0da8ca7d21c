/*
 * Broadcast receiver that enforces Wi-Fi and Bluetooth locks. When a locked radio turns on, it is
 * switched back off unless "wifiDisabled"/"btDisabled" is false. After one second a check task
 * shows the pattern screen or AppLockActivity if the radio is still off. A radio turning off sets
 * that preference to true, which arms the lock again. Wi-Fi is handled only when "wifiLock" is
 * true and Bluetooth only when "btLock" is true.
 */
package com.dorletec.photolockerpro.applock;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.dorletec.photolockerpro.videolocker.ResetActivity;

public class WifiBluetoothReceiver extends BroadcastReceiver {

    /**
     * Saved in onReceive so the delayed check tasks and showLockScreen can start activities. Each
     * broadcast overwrites it.
     */
    private Context context;
    String tag = WifiBluetoothReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);

        SharedPreferences.Editor edit = sharedPreferences.edit();

        // Both default to false, so nothing is enforced until a lock is turned on.
        boolean booleanWifiLock = sharedPreferences.getBoolean("wifiLock", false);
        boolean booleanBtLock = sharedPreferences.getBoolean("btLock", false);

        // Preference key that is set to true when the branch below falls through
        String disabledKey;
        if (intent.getAction().equalsIgnoreCase(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            if (!booleanWifiLock) return;

            // WIFI_STATE_UNKNOWN is the fallback for a missing extra; it reaches the default case
            // and returns.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            disabledKey = "wifiDisabled";
            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLED:
                   break;
                case WifiManager.WIFI_STATE_ENABLED:
                    WifiManager wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
                    // The default is true, so Wi-Fi is forced off unless "wifiDisabled" was set to
                    // false. When it is false, no check is scheduled.
                    if(sharedPreferences.getBoolean("wifiDisabled", true)){
                        wifiManager.setWifiEnabled(false);
                        // Re-check after a second and ask for the lock if Wi-Fi stayed off
                        new Handler().postDelayed(new WifiCheckTask(wifiManager,sharedPreferences),1000);
                    }
                    // Returning here skips the commit below, so "wifiDisabled" keeps its value
                    // when Wi-Fi comes on.
                    return;
            default:
                    return;
            }

        }else{
            // Any other action, or a Bluetooth change while "btLock" is false, ends here.
            if(!intent.getAction().equalsIgnoreCase(BluetoothAdapter.ACTION_STATE_CHANGED) || !booleanBtLock) return;
            // BluetoothAdapter.ERROR is the fallback for a missing extra and is handled by the
            // default case.
            int btState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,BluetoothAdapter.ERROR);
            disabledKey = "btDisabled";

            switch (btState){
                // BT switched on: as for Wi-Fi, switched off again unless an unlock allowed it
                // ("btDisabled" false); the check after a second asks for the lock if it is off.
                case BluetoothAdapter.STATE_ON:

                    BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                    if(sharedPreferences.getBoolean("btDisabled", true)){
                        defaultAdapter.disable();
                    }
                    // This check is posted even when "btDisabled" is false. It acts only if the
                    // adapter is off a second later.
                    new Handler().postDelayed(new BluetoothCheckTask(defaultAdapter,sharedPreferences),1000);

                    return;
                // BT off only records "btDisabled" as true; other states return.
                case BluetoothAdapter.STATE_OFF:

                    break;
                default:
                    return;
            }

        }
        // Reached only from Wi-Fi disabled or Bluetooth off.
        edit.putBoolean(disabledKey, true);
        // Writes synchronously, so the value is stored before a later broadcast reads it.
        edit.commit();
    }
    /**
     * Runs one second after Bluetooth was switched off again and shows the lock only if the
     * adapter is still disabled.
     */
    class BluetoothCheckTask implements Runnable {
        private final BluetoothAdapter adapter;
        private final SharedPreferences preferences;

        BluetoothCheckTask(BluetoothAdapter adapter, SharedPreferences preferences) {
            this.adapter = adapter;
            this.preferences = preferences;
        }

        @Override
        @SuppressLint("WrongConstant")
        public void run() {
            if (!adapter.isEnabled()) {
                // With "isPattern" true, the pattern screen opens with the "com.bt" marker.
                // Otherwise AppLockActivity starts with the "btLock" extra.
                if (this.preferences.getBoolean("isPattern", false)) {
                    showLockScreen(this.preferences,"com.bt");
                }else{
                    Intent intent = new Intent(context, AppLockActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is required because the context comes from a
                    // receiver, not an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("btLock",true);
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Wi-Fi counterpart of BluetoothCheckTask, posted one second after Wi-Fi was forced off. It
     * shows the lock only if Wi-Fi is still disabled, passing "com.wifi" to the pattern screen.
     */
    class WifiCheckTask implements Runnable {
        private final WifiManager wifiManager;
        private final SharedPreferences preferences;

        WifiCheckTask(WifiManager wifiManager, SharedPreferences pref) {
            this.wifiManager = wifiManager;
            this.preferences = pref;
        }
        @Override
        @SuppressLint({"WrongConstant"})
        public void run() {
            if (!wifiManager.isWifiEnabled()) {
            if (this.preferences.getBoolean("isPattern", false)) {
                showLockScreen(this.preferences,"com.wifi");

            }else{
                Intent intent = new Intent(context, AppLockActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("wifiLock",true);
                context.startActivity(intent);
            }
            }
        }
    }
    /**
     * Builds the LockPatternActivity intent for a radio lock. packName carries the caller's
     * marker; any value other than "com.wifi" sets "btLock". A ResetActivity PendingIntent rides
     * along as EXTRA_RESET_INTENT.
     */
    @SuppressLint("WrongConstant")
    private void showLockScreen(SharedPreferences pref,String packName) {
        Intent resetIntent = new Intent(this.context, ResetActivity.class);
        resetIntent.putExtra("isFromReset", true);
        // FLAG_CANCEL_CURRENT with request code 12345 cancels any earlier matching PendingIntent,
        // so only the newest reset intent stays valid.
        PendingIntent resetPendingIntent = PendingIntent.getActivity(this.context, 12345, resetIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        Intent intent = new Intent(LockPatternActivity.ACTION_LOCK, null, this.context, LockPatternActivity.class);
        intent.putExtra("packName", packName);
        intent.putExtra("isStealthMode", pref.getBoolean("stealthMode", false));
        intent.putExtra("isFromLock", true);

        if(packName.equals("com.wifi")){
            intent.putExtra("wifiLock", true);
        }else{
            intent.putExtra("btLock", true);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(LockPatternActivity.EXTRA_RESET_INTENT, resetPendingIntent);
        this.context.startActivity(intent);
    }
}
