package com.dorletec.photolockerpro.videolocker;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dorletec.photolockerpro.R;

import app.adapters.AlbumAdapter;

import java.util.ArrayList;

/**
 * Lists the gallery's image albums (MediaStore buckets). A tapped album opens
 * NewImagePhotoActivity with its "albumName"; the "paths" chosen there are handed back to the
 * import screen.
 */
public class NewImageAlbumActivity extends Activity {

	/**
	 * Each onCreate sets this, so it holds only the latest instance.
	 */
	public static NewImageAlbumActivity instance;
	// screen-size class; the adapters size thumbnails from the screen height when either is set
	public static boolean largeScreen, extraLargeScreen;

	/**
	 * Results from NewImagePhotoActivity are forwarded only when they carry this code and
	 * RESULT_OK.
	 */
	static final int photoRequestCode = 1;

	GridView gridView;
	ArrayList<MediaItem> albums = new ArrayList<MediaItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_list);
		instance = this;
		// screenLayout packs several fields, and the mask keeps only the size bits. On normal and
		// small screens both flags stay false.
		int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		largeScreen = size == Configuration.SCREENLAYOUT_SIZE_LARGE;
		extraLargeScreen = size == Configuration.SCREENLAYOUT_SIZE_XLARGE;
		AppUtils.applyNightMode(findViewById(R.id.viewNightMode));
		TextView header = (TextView) findViewById(R.id.textView1);
		header.setText("Image Gallery");
		header.setTypeface(AppUtils.typeface);
		findViewById(R.id.rlBack).setOnClickListener(new BackClickListener());
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setOnItemClickListener(new AlbumClickListener());
		// Albums load off the UI thread. The grid stays empty until onPostExecute sets the
		// adapter.
		new LoadImageAlbumsTask().execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The chosen "paths" go back to the import screen unchanged.
		if (requestCode == photoRequestCode && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK, data);
			// Finishing here also closes the album list, so the user lands back on the import
			// screen.
			finish();
		}
	}

	/**
	 * Loads one item per image bucket (path = the bucket's display name) and shows them in an
	 * AlbumAdapter, which counts each album and picks its cover.
	 */
	class LoadImageAlbumsTask extends AsyncTask<Void, Void, ArrayList<MediaItem>> {
		/**
		 * The adapter needs the activity. Inside the task, this refers to the task.
		 */
		final NewImageAlbumActivity container = NewImageAlbumActivity.this;

		@Override
		protected ArrayList<MediaItem> doInBackground(Void... params) {
			ArrayList<MediaItem> list = new ArrayList<MediaItem>();
			ArrayList<String> names = new ArrayList<String>();
			try {
				// Rows are sorted newest first by DATE_TAKEN, so albums are listed by their most
				// recent image.
				Cursor cursor = getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null,
						MediaStore.Images.Media.DATE_TAKEN + " DESC");
				// A null cursor throws here and ends in the catch. The list then stays empty.
				while (cursor.moveToNext()) {
					String name = cursor.getString(0);
					// Rows with a null bucket name are skipped. contains keeps only the first row
					// of each bucket.
					if (name != null && !names.contains(name)) {
						names.add(name);
						// The bucket name fills the item's path, which a tap sends as albumName.
						list.add(new MediaItem(name, false, name, false));
					}
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
				// This method runs on a worker thread, so the error report is posted to the UI
				// thread.
				runOnUiThread(new ErrorToastTask(this));
			}
			// Returns whatever was read before any failure, which may be nothing.
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<MediaItem> result) {
			// albums is replaced only here, on the UI thread, so tap positions match the adapter's
			// list.
			albums = result;
			gridView.setAdapter(new AlbumAdapter(container, albums, true));
		}
	}

	class AlbumClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(NewImageAlbumActivity.this, NewImagePhotoActivity.class);
			// position indexes the same list the adapter was built from.
			intent.putExtra("albumName", albums.get(position).path);
			startActivityForResult(intent, photoRequestCode);
		}
	}

	class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	}
}
