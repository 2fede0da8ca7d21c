package com.dorletec.photolockerpro.videolocker;

import android.app.Activity;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.TestSupport;

/** Repeated steps of the calculator tests: preferences and the display (launch and keys are in TestSupport). */
final class CalculatorTestSupport extends TestSupport {
	/**
	 * Only static helpers; never instantiated.
	 */
	private CalculatorTestSupport() {
	}

	/** A password set earlier (the first-run screen already done): mpass, question and answer. */
	static void passwordSet(String password, String answer) {
		// commit() writes synchronously, so the question and answer are stored before the
		// calculator is launched and reads them.
		passwordSet(password).putString("seq_question", "Enter your favorite color.").putString("seq_answer", answer)
				.commit();
	}

	static String display(Activity calc) {
		// The cast holds only while ans_edittext is a TextView or a subclass such as EditText.
		return ((android.widget.TextView) calc.findViewById(R.id.ans_edittext)).getText().toString();
	}
}
