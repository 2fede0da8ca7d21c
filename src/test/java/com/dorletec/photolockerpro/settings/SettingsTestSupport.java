package com.dorletec.photolockerpro.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.videolocker.AppUtils;
import com.dorletec.photolockerpro.videolocker.MainActivity;

import java.io.File;
import java.util.function.BooleanSupplier;
import com.dorletec.photolockerpro.videolocker.SettingActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps shared by the settings-part tests: the vault as the calculator opens it, and following started intents. */
final class SettingsTestSupport {
	private SettingsTestSupport() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app());
	}

	/** A user past the first run, whose vault hint dialog is dismissed for good. */
	static void pastFirstRun() {
		vaultRoot();
		prefs().edit().putBoolean("isFirstTime", false).putString("mpass", "1234")
				.putBoolean("showHinttNew", false).putBoolean("forgetHintNew", true).commit();
	}

	/**
	 * The vault folder paths Calculator_Activity.onCreate sets before it opens the vault (they are static, so a test must
	 * not inherit another test's temporary folder).
	 */
	static String vaultRoot() {
		AppUtils.lockerPath = app().getFilesDir() + "/locker1762";
		AppUtils.currentPath = AppUtils.lockerPath;
		new File(AppUtils.lockerPath).mkdirs();
		return AppUtils.lockerPath;
	}

	/** Waits (in real time, for AsyncTasks and Timers) until the condition holds, running the main looper meanwhile. */
	static long waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
		long start = System.currentTimeMillis();
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return System.currentTimeMillis() - start;
			}
			if (System.currentTimeMillis() - start > timeoutMs) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** The vault, started with the Intent Calculator_Activity.openMainActivity sends for the right password. */
	static MainActivity openVault() {
		return Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup().get();
	}

	/** The vault's settings header button, and the SettingActivity built from the Intent it sends. */
	static SettingActivity openSettings() {
		MainActivity main = openVault();
		main.findViewById(R.id.rlSetting).performClick();
		return follow(main, SettingActivity.class);
	}

	/** Takes the next Intent the activity started, checks its target and builds that activity from it. */
	static <T extends Activity> T follow(Activity from, Class<T> target) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(target.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(target, next).setup().get();
	}

	static Intent nextStarted(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
