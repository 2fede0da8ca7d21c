package com.dorletec.photolockerpro.applock;

import static com.dorletec.photolockerpro.applock.AppLockTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.accessibility.AccessibilityEvent;

import com.dorletec.photolockerpro.videolocker.AppUtils;
import com.dorletec.photolockerpro.videolocker.ResetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** L6: a locked app coming to the front brings up the lock screen; an unlock lets it through; relock rules. */
@RunWith(RobolectricTestRunner.class)
public class DetectionTest {
    private static final String HOME = "com.example.launcher";
    private long clock = System.currentTimeMillis() - 3000;

    @Test
    public void usageStatsServiceLocksUnlocksAndRelocks() {
        installHome(HOME);
        installApp("com.example.chat", "Chat");
        Intent start = lockAppsAndLeave("Chat");
        MyAppLockService service = Robolectric.buildService(MyAppLockService.class, start).create().get();
        service.timer.cancel(); // the test plays the service's 500 ms ticks itself

        moveToFront("com.example.chat");
        service.checkTask.run();
        Intent lock = shadowOf(app()).getNextStartedActivity();
        assertEquals(LockPatternActivity.ACTION_COMPARE_PATTERN, lock.getAction());
        assertEquals("com.example.chat", lock.getStringExtra("packName"));
        assertTrue(lock.getBooleanExtra("isFromLock", false));
        assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        PendingIntent forgot = lock.getParcelableExtra(LockPatternActivity.EXTRA_PENDING_INTENT_FORGOT_PATTERN);
        assertEquals(ResetActivity.class.getName(), shadowOf(forgot).getSavedIntent().getComponent().getClassName());

        // The lock screen reports the unlock as LockPatternActivity does; the app is let through.
        app().sendBroadcast(new Intent(app().getPackageName() + ".removeapp").putExtra("packName", "com.example.chat"));
        idle();
        service.checkTask.run();
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Relock "immediately" (the default): home, then the app again, asks again.
        moveToFront(HOME);
        service.checkTask.run();
        moveToFront("com.example.chat");
        service.checkTask.run();
        assertEquals("com.example.chat", shadowOf(app()).getNextStartedActivity().getStringExtra("packName"));

        // Relock "after screen turns off": home does not relock, screen off does.
        prefs().edit().putBoolean("immediately", false).commit();
        app().sendBroadcast(new Intent(AppUtils.ACTION_UNLOCK_PACKAGE).putExtra("packName", "com.example.chat"));
        idle();
        moveToFront(HOME);
        service.checkTask.run();
        moveToFront("com.example.chat");
        service.checkTask.run();
        assertNull(shadowOf(app()).getNextStartedActivity());
        PowerManager power = (PowerManager) app().getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIsInteractive(false);
        service.checkTask.run();
        shadowOf(power).setIsInteractive(true);
        moveToFront(HOME);
        moveToFront("com.example.chat");
        service.checkTask.run();
        assertEquals("com.example.chat", shadowOf(app()).getNextStartedActivity().getStringExtra("packName"));

        // With the PIN lock the PIN screen opens instead, told the package through the service.
        prefs().edit().putBoolean("isPattern", false).putBoolean("immediately", true).commit();
        moveToFront(HOME);
        service.checkTask.run();
        moveToFront("com.example.chat");
        service.checkTask.run();
        assertEquals(AppLockActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("com.example.chat", MyAppLockService.unlockedPackage);
    }

    @Test
    public void accessibilityServiceLocksOnWindowChangeAndRelocksOnScreenOff() {
        installHome(HOME);
        installApp("com.example.chat", "Chat");
        lockAppsAndLeave("Chat");
        WindowChangeDetectingService service = Robolectric.setupService(WindowChangeDetectingService.class);
        service.onServiceConnected();

        service.onAccessibilityEvent(windowOf("com.example.chat"));
        Intent lock = shadowOf(app()).getNextStartedActivity();
        assertEquals(LockPatternActivity.ACTION_COMPARE_PATTERN, lock.getAction());
        assertEquals("com.example.chat", lock.getStringExtra("packName"));
        assertTrue(lock.getBooleanExtra("fromAccess", false));
        assertNotNull(lock.getParcelableExtra(LockPatternActivity.EXTRA_PENDING_INTENT_FORGOT_PATTERN));

        // The unlocked app (LockPatternActivity removes it from the list) and the app's own screens pass.
        WindowChangeDetectingService.lockedPackages.remove("com.example.chat");
        service.onAccessibilityEvent(windowOf(app().getPackageName()));
        service.onAccessibilityEvent(windowOf("com.example.chat"));
        assertNull(shadowOf(app()).getNextStartedActivity());

        // "After screen turns off": home lets it through, the screen going off relocks.
        prefs().edit().putBoolean("immediately", false).commit();
        service.onAccessibilityEvent(windowOf(HOME));
        service.onAccessibilityEvent(windowOf("com.example.chat"));
        assertNull(shadowOf(app()).getNextStartedActivity());
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        service.onAccessibilityEvent(windowOf("com.example.chat"));
        assertEquals("com.example.chat", shadowOf(app()).getNextStartedActivity().getStringExtra("packName"));

        // While frozen nothing is locked.
        prefs().edit().putBoolean("isFrozen", true).commit();
        service.onAccessibilityEvent(windowOf(HOME));
        service.onAccessibilityEvent(windowOf("com.example.chat"));
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Its end hands over to the polling service.
        service.onDestroy();
        assertNotNull(nextStarted(MyAppLockService.class));
    }

    private void moveToFront(String pkg) {
        UsageStatsManager usage = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent(pkg, ++clock, UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    private static AccessibilityEvent windowOf(String pkg) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        return event;
    }
}
