/*
 * Robolectric tests of SettingActivity's rows, each screen opened through openSettings. Each row
 * click is checked on the screen, in the stored preference and in the toast. Where a setting
 * changes behaviour elsewhere, a fresh Calculator_Activity or vault is started afterwards to see
 * the setting obeyed. Fingerprint, keyguard, sensor and package manager shadows supply the
 * hardware and apps each case needs. An accelerometer event with z at -9.5 stands for the phone
 * laid face down. Screens started for a result are built from the recorded intent, and their
 * result is fed back with receiveResult.
 */
package com.dorletec.photolockerpro.settings;

import static com.dorletec.photolockerpro.settings.SettingsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.fingerprint.FingerprintManager;
import android.text.SpannableString;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.applock.ApplockSettingActivity;
import com.dorletec.photolockerpro.videolocker.AppConstants;
import com.dorletec.photolockerpro.videolocker.AppUtils;
import com.dorletec.photolockerpro.videolocker.Calculator_Activity;
import com.dorletec.photolockerpro.videolocker.MainActivity;
import com.dorletec.photolockerpro.videolocker.SetEmailActivity;
import com.dorletec.photolockerpro.videolocker.SettingActivity;
import com.dorletec.photolockerpro.videolocker.StartSetPasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import keystore.AndroidKeyStoreProvider;

/** S1: the rows and toggles of SettingActivity, reached from the vault's settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() {
		// Robolectric gives each test a new application, so preferences written by one test are
		// not seen by the next.
		pastFirstRun();
	}

	/** The calculator as the launcher starts it, with the password typed on its keys. */
	private static Calculator_Activity calculatorWithPasswordTyped() {
		// Built fresh for every check, so it reads the preferences as they stand at that moment.
		Calculator_Activity calc = launch();
		type(calc, PASSWORD);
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
		// With needEqual on, the password alone starts nothing; the "=" key is also needed.
		assertNull(nextStarted(calc));
		calc.findViewById(R.id.equal_btn).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(calc).getComponent().getClassName());

		// the same row switches it off again; the shake row switches shake on
		settings.findViewById(R.id.rlEqual).performClick();
		// The second click on the same row turns needEqual off; the default of true makes a
		// leftover true fail.
		assertFalse(prefs().getBoolean("needEqual", true));
		settings.findViewById(R.id.rlshake).performClick();
		assertTrue(((ToggleButton) settings.findViewById(R.id.shake_btn)).isChecked());
		assertTrue(prefs().getBoolean("shake", false));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Shake device"));
		// With shake on, the password alone opens nothing, and no shake is sent here.
		assertNull(nextStarted(calculatorWithPasswordTyped()));

		// shake off: the typed password alone opens the vault
		settings.findViewById(R.id.rlshake).performClick();
		assertFalse(prefs().getBoolean("shake", true));
		// With both rows off, typing the password is enough to start the vault.
		assertEquals(MainActivity.class.getName(),
				nextStarted(calculatorWithPasswordTyped()).getComponent().getClassName());
	}

	private static ShadowFingerprintManager finger() {
		// Shadow.extract returns Robolectric's shadow of the system service, through which the
		// test sets hardware and enrolled fingerprints.
		return Shadow.extract(app().getSystemService(FingerprintManager.class));
	}

	private static ShadowKeyguardManager keyguard() {
		return Shadow.extract(app().getSystemService(KeyguardManager.class));
	}

	@Test
	public void nightAndFingerprintRowsAreKeptAndSeenByTheCalculator() {
		AndroidKeyStoreProvider.install();
		// Hardware present, one enrolled fingerprint and a secure keyguard: the case in which the
		// finger row turns on.
		finger().setIsHardwareDetected(true);
		finger().setDefaultFingerprints(1);
		keyguard().setIsKeyguardSecure(true);
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.rlNightMode).performClick();
		// Idles the main looper for two seconds so that anything the click posted with a delay has
		// run before the preference and alpha are read.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(prefs().getBoolean("isNightMode", false));
		assertEquals(1f, settings.findViewById(R.id.viewNightMode).getAlpha(), 0f);
		settings.findViewById(R.id.rlFingerMode).performClick();
		assertTrue(prefs().getBoolean("isFinger", false));
		assertEquals("Fingerprint enabled for calculator and App lock", ShadowToast.getTextOfLatestToast());

		// a fresh calculator reads both: the vault it opens is dimmed, and a finger opens it
		AppUtils.nightModeEnabled = false;
		// The static flag is cleared first, so a dimmed vault must come from the stored preference
		// read by this fresh calculator.
		Calculator_Activity calc = launch();
		// Robolectric reports a successful scan to the callback the calculator registered, which
		// opens the vault without typing.
		finger().authenticationSucceeds();
		MainActivity vault = follow(calc, MainActivity.class);
		assertEquals(View.VISIBLE, vault.findViewById(R.id.viewNightMode).getVisibility());

		settings.findViewById(R.id.rlNightMode).performClick();
		settings.findViewById(R.id.rlFingerMode).performClick();
		// Both rows are switched off; idling again lets the alpha return to 0 before it is read.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertFalse(prefs().getBoolean("isNightMode", true));
		assertEquals(0f, settings.findViewById(R.id.viewNightMode).getAlpha(), 0f);
		assertFalse(prefs().getBoolean("isFinger", true));
		assertEquals("Fingerprint Disabled", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fingerprintRowExplainsWhyItCannotBeUsed() {
		// Without hardware the switch is disabled, yet tapping the row still explains why with a
		// toast.
		finger().setIsHardwareDetected(false);
		SettingActivity settings = openSettings();
		assertFalse(settings.findViewById(R.id.finger_btn).isEnabled());
		settings.findViewById(R.id.rlFingerMode).performClick();
		assertEquals("Suitable FingerPrint hardware not detected in your phone", ShadowToast.getTextOfLatestToast());

		// Hardware and a secure keyguard but no enrolled fingerprint: the row refuses, and
		// isFinger stays false.
		finger().setIsHardwareDetected(true);
		keyguard().setIsKeyguardSecure(true);
		settings = openSettings();
		settings.findViewById(R.id.rlFingerMode).performClick();
		assertEquals("Please set atLeast one fingerprint on your phone", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs().getBoolean("isFinger", false));
	}

	private static SensorManager sensors() {
		return app().getSystemService(SensorManager.class);
	}

	/** The phone laid face down (z close to -g), as the accelerometer reports it. */
	private static void turnFaceDown() {
		// The tests that call this add an accelerometer to the shadow SensorManager first.
		Sensor accelerometer = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// The event goes to every registered listener, so whichever screen holds one at that
		// moment acts on it.
		shadowOf(sensors()).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 0f, -9.5f}).build());
	}

	/** Taps the face-down action row and picks an entry of the ActionSelector it shows. */
	private static void chooseFaceDownAction(SettingActivity settings, int which) {
		settings.findViewById(R.id.rlFaceDownAction).performClick();
		// Idling lets the chooser appear before an item is clicked, and lets the item's handler
		// run afterwards.
		idle();
		// Item 0 is the home screen, 1 another app and 2 a website, as the test below uses them.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		idle();
	}

	private static String actionLabel(SettingActivity settings) {
		return ((TextView) settings.findViewById(R.id.tvFDAction)).getText().toString();
	}

	@Test
	public void faceDownRowAndItsActionChooserDriveEveryFaceDownScreen() {
		// Without this sensor the face-down row refuses to turn on, as the last face-down test
		// shows.
		shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		String notes = "com.example.notes";
		PackageInfo notesApp = new PackageInfo();
		notesApp.packageName = notes;
		notesApp.applicationInfo = new ApplicationInfo();
		notesApp.applicationInfo.packageName = notes;
		notesApp.applicationInfo.nonLocalizedLabel = new SpannableString("Notes"); // a styled label, as some apps have
		// The package is installed, and its activity gets a MAIN/LAUNCHER filter so it counts as
		// launchable and can be started.
		shadowOf(app().getPackageManager()).installPackage(notesApp);
		ComponentName notesMain = new ComponentName(notes, notes + ".Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(notesMain);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(notesMain, launcher);

		SettingActivity settings = openSettings();
		// Before any choice the action is the home screen.
		assertEquals("Close app (go to home screen)", actionLabel(settings));
		settings.findViewById(R.id.rlFaceDown).performClick();
		assertTrue(prefs().getBoolean("faceDown", false));
		turnFaceDown();
		// The default action starts an intent in the home category.
		Intent home = nextStarted(settings);
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

		// 2: a website, typed in the dialog; a vault opened afterwards opens it when turned face down
		chooseFaceDownAction(settings, 2);
		// Choosing the website opens a second dialog whose view is an EditText for the address.
		AlertDialog urlDialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(urlDialog).getView()).setText("example.com");
		urlDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertFalse(urlDialog.isShowing());
		assertEquals(2, prefs().getInt("selectedPos", -1));
		assertEquals("Open website: http://example.com", actionLabel(settings));
		// Started intents go into one queue shared by all activities, so asking the settings
		// shadow also returns what the vault starts.
		openVault();
		turnFaceDown();
		Intent web = nextStarted(settings);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://example.com", web.getDataString());

		// 1: another app, picked from the launchable apps
		chooseFaceDownAction(settings, 1);
		ListView apps = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvApp);
		// Scans the app list for the notes row; if the package were missing, getItem would fail
		// past the end.
		int row = 0;
		while (!notes.equals(((ApplicationInfo) apps.getAdapter().getItem(row)).packageName)) {
			row++;
		}
		shadowOf(apps).performItemClick(row);
		// The picked app's package name is stored, and its label is shown.
		assertEquals(notes, prefs().getString("Package_Name", null));
		assertEquals("Open app: Notes", actionLabel(settings));
		openVault();
		turnFaceDown();
		// The started intent targets the launcher activity registered above.
		assertEquals(notesMain, nextStarted(settings).getComponent());

		// 0: back to the home screen; the label is kept for the next visit
		chooseFaceDownAction(settings, 0);
		assertEquals(0, prefs().getInt("selectedPos", -1));
		// A fresh settings screen reads selectedPos 0 back as the home label.
		assertEquals("Close app (go to home screen)", actionLabel(openSettings()));
	}

	/** The face-down listener runs only while the toggle is on and the screen is shown. */
	@Test
	public void faceDownListenerFollowsTheToggleAndTheScreen() {
		shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		MainActivity main = openVault();
		main.findViewById(R.id.rlSetting).performClick();
		ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class,
				nextStarted(main, SettingActivity.class)).setup();
		screen.get().findViewById(R.id.rlFaceDown).performClick();
		// While the screen is paused and stopped, no sensor listener stays registered.
		screen.pause().stop();
		assertTrue(shadowOf(sensors()).getListeners().isEmpty());
		// Back on screen with the toggle still on, the second click turns it off, and a face-down
		// event then starts nothing.
		screen.start().resume();
		screen.get().findViewById(R.id.rlFaceDown).performClick();
		assertFalse(prefs().getBoolean("faceDown", true));
		turnFaceDown();
		assertNull(nextStarted(screen.get()));
	}

	@Test
	public void faceDownNeedsAnAccelerometerAndTheWebsiteAValidUrl() {
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.rlFaceDown).performClick();
		// With no accelerometer the toggle stays unchecked and nothing is stored.
		assertEquals("Accelerometer sensor is not preset to avail this function.", ShadowToast.getTextOfLatestToast());
		assertFalse(((ToggleButton) settings.findViewById(R.id.face_btn)).isChecked());
		assertFalse(prefs().getBoolean("faceDown", false));

		chooseFaceDownAction(settings, 2);
		AlertDialog urlDialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(urlDialog).getView()).setText("not a url");
		// An invalid address is refused with a toast, and the dialog stays open for a correction.
		urlDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("INVALID URL", ShadowToast.getTextOfLatestToast());
		assertTrue(urlDialog.isShowing());
		// Cancel closes it without storing anything.
		urlDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertFalse(urlDialog.isShowing());
		// selectedPos reads as 0 and no URL_Name exists, so the cancelled choice left no trace.
		assertEquals(0, prefs().getInt("selectedPos", 0));
		assertFalse(prefs().contains("URL_Name"));
	}

	@Test
	public void rowsShowTheRecoveryDataAndOpenTheirScreens() {
		// Seeded before the screen opens, so the values are there when its rows are first filled.
		prefs().edit().putString("seq_question", "First pet?").putString("seq_answer", "Rex").commit();
		SettingActivity settings = openSettings();
		assertEquals("First pet?", ((TextView) settings.findViewById(R.id.tvQue)).getText().toString());
		assertEquals("Rex", ((TextView) settings.findViewById(R.id.tvAns)).getText().toString());

		// recovery e-mail: SetEmailActivity for a result; the address saved there is shown on return
		settings.findViewById(R.id.rl_recovery).performClick();
		ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
		// The recovery row uses request code 87 and sets the fromReset extra.
		assertEquals(87, request.requestCode);
		assertTrue(request.intent.getBooleanExtra("fromReset", false));
		SetEmailActivity email = Robolectric.buildActivity(SetEmailActivity.class, request.intent).setup().get();
		((EditText) email.findViewById(R.id.editText1)).setText("owner@example.com");
		email.findViewById(R.id.item_done).performClick();
		assertTrue(email.isFinishing());
		// The result carries no data, so the address shown must come from what SetEmailActivity
		// stored.
		shadowOf(settings).receiveResult(request.intent, shadowOf(email).getResultCode(), null);
		assertEquals("owner@example.com", ((TextView) settings.findViewById(R.id.textView5)).getText().toString());

		settings.findViewById(R.id.rl_changePassword).performClick();
		follow(settings, StartSetPasswordActivity.class);
		settings.findViewById(R.id.btnApplocksettings).performClick();
		follow(settings, ApplockSettingActivity.class);

		settings.findViewById(R.id.rlHint).performClick();
		Dialog hint = ShadowDialog.getLatestDialog();
		assertTrue(hint.isShowing());
		hint.findViewById(R.id.button1).performClick();
		assertFalse(hint.isShowing());

		settings.findViewById(R.id.rl_shareApp).performClick();
		Intent chooser = nextStarted(settings);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share intent travels inside the chooser as its EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(AppConstants.shareText, share.getStringExtra(Intent.EXTRA_TEXT));

		settings.findViewById(R.id.rl_rateApp).performClick();
		Intent rate = nextStarted(settings);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(AppConstants.appStoreUrl, rate.getDataString());

		settings.findViewById(R.id.rlBack).performClick();
		// The back row finishes the screen.
		assertTrue(settings.isFinishing());
	}
}
