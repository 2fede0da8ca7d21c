/*
 * Checks the rules under the calculator jobs: arithmetic on the display, the needEqual and
 * reversed-password triggers, each refusal toast on the set-password, reset and recovery-address
 * screens, and the fingerprint and no-network fallbacks. Tests seed preferences where needed, then
 * read each outcome from the display text, the latest toast, view visibility, the next started
 * Intent or stored preferences. The reset screen is driven through CalculatorJobsTest.answer,
 * whose save press also submits the new-password fields once the answer has been accepted.
 */
package com.dorletec.photolockerpro.videolocker;

import static com.dorletec.photolockerpro.videolocker.CalculatorTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.applock.ListApplicationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/** The rules, branches and error paths the calculator, password and recovery jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorRulesTest {

	/**
	 * A leading "C" clears the display, so each sequence starts from 0 and the result does not
	 * depend on earlier keys.
	 */
	private static String calc(Calculator_Activity calc, String keys) {
		type(calc, "C" + keys);
		return display(calc);
	}

	@Test
	public void calculatorArithmetic() {
		passwordSet("1234", "Rex");
		Calculator_Activity calc = launch();
		assertEquals("0", display(calc));
		// These expectations pin down the calculator's results rather than general arithmetic
		// rules.
		assertEquals("15", calc(calc, "12+3="));
		assertEquals("5", calc(calc, "7-2="));
		assertEquals("24", calc(calc, "6*4="));
		assertEquals("2.5", calc(calc, "10/4="));
		// Operators apply left to right with no precedence: (2+3)*4 gives 20, not 14.
		assertEquals("20", calc(calc, "2+3*4="));
		assertEquals("2.75", calc(calc, "1.25+1.5="));
		// A second decimal point in the same number is ignored, so "1.5." stays 1.5.
		assertEquals("1.5", calc(calc, "1.5.="));
		// A digit after "=" starts a new number.
		assertEquals("9", calc(calc, "2+2=9"));
		// "d" removes the last digit: 123 becomes 12.
		assertEquals("12", calc(calc, "123d"));
		// Deleting the only digit leaves 0 instead of an empty display.
		assertEquals("0", calc(calc, "5dd"));
		// "C" after a pending operator resets the display to 0 and empties the tvTempText line
		// checked next.
		assertEquals("0", calc(calc, "98+C"));
		assertEquals("", ((android.widget.TextView) calc.findViewById(R.id.tvTempText)).getText().toString());
		// Float division: dividing by zero gives infinity (the "cant divide by zero" catch never runs).
		assertEquals("∞", calc(calc, "5/0="));
		// A lone point stays as typed; the "+" after it cannot form a number, so the calculator
		// shows a toast.
		assertEquals(".", calc(calc, "."));
		type(calc, "+");
		assertEquals("this calculation not possible", ShadowToast.getTextOfLatestToast());
		// A refused calculation starts no screen.
		assertNull(shadowOf(calc).getNextStartedActivity());
	}

	/** needEqual: the password waits for "="; the reversed password opens the app lock list. */
	@Test
	public void needEqualAndReversedPassword() {
		passwordSet("1234", "Rex");
		prefs().edit().putBoolean("needEqual", true).commit();
		Calculator_Activity calc = launch();
		// With needEqual on, the four digits alone start nothing.
		type(calc, "1234");
		assertNull(shadowOf(calc).getNextStartedActivity());
		type(calc, "=");
		assertEquals(MainActivity.class.getName(), shadowOf(calc).getNextStartedActivity().getComponent().getClassName());

		prefs().edit().putBoolean("needEqual", false).commit();
		// A fresh calculator is launched after needEqual is switched off, so it reads the new
		// setting.
		Calculator_Activity again = launch();
		type(again, "432");
		assertNull(shadowOf(again).getNextStartedActivity());
		// "4321" is 1234 reversed; it finishes the calculator and opens ListApplicationActivity
		// instead of the vault.
		type(again, "1");
		assertEquals(ListApplicationActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void setPasswordScreenChecksFields() {
		// No password is stored, so launching starts the set-password screen.
		Calculator_Activity calc = launch();
		ShadowActivity.IntentForResult setUp = shadowOf(calc).peekNextStartedActivityForResult();
		StartSetPasswordActivity start = Robolectric.buildActivity(StartSetPasswordActivity.class, setUp.intent).setup().get();
		EditText password = start.findViewById(R.id.new_pwd);
		EditText repeat = start.findViewById(R.id.repeat_pwd);
		View create = start.findViewById(R.id.create_btn);
		// The checks run in order: new password empty, then repeat empty, then mismatch; each
		// stops at its own toast.
		create.performClick();
		assertEquals("Please Enter New Password", ShadowToast.getTextOfLatestToast());
		password.setText("1234");
		create.performClick();
		assertEquals("Please reEnter Password", ShadowToast.getTextOfLatestToast());
		repeat.setText("1243");
		create.performClick();
		assertEquals("Please reEnter Correct Password", ShadowToast.getTextOfLatestToast());
		// A refused create leaves the question panel hidden.
		assertEquals(View.GONE, start.findViewById(R.id.llOp2).getVisibility());
		repeat.setText("1234");
		create.performClick();
		// The matching pair passes, and idling completes the fade to the question panel.
		shadowOf(Looper.getMainLooper()).idle();

		View save = start.findViewById(R.id.save_btn);
		save.performClick();
		// The answer is checked before the question.
		assertEquals("Please Enter Answer", ShadowToast.getTextOfLatestToast());
		((EditText) start.findViewById(R.id.et_que)).setText(" ");
		((EditText) start.findViewById(R.id.et_ans)).setText("Rex");
		save.performClick();
		assertEquals("Please Enter Question", ShadowToast.getTextOfLatestToast());
		assertFalse(start.isFinishing());

		// Leaving the screen without a password closes the calculator too.
		shadowOf(calc).receiveResult(setUp.intent, Activity.RESULT_CANCELED, null);
		assertEquals("You have to set password to start Application", ShadowToast.getTextOfLatestToast());
		assertTrue(calc.isFinishing());
		// The getBoolean default is true, so this passes whether isFirstTime is unset or still
		// true; only a stored false would fail it.
		assertTrue(prefs().getBoolean("isFirstTime", true));
	}

	/** Reset screen: empty answer, no mail option without a registered address, new password empty or mismatched. */
	@Test
	public void resetScreenChecks() {
		passwordSet("1234", "Rex");
		Calculator_Activity calc = launch();
		type(calc, "00112233=");
		ResetActivity reset = follow(calc, ResetActivity.class);
		// An empty answer is refused before it is compared.
		CalculatorJobsTest.answer(reset, "");
		assertEquals("Please Enter Answer First", ShadowToast.getTextOfLatestToast());
		// Four wrong answers, more than the three that show the mail option in CalculatorJobsTest,
		// still leave it hidden because no address is registered here.
		for (int i = 0; i < 4; i++) {
			CalculatorJobsTest.answer(reset, "blue");
		}
		assertEquals(View.GONE, reset.findViewById(R.id.llMail).getVisibility());
		// An uppercase answer matches the saved "Rex".
		CalculatorJobsTest.answer(reset, "REX");
		// Later presses of the same save_btn check the new-password fields in order: empty, repeat
		// empty, then mismatch.
		CalculatorJobsTest.answer(reset, "");
		assertEquals("Please Enter New Password", ShadowToast.getTextOfLatestToast());
		((EditText) reset.findViewById(R.id.new_pwd)).setText("5678");
		CalculatorJobsTest.answer(reset, "");
		assertEquals("Please reEnter Password", ShadowToast.getTextOfLatestToast());
		((EditText) reset.findViewById(R.id.repeat_pwd)).setText("5679");
		CalculatorJobsTest.answer(reset, "");
		assertEquals("Both passwords did not match.", ShadowToast.getTextOfLatestToast());
		// After all three refusals, mpass still holds the old password.
		assertEquals("1234", prefs().getString("mpass", null));
		assertFalse(reset.isFinishing());

		// With no answer ever saved, no answer passes.
		prefs().edit().remove("seq_answer").commit();
		Calculator_Activity again = launch();
		type(again, "00112233=");
		ResetActivity unanswered = follow(again, ResetActivity.class);
		CalculatorJobsTest.answer(unanswered, "default");
		assertEquals("Incorrect Answer!!!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, unanswered.findViewById(R.id.llNewPwd).getVisibility());
	}

	/** Recovery e-mail screen: invalid or blank addresses are refused; an account address can be picked; back. */
	@Test
	public void setEmailRefusesInvalidAddress() {
		Application app = RuntimeEnvironment.getApplication();
		// Of the two accounts added below, only one ends up in the list, and picking it fills the
		// field.
		shadowOf(AccountManager.get(app)).addAccount(new Account("owner@example.org", "com.google"));
		shadowOf(AccountManager.get(app)).addAccount(new Account("Owner Name", "com.whatsapp"));
		SetEmailActivity email = Robolectric.buildActivity(SetEmailActivity.class,
				new Intent(app, SetEmailActivity.class).putExtra("fromReset", true)).setup().get();
		EditText field = email.findViewById(R.id.editText1);
		// The refused inputs are empty, spaces only, no domain, no "@", no dot after the "@", and
		// a one-letter ending; the loop passes each input as the assertion message.
		for (String bad : new String[] {"", "   ", "me@", "me.example.com", "me@example", "me@example.c"}) {
			field.setText(bad);
			email.findViewById(R.id.item_done).performClick();
			assertEquals(bad, "Please enter valid mail address", ShadowToast.getTextOfLatestToast());
		}
		assertFalse(email.isFinishing());
		// None of the refused inputs was stored.
		assertNull(prefs().getString("regEmail", null));

		ListView accounts = email.findViewById(R.id.listView1);
		assertEquals(1, accounts.getAdapter().getCount());
		accounts.performItemClick(accounts.getAdapter().getView(0, null, accounts), 0, 0);
		assertEquals("owner@example.org", field.getText().toString());
		// rlBackkk finishes the screen without storing the address that was picked.
		email.findViewById(R.id.rlBackkk).performClick();
		assertTrue(email.isFinishing());
		assertNull(prefs().getString("regEmail", null));
	}

	/** Fingerprint on without a sensor, or with a sensor but no finger enrolled: each gives its toast. */
	@Test
	public void fingerprintWithoutSensorOrFinger() {
		passwordSet("1234", "Rex");
		prefs().edit().putBoolean("isFinger", true).commit();
		// The launch has no fingerprint hardware, which gives the first toast.
		launch();
		assertEquals("FingerPrint Hardware not found", ShadowToast.getTextOfLatestToast());

		ShadowFingerprintManager finger = Shadow.extract(
				RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
		// Hardware is now present but no fingerprint is enrolled, which gives the second toast.
		finger.setIsHardwareDetected(true);
		Calculator_Activity calc = launch();
		assertEquals("Register at least one fingerprint in Settings", ShadowToast.getTextOfLatestToast());
		// In both cases, typing the password still opens the vault.
		type(calc, "1234");
		assertEquals(MainActivity.class.getName(), shadowOf(calc).getNextStartedActivity().getComponent().getClassName());
	}

	/** The mail dialog: without a network it asks to connect; its other button closes the reset screen. */
	@Test
	public void recoveryMailWithoutNetwork() {
		passwordSet("1234", "Rex");
		prefs().edit().putString("regEmail", "me@example.com").commit();
		Calculator_Activity calc = launch();
		type(calc, "00112233=");
		ResetActivity reset = follow(calc, ResetActivity.class);
		// Three wrong answers with a registered address make send_btn available.
		for (int i = 0; i < 3; i++) {
			CalculatorJobsTest.answer(reset, "blue");
		}
		// With the active network set to null, the dialog's send button cannot proceed.
		shadowOf((ConnectivityManager) reset.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		reset.findViewById(R.id.send_btn).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The dialog stays open after the toast, so the user can try again once connected.
		confirm.findViewById(R.id.button1).performClick();
		assertEquals("Please connect to internet", ShadowToast.getTextOfLatestToast());
		assertTrue(confirm.isShowing());
		// button2 closes the dialog and finishes the reset screen.
		confirm.findViewById(R.id.button2).performClick();
		assertFalse(confirm.isShowing());
		assertTrue(reset.isFinishing());
	}
}
