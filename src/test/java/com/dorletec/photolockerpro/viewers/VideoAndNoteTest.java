/*
 * Robolectric tests for the video player and the note editor reached from the vault. The player is
 * built from the Intent that tapping a row starts, then recreated to check that playback survives.
 * Notes are created through the import screen or opened from the vault list. Their outcome is
 * checked in the vault directory, and in MainActivity.items once results have been handed back.
 */
package com.dorletec.photolockerpro.viewers;

import static com.dorletec.photolockerpro.viewers.ViewersTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.VideoView;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.videolocker.ImportActivity;
import com.dorletec.photolockerpro.videolocker.MainActivity;
import com.dorletec.photolockerpro.videolocker.VideoViewNEWActivity;
import com.dorletec.photolockerpro.videolocker.ViewNoteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class VideoAndNoteTest {

	/**
	 * Reads a whole vault file as UTF-8, with no trailing newline added.
	 */
	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/** A3: a vault video plays, and after a rotation it goes on from where it was. */
	@Test
	public void videoPlaysAndKeepsItsPositionOnRotation() throws Exception {
		device();
		File clip = write(new File(vault(), "clip.mp4"), "video");
		MainActivity main = openVault();
		// tapItem only returns the started Intent, and buildActivity creates the player from it.
		Intent play = tapItem(main, "clip.mp4");
		ActivityController<VideoViewNEWActivity> player = Robolectric.buildActivity(VideoViewNEWActivity.class, play).setup();
		ShadowVideoView video = shadowOf((VideoView) player.get().findViewById(R.id.videoView1));
		assertEquals(clip.getAbsolutePath(), video.getVideoURIString());
		assertTrue(((VideoView) player.get().findViewById(R.id.videoView1)).isPlaying());
		((VideoView) player.get().findViewById(R.id.videoView1)).seekTo(5000);

		// recreate destroys the player and builds a new one, so the 5000 ms position and the
		// playing state must be carried across.
		player.recreate();
		VideoView rotated = player.get().findViewById(R.id.videoView1);
		assertEquals(5000, rotated.getCurrentPosition());
		assertTrue(rotated.isPlaying());
		assertEquals(clip.getAbsolutePath(), shadowOf(rotated).getVideoURIString());
	}

	/** A4: add → new note; an empty note is refused; the saved note is named after its first 8 characters. */
	@Test
	public void newNoteIsSavedUnderItsFirstWordsAndEmptyIsRefused() throws Exception {
		device();
		MainActivity main = openVault();
		ImportActivity importer = openImport(main);
		importer.findViewById(R.id.ll_create_text).performClick();
		ViewNoteActivity note = follow(importer, ViewNoteActivity.class);
		// Opening the editor already puts one file in the vault.
		assertEquals(1, vault().list().length);

		note.findViewById(R.id.rlBtnSave).performClick();
		assertEquals("Can not create empty notes", ShadowToast.getTextOfLatestToast());
		assertFalse(note.isFinishing());
		((EditText) note.findViewById(R.id.etText)).setText("Shopping list\nmilk");
		note.findViewById(R.id.rlBtnSave).performClick();
		assertTrue(note.isFinishing());
		// "Shopping" is exactly the first eight characters, and ".txt" is appended.
		assertEquals("Shopping list\nmilk", read(new File(vault(), "Shopping.txt")));
		// Still one file, so saving replaced the file made on opening instead of adding a second.
		assertEquals(1, vault().list().length);

		returnResult(importer, note);
		assertTrue(importer.isFinishing());
		returnResult(main, importer);
		assertEquals("File Added", vaultToast());
		// The vault list reloads in the background after the result.
		waitFor(() -> MainActivity.items.size() == 1);
		assertEquals("Shopping.txt", MainActivity.items.get(0).name);

		importer = openImport(main);
		importer.findViewById(R.id.ll_create_text).performClick();
		note = follow(importer, ViewNoteActivity.class);
		// Two files: Shopping.txt plus the new editor's file.
		assertEquals(2, vault().list().length);
		note.findViewById(R.id.rlBtnCancel).performClick();
		assertTrue(note.isFinishing());
		// Cancel removes the file made on opening, so the count drops back to 1.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(note).getResultCode());
		assertEquals(1, vault().list().length);

		// A new note's name, with its year and 24-hour clock, is not that of a note left from a year ago at this time;
		// saved under a title another note has, it keeps its own name and the other note its text.
		long now = System.currentTimeMillis();
		// Two files, for this second and the next, named with a month_day_12-hour pattern and no
		// year, so they cover the second in which the editor forms its name.
		for (long t = now; t <= now + 1000; t += 1000) {
			write(new File(vault(), new SimpleDateFormat("MMM_d_hh_mm_ss").format(new Date(t)) + ".txt"), "last year");
		}
		importer = openImport(main);
		importer.findViewById(R.id.ll_create_text).performClick();
		note = follow(importer, ViewNoteActivity.class);
		assertEquals("", ((EditText) note.findViewById(R.id.etText)).getText().toString());
		((EditText) note.findViewById(R.id.etText)).setText("Shopping for the party");
		note.findViewById(R.id.rlBtnSave).performClick();
		assertTrue(note.isFinishing());
		// Shopping.txt keeps its text, and the count is 4: Shopping.txt, the two old files and the
		// new note.
		assertEquals("Shopping list\nmilk", read(new File(vault(), "Shopping.txt")));
		assertEquals(4, vault().list().length);
	}

	/** A4: an existing note opens with its text; cancel keeps it; an edit is saved and renamed; the vault reloads. */
	@Test
	public void existingNoteCancelKeepsItAndSaveStoresTheEdit() throws Exception {
		device();
		write(new File(vault(), "memo.txt"), "buy milk");
		MainActivity main = openVault();
		ViewNoteActivity note = openItem(main, "memo.txt", ViewNoteActivity.class);
		EditText text = note.findViewById(R.id.etText);
		// The editor shows the stored line followed by a newline.
		assertEquals("buy milk\n", text.getText().toString());
		note.findViewById(R.id.rlBtnCancel).performClick();
		assertTrue(note.isFinishing());
		// Cancel writes nothing, so the file still has no trailing newline.
		assertEquals("buy milk", read(new File(vault(), "memo.txt")));
		returnResult(main, note);

		note = openItem(main, "memo.txt", ViewNoteActivity.class);
		((EditText) note.findViewById(R.id.etText)).setText("call mom");
		note.findViewById(R.id.rlBtnSave).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(note).getResultCode());
		assertFalse(new File(vault(), "memo.txt").exists());
		// "call mom" is shorter than eight characters, so the whole text becomes the name and
		// memo.txt is gone.
		assertEquals("call mom", read(new File(vault(), "call mom.txt")));
		returnResult(main, note);
		waitFor(() -> MainActivity.items.size() == 1 && MainActivity.items.get(0).name.equals("call mom.txt"));
	}
}
