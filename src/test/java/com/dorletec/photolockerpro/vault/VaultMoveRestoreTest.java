/*
 * Robolectric tests of the edit bar's restore and move. Restore offers one target in a dialog and
 * moves the ticked items, sub-folders included, under the "Calculator" folder of external storage.
 * Move starts MoveFileActivity for a result; the picker browses the vault's folders, and its
 * result is handed back to the vault by move(). The third test covers the picker refusing a file,
 * going back and cancelling, and a folder whose name already exists in the target staying where it
 * was. File contents are compared with the file names, so each check proves the data arrived, not
 * just a file name.
 */
package com.dorletec.photolockerpro.vault;

import static com.dorletec.photolockerpro.vault.VaultTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.videolocker.MainActivity;
import com.dorletec.photolockerpro.videolocker.MoveFileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** V3 restore to the export folder and V4 move into another vault folder through MoveFileActivity. */
@RunWith(RobolectricTestRunner.class)
public class VaultMoveRestoreTest {

	@Before
	public void setUp() {
		VaultTestSupport.setUp();
	}

	@Test
	public void restoreMovesSelectionToExportFolderKeepingSubFolders() throws Exception {
		File trip = new File(vault(), "Trip");
		file(trip, "beach.jpg");
		// A nested folder checks that restore keeps the sub-tree.
		file(new File(trip, "Day1"), "sun.png");
		file(vault(), "cat.jpg");
		file(vault(), "dog.jpg");
		MainActivity vault = openVault().get();
		AbsListView list = shownList(vault);
		longPress(list, "Trip");
		// The selection is Trip, from the long press, plus cat.jpg; dog.jpg stays unticked.
		tick(list, "cat.jpg");

		vault.findViewById(R.id.rlRestore).performClick();
		ListView dirs = ShadowDialog.getLatestDialog().findViewById(R.id.lvDirs);
		// The restore dialog offers exactly one target.
		assertEquals(1, dirs.getAdapter().getCount());
		TextView label = dirs.getAdapter().getView(0, null, dirs).findViewById(android.R.id.text1);
		assertTrue(Color.red(label.getCurrentTextColor()) < 0x80); // dark text on the white dialog
		dirs.performItemClick(null, 0, 0);
		// While the task runs, the adapter keeps the rows the list shows: its data changes on the UI thread only.
		assertEquals(3, list.getAdapter().getCount());
		// One second of looper time lets the restore task finish and the list refresh.
		idleFor(1000);

		File export = new File(Environment.getExternalStorageDirectory(), "Calculator");
		assertEquals("beach.jpg", read(new File(export, "Trip/beach.jpg")));
		assertEquals("sun.png", read(new File(export, "Trip/Day1/sun.png")));
		assertEquals("cat.jpg", read(new File(export, "cat.jpg")));
		// The originals are gone, so restore moved the items rather than copying them.
		assertFalse(trip.exists() || new File(vault(), "cat.jpg").exists());
		assertEquals(Arrays.asList("dog.jpg"), names(shownList(vault)));
		assertEquals("Files are restored", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, vault.findViewById(R.id.header_edit).getVisibility());
	}

	@Test
	public void moveIntoAnotherVaultFolderChosenInThePicker() throws Exception {
		File album = new File(vault(), "Album");
		file(album, "old.jpg");
		new File(vault(), "Trip").mkdirs();
		file(vault(), "cat.jpg");
		file(vault(), "dog.txt");
		MainActivity vault = openVault().get();
		AbsListView list = shownList(vault);
		longPress(list, "cat.jpg");
		tick(list, "dog.txt");

		MoveFileActivity picker = openPicker(vault);
		// The picker lists the vault's whole top level, folders and files, in the same order as
		// the vault.
		assertEquals(Arrays.asList("Album", "Trip", "cat.jpg", "dog.txt"), names((AbsListView) picker.findViewById(R.id.listView1)));
		// Tapping a folder opens it in place in the picker.
		tap(picker.findViewById(R.id.listView1), "Album");
		assertEquals(Arrays.asList("old.jpg"), names((AbsListView) picker.findViewById(R.id.listView1)));
		move(vault, picker);
		assertTrue(picker.isFinishing());
		// A move finishes the picker with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("File(s) Moved", ShadowToast.getTextOfLatestToast());
		// Only the two folders remain at the top once the ticked files moved.
		assertEquals(Arrays.asList("Album", "Trip"), names(shownList(vault)));
		assertEquals("cat.jpg", read(new File(album, "cat.jpg")));
		assertEquals("dog.txt", read(new File(album, "dog.txt")));
		assertEquals(View.GONE, vault.findViewById(R.id.header_edit).getVisibility());
	}

	@Test
	public void pickerBrowsesRefusesFilesGoesBackAndLeavesClashesInPlace() throws Exception {
		File album = new File(vault(), "Album");
		File clash = file(new File(album, "Trip"), "kept.jpg");
		File trip = new File(vault(), "Trip");
		File beach = file(trip, "beach.jpg");
		file(vault(), "cat.jpg");
		MainActivity vault = openVault().get();

		// from inside a folder, a file goes to a folder elsewhere in the vault
		tap(shownList(vault), "Trip");
		longPress(shownList(vault), "beach.jpg");
		MoveFileActivity picker = openPicker(vault);
		ListView dirs = picker.findViewById(R.id.listView1);
		// Tapping a file only toasts; the picker stays on the same level.
		tap(dirs, "cat.jpg");
		assertEquals("Select Directory or Paste here", ShadowToast.getTextOfLatestToast());
		tap(dirs, "Album");
		// Back inside Album returns to the vault's top level.
		picker.onBackPressed();
		idle();
		assertEquals(Arrays.asList("Album", "Trip", "cat.jpg"), names(dirs));
		// Back at the top finishes the picker with RESULT_CANCELED.
		picker.onBackPressed();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
		// The cancel goes back to the vault with the original request Intent, and the file has not
		// moved.
		shadowOf(vault).receiveResult(shadowOf(vault).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		assertTrue(beach.exists());

		picker = openPicker(vault);
		tap(picker.findViewById(R.id.listView1), "Album");
		move(vault, picker);
		assertEquals("beach.jpg", read(new File(album, "beach.jpg")));
		assertFalse(beach.exists());

		// a folder whose name is taken in the target stays where it was; nothing is lost
		vault.onBackPressed();
		idleFor(1000);
		longPress(shownList(vault), "Trip");
		picker = openPicker(vault);
		tap(picker.findViewById(R.id.listView1), "Album");
		// Trip is moved into Album, which already holds a Trip folder containing kept.jpg.
		move(vault, picker);
		// The source Trip is still a folder at the top, and kept.jpg in the target keeps its
		// content.
		assertTrue(trip.isDirectory());
		assertEquals("kept.jpg", read(clash));
	}

	/** The edit bar's move button, and the picker built from the Intent it starts (request 9510). */
	private static MoveFileActivity openPicker(MainActivity vault) {
		vault.findViewById(R.id.rlMove).performClick();
		// Peeked rather than taken, so move() can take the same request off the queue later.
		ShadowActivity.IntentForResult started = shadowOf(vault).peekNextStartedActivityForResult();
		assertEquals(9510, started.requestCode);
		assertEquals(MoveFileActivity.class.getName(), started.intent.getComponent().getClassName());
		MoveFileActivity picker = Robolectric.buildActivity(MoveFileActivity.class, started.intent).setup().get();
		idle();
		return picker;
	}

	/** The picker's move button; its result goes back to the vault as Android returns it. */
	private static void move(MainActivity vault, MoveFileActivity picker) {
		picker.findViewById(R.id.rlMove).performClick();
		// The picker's own result code and Intent go back to the vault under the request's Intent,
		// as Android returns them.
		shadowOf(vault).receiveResult(shadowOf(vault).getNextStartedActivityForResult().intent,
				shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// 1500 ms of looper time lets the vault's move task finish and the list refresh.
		idleFor(1500);
	}

	private static String read(File f) throws Exception {
		// Decodes the bytes with the platform's default charset, which is enough for the ASCII
		// names written as contents.
		return new String(java.nio.file.Files.readAllBytes(f.toPath()));
	}
}
