/*
 * Robolectric tests of the uninstall-protection screen reached from settings: tapping its start
 * row must send a device-admin request for AdminReceiver, and the screen's toggle and the
 * "uninstall" preference follow the result that comes back. The enabling path is driven in the
 * order Android uses. The admin is marked active on the DevicePolicyManager shadow, the enabled
 * broadcast reaches AdminReceiver, and only then is the activity result delivered. Tapping again
 * while on removes the admin and clears the preference without a new request, and a refused
 * request leaves both off.
 */
package com.dorletec.photolockerpro.settings;

import static com.dorletec.photolockerpro.settings.SettingsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ToggleButton;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.videolocker.AdminReceiver;
import com.dorletec.photolockerpro.videolocker.SettingActivity;
import com.dorletec.photolockerpro.videolocker.UninstallProtectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** S3: uninstall protection from the settings screen, through the device-admin request and AdminReceiver. */
@RunWith(RobolectricTestRunner.class)
public class UninstallProtectionTest {
	/**
	 * The component that each request's extra and the policy shadow are compared against, built
	 * per test instance from the application context.
	 */
	private final ComponentName admin = new ComponentName(app(), AdminReceiver.class);

	@Before
	public void setUp() {
		// Each test starts past the first run, so no hint dialog stands between the vault and its
		// settings button.
		pastFirstRun();
	}

	private static DevicePolicyManager policy() {
		return app().getSystemService(DevicePolicyManager.class);
	}

	/**
	 * Goes vault, settings, then the uninstall row, building each next screen from the Intent the
	 * previous one started.
	 */
	private static UninstallProtectionActivity openFromSettings() {
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.rl_uninstall_protection).performClick();
		return follow(settings, UninstallProtectionActivity.class);
	}

	private static boolean switchedOn(Activity screen) {
		return ((ToggleButton) screen.findViewById(R.id.uninstall_toggle)).isChecked();
	}

	/** The row is tapped; returns the device-admin request the screen sends. */
	private ShadowActivity.IntentForResult tapToEnable(UninstallProtectionActivity screen) {
		screen.findViewById(R.id.rlstart).performClick();
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		// Request code 1 is what the screen's result handler is matched on; receiveResult later
		// returns this same Intent, so the handler sees this code.
		assertEquals(1, request.requestCode);
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
		assertEquals(admin, request.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
		return request;
	}

	@Test
	public void deviceAdminIsRequestedOnAndRemovedOff() {
		UninstallProtectionActivity screen = openFromSettings();
		assertFalse(switchedOn(screen));
		ShadowActivity.IntentForResult request = tapToEnable(screen);
		// the user activates the admin in the system screen, which tells AdminReceiver
		shadowOf(policy()).setActiveAdmin(admin);
		// The broadcast is aimed at the receiver's component, so it goes to AdminReceiver; idle()
		// then runs its handling so its toast is the latest one.
		app().sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(admin));
		idle();
		assertEquals("Uninstall Protection : enabled", ShadowToast.getTextOfLatestToast());
		// The result comes after the broadcast, as on a device; RESULT_OK is what must turn the
		// switch and the preference on.
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null);
		assertTrue(switchedOn(screen));
		assertTrue(prefs().getBoolean("uninstall", false));
		// A fresh screen opened from settings reads the stored state, so its switch is on too.
		assertTrue(switchedOn(openFromSettings()));

		// A second tap on the same row, now with the switch on, takes the disable path.
		screen.findViewById(R.id.rlstart).performClick();
		// The default true means an absent key would fail the check, so the preference must really
		// be stored as false.
		assertFalse(prefs().getBoolean("uninstall", true));
		assertFalse(policy().isAdminActive(admin));
		// Drains every queued request; none may be a new admin request, since turning protection
		// off must not ask for the admin again.
		for (ShadowActivity.IntentForResult next; (next = shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
			assertNotEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, next.intent.getAction());
		}
		screen.findViewById(R.id.rlBack).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void refusedAdminTurnsTheSwitchBackOff() {
		UninstallProtectionActivity screen = openFromSettings();
		ShadowActivity.IntentForResult request = tapToEnable(screen);
		// A refusal in the system screen comes back as RESULT_CANCELED, which must undo the tap: a
		// toast, the switch off and the preference false.
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertEquals("Without permission Protection will not work", ShadowToast.getTextOfLatestToast());
		assertFalse(switchedOn(screen));
		assertFalse(prefs().getBoolean("uninstall", true));
	}
}
