/*
 * Robolectric tests of the intruder-selfie screens and the intruder settings. selfieTaken writes a
 * small JPEG under selfieVault in the app's files dir, records it through PhotoRecordStore and
 * sets isNew, which makes the vault start AppIntruderActivity by itself. From that list, openRow
 * lays out the RecyclerView so a row's view holder exists, clicks the row and follows it to
 * ExpandIntruderActivity. confirm clicks a button in the latest dialog. The tests check that
 * keeping or deleting a selfie changes the files, the records and the list. They also check that
 * settings changes reach the preferences and are shown again on a later visit.
 */
package com.dorletec.photolockerpro.settings;

import static com.dorletec.photolockerpro.settings.SettingsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.applock.PhotoRecordStore;
import com.dorletec.photolockerpro.videolocker.AppIntruderActivity;
import com.dorletec.photolockerpro.videolocker.ExpandIntruderActivity;
import com.dorletec.photolockerpro.videolocker.IntruderSettingActivity;
import com.dorletec.photolockerpro.videolocker.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** S2: intruder selfies as the lock screen keeps them, their list and page, and the intruder settings. */
@RunWith(RobolectricTestRunner.class)
public class IntruderTest {

	@Before
	public void setUp() {
		pastFirstRun();
	}

	/** What LockPatternActivity does after a selfie: the photo in selfieVault/, its record, and the "isNew" flag. */
	private static String selfieTaken(String time, String appName) throws Exception {
		// The photo's file name is the time string plus .jpg, and the same string is stored as the
		// record's time.
		File dir = new File(app().getFilesDir(), "selfieVault");
		// Needed on the first call; later calls find the directory, and their false return is
		// ignored.
		dir.mkdirs();
		File photo = new File(dir, time + ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A 4x4 bitmap is enough to write a real JPEG file at quality 90.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		new PhotoRecordStore(app()).addRecord(photo.getPath(), time, appName);
		// commit writes at once, so a vault opened right after sees the flag.
		prefs().edit().putBoolean("isNew", true).commit();
		return photo.getPath();
	}

	/** The vault opens the intruder list by itself when a new selfie waits. */
	private static ActivityController<AppIntruderActivity> intruderListFromVault() {
		// Seeing isNew, the vault starts the intruder list; the assertion fails if it started
		// anything else.
		MainActivity vault = openVault();
		Intent list = nextStarted(vault);
		assertEquals(AppIntruderActivity.class.getName(), list.getComponent().getClassName());
		// setup runs create, start and resume; the controller is returned so a test can pause and
		// resume the list to make it reload.
		return Robolectric.buildActivity(AppIntruderActivity.class, list).setup();
	}

	private static ExpandIntruderActivity openRow(AppIntruderActivity list, int adapterPosition) {
		RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
		// Without a measure and layout no view holders exist and findViewHolderForAdapterPosition
		// returns null; the 4000-pixel height lets several rows be bound.
		rows.measure(0, 0);
		rows.layout(0, 0, 480, 4000);
		rows.findViewHolderForAdapterPosition(adapterPosition).itemView.performClick();
		return follow(list, ExpandIntruderActivity.class);
	}

	private static void confirm(int row) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(row).performClick();
		// The chosen button must also dismiss the dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void listShowsTheLockScreenSelfiesAndAPageKeepsOrDeletesOne() throws Exception {
		// Two selfies a day apart; the newer one is expected at adapter position 1, right after
		// the header.
		String older = selfieTaken("2026-12-01 10_00_00", "Gallery");
		String newer = selfieTaken("2026-12-02 11_30_00", "Messages");
		ActivityController<AppIntruderActivity> controller = intruderListFromVault();
		AppIntruderActivity list = controller.get();
		// Opening the list clears isNew; the default of true makes a missing key fail.
		assertFalse(prefs().getBoolean("isNew", true));
		// header, the two selfies, rate footer
		assertEquals(4, ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

		// Position 1 holds the newer selfie, so the list is ordered newest first.
		ExpandIntruderActivity page = openRow(list, 1);
		assertEquals("Messages", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("2026-12-02 11_30_00", ((TextView) page.findViewById(R.id.tvTime)).getText().toString());
		// Keeping the selfie with rlLock and confirming copies it into the vault root under the
		// same file name.
		page.findViewById(R.id.rlLock).performClick();
		confirm(R.id.rlConfirm);
		assertEquals("Intruder photo saved in your vault", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(vaultRoot(), new File(newer).getName()).exists());

		// delete: cancel keeps it, confirm removes the photo and its record and closes the page
		page.findViewById(R.id.rlDelete).performClick();
		// Cancel dismisses the dialog and leaves the file in place.
		confirm(R.id.rlCancel);
		assertTrue(new File(newer).exists());
		page.findViewById(R.id.rlDelete).performClick();
		confirm(R.id.rlConfirm);
		assertFalse(new File(newer).exists());
		assertTrue(page.isFinishing());
		// Pausing and resuming makes the list reload; 3 items are the header, the one remaining
		// selfie and the footer.
		controller.pause().resume();
		assertEquals(3, ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
		// The deleted selfie's record is gone too, leaving only the older one.
		assertEquals(1, new PhotoRecordStore(app()).getRecords().size());
		assertTrue(new File(older).exists());

		// the last one deleted: the list says it is empty
		openRow(list, 1).findViewById(R.id.rlDelete).performClick();
		confirm(R.id.rlConfirm);
		controller.pause().resume();
		// With no selfies left, the empty-state text is shown.
		assertEquals(android.view.View.VISIBLE, list.findViewById(R.id.tvEmpty).getVisibility());
	}

	@Test
	public void intruderSettingsSwitchesTriesAndHelpAreKept() throws Exception {
		// One selfie is enough for the vault to open the list.
		selfieTaken("2026-12-01 10_00_00", "Gallery");
		AppIntruderActivity list = intruderListFromVault().get();
		list.findViewById(R.id.rlSetting).performClick();
		IntruderSettingActivity settings = follow(list, IntruderSettingActivity.class);
		assertEquals("Intruder Detector is turned ON", ((TextView) settings.findViewById(R.id.tvIntruder)).getText().toString());
		// Before any change the try count reads "1 times".
		assertEquals("1 times", ((TextView) settings.findViewById(R.id.tvCount)).getText().toString());

		// Each row click flips its stored switch; the reads default to true, so only a stored
		// false passes.
		settings.findViewById(R.id.rlEnable).performClick();
		assertFalse(prefs().getBoolean("isSelfie", true));
		settings.findViewById(R.id.rlSound).performClick();
		assertFalse(prefs().getBoolean("isMute", true));
		settings.findViewById(R.id.rl_tryCount).performClick();
		Dialog tries = ShadowDialog.getLatestDialog();
		// Picking three tries stores 3 and closes the chooser.
		tries.findViewById(R.id.rlTry3).performClick();
		assertFalse(tries.isShowing());
		assertEquals(3, prefs().getInt("tryCount", 0));
		settings.findViewById(R.id.rl_help).performClick();
		confirm(R.id.rlOk);

		// the next visit shows what was kept; the rows switch back on
		settings.findViewById(R.id.imag).performClick();
		// The back image finishes the settings screen.
		assertTrue(settings.isFinishing());
		// Reopening from the list builds a fresh screen that shows the stored values.
		list.findViewById(R.id.rlSetting).performClick();
		settings = follow(list, IntruderSettingActivity.class);
		assertEquals("Intruder Detector is turned OFF", ((TextView) settings.findViewById(R.id.tvIntruder)).getText().toString());
		assertEquals("3 times", ((TextView) settings.findViewById(R.id.tvCount)).getText().toString());
		// The shutter toggle comes back unchecked after the sound row was switched.
		assertFalse(((ToggleButton) settings.findViewById(R.id.shutter_btn)).isChecked());
		settings.findViewById(R.id.rlEnable).performClick();
		settings.findViewById(R.id.rlSound).performClick();
		// The second clicks flip both switches back to true.
		assertTrue(prefs().getBoolean("isSelfie", false));
		assertTrue(prefs().getBoolean("isMute", false));
	}
}
