package com.dorletec.photolockerpro.applock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Steps the app-lock tests share: apps on the device, the way in from the calculator, the list rows. */
final class AppLockTestSupport extends TestSupport {
    /** An installed app with a launcher activity (category HOME for the home screen). */
    static void installApp(String pkg, String label, String category) {
        // The app is registered both as a package and as a match for ACTION_MAIN with the
        // category. It is then found by listing packages and by querying launchers.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).installPackage(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = pkg;
        resolve.activityInfo.name = pkg + ".Main";
        resolve.activityInfo.applicationInfo = info.applicationInfo;
        resolve.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(category), resolve);
    }

    static void installApp(String pkg, String label) {
        installApp(pkg, label, Intent.CATEGORY_LAUNCHER);
    }

    /** Types the reversed password (of "1234") on the calculator and opens the app list it starts. */
    static ActivityController<ListApplicationActivity> openList() {
        // The password is committed first so that it is in place when the calculator is created.
        passwordSet(PASSWORD).commit();
        return fromCalculator(REVERSED_PASSWORD, ListApplicationActivity.class);
    }

    /** The list with the first-run pattern created (LockPatternActivity answered OK). */
    static ActivityController<ListApplicationActivity> openListWithPattern() {
        ActivityController<ListApplicationActivity> list = openList();
        Intent create = shadowOf(list.get()).peekNextStartedActivityForResult().intent;
        // The request is answered only when the list asked to create a pattern; any other list is
        // returned as it is.
        if (LockPatternActivity.ACTION_CREATE_PATTERN.equals(create.getAction())) {
            shadowOf(list.get()).receiveResult(create, Activity.RESULT_OK, new Intent());
        }
        return list;
    }

    static ActivityController<ApplockSettingActivity> openSettings() {
        ListApplicationActivity list = openListWithPattern().get();
        list.findViewById(R.id.rlSettings).performClick();
        Intent intent = nextStarted(list, ApplockSettingActivity.class);
        // Empties the application-wide queue of screens started so far.
        clearStarted();
        return Robolectric.buildActivity(ApplockSettingActivity.class, intent).setup();
    }

    static void tapRow(ListApplicationActivity list, int position) {
        // Clicks by adapter position, so header row 0 can be tapped too.
        shadowOf((ListView) list.findViewById(R.id.listView1)).performItemClick(position);
    }

    /** Locks the rows with these labels (or positions) in the list and leaves it; returns the service it starts. */
    static Intent lockAndLeave(Object... rows) {
        ActivityController<ListApplicationActivity> list = openListWithPattern();
        for (Object row : rows) {
            // Integers are positions; strings are matched against the rows' text.
            tapRow(list.get(), row instanceof Integer ? (Integer) row
                    : shadowOf((ListView) list.get().findViewById(R.id.listView1)).findIndexOfItemContainingText((String) row));
        }
        // Pausing is leaving the list, which is what starts the lock service.
        list.pause();
        // Only started screens are dropped; started services are in a separate queue and stay
        // there.
        clearStarted();
        return nextStarted(MyAppLockService.class);
    }

    /** Forgets the screens started on the way to the one under test. */
    static void clearStarted() {
        // The call itself removes each Intent, so the loop body has nothing to do.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // not what the tests look for
        }
    }

    /** The next service started of this class, passing over others. */
    static Intent nextStarted(Class<?> service) {
        Intent intent;
        // Services of other classes are consumed here and not put back.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (service.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    static String lastBroadcast() {
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        // When nothing was broadcast this returns an empty string, so assertEquals fails with a
        // readable value instead of throwing.
        return sent.isEmpty() ? "" : sent.get(sent.size() - 1).getAction();
    }
}
