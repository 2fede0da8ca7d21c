/*
 * Robolectric tests of two vault behaviours. The first sends accelerometer events through
 * ShadowSensorManager and uses the "selectedPos" preference to choose what face down opens: 0 the
 * home screen, 1 the launcher activity of the stored "Package_Name", 2 the stored "URL_Name" in a
 * VIEW Intent. The second covers the forgot-password hint, which shows a while after the vault
 * opens. It depends on "showHinttNew", on the "appUse" count and on "forgetHintNew", which "don't
 * show again" sets.
 */
package com.dorletec.photolockerpro.vault;

import static com.dorletec.photolockerpro.vault.VaultTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.videolocker.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** V7: face down goes home, to the chosen app or URL; V8: the forgot-password hint and "don't show again". */
@RunWith(RobolectricTestRunner.class)
public class VaultFaceDownHintTest {

	@Before
	public void setUp() {
		VaultTestSupport.setUp();
	}

	@Test
	public void faceDownOpensHomeChosenAppOrUrl() {
		// A shadow accelerometer is registered so the vault has one to listen to.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		ShadowSensorManager sensors = shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(accelerometer);
		ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Main");
		// An activity under an example package gets a MAIN/LAUNCHER filter, so the package manager
		// can resolve a launch Intent for the stored package name.
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(gallery);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(gallery, launcher);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
		prefs.edit().putBoolean("faceDown", true).putString("Package_Name", gallery.getPackageName())
				.putString("URL_Name", "https://example.com/").commit();

		prefs.edit().putInt("selectedPos", 0).commit();
		MainActivity vault = openVault().get();
		// A positive z is face up and starts nothing; a negative z near gravity is face down and
		// starts home.
		tilt(sensors, accelerometer, 9.8f);
		assertNull(shadowOf(vault).getNextStartedActivity());
		tilt(sensors, accelerometer, -9.7f);
		Intent home = shadowOf(vault).getNextStartedActivity();
		assertTrue(Intent.ACTION_MAIN.equals(home.getAction()) && home.hasCategory(Intent.CATEGORY_HOME));
		// A second face-down event in a row starts nothing more.
		tilt(sensors, accelerometer, -9.7f);
		assertNull(shadowOf(vault).getNextStartedActivity());

		prefs.edit().putInt("selectedPos", 1).commit();
		openVault();
		tilt(sensors, accelerometer, -9.5f);
		// This launch is read from the application's shadow rather than the vault activity's.
		assertEquals(gallery, shadowOf(app()).getNextStartedActivity().getComponent());

		prefs.edit().putInt("selectedPos", 2).commit();
		vault = openVault().get();
		tilt(sensors, accelerometer, -9.5f);
		Intent url = shadowOf(vault).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, url.getAction());
		assertEquals("https://example.com/", url.getDataString());
	}

	@Test
	public void forgotPasswordHintUntilDontShowAgain() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
		// With showHinttNew removed and appUse at 9, the hint is due at this opening.
		prefs.edit().remove("showHinttNew").putInt("appUse", 9).commit();
		ActivityController<MainActivity> vault = openVault();
		// The hint appears after a delay; idleFor(1100) runs past it.
		idleFor(1100);
		Dialog hint = ShadowDialog.getLatestDialog();
		assertTrue(hint.isShowing());
		hint.findViewById(R.id.button1).performClick();
		assertFalse(hint.isShowing());
		// button1 closes the hint and stores showHinttNew as false; the default true means an
		// absent key would fail.
		assertFalse(prefs.getBoolean("showHinttNew", true));
		vault.pause().stop().destroy();

		// the tenth start shows it again; ticked "don't show again" keeps it away
		vault = openVault();
		idleFor(1100);
		hint = ShadowDialog.getLatestDialog();
		assertTrue(hint.isShowing());
		// toggleButton1 and then textView2 tick "don't show again"; the dialog stays open and
		// forgetHintNew is stored as true.
		hint.findViewById(R.id.toggleButton1).performClick();
		hint.findViewById(R.id.textView2).performClick();
		assertTrue(hint.isShowing());
		assertTrue(prefs.getBoolean("forgetHintNew", false));
		hint.findViewById(R.id.button1).performClick();
		vault.pause().stop().destroy();
		// Even with appUse at 10, forgetHintNew keeps the hint away: the latest dialog is still
		// the same object, so no new one was built.
		prefs.edit().putInt("appUse", 10).commit();
		openVault();
		idleFor(1100);
		assertSame(hint, ShadowDialog.getLatestDialog());
	}

	/**
	 * Sends one accelerometer event with only z set and the current time stamp, then idles so
	 * anything it posted has run.
	 */
	private static void tilt(ShadowSensorManager sensors, Sensor accelerometer, float z) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] {0f, 0f, z}).setTimestamp(System.nanoTime()).build());
		idle();
	}
}
