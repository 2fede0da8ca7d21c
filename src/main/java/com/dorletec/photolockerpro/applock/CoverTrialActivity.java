/*
 * Shows a cover screen that is passed only by a left-to-right swipe across the frame at least as
 * long as the swipe threshold; the swipe sets RESULT_OK and finishes the screen. When the faceDown
 * preference is on, an accelerometer listener runs one stored action, once, when the device lies
 * face down: the home screen, a saved package, or a saved URL. The listener is registered in
 * onCreate and onResume and removed in onStop. Each onStop also schedules a one-second check,
 * which onStart cancels. The check closes this and other open screens if a call is active, another
 * app is in front, or the screen is off. In the screen-off case it also opens the calculator
 * screen.
 */
package com.dorletec.photolockerpro.applock;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.videolocker.Calculator_Activity;
import com.dorletec.photolockerpro.videolocker.MainActivity;
import com.dorletec.photolockerpro.videolocker.SettingActivity;
import com.dorletec.photolockerpro.videolocker.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

public class CoverTrialActivity extends Activity {
	/**
	 * X positions in pixels of the last press and release on the frame; only their difference is
	 * used, to decide whether the swipe unlocks.
	 */
	int touchDownX;
	int touchUpX;

	ImageView coverImage;
	SharedPreferences prefs;
	/**
	 * Latch set on the first face-down reading so the action runs only once; nothing in this class
	 * clears it.
	 */
	boolean triggered;
	Sensor sensor;
	/**
	 * Minimum rightward travel in pixels for an unlocking swipe; it stays 0 until
	 * ThresholdRunnable runs after layout.
	 */
	int swipeThreshold;
	PowerManager powerManager;
	SensorManager sensorManager;
	/**
	 * Action code read from selectedPos: 0 opens the home screen, 1 launches the stored package
	 * and 2 opens the stored URL; any other value does nothing.
	 */
	public int selectedAction;
	String redirectUrl;

	private SensorEventListener sensorListener = new TiltSensorListener();
	TelephonyManager telephonyManager;
	/**
	 * Holds the exit check scheduled by the latest onStop, so that onStart can cancel it.
	 */
	Timer exitTimer;

	@SuppressLint("WrongConstant")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applock_fake_cover_trial);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		coverImage = (ImageView) findViewById(R.id.imageView1);
		Animation animationLeftToRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_left_to_right);
		View animateButton = findViewById(R.id.button2);
		animateButton.setOnClickListener(new AnimateClickListener(animationLeftToRight));
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame);
		// Posted so the width is read after the frame has been laid out; during onCreate it would
		// still be 0.
		frameLayout.post(new ThresholdRunnable(frameLayout));
		frameLayout.setOnClickListener(new HintClickListener());
		frameLayout.setOnTouchListener(new SwipeTouchListener());

		try {
			if (prefs.getBoolean("faceDown", false)) {
				selectedAction = prefs.getInt("selectedPos", 0);
				sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
				// get(0) throws when the device lists no accelerometer; the empty catch swallows
				// that, and no listener is registered here.
				sensor = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
				sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		} catch (Exception e) {

		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View onCreateView(View parent, String name, Context context,
			AttributeSet attrs) {

		return super.onCreateView(parent, name, context, attrs);
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {

		return super.onCreateView(name, context, attrs);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The action-bar home button acts like Back, and the item is still passed to super
		// afterwards.
		if (id == android.R.id.home) {
			super.onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		// Sets the transition played on leaving: no enter animation for the next screen and
		// R.anim.exit for this one.
		overridePendingTransition(0, R.anim.exit);
		super.onPause();
	}

	@Override
	protected void onResume() {
		try {
			// Re-registers the listener that onStop removed; sensorManager stays null when
			// faceDown was off, so nothing is registered then.
			if (sensorManager != null) {
				sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		} catch (Exception e) {

		}
		overridePendingTransition(R.anim.activitychange,
				android.R.anim.fade_out);
		super.onResume();
	}

	@Override
	protected void onStart() {

		super.onStart();
		// The check scheduled by the last onStop is not needed once the screen is back.
		if (exitTimer != null)
			exitTimer.cancel();
	}

	@Override
	protected void onStop() {
		try {
			if (sensorManager != null) {
				sensorManager.unregisterListener(sensorListener);
			}
		} catch (Exception e) {

		}
		// The check runs one second after the screen stops, on the Timer's own thread rather than
		// the UI thread; telephonyManager is what it uses to detect a call.
		if (telephonyManager != null) {

			exitTimer = new Timer();
			exitTimer.schedule(new ExitCheckTask(), 1000);

		}

		super.onStop();
	}

	/**
	 * SwipeTouchListener returns false for every event, so plain taps still reach this hint.
	 */
	class HintClickListener implements View.OnClickListener {
		@SuppressLint("WrongConstant")
		@Override
		public void onClick(View view) {
			Toast.makeText(getApplicationContext(),
					"Swipe from left to right on button.", Toast.LENGTH_SHORT)
					.show();
		}
	}

	class AnimateClickListener implements View.OnClickListener {
		private final Animation animation;

		AnimateClickListener(Animation animation) {
			this.animation = animation;
		}

		@SuppressLint("WrongConstant")
		@Override
		public void onClick(View view) {
			// The image is made visible before the animation starts so that the slide can be seen.
			coverImage.setVisibility(View.VISIBLE);
			coverImage.startAnimation(animation);
		}
	}

	class ThresholdRunnable implements Runnable {
		private final FrameLayout layout;

		ThresholdRunnable(FrameLayout layout) {
			this.layout = layout;
		}

		public void run() {

			// Example: a 1080-pixel-wide frame gives 45 * 1080 / 100 = 486 pixels; multiplying
			// before the integer division keeps the result exact to the pixel.
			swipeThreshold = 45 * layout.getWidth() / 100;

		}
	}

	class SwipeTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchDownX = (int) event.getX();

				// Fallback for when the threshold was not set yet or the frame is under 112 pixels
				// wide; for example, a 100-pixel frame gives 45, which is replaced by 200.
				if (swipeThreshold < 50)
					try {
						swipeThreshold = 200;

					} catch (Exception e) {
						e.printStackTrace();
					}
				return false;
			case MotionEvent.ACTION_UP:
				touchUpX = (int) event.getX();
				// Only rightward travel counts: with a threshold of 486, a release 486 or more
				// pixels right of the press unlocks, while a leftward swipe gives a negative
				// difference and does nothing.
				if (touchUpX - touchDownX < swipeThreshold)
				{

				} else
					try {

						// A caller that started this screen for a result receives RESULT_OK.
						setResult(Activity.RESULT_OK);
						finish();

					} catch (Exception e) {
						e.printStackTrace();
					}
				return false;
			case MotionEvent.ACTION_MOVE:
				return false;
			default:
				return false;
			}
		}
	}

	// Closes the open locker screens when the checks on phone state, foreground app or power state demand it
	class ExitCheckTask extends TimerTask {
		@SuppressLint("WrongConstant")
		@Override
		public void run() {
			try {
				// First check: an active call or another app in front closes this screen and each
				// listed screen that has a live instance; the screen-state check still runs
				// afterwards.
				if (AppUtils.isCallActive(telephonyManager)
						|| !AppUtils.getForegroundPackage(getApplicationContext()).equals(getPackageName())) {
					
					try {
						CoverTrialActivity.this.finish();
						if(ListApplicationActivity.instance!=null){
							try {
								ListApplicationActivity.instance.finish();
							} catch (Exception e) {		e.printStackTrace();
							}
						}
						if(ApplockSettingActivity.instance!=null){
							try {
								ApplockSettingActivity.instance.finish();
							} catch (Exception e) {		e.printStackTrace();
							}
						}
						if(CoverActivity.activeInstance!=null){
							try {
								CoverActivity.activeInstance.finish();
							} catch (Exception e) {		e.printStackTrace();
							}
						}
						if(SettingActivity.instance!=null){
							try {
								SettingActivity.instance.finish();
							} catch (Exception e) {		e.printStackTrace();
							}
						}
						if(MainActivity.instance!=null){
							try {
								MainActivity.instance.finish();
							} catch (Exception e) {e.printStackTrace();
							}
						}
						
					}catch (Exception e) {e.printStackTrace();
					}
				}
				// With the screen on, nothing more happens; with it off, the same screens are
				// closed again and the calculator screen is started.
				if (AppUtils.isScreenOn(powerManager)) {
					return;
				}
				try {
					CoverTrialActivity.this.finish();
					if(ListApplicationActivity.instance!=null){
						try {
							ListApplicationActivity.instance.finish();
						} catch (Exception e) {		e.printStackTrace();
						}
					}
					if(ApplockSettingActivity.instance!=null){
						try {
							ApplockSettingActivity.instance.finish();
						} catch (Exception e) {		e.printStackTrace();
						}
					}
					if(CoverActivity.activeInstance!=null){
						try {
							CoverActivity.activeInstance.finish();
						} catch (Exception e) {		e.printStackTrace();
						}
					}
					if(SettingActivity.instance!=null){
						try {
							SettingActivity.instance.finish();
						} catch (Exception e) {		e.printStackTrace();
						}
					}
					if(MainActivity.instance!=null){
						try {
							MainActivity.instance.finish();
						} catch (Exception e) {e.printStackTrace();
						}
					}
					// FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing calculator
					// instance in its task instead of stacking another calculator on top.
					Intent calc = new Intent(getApplicationContext(), Calculator_Activity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(calc);
				} catch (OutOfMemoryError e) {e.printStackTrace();
				} catch (ArrayIndexOutOfBoundsException e) {e.printStackTrace();
				} catch (ActivityNotFoundException e) {e.printStackTrace();
				} catch (Resources.NotFoundException e) {e.printStackTrace();
				} catch (NullPointerException e) {e.printStackTrace();
				} catch (StackOverflowError e) {e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	

	class TiltSensorListener implements SensorEventListener {
		@SuppressLint("WrongConstant")
		public void onSensorChanged(SensorEvent sensorEvent) {
			try{
			float[] values = sensorEvent.values;
			// values[2] is the acceleration along the z-axis in m/s², about +9.8 when lying face
			// up and about -9.8 when lying face down.
			float z = values[2];
			// Only a face-down device (z between -10 and -9) runs the chosen action, once
			if ((z > 9f) && (z < 10f)) {
				return;
			}
			else if ((z <= -10f) || (z >= -9f))
				return;
			if (triggered) {
				return;
			}

			triggered = true;
			
			// The three checks are separate ifs, yet at most one matches, since selectedAction
			// holds a single value.
			if (selectedAction == 1) {
				try {
					// The package name comes from the Package_Name preference and is null if it
					// was never saved.
					AppUtils.launchApp(getApplicationContext(), getPackageManager(),
							prefs.getString("Package_Name", null));
				} catch (OutOfMemoryError e) {e.printStackTrace();
				} catch (ArrayIndexOutOfBoundsException e) {e.printStackTrace();
				} catch (ActivityNotFoundException e) {e.printStackTrace();
				} catch (Resources.NotFoundException e) {e.printStackTrace();
				} catch (NullPointerException e) {e.printStackTrace();
				} catch (StackOverflowError e) {e.printStackTrace();
				}
			}
			if (selectedAction == 2) {
				try {
					redirectUrl = prefs.getString("URL_Name", null);
					// Opens the saved URL in whichever app handles ACTION_VIEW; if no app can, the
					// ActivityNotFoundException is printed and nothing opens.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl)));
				} catch (OutOfMemoryError e) {e.printStackTrace();
				} catch (ArrayIndexOutOfBoundsException e) {e.printStackTrace();
				} catch (ActivityNotFoundException e) {e.printStackTrace();
				} catch (Resources.NotFoundException e) {e.printStackTrace();
				} catch (NullPointerException e) {e.printStackTrace();
				} catch (StackOverflowError e) {e.printStackTrace();
				}
			}
				
			if (selectedAction == 0) {
				try {
					Intent homeIntent = new Intent(
							Intent.ACTION_MAIN);
					homeIntent
							.addCategory(Intent.CATEGORY_HOME);
					homeIntent
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Brings up the home screen, which leaves this app in the background.
					startActivity(homeIntent);
				} catch (OutOfMemoryError e) {e.printStackTrace();
				} catch (ArrayIndexOutOfBoundsException e) {e.printStackTrace();
				} catch (ActivityNotFoundException e) {e.printStackTrace();
				} catch (Resources.NotFoundException e) {e.printStackTrace();
				} catch (NullPointerException e) {e.printStackTrace();
				} catch (StackOverflowError e) {e.printStackTrace();
				}
			}
			}
			catch (Exception e) {
			}
		}
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	}
}
