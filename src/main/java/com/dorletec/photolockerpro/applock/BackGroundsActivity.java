/*
 * Lets the user choose a lock-screen background from a grid that lists bundled asset images and
 * then the files in the app's private BackGround folder, or pick one from the gallery, which is
 * passed through CropBgActivity. The gallery route is offered only when the activity is not opened
 * with fromLock. Tapping a grid item that is not yet downloaded starts a Downloader; when it
 * completes, the item's path is rewritten so that a second tap applies it. Tapping a downloaded
 * item decodes it at screen size and hands it to SaveBackgroundTask, which writes lock_bg.jpg into
 * internal storage. On success the "isBackground" preference is set and the activity finishes.
 * onCreate must run first, because it fills the list, the adapter, the preferences editor and the
 * screen size that the later callbacks read.
 */
package com.dorletec.photolockerpro.applock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorletec.photolockerpro.R;

import core.common.app.base.adapter.ImageAdapter;
import com.dorletec.photolockerpro.videolocker.AppUtils;
import core.common.app.base.shared.ResultCallback;
import core.common.app.base.shared.ResultItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class BackGroundsActivity extends Activity implements AdapterView.OnItemClickListener {

	String assetDir;
	ArrayList<ResultItem> backgrounds = new ArrayList<ResultItem>();
	ImageAdapter imageAdapter;
	String backgroundDir;
	/**
	 * Index of the item whose download was last started; a later tap on another undownloaded item
	 * overwrites it, and onDownloadComplete then updates that item.
	 */
	private int selectedPosition;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	boolean fromLock;

	private Downloader.DownloadListener downloadListener = new DownloadCallback();
	private ResultCallback emptyCallback = new EmptyCallback();
	class EmptyCallback implements ResultCallback{
		
	}
	
	class DownloadCallback implements Downloader.DownloadListener{

		@Override
		public void onDownloadFailed() {
		}

		@SuppressLint("WrongConstant")
		@Override
		public void onDownloadComplete() {
			// The item keeps its file name but is repointed into the BackGround folder, and its
			// thumbnail is cleared so the adapter reloads it; marking it downloaded makes the next
			// tap apply it instead of downloading again.
			ResultItem resultItem = backgrounds.get(selectedPosition);
			resultItem.downloaded = true;
			String fileName = new File(resultItem.path).getName();
			String newItemPath = backgroundDir + "/"+fileName ;
			resultItem.path = newItemPath;
			resultItem.thumbnail = null;
			imageAdapter.notifyDataSetChanged();
			Toast.makeText(getApplicationContext(), "Select again to apply background", Toast.LENGTH_LONG)
			.show();
			
		}
		
	}
	
	ArrayList<String> backgroundPaths = new ArrayList<String>();
	/**
	 * Returns null for a null URI, falls back to the URI's own path when the query yields no
	 * cursor, and otherwise reads the file path from the DATA column of the first row.
	 */
	public String getRealPathFromUri(Uri contentUri) {
		if(contentUri == null) return null;
	    String[] proj = { MediaStore.Images.Media.DATA };
	    Cursor cursor = managedQuery(contentUri, proj, null, null, null);
	    if(cursor == null) return contentUri.getPath();
	    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	    cursor.moveToFirst();
	    return cursor.getString(column_index);
	}

	class GalleryPickClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// Request code 1001 is the one onActivityResult matches to start the crop step.
			startActivityForResult(photoPickerIntent, 1001);
		}
	}

	class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	}

	/**
	 * Compresses the chosen bitmap off the UI thread; saved stays false if compress fails or an
	 * IOException is thrown, and onPostExecute then reports the error and closes the activity.
	 */
	class SaveBackgroundTask extends AsyncTask<Void,Void,Void>{
	    private final Bitmap bitmap;
	    private boolean saved;

	    SaveBackgroundTask(Bitmap bitmap) {
		this.bitmap = bitmap;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The stream is closed automatically, and each save overwrites the same lock_bg.jpg at
            // JPEG quality 100.
            try (FileOutputStream out = new FileOutputStream(new File(getFilesDir() + "/lock_bg.jpg"))) {
                saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(Void aVoid) {
			if (!saved) {
				Toast.makeText(BackGroundsActivity.this, "Error setting background\n try again", Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			Toast.makeText(BackGroundsActivity.this, "Lock Background has been set", Toast.LENGTH_LONG).show();
			// commit writes the flag synchronously, so it is stored before finish runs.
			editor.putBoolean("isBackground", true).commit();
			// A caller that opened this screen with fromLock gets RESULT_OK; otherwise the user
			// sees a second confirmation toast.
			if (fromLock) {
				setResult(RESULT_OK, new Intent());
			} else {
				Toast.makeText(getApplicationContext(),
						"Applock background changed", Toast.LENGTH_LONG).show();
			}
			finish();
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPreExecute() {
            Toast.makeText(BackGroundsActivity.this, "Saving..", Toast.LENGTH_SHORT)
                    .show();
        }
    }

	public void saveLockBackground(Bitmap bitmap) {
		new SaveBackgroundTask(bitmap).execute();
	}

	@SuppressLint("WrongConstant")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A gallery pick is resolved to a file path and sent to CropBgActivity under code 5565;
		// any exception while doing so shows an error and closes the activity.
		if(resultCode == RESULT_OK && requestCode==1001){
			if(data == null)
				return;
			try {
 				String path = getRealPathFromUri(data.getData());
				// let the user crop the picked image before it becomes the background
				Intent intent = new Intent(getApplicationContext(),CropBgActivity.class);
				intent.putExtra("path", path);
				startActivityForResult(intent, 5565);
			} catch (Exception e) {
					Toast.makeText(this, "Error setting gallry background\n try again", Toast.LENGTH_LONG).show();
					finish();
			}
		}
		// After a successful crop, only the preference is set here; nothing is written to
		// lock_bg.jpg by this method.
		if(requestCode==5565&&resultCode==RESULT_OK){
			editor.putBoolean("isBackground", true).commit();
			Toast.makeText(this, "Lock Background has been set", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@SuppressLint("WrongConstant")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_back_grounds);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    editor = prefs.edit();
		fromLock = getIntent().getBooleanExtra("fromLock", false);
		AppUtils.applyNightMode(findViewById(R.id.viewNightMode));
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics( displayMetrics );
		AppUtils.screenWidth = displayMetrics.widthPixels;
		// The screen size is stored in static AppUtils fields that onItemClick later uses as
		// decode bounds.
		AppUtils.screenHeight = displayMetrics.heightPixels;	assetDir =  "bg";
		TextView textView = (TextView) findViewById(R.id.textView1);
		GridView gridView = (GridView) findViewById(R.id.gridView1);
		try {
			String[] files = getAssets().list(assetDir);
			for (String string : files) {
				backgrounds.add(new ResultItem("file:///android_asset/" + assetDir + "/" + string, null, true));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		backgroundDir = getFilesDir().getAbsolutePath() + "/BackGround";
		File folder = new File(backgroundDir);
		if(!folder.exists())
			folder.mkdirs();
		// Saved backgrounds are appended after the asset entries, so their grid positions follow
		// the assets; their paths are also kept in backgroundPaths.
		File[] backgroundFiles = folder.listFiles();
		for (File file : backgroundFiles) {
			backgroundPaths.add(file.getAbsolutePath());
			backgrounds.add(new ResultItem(file.getAbsolutePath(), null, true));
		}
		// The adapter is given the same list object, so the changes made in onDownloadComplete
		// appear once it is notified.
		imageAdapter = new ImageAdapter(this, backgrounds, assetDir);
		gridView.setAdapter(imageAdapter);
		gridView.setOnItemClickListener(this);
		// The holder is created with the empty callback, which does nothing.
		new AppEntryHolder(this, "applock", emptyCallback);
		findViewById(R.id.rlBack).setOnClickListener(new BackClickListener());
		if(fromLock){
			findViewById(R.id.rlBtnGallery).setVisibility(View.GONE);
		}else{
			findViewById(R.id.rlBtnGallery).setOnClickListener(new GalleryPickClickListener());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
		ResultItem resultItem = backgrounds.get(pos);
		// Undownloaded items are only fetched here; the background is applied on the next tap,
		// after the callback has rewritten the item.
		if(!resultItem.downloaded){
			selectedPosition = pos;
			new Downloader(this, downloadListener).download(resultItem.path);
		}else{
                Bitmap bitmap;
			// Both decode paths target the full screen width and the height less 100 pixels; on a
			// 1080x1920 screen, for example, that is 1080x1820.
			if (resultItem.path.contains("android_asset")) {
				bitmap = AppUtils.decodeAssetBitmap(getApplicationContext(),
						backgrounds.get(pos).path.replace("file:///android_asset/", ""),
						AppUtils.screenWidth,
						AppUtils.screenHeight - 100);
			} else {
				bitmap = AppUtils.decodeSampledBitmap(resultItem.path,
						AppUtils.screenWidth,
						AppUtils.screenHeight - 100);
			}
			saveLockBackground(bitmap);
		}
	}

	@Override
	protected void onPause() {
		// Sets the fade/slide animation for leaving this screen; onResume sets the one for
		// entering it.
		overridePendingTransition(android.R.anim.fade_in, R.anim.slideout);
		super.onPause();
	}

	@Override
	protected void onResume() {
		overridePendingTransition(R.anim.activitychange, android.R.anim.fade_out);
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
