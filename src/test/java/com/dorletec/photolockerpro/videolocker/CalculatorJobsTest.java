/*
 * Drives the calculator and the screens it opens through Robolectric, the way a user would. Each
 * test seeds preferences with passwordSet and prefs(), launches Calculator_Activity, presses keys
 * with type, and follows the Intent it starts into the next screen. Shadows provide the sensor,
 * fingerprint, keyguard, vibrator, dialog and toast services. The tests idle the main looper
 * wherever an effect is posted rather than applied at once. Results between activities are
 * delivered by hand with receiveResult, so the caller's reaction is asserted only after that call.
 * The mail test adds a local HTTP server whose address is written into preferences.
 */
package com.dorletec.photolockerpro.videolocker;

import static com.dorletec.photolockerpro.videolocker.CalculatorTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Vibrator;
import android.widget.GridView;
import android.widget.TextView;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dorletec.photolockerpro.R;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import keystore.AndroidKeyStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The calculator's jobs C1-C8, each run the way a user runs it. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorJobsTest {

	/** C1-C3: first start sends to the set-password screen; the new password typed on the keys opens the vault. */
	@Test
	public void firstStartSetsPasswordThenTypingItOpensVault() {
		// With no password stored, launching starts the set-password screen for a result.
		Calculator_Activity calc = launch();
		// peekNextStartedActivityForResult leaves the Intent queued, so the next line can still
		// take it.
		ShadowActivity.IntentForResult setUp = shadowOf(calc).peekNextStartedActivityForResult();
		assertEquals(143, setUp.requestCode);
		// getNextStartedActivity removes the Intent from the queue, so the later assertNull checks
		// see only Intents started after this point.
		assertEquals(setUp.intent, shadowOf(calc).getNextStartedActivity());
		assertEquals(StartSetPasswordActivity.class.getName(), setUp.intent.getComponent().getClassName());

		// The screen is built from the very Intent the calculator sent, so it sees the same
		// extras.
		StartSetPasswordActivity start = Robolectric.buildActivity(StartSetPasswordActivity.class, setUp.intent).setup().get();
		((EditText) start.findViewById(R.id.new_pwd)).setText("1234");
		((EditText) start.findViewById(R.id.repeat_pwd)).setText("1234");
		// Both fields match, so this click passes the checks that CalculatorRulesTest tries one by
		// one.
		start.findViewById(R.id.create_btn).performClick();
		// The password fields fade out before the question shows.
		assertEquals(View.VISIBLE, start.findViewById(R.id.llOp1).getVisibility());
		assertEquals(View.GONE, start.findViewById(R.id.llOp2).getVisibility());
		// Running the posted work completes the fade, which swaps the visible panel from llOp1 to
		// llOp2.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, start.findViewById(R.id.llOp1).getVisibility());
		assertEquals(View.VISIBLE, start.findViewById(R.id.llOp2).getVisibility());
		assertEquals("Enter your nickname.", ((EditText) start.findViewById(R.id.et_que)).getText().toString());
		((EditText) start.findViewById(R.id.et_ans)).setText("Rex");
		// Saving stores the answer with the password and finishes with RESULT_OK.
		start.findViewById(R.id.save_btn).performClick();
		assertTrue(start.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(start).getResultCode());

		// Delivering the screen's own result code and data into the calculator triggers the toast
		// and leaves the new values in preferences.
		shadowOf(calc).receiveResult(setUp.intent, shadowOf(start).getResultCode(), shadowOf(start).getResultIntent());
		assertEquals("Enter or Calculate password to open Locker", ShadowToast.getTextOfLatestToast());
		assertEquals("1234", prefs().getString("mpass", null));
		assertEquals("Rex", prefs().getString("seq_answer", null));
		// The default password reversed opens nothing once the new password is set.
		type(calc, "0000C");
		// Nothing is queued, because getNextStartedActivity already consumed the set-up Intent.
		assertNull(shadowOf(calc).getNextStartedActivity());

		// The first three digits start nothing; the fourth completes the password, and the vault
		// opens with no "=" needed.
		type(calc, "123");
		assertNull(shadowOf(calc).getNextStartedActivity());
		type(calc, "4");
		MainActivity vault = follow(calc, MainActivity.class);
		assertTrue(calc.isFinishing());
		assertNotNull(vault);
	}

	/** C4: with "shake" on, the typed password waits for a shake of the accelerometer, which opens the vault. */
	@Test
	public void shakeAfterPasswordOpensVault() {
		// The password and answer are stored directly, so the first-run screen is skipped.
		passwordSet("1234", "Rex");
		prefs().edit().putBoolean("shake", true).commit();
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// A shadow accelerometer is registered so the calculator finds a sensor to listen to.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		ActivityController<Calculator_Activity> controller = Robolectric.buildActivity(Calculator_Activity.class,
				app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())).setup();
		Calculator_Activity calc = controller.get();

		// Typed again, the password keeps one detector listening.
		type(calc, "1234d4");
		// A single listener after two matches shows the second match replaces or keeps the
		// detector rather than adding one.
		assertEquals(1, shadowOf(sensors).getListeners().size());
		assertNull(shadowOf(calc).getNextStartedActivity());
		// Rocking along Z alone is not a shake: every axis must turn three times each way.
		shake(sensors, accelerometer, 0, 300, new float[] {0, 0, 6}, new float[] {0, 0, -6});
		assertNull(shadowOf(calc).getNextStartedActivity());
		// Nor is a 100 ms buzz: readings are taken 200 ms apart.
		shake(sensors, accelerometer, 5_000, 20, new float[] {6, 6, 6}, new float[] {-6, -6, -6});
		assertNull(shadowOf(calc).getNextStartedActivity());
		// Six readings 300 ms apart on all three axes are the shake that opens the vault.
		shake(sensors, accelerometer, 10_000, 300, new float[] {6, 6, 6}, new float[] {-6, -6, -6});
		follow(calc, MainActivity.class);
		assertTrue(calc.isFinishing());
		// The getBoolean default is true, so this passes only if pass_shake was actually stored as
		// false.
		assertFalse(prefs().getBoolean("pass_shake", true));
		// Destroying the activity must unregister the detector, which the empty listener list
		// confirms.
		controller.pause().stop().destroy();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	/** Six accelerometer readings, stepMs apart from startMs on, alternating between one and other. */
	private static void shake(SensorManager sensors, Sensor sensor, long startMs, long stepMs, float[] one, float[] other) {
		// Readings alternate: even indices get one, odd indices get other.
		for (int i = 0; i < 6; i++) {
			// Timestamps are in nanoseconds; for example, startMs 10 000 with stepMs 300 gives
			// reading 5 at 11 500 ms, which is 11 500 000 000 ns.
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
					.setValues(i % 2 == 0 ? one : other).setTimestamp((startMs + i * stepMs) * 1_000_000L).build());
		}
		// Idling delivers whatever the listener posted to the main thread before the caller checks
		// for a started activity.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** C5: with "isFinger" on and a finger enrolled, a failed touch vibrates, an accepted one opens the vault. */
	@Test
	public void fingerprintOpensVault() {
		// The keystore provider is installed before anything touches the fingerprint path.
		AndroidKeyStoreProvider.install();
		passwordSet("1234", "Rex");
		prefs().edit().putBoolean("isFinger", true).commit();
		Application app = RuntimeEnvironment.getApplication();
		FingerprintManager fingerprints = (FingerprintManager) app.getSystemService(Context.FINGERPRINT_SERVICE);
		ShadowFingerprintManager finger = Shadow.extract(fingerprints);
		// Hardware present and one enrolled finger, with a secure keyguard below, take the branch
		// that listens for a finger.
		finger.setIsHardwareDetected(true);
		finger.setDefaultFingerprints(1);
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
		Calculator_Activity calc = launch();
		// The toast is checked right after launch to confirm listening began.
		assertEquals("Hint: you can also use fingerprint", ShadowToast.getTextOfLatestToast());

		// Each simulated touch reports through the main looper, so the test idles after it.
		finger.authenticationFails();
		shadowOf(Looper.getMainLooper()).idle();
		// A rejected finger produces a 100 ms vibration and starts no activity.
		assertEquals(100, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertNull(shadowOf(calc).getNextStartedActivity());
		// An accepted finger opens the vault without any key being typed.
		finger.authenticationSucceeds();
		shadowOf(Looper.getMainLooper()).idle();
		follow(calc, MainActivity.class);
	}

	/** C6: the colour button opens the 36-colour grid; a pick recolours the display, and the colour is kept. */
	@Test
	public void colourPickRecoloursDisplayAndIsKept() {
		passwordSet("1234", "Rex");
		Calculator_Activity calc = launch();
		calc.findViewById(R.id.rlColor).performClick();
		Dialog grid = ShadowDialog.getLatestDialog();
		assertTrue(grid.isShowing());
		GridView colours = grid.findViewById(R.id.grid);
		assertEquals(36, colours.getAdapter().getCount());
		// The expected colour is read from the activity's own colors array, at the same index 4 as
		// the clicked grid cell.
		int picked = calc.colors[4];
		colours.performItemClick(colours.getAdapter().getView(4, null, colours), 4, 4);
		// The pick closes the grid immediately.
		assertFalse(grid.isShowing());
		// Three seconds of looper time let any delayed change to the display background finish
		// before its colour is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(picked, ((ColorDrawable) calc.findViewById(R.id.rlAnswer).getBackground()).getColor());
		assertEquals(picked, prefs().getInt("CalcColor", 0));

		// A fresh launch can only show the colour through the stored CalcColor preference.
		Calculator_Activity again = launch();
		assertEquals(picked, ((ColorDrawable) again.findViewById(R.id.rlAnswer).getBackground()).getColor());
		// Tapping outside the grid closes it without a pick.
		again.findViewById(R.id.rlColor).performClick();
		Dialog second = ShadowDialog.getLatestDialog();
		// R.id.rl is the dialog's outer area, not a colour cell.
		second.findViewById(R.id.rl).performClick();
		assertFalse(second.isShowing());
	}

	/** C7: "00112233" then "=" opens the reset screen; wrong answers toast (the mail option from the third one),
	 *  the right answer lets a new password be set, which then opens the vault. */
	@Test
	public void forgotPasswordResetsWithSecurityAnswer() {
		passwordSet("1234", "Rex");
		// A registered address is stored so the mail option can appear after wrong answers.
		prefs().edit().putString("regEmail", "me@example.com").commit();
		Calculator_Activity calc = launch();
		// This sequence followed by "=" finishes the calculator and opens the reset screen instead
		// of the vault.
		type(calc, "00112233=");
		assertTrue(calc.isFinishing());
		ResetActivity reset = follow(calc, ResetActivity.class);
		assertEquals("Enter your favorite color.", ((TextView) reset.findViewById(R.id.tv_que)).getText().toString());

		// Two wrong answers keep llMail hidden; the third shows it.
		answer(reset, "blue");
		answer(reset, "green");
		assertEquals("Incorrect Answer!!!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, reset.findViewById(R.id.llMail).getVisibility());
		answer(reset, "red");
		assertEquals(View.VISIBLE, reset.findViewById(R.id.llMail).getVisibility());

		// The saved answer is "Rex", so the comparison ignores case.
		answer(reset, "rex");
		assertEquals(View.VISIBLE, reset.findViewById(R.id.llNewPwd).getVisibility());
		// Once the answer is accepted, the new-password fields replace the mail option.
		assertEquals(View.GONE, reset.findViewById(R.id.llMail).getVisibility());
		((EditText) reset.findViewById(R.id.new_pwd)).setText("5678");
		((EditText) reset.findViewById(R.id.repeat_pwd)).setText("5678");
		reset.findViewById(R.id.save_btn).performClick();
		assertEquals("Password has been reset.", ShadowToast.getTextOfLatestToast());
		// After the reset, the screen sends the user to the home screen rather than back into the
		// vault.
		assertTrue(shadowOf(reset).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(reset.isFinishing());

		// Each attempt gets a fresh calculator, so digits left on one display do not run into the
		// next password.
		Calculator_Activity old = launch();
		type(old, "1234");
		assertNull(shadowOf(old).getNextStartedActivity());
		Calculator_Activity next = launch();
		type(next, "5678");
		follow(next, MainActivity.class);
	}

	/**
	 * Fills the answer field, presses save_btn and idles. Pressing save_btn with empty text also
	 * submits the new-password fields once the answer is accepted, which CalculatorRulesTest
	 * relies on.
	 */
	static void answer(ResetActivity reset, String text) {
		((EditText) reset.findViewById(R.id.et_ans)).setText(text);
		reset.findViewById(R.id.save_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** C8: Settings registers a recovery address (typed by hand: no accounts on the device); after three wrong
	 *  answers the reset screen sends the password to it through the mailer. */
	@Test
	public void recoveryMailSendsPasswordToRegisteredAddress() throws Exception {
		passwordSet("1234", "Rex");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
		// The recovery row starts SetEmailActivity for a result under request code 87.
		settings.findViewById(R.id.rl_recovery).performClick();
		ShadowActivity.IntentForResult toEmail = shadowOf(settings).peekNextStartedActivityForResult();
		assertEquals(87, toEmail.requestCode);
		SetEmailActivity email = follow(settings, SetEmailActivity.class);
		// No accounts exist in this test, so the list of account addresses stays hidden.
		assertEquals(View.GONE, email.findViewById(R.id.listView1).getVisibility());
		((EditText) email.findViewById(R.id.editText1)).setText(" me@example.com ");
		email.findViewById(R.id.item_done).performClick();
		assertTrue(email.isFinishing());
		// The surrounding spaces are trimmed before the address is stored.
		assertEquals("me@example.com", prefs().getString("regEmail", null));
		// Returning the result lets Settings refresh textView5 from the stored address.
		shadowOf(settings).receiveResult(toEmail.intent, shadowOf(email).getResultCode(), shadowOf(email).getResultIntent());
		assertEquals("me@example.com", ((TextView) settings.findViewById(R.id.textView5)).getText().toString());

		// The list is written on the server's thread and read on the test thread, hence the
		// thread-safe list.
		List<String> requests = new CopyOnWriteArrayList<>();
		// Port 0 lets the system choose a free port, which is read back for the URL below.
		HttpServer mailer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mailer.createContext("/mailer/index.php", exchange -> {
			// The entry has the form method, query, body; getQuery() returns null when the URL has
			// no query, which shows up as "null" in the expected string.
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] body = "Mail sent".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		mailer.start();
		try {
			// The mailerUrl preference points the reset screen at this local server.
			prefs().edit().putString("mailerUrl",
					"http://127.0.0.1:" + mailer.getAddress().getPort() + "/mailer/index.php").commit();
			// AsyncTasks then run on the calling thread, so the request has completed before the
			// assertions below.
			ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
			Calculator_Activity calc = launch();
			type(calc, "00112233=");
			ResetActivity reset = follow(calc, ResetActivity.class);
			// Three wrong answers make the send button available.
			answer(reset, "a");
			answer(reset, "b");
			answer(reset, "c");
			reset.findViewById(R.id.send_btn).performClick();
			Dialog confirm = ShadowDialog.getLatestDialog();
			assertEquals("me@example.com", ((TextView) confirm.findViewById(R.id.tvmailid)).getText().toString());
			// button1 confirms the send.
			confirm.findViewById(R.id.button1).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(confirm.isShowing());
			// The password travels in the POST body, not in the URL.
			assertEquals(Collections.singletonList("POST null email=me%40example.com&password=1234"), requests);
			assertEquals("Password sent to the registered e-mail address", ShadowToast.getTextOfLatestToast());
		} finally {
			// The server is stopped in finally, so the port is released even when an assertion
			// fails.
			mailer.stop(0);
		}
	}
}
