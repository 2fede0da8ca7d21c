package com.dorletec.photolockerpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.dorletec.photolockerpro.videolocker.Calculator_Activity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Steps every part's tests share: the app and its preferences, the main looper, the state past the first run, the
 * calculator as the launcher starts it and its keys, and the activities built from the Intents the app starts. Each
 * part's helper extends this class, so its tests reach these steps through their usual static import.
 */
public class TestSupport {
	/**
	 * Tests store this with passwordSet. They type it, or its reverse "4321", on the calculator.
	 */
	public static final String PASSWORD = "1234";
	/** Typed on the calculator, the password backwards opens the app lock. */
	public static final String REVERSED_PASSWORD = new StringBuilder(PASSWORD).reverse().toString();

	protected TestSupport() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app());
	}

	public static void idle() {
		// Runs every task already posted to the main looper, so the follow-up work of a click is
		// done before the test checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits (in real time, for AsyncTasks and Timers) until the condition holds, running the main looper meanwhile;
	 * returns the milliseconds it took.
	 */
	public static long waitFor(BooleanSupplier condition, long timeoutMs) {
		// The looper runs before each check, so a condition that already holds returns without
		// sleeping. The timeout is tested only after a failed check.
		long start = System.currentTimeMillis();
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return System.currentTimeMillis() - start;
			}
			if (System.currentTimeMillis() - start > timeoutMs) {
				throw new AssertionError("timed out");
			}
			try {
				// The short sleep lets background threads make progress between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static long waitFor(BooleanSupplier condition) {
		return waitFor(condition, 15000);
	}

	/** A password set earlier (the first-run screen already done); the caller adds its own values and commits. */
	public static SharedPreferences.Editor passwordSet(String password) {
		return prefs().edit().putBoolean("isFirstTime", false).putString("mpass", password);
	}

	/** The vault folder the calculator sets up (AppUtils.lockerPath). */
	public static File vault() {
		// The name must match AppUtils.lockerPath. mkdirs makes the folder usable before the
		// calculator has run.
		File f = new File(app().getFilesDir(), "locker1762");
		f.mkdirs();
		return f;
	}

	public static File write(File file, String text) throws IOException {
		// Missing parent folders are created, and an existing file is overwritten.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes("UTF-8"));
		}
		return file;
	}

	/** Starts the launcher activity the manifest names, as the home screen does. */
	public static Calculator_Activity launch() {
		// The activity gets the same Intent a home-screen start would give it. setup runs create,
		// start and resume.
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return Robolectric.buildActivity(Calculator_Activity.class, launch).setup().get();
	}

	/** Clicks calculator keys: digits, + - * / . = C and d (delete). */
	public static void type(Activity calc, String keys) {
		for (char k : keys.toCharArray()) {
			key(calc, k).performClick();
			// Idling after each key lets that key's posted work finish before the next key is
			// pressed.
			idle();
		}
	}

	public static View key(Activity calc, char k) {
		switch (k) {
			case '+': return calc.findViewById(R.id.plus_btn);
			case '-': return calc.findViewById(R.id.minus_btn);
			case '*': return calc.findViewById(R.id.multiply_btn);
			case '/': return calc.findViewById(R.id.divide_btn);
			case '=': return calc.findViewById(R.id.equal_btn);
			case 'C': return calc.findViewById(R.id.reset_btn);
			case 'd': return calc.findViewById(R.id.del_btn);
			case '.': {
				// The point key has no id: it closes the row of 1, 2, 3.
				ViewGroup row = (ViewGroup) calc.findViewById(R.id.char3).getParent();
				// The key is found by its position in the row, so moving it within the row breaks
				// this lookup.
				return row.getChildAt(row.getChildCount() - 1);
			}
			default: {
				int[] digits = {R.id.char0, R.id.char1, R.id.char2, R.id.char3, R.id.char4, R.id.char5, R.id.char6,
						R.id.char7, R.id.char8, R.id.char9};
				// Any other character is treated as a digit. Characters outside 0 to 9 index
				// outside the table and throw.
				return calc.findViewById(digits[k - '0']);
			}
		}
	}

	/** The launcher, these keys typed on it, and the activity built from the Intent the calculator starts. */
	public static <T extends Activity> ActivityController<T> fromCalculator(String keys, Class<T> target) {
		Calculator_Activity calc = launch();
		type(calc, keys);
		// Fails before building anything if the calculator started nothing or started another
		// screen.
		return Robolectric.buildActivity(target, nextStarted(calc, target)).setup();
	}

	public static Intent nextStarted(Activity from) {
		// Each call removes the Intent it returns from the activity's queue.
		return shadowOf(from).getNextStartedActivity();
	}

	/** Takes the next Intent the activity started and checks that it starts the target. */
	public static Intent nextStarted(Activity from, Class<? extends Activity> target) {
		Intent next = nextStarted(from);
		// A null Intent and a different class both fail, with the Intent shown in the message.
		if (next == null || !target.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + target.getSimpleName() + " to be started, got " + next);
		}
		return next;
	}

	/** Takes the next Intent the activity started, checks its target and builds and shows that activity from it. */
	public static <T extends Activity> T follow(Activity from, Class<T> target) {
		return Robolectric.buildActivity(target, nextStarted(from, target)).setup().get();
	}
}
