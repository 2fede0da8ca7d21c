/*
 * Settings screen for the intruder detector. It shows the on/off and shutter-mute choices, stores
 * them in default shared preferences, and wires each row to its own click listener. When
 * "faceDown" is set, an accelerometer listener opens an app, a URL or the home screen, chosen by
 * the stored "selectedPos", the first time the device lies face down. The listener is registered
 * in onCreate and onResume and removed in onStop. onStop also schedules a one-second check that
 * closes the app's screens if a call is active, the app left the foreground or the screen is off;
 * onResume cancels that check.
 */
package com.dorletec.photolockerpro.videolocker;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.applock.ApplockSettingActivity;
import com.dorletec.photolockerpro.applock.ListApplicationActivity;

import java.util.Timer;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class IntruderSettingActivity extends Activity implements
		CompoundButton.OnCheckedChangeListener {
	SharedPreferences prefs;
	View soundRow, enableRow;
	/**
	 * Face-down action read from "selectedPos": 0 opens the home screen, 1 launches the stored
	 * package, 2 opens the stored URL, and any other value does nothing.
	 */
	public int selectedAction;
	SharedPreferences.Editor editor;
	ToggleButton enableToggle, shutterToggle;
	View nightModeView;
	TextView countText, intruderText;
	RelativeLayout tryCountLayout, helpLayout;
	TelephonyManager telephonyManager;
	/**
	 * Created in onStop and cancelled in onResume; null until the first stop.
	 */
	Timer timer;
	PowerManager powerManager;
	ImageView imageView;

	SensorManager sensorManager;
	Sensor sensor;
	private SensorEventListener sensorEventListener = new FaceDownListener();
	/**
	 * Set on the first face-down reading and never cleared in this class, so the action fires at
	 * most once per activity instance.
	 */
	boolean triggered;
	String redirectUrl;
	MediaPlayer mediaPlayer;

	@Override
	@SuppressLint("WrongConstant")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applock_intruder_setting);

		powerManager=(PowerManager) getSystemService(Context.POWER_SERVICE);
		telephonyManager = ((TelephonyManager) getSystemService(
				Context.TELEPHONY_SERVICE));
		nightModeView = findViewById(R.id.viewNightMode);
		AppUtils.applyNightMode(nightModeView);

		imageView = (ImageView) findViewById(R.id.imag);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editor = prefs.edit();
		((TextView) findViewById(R.id.textView1))
				.setTypeface(AppUtils.typeface);
		intruderText = (TextView) findViewById(R.id.tvIntruder);
		// Both the label and enableToggle default to ON when "isSelfie" has never been stored.
		if (!prefs.getBoolean("isSelfie", true)) {
			intruderText.setText("Intruder Detector is turned OFF");
		} else {
			intruderText.setText("Intruder Detector is turned ON");
		}
		countText = (TextView) findViewById(R.id.tvCount);
		// Shows the stored attempt count, or 1 if none is stored, as text such as "3 times".
		countText.setText("" + prefs.getInt("tryCount", 1) + " times");
		enableToggle = (ToggleButton) findViewById(R.id.enable_btn);
		shutterToggle = (ToggleButton) findViewById(R.id.shutter_btn);
		enableToggle.setChecked(prefs.getBoolean("isSelfie", true));
		shutterToggle.setChecked(prefs.getBoolean("isMute", true));
		// Listeners are attached after setChecked, so loading the saved states does not write them
		// back through onCheckedChanged.
		enableToggle.setOnCheckedChangeListener(this);
		shutterToggle.setOnCheckedChangeListener(this);
		enableRow=findViewById(R.id.rlEnable);
		soundRow=findViewById(R.id.rlSound);
		tryCountLayout = (RelativeLayout) findViewById(R.id.rl_tryCount);
		helpLayout = (RelativeLayout) findViewById(R.id.rl_help);
		try {
			if (prefs.getBoolean("faceDown", false)) {
				selectedAction = prefs.getInt("selectedPos", 0);
				sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
				// get(0) throws when the list is empty; the empty catch swallows that, so no
				// listener is registered.
				sensor = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER)
						.get(0);
				sensorManager.registerListener(sensorEventListener, sensor,
						SensorManager.SENSOR_DELAY_NORMAL);
			}
		} catch (Exception e) {
		}

		imageView.setOnClickListener(new IntruderSettingBackListener(this));
		tryCountLayout.setOnClickListener(new PasswordAttemptClickListener(this));
		helpLayout.setOnClickListener(new HelpClickListener(this));
		enableRow.setOnClickListener(new EnableRowClickListener(this));
		soundRow.setOnClickListener(new SoundRowClickListener(this));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Stores the new state under the key of whichever toggle changed; for any other id, commit
		// runs with nothing new to write.
		switch (buttonView.getId()) {
		case R.id.enable_btn:
			editor.putBoolean("isSelfie", isChecked);
			break;
		case R.id.shutter_btn:
			editor.putBoolean("isMute", isChecked);
			break;
		}
		editor.commit();

	}

	class FaceDownListener implements SensorEventListener {
		@SuppressLint("WrongConstant")
		@Override
		public void onSensorChanged(SensorEvent sensorEvent) {
			try {
				// values[2] is the z-axis acceleration, about -9.8 when face down. Any value in
				// (-10, -9) also meets the first clause, so -9.8 passes and -8.5 does not.
				float upwardFloat = sensorEvent.values[2];
				// z-axis between -10 and -9: device is lying face down
				if ((upwardFloat <= 9.0F || upwardFloat >= 10.0F)
						&& upwardFloat > -10.0F && upwardFloat < -9.0F) {
					// The latch keeps further face-down readings from firing the action again.
					if (!triggered) {
						triggered = true;
						if (selectedAction == 1) {
							AppUtils.launchApp(
									getApplicationContext(),
									getPackageManager(),
									prefs.getString("Package_Name", null));
						}
						// Opens the stored "URL_Name" with ACTION_VIEW; a failure such as no
						// matching app is swallowed by the outer catch.
						if (selectedAction == 2) {
							redirectUrl = prefs.getString("URL_Name", null);
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri
									.parse(redirectUrl));
							startActivity(intent);
						}
						if (selectedAction == 0) {
							Intent homeIntent = new Intent(Intent.ACTION_MAIN);
							homeIntent.addCategory(Intent.CATEGORY_HOME);
							// FLAG_ACTIVITY_NEW_TASK starts the launcher in its own task rather
							// than on top of this one.
							homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(homeIntent);
						}
					}
				}

			} catch (Exception e) {
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

	}

	/**
	 * Both onCreateView overloads only pass through to Activity's default implementation.
	 */
	@Override
	public View onCreateView(View parent, String name, Context context,
			AttributeSet attrs) {
		return super.onCreateView(parent, name, context, attrs);
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	/**
	 * When the animation it listens to ends, starts a fade-in on the stored view, chaining the two
	 * animations.
	 */
	class FadeInAnimationListener implements Animation.AnimationListener {
		private final View view;

		FadeInAnimationListener(View view) {
			this.view = view;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			Animation fadein = AnimationUtils.loadAnimation(
					IntruderSettingActivity.this.getApplicationContext(),
					R.anim.abc_fade_in);
			view.startAnimation(fadein);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	/**
	 * Closes the dialog it was given when the clicked view is tapped.
	 */
	class DismissClickListener implements View.OnClickListener {

		private final Dialog dialog;

		DismissClickListener(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// The player is released only if one was created; super.onDestroy runs either way.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		try {
			// sensorManager is set only when face-down mode was on at creation, so the listener
			// returns only in that case.
			if (sensorManager != null) {
				sensorManager.registerListener(sensorEventListener, sensor,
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
	protected void onStop() {
		try {
			// Unregistering stops accelerometer readings while this screen is not visible.
			if (sensorManager != null) {
				sensorManager.unregisterListener(sensorEventListener);
			}
		} catch (Exception e) {
		}
		// A new Timer replaces the field on each stop. FinishAllTask runs 1000 ms later on the
		// timer's thread unless onResume cancels it first.
		if (telephonyManager!=null) {
			timer=new Timer();
			timer.schedule(new FinishAllTask(), 1000);	
		}
		super.onStop();
	}
	class FinishAllTask extends TimerTask
	{
		@SuppressLint("WrongConstant")
		@Override
		public void run() {
			try {
				// When a call is active or another package is in the foreground, closes this
				// screen, every other screen with a live instance, and MainActivity.
				if (AppUtils.isCallActive(telephonyManager)
						|| !AppUtils.getForegroundPackage(getApplicationContext())
								.equals(getPackageName())) {
					finish();
					if (ListApplicationActivity.instance != null) {
						ListApplicationActivity.instance.finish();
					}
					if (ApplockSettingActivity.instance != null) {
						ApplockSettingActivity.instance.finish();
					}
					if (AppIntruderActivity.instance != null) {
						AppIntruderActivity.instance.finish();
					}
					if (SettingActivity.instance != null) {
						SettingActivity.instance.finish();
					}
					MainActivity.instance.finish();
				}
				// Checked independently of the first condition, so both blocks can run. With the
				// screen off, the app also reopens Calculator_Activity, and CLEAR_TOP removes any
				// activities above an existing instance of it.
				if (!AppUtils.isScreenOn(powerManager)) {
					finish();
					if (ListApplicationActivity.instance != null) {
						ListApplicationActivity.instance.finish();
					}
					if (ApplockSettingActivity.instance != null) {
						ApplockSettingActivity.instance.finish();
					}
					if (AppIntruderActivity.instance != null) {
						AppIntruderActivity.instance.finish();
					}
					if (SettingActivity.instance != null) {
						SettingActivity.instance.finish();
					}
					MainActivity.instance.finish();
					Intent intent = new Intent(getApplicationContext(), Calculator_Activity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}
	}
}
