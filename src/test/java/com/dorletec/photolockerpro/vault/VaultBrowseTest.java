/*
 * Robolectric tests of browsing the vault. The top level lists folders ahead of files, and a
 * folder opens in place. Files open the viewer, a video path or the note screen. Back steps out of
 * a folder, and at the top it needs two presses to reach the calculator. The list or grid style
 * and the sort popup's choices are stored in default shared preferences, and each test checks that
 * a later opening reuses them. The sort test does not assume the order inside a group: it reads
 * the first opening's order and expects the popup to reverse each group or swap the groups.
 */
package com.dorletec.photolockerpro.vault;

import static com.dorletec.photolockerpro.vault.VaultTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.videolocker.Calculator_Activity;
import com.dorletec.photolockerpro.videolocker.MainActivity;
import com.dorletec.photolockerpro.videolocker.ViewImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** V1: the vault's folders and files, grid or list, a folder opened and left, the empty hint. */
@RunWith(RobolectricTestRunner.class)
public class VaultBrowseTest {

	@Before
	public void setUp() {
		VaultTestSupport.setUp();
	}

	@Test
	public void browseFoldersGridKeptBackUpAndEmptyHint() throws Exception {
		File trip = new File(vault(), "Trip");
		file(trip, "beach.jpg");
		file(trip, "clip.mp4");
		file(vault(), "note.txt");
		MainActivity vault = openVault().get();
		AbsListView list = shownList(vault);
		// A fresh vault shows the list style, listView1, not the grid.
		assertEquals(R.id.listView1, list.getId());
		// The folder "Trip" comes ahead of the file "note.txt".
		assertEquals(Arrays.asList("Trip", "note.txt"), names(list));
		// textView2 is the empty hint, hidden while the vault has entries.
		assertEquals(View.GONE, vault.findViewById(R.id.textView2).getVisibility());

		vault.findViewById(R.id.grid_style).performClick();
		assertTrue(shownList(vault) instanceof GridView);
		// Inside a folder the order of its two files is not pinned, so sets are compared.
		tap(shownList(vault), "Trip");
		assertEquals(new HashSet<>(Arrays.asList("beach.jpg", "clip.mp4")), new HashSet<>(names(shownList(vault))));
		// Once inside a folder, the app-lock header button is hidden.
		assertEquals(View.GONE, vault.findViewById(R.id.btn_applock).getVisibility());
		// a photo opens in the viewer, a note in the note screen (for a result)
		tap(shownList(vault), "beach.jpg");
		Intent photo = shadowOf(vault).getNextStartedActivity();
		assertEquals(ViewImageActivity.class.getName(), photo.getComponent().getClassName());
		// The viewer is built from the started Intent to check that it got the right file name.
		ViewImageActivity viewer = Robolectric.buildActivity(ViewImageActivity.class, photo).setup().get();
		assertEquals("beach.jpg", ((TextView) viewer.findViewById(R.id.tv_imagename)).getText().toString());
		tap(shownList(vault), "clip.mp4");
		// A video does not go to the image viewer; only its full path under "videoPath" is
		// checked.
		assertEquals(new File(trip, "clip.mp4").getPath(), shadowOf(vault).getNextStartedActivity().getStringExtra("videoPath"));
		vault.onBackPressed();
		// idleFor(1000) advances the looper clock so whatever back posted has run before the list
		// is read again.
		idleFor(1000);
		assertEquals(Arrays.asList("Trip", "note.txt"), names(shownList(vault)));
		tap(shownList(vault), "note.txt");
		ShadowActivity.IntentForResult note = shadowOf(vault).getNextStartedActivityForResult();
		// The note screen is started for a result with request code 423 and gets the full path as
		// "filePath".
		assertEquals(423, note.requestCode);
		assertEquals(new File(vault(), "note.txt").getPath(), note.intent.getStringExtra("filePath"));
		// Cleared so the back presses below find no start left over from the taps.
		shadowOf(vault).clearNextStartedActivities();

		// at the vault's top, back twice goes to the calculator
		vault.onBackPressed();
		// At the top, the first back only toasts and starts nothing.
		assertEquals("back twice to exit", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(vault).getNextStartedActivity());
		vault.onBackPressed();
		assertEquals(Calculator_Activity.class.getName(), shadowOf(vault).getNextStartedActivity().getComponent().getClassName());
		assertTrue(vault.isFinishing());

		// the grid is kept for the next opening; an empty vault shows the hint
		new File(trip, "beach.jpg").delete();
		new File(trip, "clip.mp4").delete();
		trip.delete();
		new File(vault(), "note.txt").delete();
		MainActivity again = openVault().get();
		// The grid chosen earlier in this test is still the style at the next opening.
		assertTrue(shownList(again) instanceof GridView);
		TextView hint = again.findViewById(R.id.textView2);
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals(again.getString(R.string.add_files_string), hint.getText().toString());
		again.findViewById(R.id.list_style).performClick();
		assertEquals(R.id.listView1, shownList(again).getId());
		// The default true means an absent key would fail, so switching back must store isGrid as
		// false.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(again).getBoolean("isGrid", true));
	}

	@Test
	public void sortPopupReversesAndSwapsGroupsAndIsKept() throws Exception {
		new File(vault(), "Alps").mkdirs();
		new File(vault(), "Beach").mkdirs();
		file(vault(), "a.jpg");
		file(vault(), "b.txt");
		MainActivity vault = openVault().get();
		List<String> shown = names(shownList(vault));
		// Only the split is assumed, two folders then two files; both sublists are views of shown,
		// which is not changed afterwards.
		List<String> dirs = shown.subList(0, 2), files = shown.subList(2, 4);
		assertTrue(dirs.containsAll(Arrays.asList("Alps", "Beach")));

		// newest first reverses each group, folders stay ahead
		choose(vault, R.id.radioNew);
		// For example, if the first opening showed [Alps, Beach, a.jpg, b.txt], newest first
		// expects [Beach, Alps, b.txt, a.jpg].
		List<String> newest = new ArrayList<>(reversed(dirs));
		newest.addAll(reversed(files));
		assertEquals(newest, names(shownList(vault)));
		// A choice closes the popup.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		// kept: the next opening lists the same order
		MainActivity again = openVault().get();
		assertEquals(newest, names(shownList(again)));

		// files first puts the files ahead and keeps their order
		choose(again, R.id.radioFiles);
		// Continuing that example, files first expects [b.txt, a.jpg, Beach, Alps]: both groups
		// keep the newest-first order and only swap places.
		List<String> filesFirst = new ArrayList<>(reversed(files));
		filesFirst.addAll(reversed(dirs));
		assertEquals(filesFirst, names(shownList(again)));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(again);
		// Each default is the opposite of the expected value, so a missing key fails.
		assertTrue(prefs.getBoolean("isNewFirst", false));
		assertFalse(prefs.getBoolean("foldersFirst", true));
	}

	/**
	 * Opens the sort popup from rlSort, clicks one radio in the popup's content view, then idles
	 * so the re-sorted list is in place.
	 */
	private static void choose(MainActivity vault, int radio) {
		vault.findViewById(R.id.rlSort).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(radio).performClick();
		idle();
	}

	/**
	 * Works on a copy so the caller's list, often a subList view of shown, stays as it was.
	 */
	private static List<String> reversed(List<String> l) {
		List<String> r = new ArrayList<>(l);
		Collections.reverse(r);
		return r;
	}
}
