/*
 * Robolectric tests that drive the vault's import screen from start to finish: the gallery and
 * album pickers, the camera and video recorder, and the create-folder dialog. Each test calls
 * device(), opens the vault through the calculator and taps the add button. Each activity started
 * for a result is built from the Intent its caller started. Results are then handed back innermost
 * first with returnResult, so every caller receives the result of the screen it launched. The
 * checks read the vault directory, shared storage and the in-memory media store that device()
 * registers, to show that files were moved rather than copied.
 */
package com.dorletec.photolockerpro.viewers;

import static com.dorletec.photolockerpro.viewers.ViewersTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.videolocker.ImportActivity;
import com.dorletec.photolockerpro.videolocker.MainActivity;
import com.dorletec.photolockerpro.videolocker.NewImageAlbumActivity;
import com.dorletec.photolockerpro.videolocker.NewImagePhotoActivity;
import com.dorletec.photolockerpro.videolocker.NewVidePhotoActivity;
import com.dorletec.photolockerpro.videolocker.NewVideoAlbumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImportActivityTest {

	/** A1: add → import images → album → pick one → it moves into the vault and leaves the gallery. */
	@Test
	public void importImagesMovesThePickedOnesIntoTheVault() throws Exception {
		// device() registers a new media store whose SQLite database is created empty, so
		// galleryCount sees only the rows this test inserts.
		device();
		long now = System.currentTimeMillis();
		// Each galleryFile writes "data of <name>" to shared storage, so the moved copy can be
		// identified later; two buckets give the album grid its two entries.
		galleryFile(false, "Camera", "a.jpg", now);
		galleryFile(false, "Camera", "b.jpg", now - 1000);
		galleryFile(false, "Download", "c.png", now - 5000);
		// The vault already holds a b.jpg, so the gallery's b.jpg needs another name; the content
		// "kept" shows the existing file is never overwritten.
		File taken = write(new File(vault(), "b.jpg"), "kept");
		MainActivity main = openVault();
		ImportActivity importer = openImport(main);

		importer.findViewById(R.id.ll_gallery).performClick();
		NewImageAlbumActivity albums = follow(importer, NewImageAlbumActivity.class);
		GridView albumGrid = albums.findViewById(R.id.gridview);
		// Albums load in the background; the grid gets its adapter only once loading is done.
		waitFor(() -> albumGrid.getAdapter() != null);
		assertEquals(2, albumGrid.getAdapter().getCount());
		albumGrid.performItemClick(null, 0, 0);

		List<Runnable> loading = new ArrayList<>();
		// The AsyncTask executor now only collects tasks into loading, so the photo screen opens
		// with its album still unloaded.
		ShadowPausedAsyncTask.overrideExecutor(loading::add);
		NewImagePhotoActivity photos = follow(albums, NewImagePhotoActivity.class);
		// Return tapped before the album has loaded: nothing is selected yet.
		photos.findViewById(R.id.rlGetSelected).performClick();
		assertEquals("must select atleast One Image", ShadowToast.getTextOfLatestToast());
		// Restoring the default executor and running the held tasks lets the album finish loading.
		ShadowPausedAsyncTask.overrideExecutor(null);
		loading.forEach(Runnable::run);
		GridView grid = photos.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter() != null);
		// Album 0 is Camera, holding a.jpg and b.jpg.
		assertEquals("Camera", ((TextView) photos.findViewById(R.id.tv_albumName)).getText().toString());
		assertEquals("2 Picture(s)", ((TextView) photos.findViewById(R.id.tv_count)).getText().toString());

		// With the album loaded but nothing ticked, Return gives the same toast and the screen
		// stays open instead of returning an empty choice.
		photos.findViewById(R.id.rlGetSelected).performClick();
		assertEquals("must select atleast One Image", ShadowToast.getTextOfLatestToast());
		assertFalse(photos.isFinishing());

		photos.findViewById(R.id.rlSelectAll).performClick();
		assertEquals("2 items(s) selected", ((TextView) photos.findViewById(R.id.tv_selected_count)).getText().toString());
		photos.findViewById(R.id.rlDeselectAll).performClick();
		assertEquals("0 items(s) selected", ((TextView) photos.findViewById(R.id.tv_selected_count)).getText().toString());
		// The GridView creates its child cells only after measure and layout; the 1080x1920 frame
		// lets getChildAt reach the second cell.
		grid.measure(0, 0);
		grid.layout(0, 0, 1080, 1920);
		// This ticks cell 1 only; the checks below show it is b.jpg, since a.jpg never reaches the
		// vault.
		grid.getChildAt(1).findViewById(R.id.toggleButton1).performClick();
		photos.findViewById(R.id.rlGetSelected).performClick();

		// Results go back one level at a time: photos to albums, then albums to the importer,
		// which finishes only after the move, hence the waitFor.
		returnResult(albums, photos);
		returnResult(importer, albums);
		waitFor(importer::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(importer).getResultCode());
		// b.jpg was taken in the vault: the import is kept beside it.
		assertEquals("kept", new String(java.nio.file.Files.readAllBytes(taken.toPath()), "UTF-8"));
		// The gallery's b.jpg arrives as "b (2).jpg" and keeps the content galleryFile wrote.
		assertEquals("data of b.jpg", new String(java.nio.file.Files.readAllBytes(new File(vault(), "b (2).jpg").toPath()), "UTF-8"));
		assertFalse(new File(vault(), "a.jpg").exists());
		// The picked file is gone from shared storage, so it was moved and not copied.
		assertFalse(external("Camera/b.jpg").exists());
		// Of the three image rows only b.jpg's is removed: 3 − 1 = 2.
		assertEquals(2, galleryCount(false));

		// When the vault receives the importer's RESULT_OK it shows "File Added"; vaultToast reads
		// it after idling the main looper for a second.
		returnResult(main, importer);
		assertEquals("File Added", vaultToast());
	}

	/** A1: add → import videos → album (with its count) → select all → the videos move into the vault, out of the gallery. */
	@Test
	public void importVideosMovesTheAlbumIntoTheVault() throws Exception {
		device();
		long now = System.currentTimeMillis();
		galleryFile(true, "Movies", "m1.mp4", now);
		galleryFile(true, "Movies", "m2.mp4", now - 1000);
		// m1.mp4 is already in the vault, so the import has to rename its own m1 while m2 keeps
		// its name.
		File taken = write(new File(vault(), "m1.mp4"), "kept");
		MainActivity main = openVault();
		ImportActivity importer = openImport(main);
		importer.findViewById(R.id.ll_vide_gallery).performClick();
		NewVideoAlbumActivity albums = follow(importer, NewVideoAlbumActivity.class);
		GridView albumGrid = albums.findViewById(R.id.gridview);
		waitFor(() -> albumGrid.getAdapter() != null);
		// Each album entry is a single string: the bucket name, a line break, then the count.
		assertEquals("Movies\n2 Video(s)", albumGrid.getAdapter().getItem(0));
		albumGrid.performItemClick(null, 0, 0);

		NewVidePhotoActivity videos = follow(albums, NewVidePhotoActivity.class);
		GridView grid = videos.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals("2 Video(s)", ((TextView) videos.findViewById(R.id.tv_count)).getText().toString());
		videos.findViewById(R.id.rlGetSelected).performClick();
		assertEquals("must select atleast One Video", ShadowToast.getTextOfLatestToast());
		videos.findViewById(R.id.rlSelectAll).performClick();
		videos.findViewById(R.id.rlGetSelected).performClick();

		returnResult(albums, videos);
		returnResult(importer, albums);
		waitFor(importer::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(importer).getResultCode());
		// Select-all took both videos: m1 renamed to "m1 (2).mp4" beside the kept file, m2 under
		// its own name.
		assertTrue(new File(vault(), "m1 (2).mp4").exists() && new File(vault(), "m2.mp4").exists());
		assertEquals("kept", new String(java.nio.file.Files.readAllBytes(taken.toPath()), "UTF-8"));
		assertFalse(external("Movies/m1.mp4").exists() || external("Movies/m2.mp4").exists());
		// Both video rows are removed: 2 − 2 = 0.
		assertEquals(0, galleryCount(true));
	}

	/** A1: take a photo and record a video; the camera app's results land in the vault and its gallery copies go. */
	@Test
	public void cameraPhotoAndVideoGoIntoTheVault() throws Exception {
		device();
		MainActivity main = openVault();
		ImportActivity importer = openImport(main);
		importer.findViewById(R.id.ll_camera).performClick();
		// takeStarted pops started-for-result Intents until it reaches one with the capture
		// action.
		Intent capture = takeStarted(importer, MediaStore.ACTION_IMAGE_CAPTURE);
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// This acts as the camera app: it writes the photo through the content resolver to the Uri
		// the importer passed as EXTRA_OUTPUT.
		try (java.io.OutputStream out = app().getContentResolver().openOutputStream(output)) {
			out.write("photo".getBytes("UTF-8"));
		}
		// That output lands as tmp_image.jpg under the app's folder on shared storage; a non-zero
		// length shows the write arrived there.
		File shot = external("Android/data/" + app().getPackageName() + "/tmp_image.jpg");
		assertTrue(shot.length() > 0);
		// A gallery copy dated now, like the one a camera that also saves to the gallery would
		// leave.
		galleryFile(false, "Camera", "IMG_1.jpg", System.currentTimeMillis());
		// The result carries no Intent, so the photo can only be taken from the known output file.
		shadowOf(importer).receiveResult(capture, Activity.RESULT_OK, null);
		// The photo path finishes at once, while the video path below needs waitFor.
		assertTrue(importer.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(importer).getResultCode());
		// The vault name is "Image-" plus digits plus ".jpg", and exactly one exists.
		assertEquals(1, vault().list((dir, name) -> name.matches("Image-\\d+\\.jpg")).length);
		// The temporary output is removed, and the gallery copy is deleted from disk and from the
		// store.
		assertFalse(shot.exists());
		assertFalse(external("Camera/IMG_1.jpg").exists());
		assertEquals(0, galleryCount(false));
		returnResult(main, importer);
		assertEquals("File Added", vaultToast());

		importer = openImport(main);
		importer.findViewById(R.id.ll_record_video).performClick();
		Intent record = takeStarted(importer, MediaStore.ACTION_VIDEO_CAPTURE);
		// The recorded video is a gallery row, and its Uri comes back as the result's data.
		Uri recorded = galleryFile(true, "Camera", "VID_1.mp4", System.currentTimeMillis());
		shadowOf(importer).receiveResult(record, Activity.RESULT_OK, new Intent().setData(recorded));
		// The lambda needs an effectively final variable, and importer is reassigned below.
		ImportActivity recording = importer;
		waitFor(recording::isFinishing);
		File[] videos = vault().listFiles((dir, name) -> name.matches("Video-\\d+\\.mp4"));
		assertEquals(1, videos.length);
		// The vault video holds the gallery file's content, so that file was moved in.
		assertEquals("data of VID_1.mp4", new String(java.nio.file.Files.readAllBytes(videos[0].toPath()), "UTF-8"));
		assertFalse(external("Camera/VID_1.mp4").exists());
		assertEquals(0, galleryCount(true));

		// A camera that keeps no gallery copy: the newest gallery picture, from before the camera started, stays.
		galleryFile(false, "Screenshots", "shot.png", System.currentTimeMillis() - 60_000);
		// The file's own timestamp is set to match its datetaken of a minute ago.
		external("Screenshots/shot.png").setLastModified(System.currentTimeMillis() - 60_000);
		importer = openImport(main);
		importer.findViewById(R.id.ll_camera).performClick();
		capture = takeStarted(importer, MediaStore.ACTION_IMAGE_CAPTURE);
		try (java.io.OutputStream out = app().getContentResolver().openOutputStream(
				capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			out.write("photo".getBytes("UTF-8"));
		}
		// This time no new gallery row was added before the result.
		shadowOf(importer).receiveResult(capture, Activity.RESULT_OK, null);
		// Two vault images now: the first shot and this one.
		assertEquals(2, vault().list((dir, name) -> name.matches("Image-\\d+\\.jpg")).length);
		assertTrue(external("Screenshots/shot.png").exists());
		// The screenshot's row is the only image row left.
		assertEquals(1, galleryCount(false));
	}

	/** A1 and its rules: create a folder (first letter upper-cased); a taken name and an empty name are refused. */
	@Test
	public void createFolderRefusesTakenAndEmptyNames() {
		device();
		MainActivity main = openVault();
		ImportActivity importer = openImport(main);
		importer.findViewById(R.id.ll_create_folder).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText name = dialog.findViewById(R.id.editText1);
		// Create with an empty field only shows a toast.
		dialog.findViewById(R.id.rlCreate).performClick();
		assertEquals("Please Enter Folder Name", ShadowToast.getTextOfLatestToast());
		// Lower-case "trips" is stored as the directory "Trips".
		name.setText("trips");
		dialog.findViewById(R.id.rlCreate).performClick();
		assertTrue(new File(vault(), "Trips").isDirectory());
		// A successful create closes the import screen at once.
		assertTrue(importer.isFinishing());
		returnResult(main, importer);
		assertEquals("File Added", vaultToast());

		importer = openImport(main);
		importer.findViewById(R.id.ll_create_folder).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText("Trips");
		dialog.findViewById(R.id.rlCreate).performClick();
		assertEquals("Error!! Directory already exists.", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertFalse(importer.isFinishing());
	}
}
