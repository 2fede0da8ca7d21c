/*
 * Robolectric tests of the vault's edit mode. A long press shows the edit header and ticks the
 * pressed row, and tick toggles further rows. The edit bar's delete, move, info and restore act on
 * the ticked set. Delete asks in a dialog first: cancel keeps the files, while confirm deletes
 * them in a task whose list update lands later, so the test idles before it checks. With nothing
 * ticked, each edit button gives its own toast, and no file changes and no screen starts.
 */
package com.dorletec.photolockerpro.vault;

import static com.dorletec.photolockerpro.vault.VaultTestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.videolocker.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** V2: edit mode by a long press, items ticked, deleted after the confirm dialog or left on cancel. */
@RunWith(RobolectricTestRunner.class)
public class VaultEditTest {

	@Before
	public void setUp() {
		VaultTestSupport.setUp();
	}

	@Test
	public void longPressSelectsDeleteAfterConfirmCancelLeavesThem() throws Exception {
		File trip = new File(vault(), "Trip");
		File inTrip = file(trip, "beach.jpg");
		File cat = file(vault(), "cat.jpg");
		File dog = file(vault(), "dog.jpg");
		MainActivity vault = openVault().get();
		AbsListView list = shownList(vault);

		longPress(list, "cat.jpg");
		assertEquals(View.VISIBLE, vault.findViewById(R.id.header_edit).getVisibility());
		// The pressed row is ticked at once, and the other rows show their checkbox unticked.
		assertTrue(((CheckBox) row(list, indexOf(list, "cat.jpg")).findViewById(R.id.cbSelect)).isChecked());
		assertEquals(View.VISIBLE, row(list, indexOf(list, "dog.jpg")).findViewById(R.id.cbSelect).getVisibility());
		// Ticking a folder adds it, so the delete covers a folder that has a file inside.
		tick(list, "Trip");

		vault.findViewById(R.id.rlDelete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(vault.getString(R.string.delete_dialog_text),
				((TextView) confirm.findViewById(R.id.tv_dialogText)).getText().toString());
		// Cancel closes the dialog and keeps both the loose file and the folder's content.
		confirm.findViewById(R.id.rlCancel).performClick();
		assertFalse(confirm.isShowing());
		assertTrue(cat.exists() && inTrip.exists());

		vault.findViewById(R.id.rlDelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rlConfirm).performClick();
		// While the task runs, the adapter keeps the rows the list shows: its data changes on the UI thread only.
		assertEquals(3, list.getAdapter().getCount());
		// One second of looper time lets the delete task finish and the list refresh.
		idleFor(1000);
		// The ticked folder goes with its file, while the unticked dog.jpg stays.
		assertFalse(cat.exists() || trip.exists());
		assertTrue(dog.exists());
		assertEquals(Arrays.asList("dog.jpg"), names(shownList(vault)));
		assertEquals(View.GONE, vault.findViewById(R.id.header_edit).getVisibility());
		// Row 0 is now dog.jpg; checkboxes are hidden again once edit mode ends.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.cbSelect).getVisibility());
	}

	@Test
	public void emptySelectionIsRefusedByEveryEditButton() throws Exception {
		File cat = file(vault(), "cat.jpg");
		MainActivity vault = openVault().get();
		AbsListView list = shownList(vault);
		longPress(list, "cat.jpg");
		// Ticking the pressed file a second time unticks it, leaving edit mode on with an empty
		// selection.
		tick(list, "cat.jpg");

		vault.findViewById(R.id.rlDelete).performClick();
		// Even after confirming, a delete with nothing ticked only toasts.
		ShadowDialog.getLatestDialog().findViewById(R.id.rlConfirm).performClick();
		assertEquals("No items selected to delete", ShadowToast.getTextOfLatestToast());
		vault.findViewById(R.id.rlMove).performClick();
		assertEquals("No items selected to move", ShadowToast.getTextOfLatestToast());
		vault.findViewById(R.id.rlInfo).performClick();
		assertEquals("No items selected", ShadowToast.getTextOfLatestToast());
		vault.findViewById(R.id.rlRestore).performClick();
		AbsListView dirs = ShadowDialog.getLatestDialog().findViewById(R.id.lvDirs);
		// Restore first asks for a target in a list dialog; the refusal comes on picking its first
		// entry.
		dirs.performItemClick(null, 0, 0);
		assertEquals("No items selected to restore", ShadowToast.getTextOfLatestToast());
		assertTrue(cat.exists());
		// No picker or other screen was started; shadowOf is fully qualified because this file has
		// no static import of it.
		assertNull(org.robolectric.Shadows.shadowOf(vault).getNextStartedActivity());

		// cancel leaves edit mode with the file still listed
		vault.findViewById(R.id.rlCancel).performClick();
		idleFor(1000);
		assertEquals(View.GONE, vault.findViewById(R.id.header_edit).getVisibility());
		assertEquals(Arrays.asList("cat.jpg"), names(shownList(vault)));
	}
}
