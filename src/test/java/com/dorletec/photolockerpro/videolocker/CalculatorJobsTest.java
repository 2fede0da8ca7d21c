package com.dorletec.photolockerpro.videolocker;

import static com.dorletec.photolockerpro.videolocker.CalculatorTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dorletec.photolockerpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The calculator's jobs C1-C8, each run the way a user runs it. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorJobsTest {

	/** C1-C3: first start sends to the set-password screen; the new password typed on the keys opens the vault. */
	@Test
	public void firstStartSetsPasswordThenTypingItOpensVault() {
		Calculator_Activity calc = launch();
		ShadowActivity.IntentForResult setUp = shadowOf(calc).peekNextStartedActivityForResult();
		assertEquals(143, setUp.requestCode);
		assertEquals(setUp.intent, shadowOf(calc).getNextStartedActivity());
		assertEquals(StartSetPasswordActivity.class.getName(), setUp.intent.getComponent().getClassName());

		StartSetPasswordActivity start = Robolectric.buildActivity(StartSetPasswordActivity.class, setUp.intent).setup().get();
		((EditText) start.findViewById(R.id.new_pwd)).setText("1234");
		((EditText) start.findViewById(R.id.repeat_pwd)).setText("1234");
		start.findViewById(R.id.create_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, start.findViewById(R.id.llOp2).getVisibility());
		assertEquals("Enter your nickname.", ((EditText) start.findViewById(R.id.et_que)).getText().toString());
		((EditText) start.findViewById(R.id.et_ans)).setText("Rex");
		start.findViewById(R.id.save_btn).performClick();
		assertTrue(start.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(start).getResultCode());

		shadowOf(calc).receiveResult(setUp.intent, shadowOf(start).getResultCode(), shadowOf(start).getResultIntent());
		assertEquals("Enter or Calculate password to open Locker", ShadowToast.getTextOfLatestToast());
		assertEquals("1234", prefs().getString("mpass", null));
		assertEquals("Rex", prefs().getString("seq_answer", null));

		type(calc, "123");
		assertNull(shadowOf(calc).getNextStartedActivity());
		type(calc, "4");
		MainActivity vault = follow(calc, MainActivity.class);
		assertTrue(calc.isFinishing());
		assertNotNull(vault);
	}
}
