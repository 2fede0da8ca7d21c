package com.dorletec.photolockerpro.applock;

import static com.dorletec.photolockerpro.applock.AppLockTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.calculatorvault.Service.AlarmReciever;
import com.dorletec.photolockerpro.videolocker.AppConstants;
import com.dorletec.photolockerpro.videolocker.AppIntruderActivity;
import com.dorletec.photolockerpro.videolocker.AppUtils;
import com.dorletec.photolockerpro.videolocker.MoreAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** L7: the app-lock settings, opened from the app list. */
@RunWith(RobolectricTestRunner.class)
public class ApplockSettingTest {

    @Test
    public void lockTypeAndChangingThePatternOrPin() {
        ApplockSettingActivity settings = openSettings().get();
        assertEquals("Pattern", text(settings, R.id.textView6));
        chooseInDialog(settings, R.id.rl_LockType, R.id.tvpattern);
        assertEquals("Pattern lock Already set", ShadowToast.getTextOfLatestToast());

        chooseInDialog(settings, R.id.rl_LockType, R.id.tvpasscode);
        Intent pin = startedForResult(settings, SetAppPwdActivity.class.getName(), 987);
        shadowOf(settings).receiveResult(pin, Activity.RESULT_OK, null);
        assertFalse(prefs().getBoolean("isPattern", true));
        assertEquals("Passcode", text(settings, R.id.textView6));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.llPasscode).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.llPattern).getVisibility());
        chooseInDialog(settings, R.id.rl_LockType, R.id.tvpasscode);
        assertEquals("Passcode Already set", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.rl_changePassword).performClick();
        pin = startedForResult(settings, SetAppPwdActivity.class.getName(), 121);
        shadowOf(settings).receiveResult(pin, Activity.RESULT_CANCELED, null);
        assertEquals("Password did not changed ", ShadowToast.getTextOfLatestToast());

        chooseInDialog(settings, R.id.rl_LockType, R.id.tvpattern);
        Intent pattern = startedForResult(settings, LockPatternActivity.class.getName(), 654);
        shadowOf(settings).receiveResult(pattern, Activity.RESULT_CANCELED, null);
        assertEquals("Unsuccessful", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("isPattern", true));
        chooseInDialog(settings, R.id.rl_LockType, R.id.tvpattern);
        pattern = startedForResult(settings, LockPatternActivity.class.getName(), 654);
        shadowOf(settings).receiveResult(pattern, Activity.RESULT_OK, null);
        assertTrue(prefs().getBoolean("isPattern", false));
        assertEquals("Pattern has been set", ShadowToast.getTextOfLatestToast());

        // Change pattern: the old one is asked for first, then a new one is created.
        settings.findViewById(R.id.rl_changePattern).performClick();
        Intent verify = startedForResult(settings, LockPatternActivity.class.getName(), 998);
        assertEquals(LockPatternActivity.ACTION_COMPARE_PATTERN, verify.getAction());
        shadowOf(settings).receiveResult(verify, Activity.RESULT_OK, null);
        assertEquals(LockPatternActivity.ACTION_CREATE_PATTERN,
                startedForResult(settings, LockPatternActivity.class.getName(), 654).getAction());
    }

    @Test
    public void hintRelockTogglesColourAndUninstallProtection() {
        ApplockSettingActivity settings = openSettings().get();
        settings.findViewById(R.id.rlHint).performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        hint.findViewById(R.id.li).performClick();
        assertFalse(hint.isShowing());

        chooseInDialog(settings, R.id.rlRelock, R.id.tvturn);
        assertFalse(prefs().getBoolean("immediately", true));
        assertEquals("After screen turns off", text(settings, R.id.tvImmediately));
        chooseInDialog(settings, R.id.rlRelock, R.id.tvimm);
        assertTrue(prefs().getBoolean("immediately", false));

        settings.findViewById(R.id.rl_stealth).performClick();
        settings.findViewById(R.id.rlSound).performClick();
        settings.findViewById(R.id.rlVib).performClick();
        assertTrue(prefs().getBoolean("stealthMode", false));
        assertFalse(prefs().getBoolean("sound_flag_app", true));
        assertTrue(prefs().getBoolean("vib_flag_app", false));

        settings.findViewById(R.id.rlbackground).performClick();
        Dialog colours = ShadowDialog.getLatestDialog();
        GridView grid = colours.findViewById(R.id.grid);
        shadowOf(grid).populateItems();
        shadowOf(grid).performItemClick(4);
        assertEquals(settings.colorChoices[4], prefs().getInt("clr", 0));
        assertTrue(prefs().getBoolean("clr1", false));
        assertFalse(colours.isShowing());

        // Uninstall protection locks the package installer, and opening the list again keeps it locked.
        settings.findViewById(R.id.rlUninstallProtection).performClick();
        assertTrue(prefs().getBoolean("uninstallProtection", false));
        assertTrue(new AppLockManager(app()).isLocked("com.google.android.packageinstaller"));
        openList();
        assertTrue(new AppLockManager(app()).isLocked("com.google.android.packageinstaller"));
        settings.findViewById(R.id.rlUninstallProtection).performClick();
        assertFalse(new AppLockManager(app()).isLocked("com.google.android.packageinstaller"));
    }

    @Test
    public void freezeForAnHourEndsThroughTheAlarmAndEnableCancelsIt() {
        ApplockSettingActivity settings = openSettings().get();
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        long now = System.currentTimeMillis();
        chooseInDialog(settings, R.id.rlFreeze, R.id.lv3);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 3600000L) < 60000);
        assertTrue(prefs().getBoolean("isFrozen", false));
        assertFalse(prefs().getBoolean("startApplock", true));
        assertTrue(text(settings, R.id.tvFreezeTime).startsWith("Disabled until "));
        assertEquals(AppUtils.ACTION_STOP, lastBroadcast());

        // The alarm goes off: the lock is back on and the polling service runs again.
        assertEquals(AlarmReciever.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        shadowOf(alarms).fireAlarm(alarm);
        idle();
        assertFalse(prefs().getBoolean("isFrozen", true));
        assertTrue(prefs().getBoolean("startApplock", false));
        assertNotNull(nextStarted(MyAppLockService.class));
        assertEquals(AppUtils.ACTION_START, lastBroadcast());

        // Frozen for 12 hours, then "Enable" at once: the alarm is cancelled.
        chooseInDialog(settings, R.id.rlFreeze, R.id.lv6);
        assertTrue(prefs().getBoolean("isFrozen", false));
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        chooseInDialog(settings, R.id.rlFreeze, R.id.lv1);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertFalse(prefs().getBoolean("isFrozen", true));
        assertEquals("App Lock Enabled", text(settings, R.id.tvFreezeTime));
    }

    @Test
    public void rowsOpeningOtherScreens() {
        ActivityController<ApplockSettingActivity> controller = openSettings();
        ApplockSettingActivity settings = controller.get();
        settings.findViewById(R.id.rl_intruder).performClick();
        assertEquals(AppIntruderActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, settings.findViewById(R.id.tvNewIntruder).getVisibility());
        assertFalse(prefs().getBoolean("tvNewIntruder", true));

        settings.findViewById(R.id.rl_shareApp).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(AppConstants.shareText, share.getStringExtra(Intent.EXTRA_TEXT));

        settings.findViewById(R.id.rl_rateApp).performClick();
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(AppConstants.appStoreUrl, rate.getDataString());

        settings.findViewById(R.id.rl_moreapp).performClick();
        assertEquals(MoreAppActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, AppConstants.fontStyle);

        // Accessibility: off, the row opens the system settings; back with it on, the polling service is stopped.
        assertEquals("Turn on Accessibility Service", text(settings, R.id.tvAccessibility));
        settings.findViewById(R.id.rlAccess).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
        assertEquals("Turn on for Calculator", ShadowToast.getTextOfLatestToast());
        Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app().getPackageName() + "/.applock.WindowChangeDetectingService");
        controller.pause().stop().restart().start().resume();
        assertEquals("Enabled", text(settings, R.id.tvAccessibility));
        assertTrue(prefs().getBoolean("isAccess", false));
        assertEquals(AppUtils.ACTION_STOP, lastBroadcast());
    }

    private static void chooseInDialog(Activity activity, int row, int choice) {
        activity.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(choice).performClick();
        assertFalse(dialog.isShowing());
    }

    private static Intent startedForResult(Activity activity, String className, int requestCode) {
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(className, started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String lastBroadcast() {
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        return sent.get(sent.size() - 1).getAction();
    }
}
