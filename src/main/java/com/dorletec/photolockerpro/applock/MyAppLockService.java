/*
 * Background service that checks the foreground app every 500 ms and opens a lock screen when a
 * package in the static lockedPackages list comes to the front. It opens the pattern screen when
 * isPattern is set and AppLockActivity otherwise. Broadcasts control it: ACTION_START reloads the
 * list, ACTION_STOP shuts it down, and ACTION_UNLOCK_PACKAGE drops one package until the next
 * reload. justUnlocked and homePackage together cause the list to be reloaded after the user
 * returns to the launcher, so unlocked apps lock again. It runs in the foreground with an ongoing
 * notification and calls HelperService.start.
 */
package com.dorletec.photolockerpro.applock;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.videolocker.Calculator_Activity;
import com.dorletec.photolockerpro.videolocker.ResetActivity;

import com.dorletec.photolockerpro.videolocker.AppUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MyAppLockService extends Service {
    /**
     * Set once a lock screen is launched and cleared the next time the launcher is seen in front.
     */
    private static boolean justUnlocked;
    /**
     * Static and replaced on each reload; ACTION_UNLOCK_PACKAGE removes an entry so an app that
     * was just unlocked is not prompted again.
     */
    public static ArrayList<String> lockedPackages;
    public static int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * The package for which the latest lock screen was launched.
     */
    public static String unlockedPackage;
    ActivityManager activityManager;
    BroadcastReceiver actionReceiver;
    /**
     * The default launcher, resolved in onCreate; it is never locked, and seeing it in front ends
     * an unlock session.
     */
    String homePackage;
    /**
     * Cleared on every tick while the screen is on and set by reloadLockedApps, so a screen-off
     * period triggers a single reload.
     */
    private boolean lockListLoaded;
    public boolean running = true;
    PowerManager powerManager;
    SharedPreferences prefs;
    TimerTask checkTask;
    Timer timer;
    private boolean helperStarted;
    UsageStatsManager usageStats;
    /**
     * Set by shutdown so that onDestroy does not unregister the receiver a second time.
     */
    boolean stopping;

    class ActionReceiver extends BroadcastReceiver {
        ActionReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AppUtils.ACTION_START)) {
                MyAppLockService.this.reloadLockedApps();
            } else if (intent.getAction().equals(AppUtils.ACTION_STOP)) {
                MyAppLockService.this.shutdown();
            } else if (intent.getAction().equals(AppUtils.ACTION_UNLOCK_PACKAGE)) {
                // Removes only the package named in the packName extra from the current list.
                MyAppLockService.this.unlockPackage(intent.getStringExtra("packName"));
            }
        }
    }

    @SuppressLint({"NewApi"})
    class ForegroundCheckTask extends TimerTask {
        ForegroundCheckTask() {
        }

        @Override
        @SuppressLint({"NewApi", "WrongConstant"})
        public void run() {
            String currentPackage;
            if (AppUtils.isScreenOn(MyAppLockService.this.powerManager)) {
                MyAppLockService.this.lockListLoaded = false;
                currentPackage = "";
                try {
                    // If the lookup throws, currentPackage stays empty and normally matches no
                    // locked package.
                    currentPackage = AppUtils.getForegroundPackage(MyAppLockService.this.usageStats, MyAppLockService.this.getApplicationContext());
                } catch (Exception e) {
                }
                if (currentPackage != null) {
                    // First tick on the launcher after an unlock: if the immediately preference is
                    // on, the list is reloaded, so packages removed by ACTION_UNLOCK_PACKAGE lock
                    // again.
                    if (MyAppLockService.justUnlocked && currentPackage.equals(MyAppLockService.this.homePackage)) {
                        if (MyAppLockService.this.prefs.getBoolean("immediately", true)) {
                            MyAppLockService.lockedPackages = new AppLockManager(MyAppLockService.this.getApplicationContext()).getLockedPackages();
                        }
                        MyAppLockService.justUnlocked = false;
                    }
                    if (!currentPackage.equals(MyAppLockService.this.homePackage) && MyAppLockService.lockedPackages.contains(currentPackage)) {
                        Intent lockIntent;
                        // From API 23, the lock opens only if the last usage event of the past 10
                        // s is this package moving to the foreground. Once a later event is
                        // logged, such as the lock screen itself coming to the front, the test
                        // fails and the prompt is not reopened on every tick. With no events, the
                        // package name is null and nothing happens.
                        if (MyAppLockService.sdkVersion > 22) {
                            long time = System.currentTimeMillis();
                            UsageEvents events = MyAppLockService.this.usageStats.queryEvents(time - 10000, time);
                            UsageEvents.Event event = new UsageEvents.Event();
                            // Only the most recent usage event matters.
                            while (events.hasNextEvent()) {
                                events.getNextEvent(event);
                            }
                            if (currentPackage.equals(event.getPackageName()) && event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                                MyAppLockService.unlockedPackage = currentPackage;
                                if (MyAppLockService.this.prefs.getBoolean("isPattern", false)) {
                                    MyAppLockService.this.launchLockScreen(currentPackage);
                                } else {
                                    lockIntent = new Intent(MyAppLockService.this.getApplicationContext(), AppLockActivity.class);
                                    lockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    MyAppLockService.this.getApplicationContext().startActivity(lockIntent);
                                }
                                MyAppLockService.justUnlocked = true;
                            }
                        } else {
                            // On API 22 and below there is no event check, so the lock screen is
                            // launched on every tick while a locked package stays in front.
                            MyAppLockService.unlockedPackage = currentPackage;
                            if (MyAppLockService.this.prefs.getBoolean("isPattern", false)) {
                                MyAppLockService.this.launchLockScreen(currentPackage);
                            } else {
                                lockIntent = new Intent(MyAppLockService.this.getApplicationContext(), AppLockActivity.class);
                                lockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                MyAppLockService.this.getApplicationContext().startActivity(lockIntent);
                            }
                            MyAppLockService.justUnlocked = true;
                        }
                    }
                }
            } else if (!MyAppLockService.this.lockListLoaded) {
                MyAppLockService.this.reloadLockedApps();
            }
        }
    }

    /**
     * Opens LockPatternActivity in compare mode, passing the package, the stealthMode flag and a
     * PendingIntent to ResetActivity. FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with
     * request code 12345.
     */
    @SuppressLint({"WrongConstant"})
    private void launchLockScreen(String lockedPackage) {
        Intent resetActivity = new Intent(getApplicationContext(), ResetActivity.class);
        resetActivity.putExtra("isFromReset", true);
        PendingIntent resetPendingIntent = PendingIntent.getActivity(getApplicationContext(), 12345, resetActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        Intent lockIntent = new Intent(LockPatternActivity.ACTION_COMPARE_PATTERN, null, getApplicationContext(), LockPatternActivity.class);
        lockIntent.putExtra("packName", lockedPackage);
        lockIntent.putExtra("isStealthMode", this.prefs.getBoolean("stealthMode", false));
        lockIntent.putExtra("isFromLock", true);
        lockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        lockIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        lockIntent.putExtra(LockPatternActivity.EXTRA_RESET_PENDING_INTENT, resetPendingIntent);
        startActivity(lockIntent);
    }

    /**
     * The removal lasts only until the next reload replaces the list.
     */
    private void unlockPackage(String packageName) {
        lockedPackages.remove(packageName);
    }

    /**
     * stopping is set before unregistering, because onDestroy unregisters again when the flag is
     * false and unregistering twice throws IllegalArgumentException.
     */
    private void shutdown() {
        this.stopping = true;
        unregisterReceiver(this.actionReceiver);
        stopForeground(true);
        stopSelf();
    }

    /**
     * Ongoing notification using the app name for both title and text; tapping it opens
     * Calculator_Activity. startForeground must receive it before the service runs in the
     * foreground.
     */
    @SuppressLint({"InlinedApi"})
    private void startForegroundNotification() {
        String title = getResources().getString(R.string.app_name);
        String text = getResources().getString(R.string.app_name);
        Intent intent = new Intent(this, Calculator_Activity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.ic_transparent);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentIntent(contentIntent);
        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        startForeground(11259186, builder.build());
    }

    /**
     * Puts the service in the foreground, then starts HelperService unless helperStarted is set.
     */
    private void startGuard() {
        startForegroundNotification();
        if (!this.helperStarted) {
            HelperService.start(this);
        }
    }

    /**
     * An empty list shuts the service down. For example, unlocking the last app in
     * ListApplicationActivity and then sending ACTION_START reloads zero packages and stops the
     * service.
     */
    public void reloadLockedApps() {
        lockedPackages = new AppLockManager(getApplicationContext()).getLockedPackages();
        if (lockedPackages.size() == 0) {
            shutdown();
        }
        this.lockListLoaded = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    /**
     * Preferences and system services are fetched before startGuard and the first tick, because
     * both rely on them. On API 33 and up, RECEIVER_NOT_EXPORTED limits the receiver to this app's
     * broadcasts. The timer starts after 500 ms and repeats every 500 ms, and it is scheduled
     * after the first reload.
     */
    @Override
    @SuppressLint({"WrongConstant"})
    public void onCreate() {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        this.powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        if (sdkVersion >= 21) {
            this.usageStats = (UsageStatsManager) getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);
        }
        startGuard();
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_HOME);
        this.homePackage = getPackageManager().resolveActivity(launchIntent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName;
        this.actionReceiver = new ActionReceiver();
        IntentFilter actionFilter = new IntentFilter(AppUtils.ACTION_START);
        actionFilter.addAction(AppUtils.ACTION_STOP);
        actionFilter.addAction(AppUtils.ACTION_UNLOCK_PACKAGE);
        if (sdkVersion >= 33) {
            registerReceiver(this.actionReceiver, actionFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.actionReceiver, actionFilter);
        }
        reloadLockedApps();
        this.checkTask = new ForegroundCheckTask();
        this.timer = new Timer();
        this.timer.schedule(this.checkTask, 500, 500);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        try {
            // Both the timer and its task are cancelled; a failure here is only printed, so
            // teardown continues.
            this.timer.cancel();
            this.checkTask.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the service ends without going through shutdown, the receiver is unregistered here
        // and a broadcast with a fixed action string is sent to any receiver listening for it.
        if (!this.stopping) {
            unregisterReceiver(this.actionReceiver);
            sendBroadcast(new Intent("sure.unstoppable.service"));
        }
        super.onDestroy();
    }

    /**
     * Returns what the base Service returns, which is START_STICKY for normal apps, so the system
     * restarts the service after killing it.
     */
    @Override
    @SuppressLint({"WrongConstant"})
    public int onStartCommand(Intent intent, int flags, int startId) {
        flags = 1;
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Only forwards to the base class when the app's task is swiped away.
     */
    @Override
    @SuppressLint({"NewApi"})
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
}
