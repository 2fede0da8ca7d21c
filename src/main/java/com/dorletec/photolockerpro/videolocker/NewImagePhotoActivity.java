/*
 * Shows the pictures of one media-store album in a checkable grid and hands the chosen file paths
 * back to the launching screen as its result. onCreate sizes the album thumbnail and starts
 * LoadImageAlbumTask, which queries the media store off the main thread and then fills the header,
 * the thumbnail and an ImageAdapter that reports selection counts through onSelectionChanged. A
 * tap on the return button reads the adapter's selection at that moment; a non-empty one goes to
 * showInterstitialThenReturn, which either shows a loaded interstitial or calls returnSelection at
 * once. When the "faceDown" preference is on, an accelerometer listener runs a configured action
 * when the phone lies face down. onStop schedules a one-second check that closes this and the
 * other locker screens during a call, when another app is in front, or when the screen is off.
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
import android.graphics.BitmapFactory;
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
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dorletec.photolockerpro.R;

import app.adapters.ImageAdapter;
import app.adapters.SelectionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class NewImagePhotoActivity extends Activity implements SelectionListener {

	/**
	 * Null until onCreate looks it up; it only gets an adapter when the load task returns at least
	 * one picture.
	 */
	private GridView gridView = null;
	FrameLayout selectAllLayout, deselectAllLayout;

	/**
	 * Filled by the return-button listener at tap time and sent back by returnSelection as the
	 * "paths" extra.
	 */
	ArrayList<String> selectedPaths;

	/**
	 * Stays null until the album load finishes with at least one picture.
	 */
	ImageAdapter adapter;
	TextView albumNameText;
	TextView selectedCountText, countText;
	ImageView albumThumb;

	SharedPreferences prefs;
	TelephonyManager telephonyManager;
	/**
	 * Created anew on each onStop to run the exit check one second later, and cancelled in
	 * onResume; null before the first stop.
	 */
	Timer timer;
	PowerManager powerManager;
	SensorManager sensorManager;
	Sensor sensor;
	/**
	 * Face-down action read from preferences: 0 opens the home screen, 1 launches the stored
	 * package, 2 opens the stored URL.
	 */
	public int selectedPos;
	String url;

	private AdView adView;
	private InterstitialAd interstitialAd;
	/**
	 * Set by the first face-down reading and not cleared anywhere in this class, so the face-down
	 * action fires at most once per activity instance.
	 */
	boolean actionTriggered;

	/**
	 * Queries external images whose bucket display name equals albumName, newest DATE_TAKEN first,
	 * and builds one MediaItem per row from the string at column index 1 and that path's file
	 * name. Any exception, a null cursor included, is printed and the list gathered so far is
	 * returned, so the caller gets an empty or partial list rather than a failure.
	 */
	private ArrayList<MediaItem> loadImages(String albumName) {
		final ArrayList<MediaItem> photos = new ArrayList<MediaItem>();
		try {
			final String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";
			final String sel = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
			// The album name goes in as a selection argument, so quotes or other characters in it
			// are not read as SQL.
			Cursor imagecursor = getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, sel,
					new String[] { albumName }, orderBy);
			// Both branches close the cursor; the finally also closes it when building an item
			// throws partway through.
			if (imagecursor.getCount() > 0) {
				try {
					if (imagecursor.moveToFirst()) {
						do {
							String data = imagecursor.getString(1);

							File file = new File(data);
							MediaItem media = new MediaItem(data, true,
									file.getName(), true);
							photos.add(media);

						} while (imagecursor.moveToNext());
					}
				} finally {
					imagecursor.close();
				}
			} else {
				imagecursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return photos;
	}

	private SensorEventListener sensorListener = new ImageFaceDownListener();

	/**
	 * Starts a request only when none is loading and none is ready, so repeated calls don't start
	 * duplicate loads.
	 */
	private void loadInterstitial() {
		if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
		}
	}

	/**
	 * Does not check for an empty selection; the return-button listener refuses that case before
	 * getting here.
	 */
	final void returnSelection() {
		Intent i = new Intent();
		i.putExtra("paths", selectedPaths);
		setResult(Activity.RESULT_OK, i);
		finish();
	}

	/**
	 * Never waits for an ad: without a loaded interstitial the selection is returned at once, and
	 * with one only show() is called here, so returning is not done in that branch.
	 */
	private void showInterstitialThenReturn() {
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			returnSelection();
		}
	}

	/**
	 * Runs loadImages on a background thread and applies the list to the views on the main thread
	 * in onPostExecute.
	 */
	class LoadImageAlbumTask extends
			AsyncTask<Void, Void, ArrayList<MediaItem>> {
		private final String albumName;

		LoadImageAlbumTask(String albumName) {
			this.albumName = albumName;
		}

		@Override
		protected ArrayList<MediaItem> doInBackground(Void... params) {
			return loadImages(albumName);
		}

		@SuppressLint("WrongConstant")
		@Override
		protected void onPostExecute(ArrayList<MediaItem> result) {
			albumNameText.setText(albumName);
			countText.setText(result.size() + " Picture(s)");
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			// An empty album hides the header, the return button and the grid and shows the
			// no-image message instead, leaving adapter null.
			if (result.size() < 1) {
				try {
					findViewById(R.id.tvNoImage).setVisibility(View.VISIBLE);
					findViewById(R.id.ll_header).setVisibility(View.GONE);
					findViewById(R.id.rlGetSelected).setVisibility(View.GONE);
					gridView.setVisibility(View.GONE);
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Only reached with at least one item; the first item's file (its title) supplies the
			// rounded album thumbnail.
			BitmapTypeRequest<String> req = Glide.with(getApplicationContext())
					.load(result.get(0).title).asBitmap();
			req.centerCrop();
			req.error(R.drawable.error_image);
			req.into(new ImageThumbnailTarget(albumThumb));
			// Passes this activity as the SelectionListener, so selection counts arrive through
			// onSelectionChanged.
			adapter = new ImageAdapter(NewImagePhotoActivity.this, result,
					false, NewImagePhotoActivity.this);
			adapter.setToggleVisibility(View.VISIBLE);
			gridView.setAdapter(adapter);
		}

		/**
		 * Wraps the decoded bitmap in a RoundedBitmapDrawable before putting it into albumThumb,
		 * in place of the plain bitmap the base target would set.
		 */
		class ImageThumbnailTarget extends BitmapImageViewTarget {
			ImageThumbnailTarget(ImageView view) {
				super(view);
			}

			@Override
			protected void setResource(Bitmap bitmap) {
				Resources resources = NewImagePhotoActivity.this.getResources();
				RoundedBitmapDrawable bitmapDrawable = RoundedBitmapDrawableFactory
						.create(resources, bitmap);
				albumThumb.setImageDrawable(bitmapDrawable);
			}
		}
	}

	/**
	 * Every findViewById call needs the layout set first, so setContentView comes before all view
	 * lookups.
	 */
	@SuppressLint("WrongConstant")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added here and cleared again in onDestroy.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setContentView(R.layout.activity_new_video_images);
		AppUtils.applyNightMode(findViewById(R.id.viewNightMode));
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		gridView = (GridView) findViewById(R.id.gridview);
		albumThumb = (ImageView) findViewById(R.id.iv_albumThumb);

		// Sizes come from fields held by AppUtils, not from the current display.
		int width = AppUtils.screenWidth;
		int height = AppUtils.screenHeight;

		// Both screen-size flags size the thumbnail from screen height, otherwise from width;
		// 120/480 is a quarter, so a 1080-pixel side gives a 270-pixel square.
		if (NewImageAlbumActivity.largeScreen) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(height * 120 / 480,
					height * 120 / 480);
			albumThumb.setLayoutParams(params);

		} else if (NewImageAlbumActivity.extraLargeScreen) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(height * 120 / 480,
					height * 120 / 480);
			albumThumb.setLayoutParams(params);

		} else {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width * 120 / 480,
					width * 120 / 480);
			albumThumb.setLayoutParams(params);
		}

		TextView header = (TextView) findViewById(R.id.textView1);
		header.setTypeface(AppUtils.typeface);

		albumNameText = (TextView) findViewById(R.id.tv_albumName);
		countText = (TextView) findViewById(R.id.tv_count);
		selectedCountText = (TextView) findViewById(R.id.tv_selected_count);

		// The album name comes from the launching intent; the grid and the adapter only exist once
		// this task finishes, so a tap on the return button before then finds nothing selected.
		LoadImageAlbumTask loadAlbumTask = new LoadImageAlbumTask(getIntent()
				.getStringExtra("albumName"));
		loadAlbumTask.execute();

		findViewById(R.id.rlGetSelected).setOnClickListener(
				new GetSelectedClickListener());

		selectAllLayout = (FrameLayout) findViewById(R.id.rlSelectAll);
		deselectAllLayout = (FrameLayout) findViewById(R.id.rlDeselectAll);

		selectAllLayout.setOnClickListener(new NewImageSelectAllListener(this));
		deselectAllLayout.setOnClickListener(new NewImageDeselectAllListener(this));

		// If there is no accelerometer, get(0) throws after sensorManager has been set, and the
		// empty catch skips registration.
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

		// The banner is always requested; network state only decides whether it is shown.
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
		interstitialAd.setAdListener(new NewImageAdListener(this));
		loadInterstitial();
	}

	/**
	 * True only when an active network exists and is connected or connecting; the first
	 * getActiveNetworkInfo call only guards the second against null.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}

	/**
	 * Return-button handler: refuses an empty selection with a toast, otherwise goes through
	 * showInterstitialThenReturn.
	 */
	class GetSelectedClickListener implements View.OnClickListener {
		@Override
		@SuppressLint("WrongConstant")
		public void onClick(View v) {
			// Reads the selection at tap time so the returned list matches the grid's current
			// checks; before the grid is loaded nothing is selected.
			selectedPaths = adapter == null ? new ArrayList<String>() : adapter.getSelectedPaths();

			// The return inside the try ends the empty case; control falls through to returning an
			// empty list only if showing the toast throws.
			if (selectedPaths.isEmpty()) {
				try {
					Toast.makeText(NewImagePhotoActivity.this,
							"must select atleast One Image", Toast.LENGTH_LONG)
							.show();
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			showInterstitialThenReturn();
		}
	}

	/**
	 * SelectionListener callback; a count of 3 shows "3 items(s) selected".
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
		// Registers the sensor listener again after onStop removed it; sensorManager is only set
		// when face-down mode was on at creation.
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
		overridePendingTransition(R.anim.activitychange, android.R.anim.fade_out);
		super.onResume();

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		// Stops sensor updates while hidden and schedules the exit check one second later;
		// onResume cancels it if this screen comes back first.
		super.onStop();
		try {
			if (sensorManager != null) {
				sensorManager.unregisterListener(sensorListener);
			}
		} catch (Exception e) {
		}
		if (telephonyManager != null) {
			timer = new Timer();
			timer.schedule(new ImageExitCheckTask(), 1000);
		}

	}

	// Closes the locker screens during a call, when another app is in front or when the screen is off
	class ImageExitCheckTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's own thread; both checks run in turn, so with the screen off
			// during a call the screens are finished and Calculator_Activity is also started.
			try {
				if (AppUtils.isCallActive(telephonyManager)
						|| !AppUtils
								.getForegroundPackage(getApplicationContext())
								.equals(getPackageName())) {
					MainActivity.instance.finish();
					NewImageAlbumActivity.instance.finish();
					ImportActivity.instance.finish();
					finish();
				}
				// A screen-off close opens Calculator_Activity before finishing the other screens.
				if (!AppUtils.isScreenOn(powerManager)) {
					startActivity(new Intent(getApplicationContext(),Calculator_Activity.class));
					MainActivity.instance.finish();
					NewImageAlbumActivity.instance.finish();
					ImportActivity.instance.finish();
					finish();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Reads z, the acceleration across the screen in m/s²: close to +9.8 when the phone lies face
	 * up, close to -9.8 when it lies face down.
	 */
	class ImageFaceDownListener implements SensorEventListener {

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
					// The flag makes later face-down readings do nothing; two readings of -9.8 run
					// the action only once.
					if (!actionTriggered) {
						actionTriggered = true;
						// Each of the three positions maps to one action; any other value runs
						// nothing but still sets actionTriggered.
						if (selectedPos == 1) {
							AppUtils.launchApp(getApplicationContext(),
									getPackageManager(),
									prefs.getString("Package_Name", null));
						}
						if (selectedPos == 2) {
							// The URL is read again from preferences each time and kept in the url
							// field.
							url = prefs.getString("URL_Name", null);
							startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse(url)));
						}
						if (selectedPos == 0) {
							Intent i = new Intent(Intent.ACTION_MAIN);
							i.addCategory(Intent.CATEGORY_HOME);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(i);
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

}
