package com.dorletec.photolockerpro.viewers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.ListView;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.TestSupport;
import com.dorletec.photolockerpro.videolocker.ImportActivity;
import com.dorletec.photolockerpro.videolocker.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/** Steps the viewers tests share: the device's media store, the way into the vault, waiting for the app's tasks. */
final class ViewersTestSupport extends TestSupport {
	private ViewersTestSupport() {
	}

	/** The gallery's media store (authority "media"): one SQLite table per kind, _id and _data first as on a device. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * In-memory database made in onCreate, so each provider set up starts with empty tables.
		 */
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			for (String table : new String[] {"images", "video"}) {
				db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT,"
						+ " datetaken INTEGER, mime_type TEXT)");
			}
			return true;
		}

		private static String table(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			return db.query(table(uri), projection, selection, args, null, null, sort);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The new row's URI, e.g. .../images/media/3; a failed insert appends -1.
			return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return db.delete(table(uri), selection, args);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return db.update(table(uri), values, selection, args);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// The last segment is the _id; the file at its _data is opened.
			try (Cursor c = db.query(table(uri), new String[] {"_data"}, "_id=?",
					new String[] {uri.getLastPathSegment()}, null, null, null)) {
				c.moveToFirst();
				return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
			}
		}

		/** MediaStore.scanFile (used for a camera's file:// output): the file gets its images row. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Method and extras are ignored: every call adds an images row, even for a video.
			ContentValues values = new ContentValues();
			values.put("_data", arg);
			// The bucket is the folder: /sdcard/DCIM/Camera/a.jpg gives Camera; a path without a
			// folder throws.
			values.put("bucket_display_name", new File(arg).getParentFile().getName());
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
			return out;
		}
	}

	/** A returning user: password set, hint dismissed; the media store registered as a device has it. */
	static void device() {
		// commit() writes before returning, so the activities built next read these values.
		passwordSet(PASSWORD).putBoolean("showHinttNew", false).commit();
		ShadowContentResolver.registerProviderInternal("media", Robolectric.setupContentProvider(MediaProvider.class, "media"));
	}

	/** The launcher; the password typed on its keys; the vault built from the Intent the calculator starts. */
	static MainActivity openVault() {
		MainActivity main = fromCalculator(PASSWORD, MainActivity.class).get();
		ListView list = main.findViewById(R.id.listView1);
		// Returns only once the list has its adapter, so rows can be tapped.
		waitFor(() -> list.getAdapter() != null);
		return main;
	}

	/** Taps the vault's row of the named file; returns the Intent the vault started for it. */
	static Intent tapItem(MainActivity main, String name) {
		ListView list = main.findViewById(R.id.listView1);
		// Row positions follow MainActivity.items; the first item with the name is tapped, with
		// position and id both its index.
		for (int i = 0; i < MainActivity.items.size(); i++) {
			if (MainActivity.items.get(i).name.equals(name)) {
				list.performItemClick(null, i, i);
				// peek leaves the Intent in the queue for later steps to take.
				return shadowOf(main).peekNextStartedActivity();
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/** Taps the vault's row of the named file and builds the viewer from the Intent the vault started. */
	static <T extends Activity> T openItem(MainActivity main, String name, Class<T> viewer) {
		tapItem(main, name);
		return follow(main, viewer);
	}

	/** The vault's add button, then the import screen built from the Intent it started (request 98794). */
	static ImportActivity openImport(MainActivity main) {
		main.findViewById(R.id.add_btn).performClick();
		ShadowActivity.IntentForResult add = shadowOf(main).peekNextStartedActivityForResult();
		assertEquals(98794, add.requestCode);
		return Robolectric.buildActivity(ImportActivity.class, add.intent).setup().get();
	}

	/** The Intent the caller started for a result whose target class or action is the given name. */
	static Intent takeStarted(Activity caller, String classOrAction) {
		// Started-for-result Intents before the match are taken and dropped; when none is left the
		// queue gives null and this throws.
		while (true) {
			Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
			// && binds tighter than ||: an action match, or a component whose class name matches.
			if (classOrAction.equals(started.getAction())
					|| started.getComponent() != null && started.getComponent().getClassName().equals(classOrAction)) {
				return started;
			}
		}
	}

	/** Hands the finished activity's result back to the one that started it for a result. */
	static void returnResult(Activity caller, Activity finished) {
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(takeStarted(caller, finished.getClass().getName()),
				shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** The vault's "File Added" (or other) toast, shown a second after the result. */
	static String vaultToast() {
		// Runs tasks posted up to a second ahead, so the delayed toast has been shown; gives null
		// if none was.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		return ShadowToast.getTextOfLatestToast();
	}

	static File external(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	/** A file in the gallery: written to shared storage and recorded in the media store as the camera or a download would. */
	static Uri galleryFile(boolean video, String bucket, String name, long taken) throws IOException {
		File file = write(external(bucket + "/" + name), "data of " + name);
		ContentValues values = new ContentValues();
		values.put("_data", file.getAbsolutePath());
		values.put("bucket_display_name", bucket);
		values.put("datetaken", taken);
		values.put("mime_type", video ? "video/mp4" : "image/jpeg");
		return app().getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
				: MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	static int galleryCount(boolean video) {
		try (Cursor c = app().getContentResolver().query(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
				: MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
			return c.getCount();
		}
	}
}
