/*
 * Robolectric tests for the image viewer opened from the vault list. They cover paging, rotation,
 * shuffle, delete, export, share and the slideshow timed by Settings. They also check which viewer
 * each file type opens and what the pager holds. A fixture vault of three images and a note is
 * opened through the calculator. Each viewer is built from the Intent its row starts, and outcomes
 * are read from the vault directory, shared storage, toasts and the scheduled alarm.
 */
package com.dorletec.photolockerpro.viewers;

import static com.dorletec.photolockerpro.viewers.ViewersTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.calculatorvault.Service.ClearCacheService;
import com.dorletec.photolockerpro.videolocker.MainActivity;
import com.dorletec.photolockerpro.videolocker.SettingActivity;
import com.dorletec.photolockerpro.videolocker.VideoViewNEWActivity;
import com.dorletec.photolockerpro.videolocker.ViewImageActivity;
import com.dorletec.photolockerpro.videolocker.ViewNoteActivity;
import com.dorletec.photolockerpro.calculatorvault.PhotoView.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ViewImageActivityTest {

	/** Three images and a note in the vault; the vault open on them. */
	private MainActivity vaultWithImages() throws Exception {
		device();
		write(new File(vault(), "alpha.jpg"), "a");
		write(new File(vault(), "beta.png"), "b");
		write(new File(vault(), "gamma.jpg"), "c");
		// The note is a non-image entry the pager must leave out, giving 3 pages, not 4.
		write(new File(vault(), "memo.txt"), "note");
		return openVault();
	}

	/** The first image in the vault's order. */
	private static String firstImage() {
		// The loop has no bound; callers create images first, so it stops on one before running
		// past the list.
		for (int i = 0; ; i++) {
			if (!MainActivity.items.get(i).name.endsWith("txt")) {
				return MainActivity.items.get(i).name;
			}
		}
	}

	private static float rotationOf(ViewImageActivity viewer, int page) {
		// Each page's view is tagged "iv" plus its position, which lets a test read the rotation
		// of any page.
		return ((ViewPager) viewer.findViewById(R.id.viewPager)).findViewWithTag("iv" + page).getRotation();
	}

	/** A2: pages of the folder's images, next/previous, rotate both ways, shuffle; delete after its confirm dialog. */
	@Test
	public void pagesRotateShuffleAndDelete() throws Exception {
		MainActivity main = vaultWithImages();
		String first = firstImage();
		ViewImageActivity viewer = openItem(main, first, ViewImageActivity.class);
		ViewPager pager = viewer.findViewById(R.id.viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		assertEquals(first, ((TextView) viewer.findViewById(R.id.tv_imagename)).getText().toString());

		// Previous on page 0 stays on page 0.
		viewer.findViewById(R.id.btnPrevious).performClick();
		assertEquals(0, pager.getCurrentItem());
		viewer.findViewById(R.id.flRLeft).performClick();
		assertEquals(-90f, rotationOf(viewer, 0), 0f);
		viewer.findViewById(R.id.btnNext).performClick();
		assertEquals(1, pager.getCurrentItem());
		viewer.findViewById(R.id.flRRight).performClick();
		// Rotation is kept per page: page 1 goes 90 then back to 0, while page 0 keeps −90.
		assertEquals(90f, rotationOf(viewer, 1), 0f);
		viewer.findViewById(R.id.flRLeft).performClick();
		assertEquals(0f, rotationOf(viewer, 1), 0f);
		viewer.findViewById(R.id.btnNext).performClick();
		// From page 1, two Next presses reach the last page, 2, and stay there.
		viewer.findViewById(R.id.btnNext).performClick();
		assertEquals(2, pager.getCurrentItem());
		viewer.findViewById(R.id.btnPrevious).performClick();
		assertEquals(1, pager.getCurrentItem());

		viewer.findViewById(R.id.toggleshuffle).performClick();
		assertEquals("Shuffle Images ON", ShadowToast.getTextOfLatestToast());
		viewer.findViewById(R.id.toggleshuffle).performClick();
		assertEquals("Shuffle Images OFF", ShadowToast.getTextOfLatestToast());

		viewer.findViewById(R.id.rlDelete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.rlCancel).performClick();
		assertFalse(confirm.isShowing());
		// Cancel leaves all four files.
		assertEquals(4, vault().list().length);
		viewer.findViewById(R.id.rlDelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rlConfirm).performClick();
		waitFor(viewer::isFinishing);
		// Confirm deletes the shown image, leaving 3 files, which the reloaded vault also lists.
		assertEquals(3, vault().list().length);
		assertEquals("File Deleted", vaultToast());
		assertEquals(3, MainActivity.items.size());
	}

	/** Rule: each file type opens its own viewer; the pager holds only the images, a GIF in a plain (animating) ImageView. */
	@Test
	public void fileTypesOpenTheirViewers() throws Exception {
		device();
		write(new File(vault(), "still.jpg"), "a");
		write(new File(vault(), "moving.gif"), "b");
		write(new File(vault(), "clip.mp4"), "c");
		write(new File(vault(), "memo.txt"), "d");
		MainActivity main = openVault();
		assertEquals(VideoViewNEWActivity.class.getName(), tapItem(main, "clip.mp4").getComponent().getClassName());
		assertEquals(ViewNoteActivity.class.getName(), tapItem(main, "memo.txt").getComponent().getClassName());
		assertEquals(423, shadowOf(main).getNextStartedActivityForResult().requestCode);
		ViewImageActivity viewer = openItem(main, "moving.gif", ViewImageActivity.class);
		ViewPager pager = viewer.findViewById(R.id.viewPager);
		// Only still.jpg and moving.gif become pages; the video and the note are left out.
		assertEquals(2, pager.getAdapter().getCount());
		// The viewer opens on the tapped GIF, so the other page's index is 1 − current, which
		// works for pages 0 and 1.
		View gif = pager.findViewWithTag("iv" + pager.getCurrentItem());
		View still = pager.findViewWithTag("iv" + (1 - pager.getCurrentItem()));
		assertFalse(gif instanceof PhotoView);
		assertTrue(still instanceof PhotoView);
	}

	/** A2: the slideshow changes the page once per interval picked in Settings ("1 sec"), and pause stops it. */
	@Test
	public void slideshowStepsAtTheIntervalChosenInSettingsUntilPaused() throws Exception {
		MainActivity main = vaultWithImages();
		main.findViewById(R.id.rlSetting).performClick();
		SettingActivity settings = follow(main, SettingActivity.class);
		settings.findViewById(R.id.rl_interval).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rlSec1).performClick();
		assertEquals("1 sec", ((TextView) settings.findViewById(R.id.tvIntervalTime)).getText().toString());
		// No result is handed back, so the viewer must read the chosen interval by itself.
		settings.finish();

		ViewImageActivity viewer = openItem(main, firstImage(), ViewImageActivity.class);
		ViewPager pager = viewer.findViewById(R.id.viewPager);
		viewer.findViewById(R.id.btn_slideshow).performClick();
		assertEquals(View.GONE, viewer.findViewById(R.id.btn_slideshow).getVisibility());
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.btn_pause).getVisibility());
		// a step every half interval, and once a page has scrolled in the next step shows it again: the page a user
		// sees changes once a second (the looper's clock keeps up with the real one and the pager's frames are drawn,
		// so its scroll ends as on a phone)
		long first = waitFor(() -> pager.getCurrentItem() == 1);
		// clock holds the last poll's time; each poll idles the main looper by exactly the real
		// time since then, so posted steps run on schedule.
		long[] clock = {System.currentTimeMillis()};
		long second = waitFor(() -> {
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock[0]));
			clock[0] = now;
			pager.computeScroll();
			return pager.getCurrentItem() == 2;
		});
		// Both changes come at least 900 ms apart, and the second comes before 1500 ms.
		assertTrue("after " + first + " and " + second + " ms", first >= 900 && second >= 900 && second < 1500);
		viewer.findViewById(R.id.btn_pause).performClick();
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.btn_slideshow).getVisibility());
		assertEquals(View.GONE, viewer.findViewById(R.id.btn_pause).getVisibility());
		// 2.5 s, more than two intervals, passes with no page change after pause.
		Thread.sleep(2500);
		idle();
		assertEquals(2, pager.getCurrentItem());
	}

	/** A2: export moves the image out of the vault to the chosen export folder. */
	@Test
	public void exportMovesTheImageToTheExportFolder() throws Exception {
		MainActivity main = vaultWithImages();
		String first = firstImage();
		ViewImageActivity viewer = openItem(main, first, ViewImageActivity.class);
		viewer.findViewById(R.id.rlExport).performClick();
		ListView folders = ShadowDialog.getLatestDialog().findViewById(R.id.lvDirs);
		// This picks the first folder the export dialog lists.
		folders.performItemClick(null, 0, 0);
		waitFor(viewer::isFinishing);
		assertFalse(new File(vault(), first).exists());
		// The exported file ends up in a folder named after the app on shared storage.
		assertTrue(external(app().getString(R.string.app_name) + "/" + first).exists());
		assertEquals("File Exported", vaultToast());
	}

	/** A2: share sends a temporary copy through the chooser; the alarm set with it starts ClearCacheService, which deletes it. */
	@Test
	public void shareSendsATemporaryCopyThatTheAlarmClears() throws Exception {
		MainActivity main = vaultWithImages();
		String first = firstImage();
		ViewImageActivity viewer = openItem(main, first, ViewImageActivity.class);
		viewer.findViewById(R.id.flShare).performClick();
		// Sharing starts the chooser only later, so the test waits for it.
		waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared stream is a copy in the app's .noMedia folder; the vault original stays.
		File copy = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(external("Android/data/" + app().getPackageName() + "/.noMedia/" + first), copy);
		assertTrue(copy.exists());
		assertTrue(new File(vault(), first).exists());

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull(alarm);
		// The alarm fires more than four minutes from now.
		assertTrue(alarm.getTriggerAtMs() - System.currentTimeMillis() > 4 * 60 * 1000);
		// Firing the alarm's PendingIntent starts ClearCacheService, and running its command
		// deletes the copy.
		alarm.operation.send();
		Intent service = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ClearCacheService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(ClearCacheService.class, service).create().startCommand(0, 1);
		assertFalse(copy.exists());
	}
}
