package com.dorletec.photolockerpro.settings;

import static com.dorletec.photolockerpro.settings.SettingsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.KeyguardManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import java.util.concurrent.TimeUnit;
import android.widget.ToggleButton;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.videolocker.Calculator_Activity;
import com.dorletec.photolockerpro.videolocker.MainActivity;
import com.dorletec.photolockerpro.videolocker.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import com.dorletec.photolockerpro.videolocker.AppUtils;
import keystore.AndroidKeyStoreProvider;

/** S1: the rows and toggles of SettingActivity, reached from the vault's settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() {
		pastFirstRun();
	}

	/** The calculator as the launcher starts it, with the password typed on its keys. */
	private static Calculator_Activity calculatorWithPasswordTyped() {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Calculator_Activity calc = Robolectric.buildActivity(Calculator_Activity.class, launch).setup().get();
		for (int key : new int[] {R.id.char1, R.id.char2, R.id.char3, R.id.char4}) {
			calc.findViewById(key).performClick();
		}
		return calc;
	}

	@Test
	public void equalAndShakeRowsSwitchOnAndOffAndTheCalculatorObeysThem() {
		SettingActivity settings = openSettings();
		// "=" row on: the toggle, the preference and the reminder toast
		settings.findViewById(R.id.rlEqual).performClick();
		assertTrue(((ToggleButton) settings.findViewById(R.id.equal_btn)).isChecked());
		assertTrue(prefs().getBoolean("needEqual", false));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Remember to press ="));
		Calculator_Activity calc = calculatorWithPasswordTyped();
		assertNull(nextStarted(calc));
		calc.findViewById(R.id.equal_btn).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(calc).getComponent().getClassName());

		// the same row switches it off again; the shake row switches shake on
		settings.findViewById(R.id.rlEqual).performClick();
		assertFalse(prefs().getBoolean("needEqual", true));
		settings.findViewById(R.id.rlshake).performClick();
		assertTrue(((ToggleButton) settings.findViewById(R.id.shake_btn)).isChecked());
		assertTrue(prefs().getBoolean("shake", false));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Shake device"));
		assertNull(nextStarted(calculatorWithPasswordTyped()));

		// shake off: the typed password alone opens the vault
		settings.findViewById(R.id.rlshake).performClick();
		assertFalse(prefs().getBoolean("shake", true));
		assertEquals(MainActivity.class.getName(),
				nextStarted(calculatorWithPasswordTyped()).getComponent().getClassName());
	}

	private static ShadowFingerprintManager finger() {
		return Shadow.extract(app().getSystemService(FingerprintManager.class));
	}

	@Test
	public void nightAndFingerprintRowsAreKeptAndSeenByTheCalculator() {
		AndroidKeyStoreProvider.install();
		finger().setIsHardwareDetected(true);
		finger().setDefaultFingerprints(1);
		((ShadowKeyguardManager) Shadow.extract(app().getSystemService(KeyguardManager.class))).setIsKeyguardSecure(true);
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.rlNightMode).performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(prefs().getBoolean("isNightMode", false));
		assertEquals(1f, settings.findViewById(R.id.viewNightMode).getAlpha(), 0f);
		settings.findViewById(R.id.rlFingerMode).performClick();
		assertTrue(prefs().getBoolean("isFinger", false));
		assertEquals("Fingerprint enabled for calculator and App lock", ShadowToast.getTextOfLatestToast());

		// a fresh calculator reads both: the vault it opens is dimmed, and a finger opens it
		AppUtils.nightModeEnabled = false;
		Calculator_Activity calc = Robolectric.buildActivity(Calculator_Activity.class).setup().get();
		finger().authenticationSucceeds();
		MainActivity vault = follow(calc, MainActivity.class);
		assertEquals(View.VISIBLE, vault.findViewById(R.id.viewNightMode).getVisibility());

		settings.findViewById(R.id.rlNightMode).performClick();
		settings.findViewById(R.id.rlFingerMode).performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertFalse(prefs().getBoolean("isNightMode", true));
		assertEquals(0f, settings.findViewById(R.id.viewNightMode).getAlpha(), 0f);
		assertFalse(prefs().getBoolean("isFinger", true));
		assertEquals("Fingerprint Disabled", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fingerprintRowExplainsWhyItCannotBeUsed() {
		finger().setIsHardwareDetected(false);
		SettingActivity settings = openSettings();
		assertFalse(settings.findViewById(R.id.finger_btn).isEnabled());
		settings.findViewById(R.id.rlFingerMode).performClick();
		assertEquals("Suitable FingerPrint hardware not detected in your phone", ShadowToast.getTextOfLatestToast());

		finger().setIsHardwareDetected(true);
		((ShadowKeyguardManager) Shadow.extract(app().getSystemService(KeyguardManager.class))).setIsKeyguardSecure(true);
		settings = openSettings();
		settings.findViewById(R.id.rlFingerMode).performClick();
		assertEquals("Please set atLeast one fingerprint on your phone", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs().getBoolean("isFinger", false));
	}
}
