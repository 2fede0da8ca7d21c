/*
 * Shows the videos of one media-store album in a checkable grid and hands the chosen file paths
 * back to the launching screen as its result. onCreate sizes the thumbnail from the display width
 * and starts LoadVideoAlbumTask, which queries the video media store off the main thread and then
 * fills the header, the thumbnail and a VideoAdapter that reports counts through
 * onSelectionChanged. The return button's listener is given this activity; returnSelection sends
 * selectedPaths back under "paths", and showInterstitialThenReturn shows a loaded interstitial or
 * returns at once. A face-down accelerometer listener and a one-second exit check after onStop
 * work as on the picture screen, closing the video album screen instead.
 */
package com.dorletec.photolockerpro.videolocker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dorletec.photolockerpro.R;

import app.adapters.SelectionListener;
import app.adapters.VideoAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class NewVidePhotoActivity extends Activity implements SelectionListener {

	private GridView gridView = null;
	/**
	 * The return-button container is kept as a field and wired to NewVideoSelectionClickListener
	 * together with the select-all and deselect-all ones.
	 */
	FrameLayout getSelectedLayout, selectAllLayout, deselectAllLayout;

	/**
	 * Nothing in this class assigns it; returnSelection sends whatever it holds, so it must be set
	 * before that call.
	 */
	ArrayList<String> selectedPaths;

	/**
	 * Stays null until the load task finishes with at least one video.
	 */
	VideoAdapter adapter;
	TextView albumNameText;
	TextView selectedCountText, countText;
	ImageView albumThumb;

	SharedPreferences prefs;
	TelephonyManager telephonyManager;
	/**
	 * Created on each onStop for the delayed exit check and cancelled in onResume; null before the
	 * first stop.
	 */
	Timer timer;
	PowerManager powerManager;

	SensorManager sensorManager;
	Sensor sensor;

	/**
	 * Face-down action from preferences: 0 home screen, 1 stored package, 2 stored URL.
	 */
	public int selectedPos;
	String url;

	private AdView adView;
	private InterstitialAd interstitialAd;
	/**
	 * Not cleared anywhere in this class, so the face-down action runs at most once per instance.
	 */
	boolean actionTriggered;

	/**
	 * Queries external videos in the given bucket, newest DATE_TAKEN first, making one MediaItem
	 * per row from the string at column index 1 and its file name. Exceptions are printed and the
	 * list gathered so far is returned, so a failed query gives an empty list.
	 */
	private ArrayList<MediaItem> loadVideos(String albumName) {
		final ArrayList<MediaItem> videos = new ArrayList<MediaItem>();
		try {
			final String orderBy = MediaStore.Video.Media.DATE_TAKEN + " DESC";
			final String sel = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
			Cursor videocursor = getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, sel,
					new String[] { albumName }, orderBy);

			// Both branches close the cursor, and the finally also covers an exception while
			// building items.
			if (videocursor.getCount() > 0) {
				try {
					if (videocursor.moveToFirst()) {
						do {
							String data = videocursor.getString(1);
							File file = new File(data);
							MediaItem media = new MediaItem(data, true,
									file.getName(), true);
							videos.add(media);

						} while (videocursor.moveToNext());
					}
				} finally {
					videocursor.close();
				}
			} else {
				videocursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return videos;
	}

	private SensorEventListener sensorListener = new VideoFaceDownListener();

	/**
	 * Requests an ad only when none is loading and none is ready, so calling it again does not
	 * start a second load.
	 */
	private void loadInterstitial() {
		if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
		}
	}

	/**
	 * Does no emptiness check of its own.
	 */
	final void returnSelection() {
		Intent i = new Intent();
		i.putExtra("paths", selectedPaths);
		setResult(Activity.RESULT_OK, i);
		finish();
	}

	/**
	 * Package-visible; without a loaded interstitial the selection is returned at once, otherwise
	 * only show() runs here.
	 */
	final void showInterstitialThenReturn() {
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			returnSelection();
		}
	}

	/**
	 * Loads the album's videos in the background and fills the views on the main thread.
	 */
	class LoadVideoAlbumTask extends
			AsyncTask<Void, Void, ArrayList<MediaItem>> {
		private final String albumName;

		LoadVideoAlbumTask(String albumName) {
			this.albumName = albumName;
		}

		@Override
		protected void onPreExecute() {
			albumNameText.setText("Loading Videos");
			super.onPreExecute();
		}

		@Override
		protected ArrayList<MediaItem> doInBackground(Void... params) {
			return loadVideos(albumName);
		}

		@Override
		protected void onPostExecute(ArrayList<MediaItem> result) {
			albumNameText.setText(albumName);
			countText.setText(result.size() + " Video(s)");
			// An empty album only updates the name and shows "0 Video(s)"; the grid keeps no
			// adapter and adapter stays null.
			if (result.size() > 0) {
				BitmapTypeRequest<String> req = Glide.with(getApplicationContext())
						.load(result.get(0).title).asBitmap();
				req.centerCrop();
				req.error(R.drawable.error_video);
				req.into(new VideoThumbnailTarget(albumThumb));

				adapter = new VideoAdapter(NewVidePhotoActivity.this, result,
						NewVidePhotoActivity.this);
				adapter.setToggleVisibility(View.VISIBLE);
				gridView.setAdapter(adapter);
			}
		}

		/**
		 * Shows the first video's decoded frame as a RoundedBitmapDrawable rather than the plain
		 * bitmap.
		 */
		class VideoThumbnailTarget extends BitmapImageViewTarget {
			VideoThumbnailTarget(ImageView view) {
				super(view);
			}

			@Override
			protected void setResource(Bitmap bitmap) {
				Resources resources = NewVidePhotoActivity.this.getResources();
				RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory
						.create(resources, bitmap);
				albumThumb.setImageDrawable(drawable);
			}
		}
	}

	/**
	 * The layout must be set before any view lookup; later steps start the load, the sensor and
	 * the ads.
	 */
	@SuppressLint("WrongConstant")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setContentView(R.layout.activity_new_video_images);

		AppUtils.applyNightMode(findViewById(R.id.viewNightMode));
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		gridView = (GridView) findViewById(R.id.gridview);
		albumThumb = (ImageView) findViewById(R.id.iv_albumThumb);

		// The thumbnail side is a quarter of the current display width: a 720-pixel-wide screen
		// gives a 180-pixel square.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		int width = metrics.widthPixels;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width * 120 / 480, width * 120 / 480);
		albumThumb.setLayoutParams(params);

		albumNameText = (TextView) findViewById(R.id.tv_albumName);
		albumNameText.setTypeface(AppUtils.typeface);

		TextView header = (TextView) findViewById(R.id.textView1);
		// The layout is shared with the picture screen, so the header text is set here.
		header.setText("Video Gallery");
		header.setTypeface(AppUtils.typeface);

		countText = (TextView) findViewById(R.id.tv_count);
		selectedCountText = (TextView) findViewById(R.id.tv_selected_count);

		countText.setTypeface(AppUtils.typeface);
		selectedCountText.setTypeface(AppUtils.typeface);

		// Started before the button listeners are wired, but the grid and adapter only appear once
		// it finishes.
		LoadVideoAlbumTask loadVideoAlbumTask = new LoadVideoAlbumTask(
				getIntent().getStringExtra("albumName"));
		loadVideoAlbumTask.execute();

		selectAllLayout = (FrameLayout) findViewById(R.id.rlSelectAll);
		deselectAllLayout = (FrameLayout) findViewById(R.id.rlDeselectAll);
		getSelectedLayout = (FrameLayout) findViewById(R.id.rlGetSelected);

		getSelectedLayout.setOnClickListener(new NewVideoSelectionClickListener(this));

		selectAllLayout.setOnClickListener(new NewVideoSelectAllListener(this));
		deselectAllLayout.setOnClickListener(new NewVideoDeselectAllListener(this));

		// If there is no accelerometer, get(0) throws after sensorManager is set, and the empty
		// catch skips registration.
		try {
			if (prefs.getBoolean("faceDown", false)) {
				selectedPos = prefs.getInt("selectedPos", 0);
				sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
				sensor = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER)
						.get(0);
				sensorManager.registerListener(sensorListener, sensor,
						SensorManager.SENSOR_DELAY_NORMAL);
			}
		} catch (Exception e) {
		}

		// The banner is requested regardless of network; connectivity only sets its visibility.
		adView = (AdView) findViewById(R.id.banner_AdView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		if (isNetworkAvailable()) {
			adView.setVisibility(View.VISIBLE);
		} else {
			adView.setVisibility(View.GONE);
		}
		// Interstitial Ad
		interstitialAd = new InterstitialAd(this);
		interstitialAd
				.setAdUnitId(getString(R.string.InterstitialAd));
		interstitialAd.setAdListener(new NewVideoAdListener(this));
		loadInterstitial();
	}

	/**
	 * True only when an active network exists and is connected or connecting.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}

	/**
	 * SelectionListener callback; 2 shows "2 items(s) selected".
	 */
	@Override
	public void onSelectionChanged(int count) {
		selectedCountText.setText(count + " items(s) selected");
	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		overridePendingTransition(0, R.anim.exit);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Registers the listener again after onStop removed it, then cancels any exit check still
		// pending.
		overridePendingTransition(R.anim.activitychange, android.R.anim.fade_out);
		try {
			if (sensorManager != null) {
				sensorManager.registerListener(sensorListener, sensor,
						SensorManager.SENSOR_DELAY_NORMAL);
			}
		} catch (Exception e) {
		}
		// The check still pending from the last onStop is not needed once the screen is back.
		if (timer != null) {
			timer.cancel();
		}
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		// Stops sensor updates and schedules the exit check for one second later, giving onResume
		// the chance to cancel it.
		super.onStop();
		try {
			if (sensorManager != null) {
				sensorManager.unregisterListener(sensorListener);
			}
		} catch (Exception e) {
		}
		if (telephonyManager != null) {
			timer = new Timer();
			timer.schedule(new VideoExitCheckTask(), 1000);
		}

	}

	// Closes the locker screens during a call, when another app is in front or when the screen is off
	class VideoExitCheckTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's thread; a call or another app in front finishes the screens, and
			// a screen that is off also opens Calculator_Activity.
			try {
				if (AppUtils.isCallActive(telephonyManager)
						|| !AppUtils.getForegroundPackage(
								getApplicationContext()).equals(
								getPackageName())) {
					MainActivity.instance.finish();
					NewVideoAlbumActivity.instance.finish();
					ImportActivity.instance.finish();
					finish();
				}
				if (!AppUtils.isScreenOn(powerManager)) {
					startActivity(new Intent(getApplicationContext(),Calculator_Activity.class));
					MainActivity.instance.finish();
					NewVideoAlbumActivity.instance.finish();
					ImportActivity.instance.finish();
					finish();
				}
			} catch (Exception e) {
			}
		}
	}

	class VideoFaceDownListener implements SensorEventListener {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@SuppressLint("WrongConstant")
		@Override
		public void onSensorChanged(SensorEvent event) {
			try {
				float[] values = event.values;
				float z = values[2];
				// Device lying face down: run the configured action once
				if (z > 9 && z < 10) {
					// Face up, with z between 9 and 10, does nothing.
					return;
				} else if (z > -10 && z < -9) {
					if (!actionTriggered) {
						actionTriggered = true;
						if (selectedPos == 1) {
							try {
								AppUtils.launchApp(getApplicationContext(),
										getPackageManager(),
										prefs.getString("Package_Name", null));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (selectedPos == 2) {
							try {
								url = prefs.getString("URL_Name", null);
								startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse(url)));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (selectedPos == 0) {
							try {
								Intent i = new Intent(Intent.ACTION_MAIN);
								i.addCategory(Intent.CATEGORY_HOME);
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(i);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

}
