/*
 * Accessibility service that watches window-state changes and opens a lock screen over apps in a
 * static locked list. onServiceConnected loads the list from AppLockManager, subscribes to
 * window-state events and registers a screen-off receiver. The list is reloaded on screen off and,
 * when "immediately" is true, on reaching home. The reload brings back packages that lock screens
 * removed after unlocking. A foreground change to a listed package that differs from lastPackage
 * opens LockPatternActivity when "isPattern" is set, or AppLockActivity otherwise.
 */
package com.dorletec.photolockerpro.applock;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.dorletec.photolockerpro.videolocker.ResetActivity;

import java.util.ArrayList;

public class WindowChangeDetectingService extends AccessibilityService {

    SharedPreferences preferences;
    /**
     * Static and public so LockFadeListener and DelayedLockFinisher can remove an unlocked
     * package. reloadLockedPackages replaces the whole list.
     */
    public static ArrayList<String> lockedPackages = new ArrayList<>();
    private String homePackage = "";
    public static String currentPackage;
    /**
     * Stops a second lock screen for a package that stays in front. It is cleared on home, on
     * system UI and on reload.
     */
    String lastPackage = "";
    ScreenOffReceiver screenOffReceiver;
    @SuppressLint("WrongConstant")
    private void showLockScreen(String packName) {
        Intent resetIntent = new Intent(getApplicationContext(), ResetActivity.class);
        resetIntent.putExtra("isFromReset", true);

        PendingIntent resetPendingIntent = PendingIntent.getActivity(getApplicationContext(), 12345, resetIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        Intent intent = new Intent(LockPatternActivity.ACTION_LOCK, null, getApplicationContext(), LockPatternActivity.class);
        intent.putExtra("packName", packName);
        intent.putExtra("isStealthMode", this.preferences.getBoolean("stealthMode", false));
        intent.putExtra("isFromLock", true);
        // "fromAccess" marks lock requests from this service, whereas the radio path in
        // WifiBluetoothReceiver sets "wifiLock" or "btLock".
        intent.putExtra("fromAccess", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        intent.putExtra(LockPatternActivity.EXTRA_RESET_INTENT, resetPendingIntent);
        startActivity(intent);
    }

    public void reloadLockedPackages() {
        // Clearing lastPackage lets the next event from a locked package show the lock again.
        lockedPackages =   (new AppLockManager(getApplicationContext())).getLockedPackages();
        lastPackage = "";
    }
    @Override
    @SuppressLint("WrongConstant")
    public void onAccessibilityEvent(AccessibilityEvent event) {

        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {

            String eventPackage = (String) event.getPackageName();
            // Events from this app itself, including its lock screens, are ignored. "isFrozen"
            // pauses all locking.
            if (!(eventPackage.equals(getPackageName())) && !this.preferences.getBoolean("isFrozen", false)) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                // The launcher package is resolved on each qualifying event, so a change of
                // default home app is picked up.
                this.homePackage = getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName;
                if (eventPackage.equals(this.homePackage)) {
                    this.lastPackage = "";
                    // With "immediately" (default true), reaching home reloads the list and locks
                    // every unlocked app again. Otherwise apps stay unlocked until the next
                    // reload, such as at screen off.
                    if (this.preferences.getBoolean("immediately", true)) {
                        reloadLockedPackages();
                        return;
                    }
                    return;
                }

                else if (eventPackage.contains("systemui")) {

                    // This clears lastPackage but falls through. For example, app A is unlocked,
                    // then the shade is opened and closed: A's next event finds lastPackage empty
                    // and A locks again.
                    this.lastPackage = "";
                }
                // The lastPackage check stops repeat lock screens. If A is listed and lastPackage
                // is "", A's event sets lastPackage to A, so a further A event does nothing.
                if ((lockedPackages.contains(eventPackage)) && !this.lastPackage.equals(eventPackage)) {
                    currentPackage = eventPackage;

                    this.lastPackage = eventPackage;
                    if (this.preferences.getBoolean("isPattern", false)) {
                        showLockScreen(eventPackage);
                        return;
                    }
                    // The application context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                    Intent lockIntent = new Intent(getApplicationContext(), AppLockActivity.class);
                    lockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    lockIntent.putExtra("fromAccess", true);
                    getApplicationContext().startActivity(lockIntent);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.i("CurrentActivity", "Service Destroy");
        // MyAppLockService is started as this service is destroyed.
        startService(new Intent(getApplicationContext(), MyAppLockService.class));
        try {
            // Any exception here is swallowed so super.onDestroy still runs.
            if (screenOffReceiver != null) {
                unregisterReceiver(screenOffReceiver);
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onInterrupt() {
        Log.i("CurrentActivity", "Service interrupt");
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onServiceConnected() {
        super.onServiceConnected();
        preferences =  PreferenceManager.getDefaultSharedPreferences(
                this.getApplicationContext());
        reloadLockedPackages();
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        // Only window-state changes are delivered, which is the single event type
        // onAccessibilityEvent handles.
        info.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        // SDK 16 is Jelly Bean. FLAG_INCLUDE_NOT_IMPORTANT_VIEWS also reports views not marked
        // important for accessibility.
        if (Build.VERSION.SDK_INT >= 16) {
            info.flags = AccessibilityServiceInfo.FLAG_INCLUDE_NOT_IMPORTANT_VIEWS;
        }
        setServiceInfo(info);
        IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);

        screenOffReceiver = new ScreenOffReceiver();
        // Screen-off broadcasts reach only receivers registered at run time. This one is
        // unregistered in onDestroy.
        registerReceiver(screenOffReceiver, screenOffFilter);
    }

    /**
     * An inner class, so it can call the service's reloadLockedPackages. Turning the screen off
     * therefore locks every listed package again.
     */
    class ScreenOffReceiver extends BroadcastReceiver {
        ScreenOffReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                reloadLockedPackages();
            }
        }
    }
    @Override
    public boolean onUnbind(Intent intent) {
        Log.i("CurrentActivity", "Service unbind");
        return super.onUnbind(intent);
    }
}
