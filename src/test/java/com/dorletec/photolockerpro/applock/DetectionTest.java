package com.dorletec.photolockerpro.applock;

import static com.dorletec.photolockerpro.applock.AppLockTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.accessibility.AccessibilityEvent;

import com.dorletec.photolockerpro.videolocker.ResetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** L6: a locked app coming to the front brings up the lock screen; an unlock lets it through; relock rules. */
@RunWith(RobolectricTestRunner.class)
public class DetectionTest {
    private static final String HOME = "com.example.launcher";
    private static final String CHAT = "com.example.chat";
    private long clock;
    private Intent lock;

    @Test
    public void usageStatsServiceLocksUnlocksAndRelocks() {
        installApp(HOME, "Home", Intent.CATEGORY_HOME);
        installApp(CHAT, "Chat");
        MyAppLockService service = Robolectric.buildService(MyAppLockService.class, lockAndLeave("Chat")).create().get();
        service.timer.cancel(); // the test plays the service's 500 ms ticks itself

        assertEquals(CHAT, toFront(service, CHAT));
        assertEquals(LockPatternActivity.ACTION_COMPARE_PATTERN, lock.getAction());
        assertTrue(lock.getBooleanExtra("isFromLock", false));
        assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        PendingIntent forgot = lock.getParcelableExtra(LockPatternActivity.EXTRA_PENDING_INTENT_FORGOT_PATTERN);
        assertEquals(ResetActivity.class.getName(), shadowOf(forgot).getSavedIntent().getComponent().getClassName());

        // The unlock, reported as LockPatternActivity reports it, lets the app through.
        unlock();
        // Once unlocked, the same app coming forward again starts no lock screen.
        assertNull(toFront(service, CHAT));
        // Relock "immediately" (the default): home, then the app again, asks again.
        assertNull(toFront(service, HOME));
        assertEquals(CHAT, toFront(service, CHAT));

        // Relock "after screen turns off": home does not relock, screen off does.
        prefs().edit().putBoolean("immediately", false).commit();
        unlock();
        // Home comes forward first, so the next Chat event is a switch back to it.
        toFront(service, HOME);
        assertNull(toFront(service, CHAT));
        PowerManager power = (PowerManager) app().getSystemService(Context.POWER_SERVICE);
        // The tick has to run while the screen is off to see it; the screen is turned back on
        // before the next app switch.
        shadowOf(power).setIsInteractive(false);
        service.checkTask.run();
        shadowOf(power).setIsInteractive(true);
        toFront(service, HOME);
        assertEquals(CHAT, toFront(service, CHAT));
    }

    @Test
    public void accessibilityServiceLocksOnWindowChangeAndRelocksOnScreenOff() {
        installApp(HOME, "Home", Intent.CATEGORY_HOME);
        installApp(CHAT, "Chat");
        lockAndLeave("Chat");
        // setupService only creates the service; the connect callback, which the system would
        // make, is called here by hand.
        WindowChangeDetectingService service = Robolectric.setupService(WindowChangeDetectingService.class);
        service.onServiceConnected();

        service.onAccessibilityEvent(windowOf(CHAT));
        lock = shadowOf(app()).getNextStartedActivity();
        assertEquals(LockPatternActivity.ACTION_COMPARE_PATTERN, lock.getAction());
        assertEquals(CHAT, lock.getStringExtra("packName"));
        assertTrue(lock.getBooleanExtra("fromAccess", false));
        assertNotNull(lock.getParcelableExtra(LockPatternActivity.EXTRA_PENDING_INTENT_FORGOT_PATTERN));

        // Unlocked (LockPatternActivity takes it off the list), the app passes; so do the app's own screens.
        WindowChangeDetectingService.lockedPackages.remove(CHAT);
        // An event from this app's own package comes first, as the lock screen's window would;
        // neither it nor Chat may start anything.
        service.onAccessibilityEvent(windowOf(app().getPackageName()));
        service.onAccessibilityEvent(windowOf(CHAT));
        assertNull(shadowOf(app()).getNextStartedActivity());

        // "After screen turns off": home lets it through, the screen going off relocks.
        prefs().edit().putBoolean("immediately", false).commit();
        service.onAccessibilityEvent(windowOf(HOME));
        service.onAccessibilityEvent(windowOf(CHAT));
        assertNull(shadowOf(app()).getNextStartedActivity());
        // The broadcast is delivered only on idle, so idle must run before the next window event.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        service.onAccessibilityEvent(windowOf(CHAT));
        assertEquals(CHAT, shadowOf(app()).getNextStartedActivity().getStringExtra("packName"));

        // While frozen nothing is locked.
        prefs().edit().putBoolean("isFrozen", true).commit();
        service.onAccessibilityEvent(windowOf(HOME));
        service.onAccessibilityEvent(windowOf(CHAT));
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Its end hands over to the polling service and drops its screen-off receiver.
        service.onDestroy();
        // Destroying the service must start the polling service and leave no screen-off receiver
        // behind.
        assertNotNull(nextStarted(MyAppLockService.class));
        assertTrue(shadowOf(app()).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).isEmpty());
    }

    /** The package comes to the front and the service ticks; returns the package locked, if any. */
    private String toFront(MyAppLockService service, String pkg) {
        UsageStatsManager usage = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
        // Each event lands at least 1 ms after the one before, so the newest is always the one
        // just added. For example, with clock at 0 and now at 100000, the event lands at 97000,
        // and a second call in the same millisecond lands at 97001.
        clock = Math.max(clock + 1, System.currentTimeMillis() - 3000); // within the service's 10 s window
        shadowOf(usage).addEvent(pkg, clock, UsageEvents.Event.MOVE_TO_FOREGROUND);
        service.checkTask.run();
        // Reading the next started activity also takes it off the queue, so each call sees only
        // what this tick started.
        lock = shadowOf(app()).getNextStartedActivity();
        return lock == null ? null : lock.getStringExtra("packName");
    }

    private static void unlock() {
        // The action is built from this app's package name. Idle delivers it before the caller's
        // next tick.
        app().sendBroadcast(new Intent(app().getPackageName() + ".removeapp").putExtra("packName", CHAT));
        idle();
    }

    private static AccessibilityEvent windowOf(String pkg) {
        // Only the type and the package are set.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        return event;
    }
}
