package com.dorletec.photolockerpro.lock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.TestSupport;
import com.dorletec.photolockerpro.applock.AppLockManager;
import com.dorletec.photolockerpro.applock.ListApplicationActivity;
import com.dorletec.photolockerpro.applock.MyAppLockService;
import com.dorletec.photolockerpro.applock.LockPatternActivity;
import com.dorletec.photolockerpro.calculatorvault.PatternLock.LockPatternView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Steps the lock-screen tests share: the calculator's way in, drawing on the grid, reading the screen. */
final class LockScreenTestSupport extends TestSupport {
    /** Cells 0..8 row by row: an L down the left column and along the bottom row. */
    static final int[] PATTERN = {0, 3, 6, 7, 8};
    static final String LOCKED_APP = "com.example.chat";
    static final String LOCKED_APP_LABEL = "Chat";

    private LockScreenTestSupport() {
    }

    /**
     * The state after the first run (C2): a password is set. AsyncTasks run at once, their results on the next idle.
     * Hides TestSupport.app(), hence public.
     */
    public static Application app() {
        // AsyncTasks run on the calling thread; their results are posted and arrive on the next
        // idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Every call writes the password again, so each test starts from the same first-run state.
        passwordSet(PASSWORD).commit();
        return TestSupport.app();
    }

    /** The launcher, then the reversed password on its keys: the app lock list opens. */
    static ListApplicationActivity openAppLock() {
        return fromCalculator(REVERSED_PASSWORD, ListApplicationActivity.class).get();
    }

    /**
     * A locked app comes to the front: the app-lock service (usage stats) sees it and starts the lock screen, whose
     * Intent is returned; the service is then stopped so that it starts no second one.
     */
    static Intent lockedAppComesToFront(Application app) throws InterruptedException {
        if (!new AppLockManager(app).isLocked(LOCKED_APP)) {
            installAndLockTheApp(app);
        }
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // The event is 1 ms in the past, so it is the newest one the service reads when it starts.
        shadowOf(usage).addEvent(LOCKED_APP, System.currentTimeMillis() - 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // Older started activities are cleared, so the first one found below is the service's lock
        // screen.
        shadowOf(app).clearNextStartedActivities();

        ServiceController<MyAppLockService> service = Robolectric.buildService(MyAppLockService.class).create();
        try {
            // Waits up to 200 × 50 ms = 10 s in real time for the service to start the lock
            // screen.
            for (int i = 0; i < 200; i++) {
                Intent started = shadowOf(app).getNextStartedActivity();
                if (started != null) {
                    return started;
                }
                Thread.sleep(50);
            }
            throw new AssertionError("the service started no lock screen");
        } finally {
            // The service is stopped even when the wait fails, so it starts no further lock
            // screen.
            service.destroy();
        }
    }

    /** The device has the app "Chat" and a launcher; the app lock list has "Chat" locked. */
    private static void installAndLockTheApp(Application app) {
        PackageManager pm = app.getPackageManager();
        PackageInfo chat = new PackageInfo();
        chat.packageName = LOCKED_APP;
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = LOCKED_APP;
        chat.applicationInfo.nonLocalizedLabel = new SpannableString(LOCKED_APP_LABEL); // a styled label, as some apps have
        shadowOf(pm).installPackage(chat);
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.launcher";
        home.activityInfo.name = "com.example.launcher.Home";
        // A launcher is made to resolve for the home intent.
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        new AppLockManager(app).setPackageLock(LOCKED_APP, 1);
    }

    static ActivityController<LockPatternActivity> lockScreen(Intent intent) {
        ActivityController<LockPatternActivity> controller =
                Robolectric.buildActivity(LockPatternActivity.class, intent).setup();
        // Idle runs the work that setup posted, such as AsyncTask results.
        idle();
        return controller;
    }

    /** First run of the app lock: the list asks for a pattern, which is drawn twice and confirmed. */
    static ListApplicationActivity openAppLockAndCreatePattern() {
        ListApplicationActivity list = openAppLock();
        ShadowActivity.IntentForResult create = shadowOf(list).getNextStartedActivityForResult();
        LockPatternActivity lock = lockScreen(create.intent).get();
        // The first drawing is confirmed, then the same pattern is drawn and confirmed again.
        draw(lock, PATTERN);
        button(lock).performClick();
        draw(lock, PATTERN);
        button(lock).performClick();
        ShadowActivity shadowLock = shadowOf(lock);
        // The lock screen's result is delivered to the list by hand.
        shadowOf(list).receiveResult(create.intent, shadowLock.getResultCode(), shadowLock.getResultIntent());
        return list;
    }

    /** Drags a finger over the centres of the given cells (0..8, row by row) and lifts it. */
    static void draw(Activity activity, int... cells) {
        LockPatternView view = press(activity, cells);
        // One cell size is used for both x and y, so the view is taken to be square. For example,
        // a 300-pixel view gives 100-pixel cells, and cell 7's centre is at (150, 250).
        float cell = view.getWidth() / 3f;
        int last = cells[cells.length - 1];
        // The finger is lifted at the last cell's centre.
        touch(view, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, (last % 3 + 0.5f) * cell, (last / 3 + 0.5f) * cell);
        idle();
    }

    /** Drags a finger over the centres of the given cells and keeps it down. */
    static LockPatternView press(Activity activity, int... cells) {
        LockPatternView view = activity.findViewById(R.id.alp_42447968_view_lock_pattern);
        float cell = view.getWidth() / 3f;
        // All events share one down time, so they make up one gesture.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            touch(view, down, action, (cells[i] % 3 + 0.5f) * cell, (cells[i] / 3 + 0.5f) * cell);
        }
        return view;
    }

    static void touch(View view, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled once the view has handled it.
        event.recycle();
    }

    static Button button(Activity lock) {
        return lock.findViewById(R.id.alp_42447968_button_confirm);
    }

    static String info(Activity lock) {
        return ((TextView) lock.findViewById(R.id.alp_42447968_textview_info)).getText().toString();
    }

    static String string(int id) {
        return TestSupport.app().getString(id);
    }
}
