/*
 * Robolectric tests of the vault header. With native graphics, the title must fit in one line left
 * of the header buttons. The add button starts ImportActivity for a result, and the import is
 * mimicked by creating a file in the vault before an OK result returns; the toast, the list,
 * "rateCount", the tip dialog and "addCount" are then checked. Settings, app lock and calculator
 * each start their screen, which open builds from the Intent and checks stays open, and info is
 * shown for a ticked item in edit mode.
 */
package com.dorletec.photolockerpro.vault;

import static com.dorletec.photolockerpro.vault.VaultTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.applock.ListApplicationActivity;
import com.dorletec.photolockerpro.videolocker.Calculator_Activity;
import com.dorletec.photolockerpro.videolocker.ImportActivity;
import com.dorletec.photolockerpro.videolocker.MainActivity;
import com.dorletec.photolockerpro.videolocker.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** V5: the header buttons (add, settings, app lock, calculator) and the edit bar's info. */
@RunWith(RobolectricTestRunner.class)
public class VaultHeaderTest {

	@Before
	public void setUp() {
		VaultTestSupport.setUp();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths, so the header is laid out as on a phone
	public void headerButtonsOpenTheirScreens() throws Exception {
		file(vault(), "cat.jpg");
		MainActivity vault = openVault().get();
		TextView title = vault.findViewById(R.id.textView1);
		// The title must end before the header buttons start and take a single line.
		assertTrue(title.getRight() <= vault.findViewById(R.id.headerButtons).getLeft());
		assertEquals(1, title.getLineCount());

		vault.findViewById(R.id.add_btn).performClick();
		ShadowActivity.IntentForResult add = shadowOf(vault).getNextStartedActivityForResult();
		// The add request goes out with request code 98794.
		assertEquals(98794, add.requestCode);
		open(add.intent, ImportActivity.class);
		// The import is mimicked by putting a file into the vault before the result comes back.
		file(vault(), "dog.jpg");
		shadowOf(vault).receiveResult(add.intent, Activity.RESULT_OK, null);
		// idleFor(1200) lets the refresh and its toast run.
		idleFor(1200);
		assertEquals("File Added", ShadowToast.getTextOfLatestToast());
		assertTrue(names(shownList(vault)).containsAll(Arrays.asList("cat.jpg", "dog.jpg")));
		// One add bumps rateCount once, from the default 0 to 1.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(vault).getInt("rateCount", 0));
		// after the first adds a tip shows until its button is pressed
		idleFor(1000);
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(tip.isShowing());
		tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(tip.isShowing());
		// After the tip's button, addCount reads 2 although only one add went through.
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(vault).getInt("addCount", 0));

		vault.findViewById(R.id.rlSetting).performClick();
		open(shadowOf(vault).getNextStartedActivity(), SettingActivity.class);
		vault.findViewById(R.id.btn_applock).performClick();
		open(shadowOf(vault).getNextStartedActivity(), ListApplicationActivity.class);

		// info on the ticked item, in edit mode
		longPress(shownList(vault), "cat.jpg");
		vault.findViewById(R.id.rlInfo).performClick();
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(info.isShowing());
		String text = ((TextView) info.findViewById(android.R.id.message)).getText().toString();
		// The message text is passed as the assertion message, so a failure shows what the dialog
		// said.
		assertTrue(text, text.contains("Name: cat.jpg") && text.contains("Folder: locker1762"));
		vault.findViewById(R.id.rlCancel).performClick();

		vault.findViewById(R.id.rlCalc).performClick();
		open(shadowOf(vault).getNextStartedActivity(), Calculator_Activity.class);
		// The calculator button also finishes the vault.
		assertTrue(vault.isFinishing());
	}

	/** Builds the screen from the Intent the vault started, as Android would. */
	private static Activity open(Intent intent, Class<? extends Activity> screen) {
		// Fails if the Intent targets another class, and after setup and idle() fails if the
		// screen closed itself on start.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		assertFalse(a.isFinishing());
		return a;
	}
}
