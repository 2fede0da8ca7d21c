/*
 * Robolectric tests for the app-lock settings screen, which openSettings reaches by opening the
 * list with a pattern, clicking the settings row and building the activity from the intent that
 * click started. The `settings` field is set at the start of each test, and every helper reads it.
 * `choose` clicks a row and then an option in the newest dialog, and requires that the dialog has
 * closed. `answer` pops the next activity started for a result, checks its class and request code,
 * and feeds back a result code. The tests then check toasts, labels, preferences, scheduled alarms
 * and service starts.
 */
package com.dorletec.photolockerpro.applock;

import static com.dorletec.photolockerpro.applock.AppLockTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.calculatorvault.Service.AlarmReciever;
import com.dorletec.photolockerpro.videolocker.AppConstants;
import com.dorletec.photolockerpro.videolocker.AppIntruderActivity;
import com.dorletec.photolockerpro.videolocker.AppUtils;
import com.dorletec.photolockerpro.videolocker.MoreAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** L7: the app-lock settings, opened from the app list. */
@RunWith(RobolectricTestRunner.class)
public class ApplockSettingTest {
    /**
     * Full class names, compared with the component of each started intent in `answer`.
     */
    private static final String PIN = SetAppPwdActivity.class.getName();
    private static final String PATTERN = LockPatternActivity.class.getName();
    private ApplockSettingActivity settings;

    @Test
    public void lockTypeAndChangingThePatternOrPin() {
        // Each test starts from a list that already has a pattern, so the lock type begins as
        // Pattern.
        settings = openSettings().get();
        assertEquals("Pattern", text(R.id.textView6));
        // Choosing the lock type that is already active only shows a toast; no screen is started.
        choose(R.id.rl_LockType, R.id.tvpattern);
        assertEquals("Pattern lock Already set", ShadowToast.getTextOfLatestToast());
        choose(R.id.rl_LockType, R.id.tvpasscode);
        // Switching to a passcode starts SetAppPwdActivity with request code 987, and an OK result
        // makes the switch.
        answer(PIN, 987, Activity.RESULT_OK);
        assertFalse(prefs().getBoolean("isPattern", true));
        assertEquals("Passcode", text(R.id.textView6));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.llPasscode).getVisibility());
        choose(R.id.rl_LockType, R.id.tvpasscode);
        assertEquals("Passcode Already set", ShadowToast.getTextOfLatestToast());

        // Changing the password starts the PIN screen with request code 121; when it is cancelled,
        // only the "did not change" toast follows.
        settings.findViewById(R.id.rl_changePassword).performClick();
        answer(PIN, 121, Activity.RESULT_CANCELED);
        assertEquals("Password did not changed ", ShadowToast.getTextOfLatestToast());

        choose(R.id.rl_LockType, R.id.tvpattern);
        // Cancelling pattern creation (request 654) leaves isPattern stored as false; the default
        // of true means the stored value is what is checked.
        answer(PATTERN, 654, Activity.RESULT_CANCELED);
        assertEquals("Unsuccessful", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("isPattern", true));
        choose(R.id.rl_LockType, R.id.tvpattern);
        answer(PATTERN, 654, Activity.RESULT_OK);
        assertTrue(prefs().getBoolean("isPattern", false));
        assertEquals("Pattern has been set", ShadowToast.getTextOfLatestToast());

        // Change pattern: the old one is asked for first, then a new one is created.
        settings.findViewById(R.id.rl_changePattern).performClick();
        // The answers are given in order: first a compare request (998), then the next screen
        // started for a result, which must be a create request (654). Each `answer` returns the
        // intent so that its action can be checked.
        assertEquals(LockPatternActivity.ACTION_COMPARE_PATTERN, answer(PATTERN, 998, Activity.RESULT_OK).getAction());
        assertEquals(LockPatternActivity.ACTION_CREATE_PATTERN, answer(PATTERN, 654, Activity.RESULT_OK).getAction());
    }

    @Test
    public void hintRelockAndUninstallProtection() {
        settings = openSettings().get();
        settings.findViewById(R.id.rlHint).performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        // The view with id li closes the hint dialog.
        hint.findViewById(R.id.li).performClick();
        assertFalse(hint.isShowing());

        // tvturn picks "after screen turns off", which stores immediately=false and changes the
        // row's label; tvimm brings back true.
        choose(R.id.rlRelock, R.id.tvturn);
        assertFalse(prefs().getBoolean("immediately", true));
        assertEquals("After screen turns off", text(R.id.tvImmediately));
        choose(R.id.rlRelock, R.id.tvimm);
        assertTrue(prefs().getBoolean("immediately", false));

        // Uninstall protection locks the package installer, and opening the list again keeps it locked.
        String installer = "com.google.android.packageinstaller";
        // The first click turns protection on and puts the installer package on the locked list.
        settings.findViewById(R.id.rlUninstallProtection).performClick();
        assertTrue(prefs().getBoolean("uninstallProtection", false));
        assertTrue(new AppLockManager(app()).isLocked(installer));
        // Opening the list again must not remove the installer from the lock store.
        openList();
        assertTrue(new AppLockManager(app()).isLocked(installer));
        // A second click toggles protection off and unlocks the installer.
        settings.findViewById(R.id.rlUninstallProtection).performClick();
        assertFalse(new AppLockManager(app()).isLocked(installer));
    }

    @Test
    public void freezeForAnHourEndsThroughTheAlarmAndEnableCancelsIt() {
        settings = openSettings().get();
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // The time is taken before the choice, so the expected trigger is now plus one hour.
        // Example: with now = T, the trigger must fall strictly between T+3540000 and T+3660000 to
        // stay within the 60 s tolerance.
        long now = System.currentTimeMillis();
        // lv3 is the one-hour freeze option.
        choose(R.id.rlFreeze, R.id.lv3);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 3600000L) < 60000);
        assertTrue(prefs().getBoolean("isFrozen", false));
        // Freezing stores the service flag as false and broadcasts the stop action.
        assertFalse(prefs().getBoolean("startApplock", true));
        assertTrue(text(R.id.tvFreezeTime).startsWith("Disabled until "));
        assertEquals(AppUtils.ACTION_STOP, lastBroadcast());

        // The alarm goes off: the lock is back on and the polling service runs again.
        assertEquals(AlarmReciever.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        shadowOf(alarms).fireAlarm(alarm);
        // fireAlarm delivers the broadcast, and idle() then runs the work the receiver queued
        // before the state is read.
        idle();
        assertFalse(prefs().getBoolean("isFrozen", true));
        assertTrue(prefs().getBoolean("startApplock", false));
        assertNotNull(nextStarted(MyAppLockService.class));
        assertEquals(AppUtils.ACTION_START, lastBroadcast());

        // Frozen for 12 hours, then "Enable" at once: the alarm is cancelled.
        choose(R.id.rlFreeze, R.id.lv6);
        // Only the new 12-hour alarm is scheduled; the one that fired is no longer listed.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // lv1 ("Enable") ends the freeze at once, clearing the scheduled alarm and the isFrozen
        // flag.
        choose(R.id.rlFreeze, R.id.lv1);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertFalse(prefs().getBoolean("isFrozen", true));
        assertEquals("App Lock Enabled", text(R.id.tvFreezeTime));
    }

    @Test
    public void rowsOpeningOtherScreens() {
        settings = openSettings().get();
        assertEquals(AppIntruderActivity.class.getName(), clickAndStart(R.id.rl_intruder).getComponent().getClassName());
        // Opening the intruder screen hides its "new" marker.
        assertEquals(View.GONE, settings.findViewById(R.id.tvNewIntruder).getVisibility());
        // The share row starts a chooser, so the actual send intent is read from its EXTRA_INTENT.
        Intent share = clickAndStart(R.id.rl_shareApp).getParcelableExtra(Intent.EXTRA_INTENT); // in a chooser
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(AppConstants.shareText, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(AppConstants.appStoreUrl, clickAndStart(R.id.rl_rateApp).getDataString());
        // The started intent is used to build MoreAppActivity, so that its back handling can be
        // checked.
        MoreAppActivity more = Robolectric.buildActivity(MoreAppActivity.class, clickAndStart(R.id.rl_moreapp)).setup().get();
        more.onBackPressed(); // back to these settings
        // Going back from More Apps starts the settings activity explicitly instead of just
        // finishing.
        assertEquals(ApplockSettingActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The newest dialog is taken to be the one the row opened; choosing an option must close it.
     */
    private void choose(int row, int choice) {
        settings.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(choice).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Returns the next activity started from settings, or null if the click started none.
     */
    private Intent clickAndStart(int row) {
        settings.findViewById(row).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    /** The screen started for a result is the expected one; it answers with resultCode. */
    private Intent answer(String className, int requestCode, int resultCode) {
        // getNextStartedActivityForResult removes the entry it returns, so successive calls handle
        // the requests in the order they were started.
        IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(className, started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        // The started intent is handed back with no data, the way the real screen would answer.
        shadowOf(settings).receiveResult(started.intent, resultCode, null);
        return started.intent;
    }

    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }
}
