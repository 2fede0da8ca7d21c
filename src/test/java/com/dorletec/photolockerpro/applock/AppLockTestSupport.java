package com.dorletec.photolockerpro.applock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.videolocker.Calculator_Activity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Steps the app-lock tests share: apps on the device, the way in from the calculator, the list rows. */
final class AppLockTestSupport {
    static final String PASSWORD = "1234";

    private AppLockTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs an app with a launcher activity, as the package manager of a device lists it. */
    static void installApp(String pkg, String label) {
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = pkg;
        appInfo.nonLocalizedLabel = label;
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = appInfo;
        shadowOf(app().getPackageManager()).installPackage(info);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(launcher, resolveInfo(pkg, label, appInfo));
    }

    /** The device's home screen, which the lock services resolve. */
    static void installHome(String pkg) {
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = pkg;
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(home, resolveInfo(pkg, "Home", appInfo));
    }

    private static ResolveInfo resolveInfo(String pkg, String label, ApplicationInfo appInfo) {
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg;
        activity.name = pkg + ".Main";
        activity.applicationInfo = appInfo;
        activity.nonLocalizedLabel = label;
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = activity;
        resolve.nonLocalizedLabel = label;
        return resolve;
    }

    /** Types the reversed password on the calculator and opens the app list it starts. */
    static ActivityController<ListApplicationActivity> openList() {
        prefs().edit().putString("mpass", PASSWORD).putBoolean("isFirstTime", false).commit();
        Calculator_Activity calculator = Robolectric.buildActivity(Calculator_Activity.class).setup().get();
        String reversed = new StringBuilder(PASSWORD).reverse().toString();
        int[] keys = {R.id.char0, R.id.char1, R.id.char2, R.id.char3, R.id.char4, R.id.char5, R.id.char6,
                R.id.char7, R.id.char8, R.id.char9};
        for (char digit : reversed.toCharArray()) {
            calculator.findViewById(keys[digit - '0']).performClick();
        }
        Intent intent = shadowOf(calculator).getNextStartedActivity();
        assertEquals(ListApplicationActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ListApplicationActivity.class, intent).setup();
    }

    /** The list with its pattern already created (the first-run step answered with OK). */
    static ActivityController<ListApplicationActivity> openListWithPattern() {
        ActivityController<ListApplicationActivity> list = openList();
        Intent create = shadowOf(list.get()).peekNextStartedActivityForResult().intent;
        if (create != null && LockPatternActivity.ACTION_CREATE_PATTERN.equals(create.getAction())) {
            shadowOf(list.get()).receiveResult(create, Activity.RESULT_OK, new Intent());
        }
        return list;
    }

    /** The app-lock settings, opened from the list's settings button. */
    static ActivityController<ApplockSettingActivity> openSettings() {
        ListApplicationActivity list = openListWithPattern().get();
        list.findViewById(R.id.rlSettings).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(ApplockSettingActivity.class.getName(), intent.getComponent().getClassName());
        clearStarted();
        return Robolectric.buildActivity(ApplockSettingActivity.class, intent).setup();
    }

    /** Taps the list row at position, as a user taps it. */
    static void tapRow(ListApplicationActivity list, int position) {
        ListView rows = list.findViewById(R.id.listView1);
        shadowOf(rows).performItemClick(position);
    }

    /** The app list with the given apps locked, left so that the lock is armed; returns the service intent. */
    static Intent lockAppsAndLeave(String... labels) {
        ActivityController<ListApplicationActivity> list = openListWithPattern();
        ListView rows = list.get().findViewById(R.id.listView1);
        for (String label : labels) {
            tapRow(list.get(), shadowOf(rows).findIndexOfItemContainingText(label));
        }
        list.pause();
        clearStarted();
        return nextStarted(MyAppLockService.class);
    }

    /** Forgets the screens started on the way to the one under test. */
    static void clearStarted() {
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // not what the tests look for
        }
    }

    /** The next service the app started of the given class (others started meanwhile are passed over). */
    static Intent nextStarted(Class<?> service) {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (service.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }
}
