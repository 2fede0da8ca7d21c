/*
 * On create, a background task reads the bucket name of every video from MediaStore, groups them
 * into albums with counts, and fills the grid with one label per album. A tap takes the name at
 * the tapped position from albumNames, which keeps the labels' order, and starts the video picker
 * for a result. A result with the picker's request code and RESULT_OK is passed straight back
 * through setResult and this screen closes; any other result leaves it open.
 */
package com.dorletec.photolockerpro.videolocker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorletec.photolockerpro.R;

import java.util.ArrayList;

/**
 * Lists the gallery's video albums (MediaStore buckets) with their video counts. A tapped album
 * opens NewVidePhotoActivity with its "albumName"; the "paths" chosen there are handed back to
 * the import screen.
 */
public class NewVideoAlbumActivity extends Activity {

	/**
	 * Static, and set to the most recently created screen in onCreate.
	 */
	public static NewVideoAlbumActivity instance;

	/**
	 * Only a result carrying this code is forwarded to the caller.
	 */
	static final int videoRequestCode = 1;

	GridView gridView;
	/**
	 * Replaced by the loading task; index i holds the album whose label is at grid position i.
	 */
	ArrayList<String> albumNames = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_list);
		instance = this;
		AppUtils.applyNightMode(findViewById(R.id.viewNightMode));
		TextView header = (TextView) findViewById(R.id.textView1);
		header.setText("Video Gallery");
		header.setTypeface(AppUtils.typeface);
		findViewById(R.id.rlBack).setOnClickListener(new BackClickListener());
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setOnItemClickListener(new AlbumClickListener());
		new LoadVideoAlbumsTask().execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The chosen "paths" go back to the import screen unchanged.
		if (requestCode == videoRequestCode && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}

	/**
	 * Reads the video buckets, newest first, and counts the videos of each.
	 */
	class LoadVideoAlbumsTask extends AsyncTask<Void, Void, ArrayList<String>> {
		/**
		 * Set on the background thread when the query throws, and read in onPostExecute to show
		 * the error toast; whatever was counted before the failure is still shown.
		 */
		boolean failed;

		@Override
		protected ArrayList<String> doInBackground(Void... params) {
			ArrayList<String> names = new ArrayList<String>();
			ArrayList<Integer> counts = new ArrayList<Integer>();
			try {
				// Only the bucket name column is read, newest first, so each album's place is set
				// by its first row: the album with the newest video comes first.
				Cursor cursor = getContentResolver().query(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Video.Media.BUCKET_DISPLAY_NAME }, null, null,
						MediaStore.Video.Media.DATE_TAKEN + " DESC");
				while (cursor.moveToNext()) {
					String name = cursor.getString(0);
					// Videos without a bucket name are skipped and counted in no album.
					if (name == null) {
						continue;
					}
					// names and counts are parallel lists: a new name is appended with count 1, a
					// repeat adds one at its index. Example: rows A, B, A give names [A, B] and
					// counts [2, 1].
					int index = names.indexOf(name);
					if (index < 0) {
						names.add(name);
						counts.add(1);
					} else {
						counts.set(index, counts.get(index) + 1);
					}
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
				failed = true;
			}
			ArrayList<String> labels = new ArrayList<String>();
			for (int i = 0; i < names.size(); i++) {
				// Example: name A with count 2 gives "A\n2 Video(s)", the count on the line under
				// the name.
				labels.add(names.get(i) + "\n" + counts.get(i) + " Video(s)");
			}
			// Assigned here, with the same order as labels, so tap positions match the grid.
			albumNames = names;
			return labels;
		}

		@Override
		protected void onPostExecute(ArrayList<String> labels) {
			if (failed) {
				Toast.makeText(getApplicationContext(), "Error getting Albums List,try again", Toast.LENGTH_LONG).show();
			}
			// Each label goes into textView1 of the raw_item_video_album cell; an empty list gives
			// an empty grid.
			gridView.setAdapter(new ArrayAdapter<String>(NewVideoAlbumActivity.this,
					R.layout.raw_item_video_album, R.id.textView1, labels));
		}
	}

	class AlbumClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(NewVideoAlbumActivity.this, NewVidePhotoActivity.class);
			// The picker receives the bare album name, not the label with its count.
			intent.putExtra("albumName", albumNames.get(position));
			startActivityForResult(intent, videoRequestCode);
		}
	}

	class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	}
}
