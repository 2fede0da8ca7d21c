package com.dorletec.photolockerpro.vault;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.TestSupport;
import com.dorletec.photolockerpro.videolocker.MainActivity;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Steps the vault tests repeat: the password typed on the calculator, files in the vault, taps and presses. */
final class VaultTestSupport extends TestSupport {
	private VaultTestSupport() {
	}

	/** A set password, the hint already dismissed; background tasks run at once. */
	static void setUp() {
		// AsyncTasks run on the calling thread, so file work is done before the next assert.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// With the hint off, its dialog never covers the vault.
		passwordSet(PASSWORD).putBoolean("showHinttNew", false).commit();
	}

	/** A file holding its own name. */
	static File file(File dir, String name) throws IOException {
		// Content equals the name, so after a move read() shows it is the same file.
		return write(new File(dir, name), name);
	}

	/** Launches the calculator, types the password and opens the vault from the Intent it starts. */
	static ActivityController<MainActivity> openVault() {
		ActivityController<MainActivity> vault = fromCalculator(PASSWORD, MainActivity.class);
		idle();
		return vault;
	}

	/** Unlike TestSupport.idle (which it hides, hence public), lets 50 ms pass. */
	public static void idle() {
		idleFor(50);
	}

	static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The list or grid the vault shows. */
	static AbsListView shownList(MainActivity a) {
		View list = a.findViewById(R.id.listView1);
		// The vault shows either a list or a grid. The visible one is what a user acts on.
		return list.getVisibility() == View.VISIBLE ? (AbsListView) list : (AbsListView) a.findViewById(R.id.gridView1);
	}

	/** Names of the rows, in the order shown. */
	static List<String> names(AbsListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Adapter items must be SelectableItem; any other type throws ClassCastException here.
			names.add(((com.dorletec.photolockerpro.videolocker.SelectableItem) list.getAdapter().getItem(i)).name);
		}
		return names;
	}

	static int indexOf(AbsListView list, String name) {
		// -1 when the name is not shown, which then fails in row().
		return names(list).indexOf(name);
	}

	/** A tap on a row, as the list reports it. */
	static void tap(AbsListView list, String name) {
		int i = indexOf(list, name);
		// The id passed equals the position.
		list.performItemClick(row(list, i), i, i);
		idle();
	}

	/** The row view of position i (laid out first). */
	static View row(AbsListView list, int i) {
		// Without a layout the list has no child views. A 1080x1920 layout creates them, so the
		// row must fit on that screen.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		// Children are counted from the first visible row, not from position 0.
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	/** A finger held on the row until the long-press time passes. */
	static void longPress(AbsListView list, String name) {
		View row = row(list, indexOf(list, name));
		// The centre of the row.
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// The press is a tap until the tap timeout passes, and it becomes a long press after the
		// long-press timeout. The extra 100 ms gives a margin.
		idleFor(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100);
		// The UP keeps the DOWN's downTime, so both belong to one gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** In edit mode a tap on a row ticks it. */
	static void tick(AbsListView list, String name) {
		// Clicks the row view itself, not the list's item click.
		row(list, indexOf(list, name)).performClick();
	}
}
