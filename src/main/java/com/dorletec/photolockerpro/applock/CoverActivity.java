/*
 * Shows the fake cover settings screen, where two icon frames carry tick marks that follow the
 * stored isFakeCover flag and click listeners that receive this activity. When the faceDown
 * preference is on, an accelerometer listener watches for the phone lying face down and then runs
 * the action stored under selectedPos. onStop unregisters the sensor and schedules CloseAppTask
 * one second later, and onStart cancels that timer, so the task runs only if the screen stays
 * stopped. The task finishes this screen and the app's other open screens when AppUtils reports a
 * call or another foreground app, or when the screen is off.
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
import android.view.View;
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

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CoverActivity extends Activity {

	/**
	 * A single listener object, so the register calls in onCreate and onResume and the unregister
	 * call in onStop all refer to the same listener.
	 */
	private SensorEventListener sensorListener = new TiltListener();

	/**
	 * Set to the newest instance in onCreate and never cleared here, so it can still point at a
	 * finished activity.
	 */
	public static CoverActivity activeInstance;
	FrameLayout firstIconLayout, secondIconLayout;
	ImageView firstTickView, secondTickView;
	TelephonyManager telephonyManager;
	Sensor accelerometer;
	SharedPreferences.Editor ed;
	SharedPreferences preferences;
	String targetUrl;
	SensorManager sensorManager;
	/**
	 * Only ever set to true here, so the face-down action runs at most once per instance.
	 */
	boolean tiltTriggered;
	PowerManager powerManager;
	/**
	 * Holds the timer from the latest onStop so that onStart can cancel it; it stays null until
	 * the first stop.
	 */
	Timer closeTimer;
	View nightModeView;
	/**
	 * Read from selectedPos in onCreate. A value of 0 opens the home screen, 1 launches the
	 * Package_Name app and 2 views URL_Name; any other value does nothing.
	 */
	public int selectedAction;

	/**
	 * Runs once on the timer thread, one second after onStop.
	 */
	class CloseAppTask extends TimerTask {

		@Override
		@SuppressLint("WrongConstant")
		public void run() {
			try {
				// Leaves the app's screens when AppUtils reports an active call or a foreground
				// package other than this app.
				if (AppUtils.isCallActive(telephonyManager)
						|| !AppUtils.getForegroundPackage(
								getApplicationContext()).equals(
								getPackageName())) {
					finish();
					if (ListApplicationActivity.instance != null) {
						try {
							ListApplicationActivity.instance
									.finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (ApplockSettingActivity.instance != null) {
						try {
							ApplockSettingActivity.instance
									.finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (SettingActivity.instance != null) {
						try {
							SettingActivity.instance.finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (MainActivity.instance != null) {
						try {
							MainActivity.instance.finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				// This runs independently of the first check, so if both conditions hold, the same
				// screens are finished twice before the calculator screen starts.
				if (!AppUtils.isScreenOn(powerManager)) {
					try {
						finish();
						if (ListApplicationActivity.instance != null) {
							try {
								ListApplicationActivity.instance
										.finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (ApplockSettingActivity.instance != null) {
							try {
								ApplockSettingActivity.instance
										.finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (SettingActivity.instance != null) {
							try {
								SettingActivity.instance
										.finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (MainActivity.instance != null) {
							try {
								MainActivity.instance.finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// FLAG_ACTIVITY_CLEAR_TOP makes an existing Calculator_Activity come
						// forward with the activities above it removed, instead of stacking a
						// second copy on top.
						Intent mainIntent = new Intent(
								CoverActivity.this.getApplicationContext(),
								Calculator_Activity.class);
						mainIntent
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(mainIntent);

					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (StackOverflowError e) {
						e.printStackTrace();
					}

				}

			} catch (Exception e) {
				// Any exception from the checks is printed and the task ends; nothing reschedules
				// it.
				e.printStackTrace();
			}

		}

	}
	@SuppressLint("WrongConstant")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 131 is handled, and every other code goes straight to the superclass.
		if (requestCode == 131 && resultCode == RESULT_OK) {
			Toast.makeText(getApplicationContext(), "Fake Cover has been set",
					Toast.LENGTH_SHORT).show();

			// commit writes synchronously, so the flag is saved before any later read, such as the
			// check in onCreate.
			ed.putBoolean("isFakeCover", true);
			ed.commit();
			// Moves the tick from the first icon to the second to match the saved flag.
			firstTickView.setVisibility(View.GONE);
			secondTickView.setVisibility(View.VISIBLE);
		} else if (requestCode == 131 && resultCode != RESULT_OK)
			Toast.makeText(getApplicationContext(),
					"Please complete action to apply cover.",
					Toast.LENGTH_SHORT).show();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint("WrongConstant")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.applock_fake_cover);
		activeInstance = CoverActivity.this;
		nightModeView = findViewById(R.id.viewNightMode);
		AppUtils.applyNightMode(nightModeView);
		preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		ed = preferences.edit();
		((ImageView) findViewById(R.id.ivback))
				.setOnClickListener(new CoverBackClickListener(this));
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		firstIconLayout = (FrameLayout) findViewById(R.id.flIcon0);
		secondIconLayout = (FrameLayout) findViewById(R.id.flIcon1);
		firstTickView = (ImageView) findViewById(R.id.ivTick0);
		secondTickView = (ImageView) findViewById(R.id.ivTick1);
		// Restores the tick when the flag is already set; otherwise the layout's initial
		// visibility is left as it is.
		if (preferences.getBoolean("isFakeCover", false)) {
			firstTickView.setVisibility(View.GONE);
			secondTickView.setVisibility(View.VISIBLE);
		}
		try {
			// The sensor is set up only when faceDown is enabled; otherwise sensorManager stays
			// null, and onResume and onStop skip the sensor.
			if (preferences.getBoolean("faceDown", false)) {
				selectedAction = preferences.getInt("selectedPos", 0);
				sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
				// If no accelerometer is listed, get(0) throws and the empty catch skips
				// registration.
				accelerometer = sensorManager.getSensorList(
						Sensor.TYPE_ACCELEROMETER).get(0);
				sensorManager.registerListener(sensorListener, accelerometer,

				SensorManager.SENSOR_DELAY_NORMAL);
			}
		} catch (Exception e) {
		}
		// Each listener gets this activity, which gives it access to ed and the tick views.
		firstIconLayout.setOnClickListener(new FakeCoverOffClickListener(this));
		secondIconLayout
				.setOnClickListener(new CoverTrialClickListener(this));
	}

	/**
	 * Both onCreateView overloads only delegate to the superclass.
	 */
	public View onCreateView(View parent, String name,
			Context context, AttributeSet attrs) {
		return super.onCreateView(parent, name, context,
				attrs);
	}

	public View onCreateView(String name, Context context,
			AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	protected void onPause() {

		// Sets the exit animation as this screen leaves the foreground.
		overridePendingTransition(0, R.anim.exit);
		super.onPause();
	}

	protected void onResume() {
		try {
			// Registers again after onStop has unregistered, but only if onCreate set up the
			// sensor.
			if (sensorManager != null) {
				sensorManager.registerListener(sensorListener, accelerometer,

				SensorManager.SENSOR_DELAY_NORMAL);
			}

		} catch (Exception e) {
		}
		overridePendingTransition(R.anim.activitychange, android.R.anim.fade_out);
		super.onResume();
	}
	class TiltListener implements SensorEventListener {
		@SuppressLint("WrongConstant")
		public void onSensorChanged(SensorEvent event) {


			try {
				float z = event.values[2];
				// Gravity is about 9.8 m/s², so a phone lying flat face down reads z ≈ -9.8, which
				// gives faceDown true and faceUp false. A reading of exactly -9.0 or -10.0 is
				// outside both open ranges, so it does not count.
				boolean faceUp = (z > 9.0F) && (z < 10.0F);
				boolean faceDown = (z > -10.0F) && (z < -9.0F);
				// Only reacts once, when the device lies face down
				if ((!faceUp) && (faceDown) && (!(CoverActivity.this).tiltTriggered)) {
				CoverActivity.this.tiltTriggered = true;

				// The three action checks are separate ifs, but only one can match because
				// selectedAction stays fixed after onCreate.
				if (CoverActivity.this.selectedAction == 1)
					try {
						AppUtils.launchApp(CoverActivity.this
								.getApplicationContext(),
								getPackageManager(), preferences.getString(
										"Package_Name", null));
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (StackOverflowError e) {
						e.printStackTrace();
					}

				if (CoverActivity.this.selectedAction == 2)
					try {
						// A missing URL_Name yields null, and the exceptions that follow, like a
						// missing browser, are caught and printed.
						targetUrl = preferences.getString("URL_Name",
								null);
						Intent browserIntent = new Intent(
								Intent.ACTION_VIEW, Uri
										.parse(targetUrl));
						startActivity(browserIntent);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (StackOverflowError e) {
						e.printStackTrace();
					}

				if (CoverActivity.this.selectedAction == 0)
					try {
						Intent startMain = new Intent(
								Intent.ACTION_MAIN);
						startMain.addCategory(Intent.CATEGORY_HOME);
						// FLAG_ACTIVITY_NEW_TASK starts the home screen in its own task rather
						// than this app's.
						startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(startMain);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (StackOverflowError e) {
						e.printStackTrace();
					}
			}
			} catch (Exception e) {
			}
		}

		/**
		 * Accuracy changes are ignored because only the z reading matters.
		 */
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	}
	protected void onStart() {
		super.onStart();
		// The check scheduled by the last onStop is not needed once the screen is back.
		if (closeTimer != null)
			closeTimer.cancel();
	}

	protected void onStop() {
		
		try {
			if (sensorManager != null) {
				// Stops sensor events while the screen is hidden; onResume registers again.
				sensorManager.unregisterListener(sensorListener);
			}
		} catch (Exception e) {
		}
		// Without a telephony service, no close timer is scheduled and the app's screens stay
		// open.
		if (telephonyManager != null) {
			closeTimer = new Timer();
			// A new Timer is made on every stop, and its 1000 ms delay gives onStart a chance to
			// cancel it when the user comes straight back.
			closeTimer.schedule(new CloseAppTask(), 1000);
		}
		super.onStop();
	}
	
}
