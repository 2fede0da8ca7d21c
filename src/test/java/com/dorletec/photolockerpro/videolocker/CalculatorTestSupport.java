package com.dorletec.photolockerpro.videolocker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.dorletec.photolockerpro.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Repeated steps of the calculator tests: launch, keys, preferences. */
final class CalculatorTestSupport {
	private CalculatorTestSupport() {
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** A password set earlier (the first-run screen already done): mpass, question and answer. */
	static void passwordSet(String password, String answer) {
		prefs().edit().putBoolean("isFirstTime", false).putString("mpass", password)
				.putString("seq_question", "Enter your favorite color.").putString("seq_answer", answer).commit();
	}

	/** Starts the launcher activity the manifest names, as the home screen does. */
	static Calculator_Activity launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(Calculator_Activity.class, launch).setup().get();
	}

	/** Builds and shows the activity the given one started last (its very Intent). */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + next);
		}
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Clicks calculator keys: digits, + - * / . = C and d (delete). */
	static void type(Activity calc, String keys) {
		for (char k : keys.toCharArray()) {
			key(calc, k).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static View key(Activity calc, char k) {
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
				return row.getChildAt(row.getChildCount() - 1);
			}
			default: {
				int[] digits = {R.id.char0, R.id.char1, R.id.char2, R.id.char3, R.id.char4, R.id.char5, R.id.char6,
						R.id.char7, R.id.char8, R.id.char9};
				return calc.findViewById(digits[k - '0']);
			}
		}
	}

	static String display(Activity calc) {
		return ((android.widget.TextView) calc.findViewById(R.id.ans_edittext)).getText().toString();
	}
}
