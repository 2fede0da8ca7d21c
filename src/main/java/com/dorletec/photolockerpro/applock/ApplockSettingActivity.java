/*
 * Drives the app-lock settings screen: onCreate reads the default SharedPreferences into labels
 * and toggles, then hooks each row to a listener, and every change is written back through the one
 * shared editor with commit. Lock-type changes start another activity for a result, and
 * onActivityResult flips "isPattern" and swaps the pattern and passcode rows. When "faceDown" is
 * on, an accelerometer listener runs one chosen action when the phone is turned face down. The
 * lifecycle methods register and unregister that listener, refresh the accessibility status and
 * schedule AppLockCheckTask 500 ms after the screen stops.
 */
package com.dorletec.photolockerpro.applock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dorletec.photolockerpro.videolocker.ShareAppClickListener;
import com.dorletec.photolockerpro.videolocker.AppUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.calculatorvault.Service.AlarmReciever;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

public class ApplockSettingActivity extends Activity{
	TextView lockTypeText, accessibilityText, immediatelyText, freezeTimeText, fakeCoverText, intruderText;
	FrameLayout accessFrame, backgroundFrame,  rateAppFrame, shareAppFrame, moreAppFrame,
	changePasswordFrame, fakeCoverFrame, intruderFrame, lockNewFrame, uninstallFrame;
	View nightModeView, patternLayout,passcodeLayout;
	ToggleButton lockNewToggle, soundToggle, vibToggle, stealthToggle, uninstallToggle;
	private AdView bannerAd;
	SharedPreferences prefs, secondaryPrefs;
	/**
	 * One editor shared by this class and the helper listeners, which reach it through the
	 * activity (FreezeConfirmListener does), so a commit from either side also flushes the other
	 * side's pending puts.
	 */
	SharedPreferences.Editor editor;
	/**
	 * An OK result for this request code chains straight into openPatternSetup, whose own result
	 * then comes back as 654.
	 */
	int passwordRequestCode = 998;
	TelephonyManager telephonyManager;
	PowerManager powerManager;
	Timer checkTimer;
	SensorManager sensorManager;
	Sensor faceSensor;
	/**
	 * awaitingAccessibility is set just before the accessibility settings are opened and read once
	 * in onStart; sensorTriggered latches after the first face-down action, and nothing in this
	 * file clears it.
	 */
	boolean accessEnabled, awaitingAccessibility, sensorTriggered;
	private SensorEventListener sensorListener = new AccessSensorListener();
	Dialog colorDialog;
	ColorGridAdapter colorAdapter;
	/**
	 * Handed unchanged to ColorGridAdapter in showColorPicker as the swatches of the grid.
	 */
	int[] colorChoices = { -14521120, -1092784,
			-1294214, -5552196,
			-12627531, -14575885,
			-10011977, -14273992,
			-8825528, -16611119,
			-16742021, -16757440,
			-13154481, -10453621,
			-16728876, -12434878,
			-10354454, -11922292,
			-6381922, -8825528,
			-2937041, -12756226,
			-12232092, -14983648,
			-37120, -10011977,
			-8708190, -16725933,
			-16540699, -720809,
			-769226, -16742021,
			-2818048, -16752540,
			-14606047, -16728155};
	/**
	 * Chooses the face-down action in AccessSensorListener: 0 goes to the home screen, 1 launches
	 * the saved "Package_Name" app, 2 opens the saved "URL_Name"; any other value does nothing. It
	 * is loaded from "selectedPos" only when "faceDown" is on.
	 */
	public int selectedPos;
	/**
	 * Static, set in onCreate and used as the Toast context for the failed request 121.
	 */
	public static ApplockSettingActivity instance;
	String url;

	
	/**
	 * Builds the confirm dialog from the shared exit_dialog layout: rlExit sends the user to the
	 * system accessibility settings, and rlCancel only closes the dialog.
	 */
	final void showAccessibilityDialog(){
		final Dialog dialog = new Dialog(ApplockSettingActivity.this, R.style.ThemeAppCompatDialog);
		View view = getLayoutInflater().inflate(R.layout.exit_dialog, null);
		dialog.setContentView(view);
		TextView tvDialogText;
		tvDialogText = (TextView)view.findViewById(R.id.tv_dialogText);
		tvDialogText.setTextSize(AppUtils.scaledSize(10, getApplicationContext()));
		tvDialogText.setText("Disable accessibily service for app lock?");
		view.findViewById(R.id.rlExit).setOnClickListener(new AccessibilityDialogClickListener(dialog));
		view.findViewById(R.id.rlCancel).setOnClickListener(new DialogDismissListener(dialog));
		dialog.show();
	}
	
	@SuppressLint("WrongConstant")
	public void freezeUntil(long millis){
		// The request code 1 and FLAG_UPDATE_CURRENT give the same PendingIntent on every call, so
		// a second freeze replaces the earlier alarm and does not add one, as AlarmManager.set
		// cancels an alarm already set for the same PendingIntent.
		Intent alarmIntent = new Intent(getApplicationContext(), AlarmReciever.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
				1, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, millis, pendingIntent);
		// Only the time of day is kept, in 12-hour form: an alarm due at 21:30 is shown and saved
		// as "09:30 PM", with no date, even when it falls on the next day.
		String time = new SimpleDateFormat("hh:mm aa").format(new Date(millis));
		freezeTimeText.setText("Disabled until " + time);
		// The saved string is what onCreate shows later; this method does not set "isFrozen"
		// itself, so the caller must do that for the label to come back after a restart.
		editor.putString("frozenTime", time);
		editor.commit();
	}

	
	public boolean isPatternLock(){
		return prefs.getBoolean("isPattern", false);
	}
	
	public boolean isNetworkAvailable() {
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    // getActiveNetworkInfo returns null with no active network, which the first test turns
	    // into false before isConnectedOrConnecting is read.
	    return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}
	
	@SuppressLint("ResourceType")
	protected void showColorPicker() {
		// A full-screen translucent dialog, kept in a field; tapping the outer rl area runs
		// DismissDialogListener, and a grid tap runs ColorItemClickListener.
		colorDialog = new Dialog(ApplockSettingActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.custom_colorbox, null);
		colorDialog.setContentView(layout);
		RelativeLayout rl = (RelativeLayout) layout.findViewById(R.id.rl);
		GridView colorBox = (GridView) layout.findViewById(R.id.grid);
		colorAdapter = new ColorGridAdapter(ApplockSettingActivity.this, colorChoices);
		colorBox.setAdapter(colorAdapter);
		colorBox.setOnItemClickListener(new ColorItemClickListener(this));
		colorDialog.show();

		rl.setOnClickListener(new DismissDialogListener(this));
	}
	
	/**
	 * Request code 987 is matched in onActivityResult, which marks the lock type as passcode on an
	 * OK result; any error thrown while starting is printed and ignored, leaving the screen
	 * unchanged.
	 */
	public void openPasscodeSetup() {
		try{
			startActivityForResult(new Intent(getApplicationContext(), SetAppPwdActivity.class), 987);
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
		}catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}catch (android.content.ActivityNotFoundException e) {
			e.printStackTrace();
		}catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}catch (NullPointerException e) {
			e.printStackTrace();
		}catch (StackOverflowError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts LockPatternActivity in its create-pattern mode under request code 654, which
	 * onActivityResult answers by storing "isPattern" true; errors are swallowed as in
	 * openPasscodeSetup.
	 */
	public void openPatternSetup() {
		try{
			Intent in = new Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null, this,
					LockPatternActivity.class);
			startActivityForResult(in, 654);
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
		}catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}catch (android.content.ActivityNotFoundException e) {
			e.printStackTrace();
		}catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}catch (NullPointerException e) {
			e.printStackTrace();
		}catch (StackOverflowError e) {
			e.printStackTrace();
		}
	}
	
	@SuppressLint("WrongConstant")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 121 is the "Change passcode" row. Only its non-OK result is reported; an OK result
		// falls through to the other branches and does nothing.
		try{
			if (requestCode == 121 && resultCode != Activity.RESULT_OK)
				Toast.makeText(instance, "Password did not changed ", Toast.LENGTH_LONG).show();
			else if (requestCode == 987){
				// The flag is committed before the labels change, so the stored lock type and the
				// shown one agree after an OK result.
				if (resultCode == Activity.RESULT_OK) {
					Toast.makeText(getApplicationContext(), "Passcode has been set",
							Toast.LENGTH_LONG).show();
					editor.putBoolean("isPattern", false);
					editor.commit();
					lockTypeText.setText("Passcode");
					patternLayout.setVisibility(View.GONE);
					passcodeLayout.setVisibility(View.VISIBLE);
				}else Toast.makeText(getApplicationContext(), "Unsuccessful",
						Toast.LENGTH_LONG).show();
			}
			else if (requestCode == 654){
				if (resultCode == Activity.RESULT_OK) {
					editor.putBoolean("isPattern", true);
					editor.commit();
					lockTypeText.setText("Pattern");
					patternLayout.setVisibility(View.VISIBLE);
					passcodeLayout.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(), "Pattern has been set",
							Toast.LENGTH_LONG).show();
				}else Toast.makeText(getApplicationContext(), "Unsuccessful",
							Toast.LENGTH_LONG).show();
			}else if(requestCode ==  passwordRequestCode){
				if(resultCode == Activity.RESULT_OK){
					openPatternSetup();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@SuppressLint("WrongConstant")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applock_setting);
		nightModeView = findViewById(R.id.viewNightMode);
		// Night mode is applied through the overlay view before any other view is looked up.
		AppUtils.applyNightMode(nightModeView);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		instance = this;
		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		editor = prefs.edit();
		lockTypeText = (TextView) findViewById(R.id.textView6);
		boolean isPattern = prefs.getBoolean("isPattern", false);
		lockTypeText.setText( isPattern? "Pattern" : "Passcode");
		changePasswordFrame = (FrameLayout) findViewById(R.id.rl_changePassword);
		View lockTypeFrame = findViewById(R.id.rl_LockType);
		backgroundFrame = (FrameLayout) findViewById(R.id.rlbackground);
		patternLayout = findViewById(R.id.llPattern);
		passcodeLayout = findViewById(R.id.llPasscode);

		// Only one of the two rows is visible at a time, chosen by the same flag as the label;
		// onActivityResult swaps them the same way later.
		patternLayout.setVisibility(isPattern? View.VISIBLE : View.GONE);
		passcodeLayout.setVisibility(isPattern? View.GONE : View.VISIBLE);
		View changePatternFrame = findViewById(R.id.rl_changePattern);
		View changeThemesFrame = findViewById(R.id.rl_lock_themes);
		accessEnabled = AppUtils.isAccessibilityEnabled(getApplicationContext());
		intruderFrame = (FrameLayout) findViewById(R.id.rl_intruder);
		fakeCoverFrame = (FrameLayout) findViewById(R.id.rl_fakecover);
		accessFrame = (FrameLayout) findViewById(R.id.rlAccess);
		lockNewFrame = (FrameLayout) findViewById(R.id.rlLockNew);
		freezeTimeText =  (TextView)findViewById(R.id.tvFreezeTime);
		immediatelyText = (TextView)findViewById(R.id.tvImmediately);
		accessibilityText = (TextView)findViewById(R.id.tvAccessibility);
		FrameLayout rlHint = (FrameLayout)findViewById(R.id.rlHint);
		rlHint.setOnClickListener(new ShowHintListener(this));
		accessibilityText.setText(accessEnabled? "Enabled" : "Turn on Accessibility Service");
		fakeCoverText = (TextView) findViewById(R.id.tvNewFakeCover);
		intruderText = (TextView) findViewById(R.id.tvNewIntruder);
		// Both "new" badges default to shown while their keys are missing from the preferences.
		fakeCoverText.setVisibility(prefs.getBoolean("tvNewFakeCover", true)? View.VISIBLE : View.GONE);
		intruderText.setVisibility(prefs.getBoolean("tvNewIntruder", true)? View.VISIBLE : View.GONE);
		boolean frozen = prefs.getBoolean("isFrozen", false);
		// The saved time is shown only while "isFrozen" is true; when it is false the label keeps
		// its layout text.
		if(frozen){
			freezeTimeText.setText("Disabled until " + prefs.getString("frozenTime", ""));
		}
		immediatelyText.setText(prefs.getBoolean("immediately", true)? "Immediately" : "After screen turns off");
		TextView tvapp = (TextView) findViewById(R.id.tvapp);
		soundToggle = (ToggleButton) findViewById(R.id.sound_btn);
		vibToggle = (ToggleButton) findViewById(R.id.vib_btn);
		stealthToggle = (ToggleButton) findViewById(R.id.stealth_btn);
		// Each toggle is set from the preferences before its listener is attached, so loading the
		// screen does not write the same values straight back.
		stealthToggle.setChecked(prefs.getBoolean("stealthMode", false));
		soundToggle.setChecked(prefs.getBoolean("sound_flag_app", true));
		vibToggle.setChecked(prefs.getBoolean("vib_flag_app", false));
		soundToggle.setOnCheckedChangeListener(new SoundCheckListener());
		vibToggle.setOnCheckedChangeListener(new VibCheckListener());
		stealthToggle.setOnCheckedChangeListener(new StealthCheckListener());
		findViewById(R.id.rlBack).setOnClickListener(new BackClickListener());
		// Tapping a row flips its toggle, and the toggle's change listener then saves the new
		// value, so row and button persist the same way.
		findViewById(R.id.rl_stealth).setOnClickListener(new StealthToggleClickListener());
		findViewById(R.id.rlSound).setOnClickListener(new SoundToggleClickListener());
		findViewById(R.id.rlVib).setOnClickListener(new VibToggleClickListener());
		uninstallToggle = (ToggleButton) findViewById(R.id.uninstall_btn);
		uninstallToggle.setChecked(prefs.getBoolean("uninstallProtection", false));
		lockNewToggle = (ToggleButton) findViewById(R.id.lock_new_btn);
		lockNewToggle.setChecked(prefs.getBoolean("instaLock", false));
		lockNewToggle.setOnCheckedChangeListener(new InstaLockListener());
		uninstallToggle.setOnCheckedChangeListener(new UninstallProtectionListener(this));
		findViewById(R.id.rlFreeze).setOnClickListener(new FreezeDialogClickListener(this));
		findViewById(R.id.rlRelock).setOnClickListener(new RelockOptionsClickListener(this));
		uninstallFrame = (FrameLayout) findViewById(R.id.rlUninstallProtection);
		
		// Sensor setup runs only when "faceDown" is on; get(0) throws when there is no
		// accelerometer, and the empty catch then leaves sensorManager set but faceSensor null.
		try{
			if(prefs.getBoolean("faceDown", false)){
				selectedPos = prefs.getInt("selectedPos", 0);
				sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
				faceSensor = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
				sensorManager.registerListener(sensorListener, faceSensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		}catch(Exception e){
		}

		lockTypeFrame.setOnClickListener(new LockTypeClickListener(this));
		fakeCoverFrame.setOnClickListener(new FakeCoverClickListener(this));
		backgroundFrame.setOnClickListener(new ColorPickerClickListener(this));
		intruderFrame.setOnClickListener(new IntruderActivityClickListener(this));
		uninstallFrame.setOnClickListener(new ToggleClickListener(this));
		lockNewFrame.setOnClickListener(new LockNewClickListener(this));
		accessFrame.setOnClickListener(new AccessClickListener(this));
		changePatternFrame.setOnClickListener(new ChangePatternClickListener(this));
		changePasswordFrame.setOnClickListener(new ChangePasswordClickListener(this));
		changeThemesFrame.setOnClickListener(new LockThemesClickListener(this));
		rateAppFrame = (FrameLayout) findViewById(R.id.rl_rateApp);
		shareAppFrame = (FrameLayout) findViewById(R.id.rl_shareApp);
		moreAppFrame = (FrameLayout) findViewById(R.id.rl_moreapp);	
		
		rateAppFrame.setOnClickListener(new RateAppClickListener(this));
		
		shareAppFrame.setOnClickListener(new ShareAppClickListener(this));
		
		moreAppFrame.setOnClickListener(new MoreAppClickListener(this));
		// The ad is requested even when offline; only the visibility depends on
		// isNetworkAvailable.
		bannerAd = (AdView)findViewById(R.id.banner_AdView);	
		AdRequest adRequest = new AdRequest.Builder().build();
		bannerAd.loadAd(adRequest);
		if(isNetworkAvailable()) bannerAd.setVisibility(View.VISIBLE);
		else bannerAd.setVisibility(View.GONE);
	}
	

	@Override
	protected void onDestroy() {
		// Sends ACTION_STOP on the way out only while the accessibility service was found on.
		if(accessEnabled) sendBroadcast(new Intent(AppUtils.ACTION_STOP));

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Sets the exit animation each time the activity pauses, before the framework's own
		// onPause work.
		overridePendingTransition(0, R.anim.exit);
		super.onPause();
	}
    @Override
    protected void onResume() {
		// The listener is registered again here because onStop unregisters it; sensorManager stays
		// null when "faceDown" was off, so nothing is registered then.
		try{
			if(sensorManager!= null){
				sensorManager.registerListener(sensorListener, faceSensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		}catch(Exception e){
		}
    	super.onResume();
    }

	@Override
	protected void onStart() {
		// The check scheduled by the last onStop is not needed once the screen is back.
		if (checkTimer != null)
			checkTimer.cancel();

		// Rechecked every time the screen becomes visible, since the user may have changed the
		// service in the system settings in the meantime, and the result is saved as "isAccess".
		accessEnabled = AppUtils.isAccessibilityEnabled(getApplicationContext());
		accessibilityText.setText(accessEnabled ? "Enabled" : "Turn on Accessibility Service");
		editor.putBoolean("isAccess",accessEnabled);
		editor.commit();
		// Clearing the flag first makes the ACTION_STOP broadcast happen only once per trip to the
		// accessibility settings.
		if (awaitingAccessibility){
			awaitingAccessibility = false;
			if (accessEnabled) sendBroadcast(new Intent(AppUtils.ACTION_STOP));
		}
		super.onStart();
	}

	@Override
	protected void onStop(){
		try{
			if(sensorManager != null)
				sensorManager.unregisterListener(sensorListener);
		}catch(Exception e){
		}

		// AppLockCheckTask runs 500 ms later on a Timer thread, not the UI thread.
		if (telephonyManager != null) {
			// A new Timer on each stop; if onStart follows within 500 ms, for example after 300
			// ms, it cancels this timer and the check task never runs.
			checkTimer = new Timer();
			checkTimer.schedule(new AppLockCheckTask(this), 500);
		}
		super.onStop();
	}



	class SoundCheckListener implements CompoundButton.OnCheckedChangeListener{

		public SoundCheckListener() {
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			editor.putBoolean("sound_flag_app", isChecked);
			editor.commit();
		}
	}

	class StealthCheckListener implements CompoundButton.OnCheckedChangeListener{

		public StealthCheckListener() {
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			editor.putBoolean("stealthMode", isChecked);
			editor.commit();
		}
	}


	class VibCheckListener implements CompoundButton.OnCheckedChangeListener{

		public VibCheckListener() {
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			editor.putBoolean("vib_flag_app", isChecked);
			editor.commit();
		}
	}

	/**
	 * Reads only values[2], the z axis; the first clause of the test always holds when z < -9, so
	 * it reduces to -10 < z < -9. For example z = -9.6 fires, while z = -10.0 or z = 9.8 does not.
	 */
	class AccessSensorListener implements SensorEventListener{


		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@SuppressLint("WrongConstant")
		@Override
		public void onSensorChanged(SensorEvent event) {
			try {
				float z = event.values[2];
				// Triggers once when the device lies face down
				if ((z <= 9 || z >= 10) && z > -10 && z < -9 && !sensorTriggered) {
					// Set before the action runs, so later readings within the same band are
					// ignored even when the action throws.
					sensorTriggered = true;
					if (selectedPos == 1) {
						try{
							// A null Package_Name is passed through to launchApp as is.
							AppUtils.launchApp(getApplicationContext(), getPackageManager(), prefs.getString("Package_Name", null));
						}catch (OutOfMemoryError e) {
							e.printStackTrace();
						}catch (ArrayIndexOutOfBoundsException e) {
							e.printStackTrace();
						}catch (android.content.ActivityNotFoundException e) {
							e.printStackTrace();
						}catch (Resources.NotFoundException e) {
							e.printStackTrace();
						}catch (NullPointerException e) {
							e.printStackTrace();
						}catch (StackOverflowError e) {
							e.printStackTrace();
						}
					}
					if (selectedPos == 2) {
						try{
							url = prefs.getString("URL_Name", null);
							// A null "URL_Name" is passed to Uri.parse, and any exception from
							// parse or startActivity is caught by the handlers below.
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						}catch (OutOfMemoryError e) {
							e.printStackTrace();
						}catch (ArrayIndexOutOfBoundsException e) {
							e.printStackTrace();
						}catch (android.content.ActivityNotFoundException e) {
							e.printStackTrace();
						}catch (Resources.NotFoundException e) {
							e.printStackTrace();
						}catch (NullPointerException e) {
							e.printStackTrace();
						}catch (StackOverflowError e) {
							e.printStackTrace();
						}
					}
					if (selectedPos == 0) {
						try{
							Intent i = new Intent(Intent.ACTION_MAIN);
							i.addCategory(Intent.CATEGORY_HOME);
							// NEW_TASK is set because the home screen is started from a sensor
							// callback and not from a click in this screen.
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(i);
						}catch (OutOfMemoryError e) {
							e.printStackTrace();
						}catch (ArrayIndexOutOfBoundsException e) {
							e.printStackTrace();
						}catch (android.content.ActivityNotFoundException e) {
							e.printStackTrace();
						}catch (Resources.NotFoundException e) {
							e.printStackTrace();
						}catch (NullPointerException e) {
							e.printStackTrace();
						}catch (StackOverflowError e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
			}
		}

	}

	class SoundToggleClickListener implements View.OnClickListener{

		public SoundToggleClickListener() {
		}

		@Override
		public void onClick(View v) {
			// Flipping the button fires SoundCheckListener, which saves "sound_flag_app".
			soundToggle.setChecked(!soundToggle.isChecked());
		}
	}

	class StealthToggleClickListener implements View.OnClickListener{

		public StealthToggleClickListener() {


		}

		@Override
		public void onClick(View v) {
			stealthToggle.setChecked(!stealthToggle.isChecked());
		}
	}

	class VibToggleClickListener implements View.OnClickListener{

		public VibToggleClickListener() {

		}

		@Override
		public void onClick(View v) {
			vibToggle.setChecked(!vibToggle.isChecked());
		}
	}

	class BackClickListener implements View.OnClickListener{

		public BackClickListener() {

		}

		@Override
		public void onClick(View v) {
			// Leaves the screen the same way the system back key does.
			onBackPressed();

		}
	}

	class InstaLockListener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			editor.putBoolean("instaLock", isChecked);
			editor.commit();
		}
	}

	class DialogDismissListener implements View.OnClickListener{

		private final Dialog dialog;

		DialogDismissListener(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	class AccessibilityDialogClickListener implements View.OnClickListener{

		private final Dialog dialog;

		AccessibilityDialogClickListener(Dialog dialog) {
			this.dialog = dialog;
		}

		@SuppressLint("WrongConstant")
		@Override
		public void onClick(View v) {
			// Set before leaving, so the next onStart knows the user came back from the
			// accessibility settings.
			awaitingAccessibility = true;
			startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
			Toast.makeText(getApplicationContext(), "Turn on for Calculator", Toast.LENGTH_LONG).show();
			dialog.dismiss();
		}
	}
}
