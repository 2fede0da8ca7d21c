package com.dorletec.photolockerpro.viewers;

import static com.dorletec.photolockerpro.viewers.ViewersTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.videolocker.ImportActivity;
import com.dorletec.photolockerpro.videolocker.MainActivity;
import com.dorletec.photolockerpro.videolocker.NewImageAlbumActivity;
import com.dorletec.photolockerpro.videolocker.NewImagePhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ImportActivityTest {

	/** A1: add → import images → album → pick one → it moves into the vault and leaves the gallery. */
	@Test
	public void importImagesMovesThePickedOnesIntoTheVault() throws Exception {
		device();
		long now = System.currentTimeMillis();
		galleryFile(false, "Camera", "a.jpg", now);
		galleryFile(false, "Camera", "b.jpg", now - 1000);
		galleryFile(false, "Download", "c.png", now - 5000);
		MainActivity main = openVault();
		ImportActivity importer = openImport(main);

		importer.findViewById(R.id.ll_gallery).performClick();
		NewImageAlbumActivity albums = next(importer, NewImageAlbumActivity.class);
		GridView albumGrid = albums.findViewById(R.id.gridview);
		waitFor(() -> albumGrid.getAdapter() != null);
		assertEquals(2, albumGrid.getAdapter().getCount());
		albumGrid.performItemClick(null, 0, 0);

		NewImagePhotoActivity photos = next(albums, NewImagePhotoActivity.class);
		GridView grid = photos.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals("Camera", ((TextView) photos.findViewById(R.id.tv_albumName)).getText().toString());
		assertEquals("2 Picture(s)", ((TextView) photos.findViewById(R.id.tv_count)).getText().toString());

		photos.findViewById(R.id.rlGetSelected).performClick();
		assertEquals("must select atleast One Image", ShadowToast.getTextOfLatestToast());
		assertFalse(photos.isFinishing());

		photos.findViewById(R.id.rlSelectAll).performClick();
		assertEquals("2 items(s) selected", ((TextView) photos.findViewById(R.id.tv_selected_count)).getText().toString());
		photos.findViewById(R.id.rlDeselectAll).performClick();
		assertEquals("0 items(s) selected", ((TextView) photos.findViewById(R.id.tv_selected_count)).getText().toString());
		grid.measure(0, 0);
		grid.layout(0, 0, 1080, 1920);
		grid.getChildAt(1).findViewById(R.id.toggleButton1).performClick();
		photos.findViewById(R.id.rlGetSelected).performClick();

		returnResult(albums, photos);
		returnResult(importer, albums);
		waitFor(importer::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(importer).getResultCode());
		assertTrue(new File(vault(), "b.jpg").exists());
		assertFalse(new File(vault(), "a.jpg").exists());
		assertFalse(external("Camera/b.jpg").exists());
		assertEquals(2, galleryCount(false));

		returnResult(main, importer);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("File Added", ShadowToast.getTextOfLatestToast());
	}
}
