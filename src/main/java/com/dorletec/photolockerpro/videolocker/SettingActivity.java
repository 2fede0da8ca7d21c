/*
 * Runs the settings screen: onCreate loads SharedPreferences values into toggles and labels, and
 * each toggle, row or dialog writes its choice back through the shared prefsEditor. The face-down
 * feature links three parts: the stored action index ("selectedPos", mirrored in selectedAction as
 * 0 home screen, 1 launch a picked app, 2 open a website), the dialogs opened from applyAction
 * that set it, and FaceDownSensorListener, which carries it out once the accelerometer reports the
 * phone lying screen down. That listener is registered while the "faceDown" option is on and the
 * screen is in use, and unregistered in onStop. onStop also schedules ExitCheckTask one second
 * later, which closes this screen and MainActivity.instance when a call is active or another app
 * is in front, and opens Calculator_Activity when the screen is off; onResume cancels that pending
 * check.
 */
package com.dorletec.photolockerpro.videolocker;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources.NotFoundException;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dorletec.photolockerpro.R;

import app.adapters.ApplicationListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SettingActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, ActionSelector.OnActionSelectedListener {
	/**
	 * Set to the most recently created instance in onCreate before AppUtils.applyTheme receives
	 * it, so it holds a reference to the live activity.
	 */
	public static SettingActivity instance;
	PowerManager powerManager;
	SharedPreferences.Editor prefsEditor;
	SharedPreferences prefs;

	TelephonyManager telephonyManager;
	Timer timer;
	String selectedPackage;
	/**
	 * selectedAction mirrors the saved "selectedPos" value (0, 1 or 2) and decides what the sensor
	 * listener does; actionState holds the position last passed to applyAction, and pickedAction
	 * is set to 1 or 2 by the picker listeners.
	 */
	public int actionState, pickedAction, selectedAction;
	public FrameLayout backRow,equalRow,faceDownRow,faceDownActionRow,intervalRow,nightModeRow,changePasswordRow,recoveryRow,rateAppRow,shareAppRow,moreAppsRow,uninstallRow,hintRow,shakeRow;

	TextView actionText;
	TextView intervalText;
	TextView emailText;
	ToggleButton fingerToggle;
	ToggleButton activeToggle;
	ToggleButton equalToggle;
	ToggleButton faceDownToggle;
	View fingerRow;
	View nightModeView;
	String websiteUrl;
	private AdView adView;
	ToggleButton nightToggle;
	/**
	 * actionChosen is set true when an app is picked and false when the URL dialog is cancelled or
	 * given an invalid URL; toggleChecked carries the new state when the fingerprint row is
	 * tapped.
	 */
	boolean actionChosen = false, toggleChecked = false;
	/**
	 * Set true the first time the phone is detected face down and never reset in this class, so
	 * the stored action runs at most once per activity instance.
	 */
	boolean faceDownTriggered;
	/**
	 * faceDownEnabled tracks the "faceDown" preference and decides whether onResume and onStop
	 * register or unregister the sensor listener; hasAccelerometer is filled in onCreate from the
	 * sensor list.
	 */
	boolean faceDownEnabled,hasAccelerometer;
	SensorManager sensorManager;
	Sensor accelerometer;
	String urlToOpen;
	ToggleButton shakeToggle;
	private FingerprintManager fingerprintManager;
	private KeyguardManager keyguardManager;
	Button appLockButton;
	/**
	 * One listener object is kept so that every registerListener call is matched by an
	 * unregisterListener call on the same instance.
	 */
	private SensorEventListener sensorListener = new FaceDownSensorListener();
	/**
	 * Used on the fingerprint row when fingerprints cannot be used, so a tap explains why instead
	 * of changing the toggle.
	 */
	View.OnClickListener tagToastListener = new TagToastListener();

	class TagToastListener implements View.OnClickListener {
		TagToastListener() {
		}

		@Override
		@SuppressLint("WrongConstant")
		public void onClick(View view) {
			// The view's tag must be a String; onCreate sets the message text as the tag before
			// attaching this listener.
			Toast.makeText(SettingActivity.this.getApplicationContext(), (String) view.getTag(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Keeps only installed packages that have a launch intent, so the picker offers nothing that
	 * launchApp could not start; the list is empty when none qualify.
	 */
	public List<ApplicationInfo> getLaunchableApps(Context context) {
		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> applications = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		List<ApplicationInfo> launchableApplications = new ArrayList(applications.size());
		for (ApplicationInfo ai : applications) {
			if (pm.getLaunchIntentForPackage(ai.packageName) != null) {
				launchableApplications.add(ai);
			}
		}
		return launchableApplications;
	}

	@Override
	public void applyAction(int position) {
		this.actionState = position;
		if (this.actionState == 0) {
			try {
				this.selectedAction = 0;
				// Besides the index, 0 is also recorded under "CloseAppIns"; the sensor listener
				// itself only reads the index.
				this.prefsEditor.putString("CloseAppIns", "CLS_APP");
				this.prefsEditor.putInt("selectedPos", this.selectedAction);
				this.prefsEditor.commit();
				this.actionText.setText(getResources().getString(R.string.action_close_app));
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			} catch (NotFoundException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (StackOverflowError e) {
				e.printStackTrace();
			}
		} else if (this.actionState == 1) {
			try {
				showAppPicker();
				// show() returns before the user picks, so actionChosen here still holds the value
				// from an earlier choice; the new choice is saved by AppPickListener.
				this.actionState = this.actionChosen ? this.selectedAction : position;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (this.actionState == 2) {
			try {
				showUrlDialog();
				// As with the picker, the URL is saved later by UrlDialogOkListener, not here.
				this.actionState = this.actionChosen ? this.selectedAction : position;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void showUrlDialog() {
		AlertDialog.Builder builder;
		// Lollipop and later get the light Material alert theme; older versions use the default
		// dialog theme.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
		} else {
			builder = new AlertDialog.Builder(this);
		}
		builder.setTitle("New Website");
		// The null listeners still make the dialog create both buttons, which
		// UrlDialogShowListener later looks up and gives their real handlers.
		builder.setMessage("Enter your URL here").setPositiveButton("OK", null)
				.setNegativeButton("CANCEL", null);
		// With back and outside touches disabled, the dialog closes only through the OK path with
		// a valid URL or through CANCEL, which also resets actionChosen.
		builder.setCancelable(false);
		EditText editText = new EditText(getApplicationContext());
		editText.setTextColor(Color.BLACK);
		// TYPE_CLASS_TEXT combined with TYPE_TEXT_VARIATION_EMAIL_ADDRESS gives a
		// keyboard without auto-capitalisation.
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		AlertDialog alert = builder.create();
		alert.setView(editText);
		// Button listeners are attached on show so that an invalid URL keeps the dialog open
		alert.setOnShowListener(new UrlDialogShowListener(alert, editText));
		alert.show();
	}

	/**
	 * Builds the adapter from every launchable app before the dialog opens; AppPickListener saves
	 * the tapped entry and closes the dialog.
	 */
	public void showAppPicker() {
		ApplicationListAdapter applicationListAdapter = new ApplicationListAdapter(this, getLaunchableApps(this), getPackageManager());
		Dialog appListDialog = new Dialog(this);
		appListDialog.setContentView(R.layout.app_layout);
		ListView appListView = (ListView) appListDialog.findViewById(R.id.lvApp);
		appListView.setAdapter(applicationListAdapter);
		appListView.setOnItemClickListener(new AppPickListener(appListDialog));
		appListDialog.show();
	}

	/**
	 * Returns true only when there is an active network that is connected or connecting; onCreate
	 * uses it to show or hide the banner ad.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager.getActiveNetworkInfo() == null || !connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting()) {
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result from request 87 refreshes the
		// recovery email shown.
		if (requestCode == 87 && resultCode == Activity.RESULT_OK) {
			try {
				// The fallback sentence is shown when no recovery email has been saved under
				// "regEmail".
				this.emailText.setText(this.prefs.getString("regEmail", "you did not set any e-mailId to recover password"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	@SuppressLint("WrongConstant")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.equal_btn:
				this.prefsEditor.putBoolean("needEqual", isChecked);
				if (isChecked) {
					Toast.makeText(getApplicationContext(), "Remember to press = button after enter correct password into calculator", Toast.LENGTH_LONG).show();
				}
				break;
			// Turning the option on without an accelerometer calls setChecked(false), which
			// re-enters this handler with isChecked false, so the else branch stores false,
			// unregisters the listener and clears faceDownEnabled.
			case R.id.face_btn:
				if (isChecked) {

					if (!hasAccelerometer) {
						Toast.makeText(getApplicationContext(), "Accelerometer sensor is not preset to avail this function.", Toast.LENGTH_LONG).show();
						faceDownToggle.setChecked(false);
					} else {
						prefsEditor.putBoolean("faceDown", true);
						prefsEditor.commit();
						// Registers at once so face-down works without leaving the screen;
						// faceDownEnabled is updated too, so onStop unregisters this listener.
						sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
						faceDownEnabled = true;
						// This break leaves the switch early; the no-accelerometer path reaches
						// the break below after setChecked(false) has run.
						break;
					}
				} else {
					prefsEditor.putBoolean("faceDown", false);
					prefsEditor.commit();
					// Turning the option off stops the face-down action on this screen at once.
					sensorManager.unregisterListener(sensorListener);
					faceDownEnabled = false;
				}
				break;
			case R.id.finger_btn:
				// The value is saved either way; the branches only choose which toast to show.
				this.prefsEditor.putBoolean("isFinger", isChecked);
				if (!isChecked) {
					Toast.makeText(getApplicationContext(), "Fingerprint Disabled", Toast.LENGTH_SHORT).show();
					break;
				}
				Toast.makeText(getApplicationContext(), "Fingerprint enabled for calculator and App lock", Toast.LENGTH_SHORT).show();
				break;
			case R.id.night_btn:
				// The static flag lets other screens read the current night mode without reading
				// preferences.
				AppUtils.nightModeEnabled = isChecked;
				this.prefsEditor.putBoolean("isNightMode", isChecked);
				if (!isChecked) {
					// Switching off only fades the overlay to zero alpha; it stays VISIBLE, which
					// is why switching on sets visibility before fading back to 1.
					this.nightModeView.animate().alpha(0.0f);
					break;
				}
				this.nightModeView.setVisibility(View.VISIBLE);
				this.nightModeView.animate().alpha(1.0f);
				break;
			case R.id.stealth_btn:
				this.prefsEditor.putBoolean("stealthMode", isChecked);
				break;
			case R.id.shake_btn:
				if (isChecked) {
					prefsEditor.putBoolean("shake", true);
					Toast.makeText(getApplicationContext(), "Shake device after enter correct password in calculator! ", 2000).show();
				} else {
					prefsEditor.putBoolean("shake", false);
				}
				break;
		}
		// Runs for every case, and also when the id matches no case, in which case nothing new is
		// staged; commit writes synchronously on the UI thread.
		this.prefsEditor.commit();
	}

	@Override
	public void onClick(View v) {
		// Tapping the row flips the toggle: toggleChecked is set to the opposite of its state.
		if (v.getId() == R.id.rlFingerMode) {
			this.activeToggle = this.fingerToggle;
			if (!this.activeToggle.isChecked()) {
				this.toggleChecked = true;
			} else {
				this.toggleChecked = false;
			}
			// Because the toggle's checked listener is this activity, flipping it here also runs
			// onCheckedChanged, which saves "isFinger".
			this.activeToggle.setChecked(this.toggleChecked);
		}
	}

	@Override
	@SuppressLint("WrongConstant")
	@TargetApi(Build.VERSION_CODES.M)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Assigned before AppUtils.applyTheme, which is passed this static reference.
		instance = this;
		this.powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		this.telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
		this.prefsEditor = this.prefs.edit();

		this.nightModeView = findViewById(R.id.viewNightMode);
		this.changePasswordRow = (FrameLayout) findViewById(R.id.rl_changePassword);
		this.faceDownRow = (FrameLayout) findViewById(R.id.rlFaceDown);
		this.faceDownActionRow = (FrameLayout) findViewById(R.id.rlFaceDownAction);
		this.uninstallRow = (FrameLayout) findViewById(R.id.rl_uninstall_protection);
		this.recoveryRow = (FrameLayout) findViewById(R.id.rl_recovery);
		this.nightModeRow = (FrameLayout) findViewById(R.id.rlNightMode);
		this.intervalRow = (FrameLayout) findViewById(R.id.rl_interval);
		this.equalRow = (FrameLayout) findViewById(R.id.rlEqual);
		this.rateAppRow = (FrameLayout) findViewById(R.id.rl_rateApp);
		this.shareAppRow = (FrameLayout) findViewById(R.id.rl_shareApp);
		this.moreAppsRow = (FrameLayout) findViewById(R.id.rl_moreapp);
		appLockButton = (Button) findViewById(R.id.btnApplocksettings);
		appLockButton.setText("App Lock Setting");
		appLockButton.setTypeface(AppUtils.typeface);
		this.backRow = (FrameLayout) findViewById(R.id.rlBack);
		this.hintRow = (FrameLayout) findViewById(R.id.rlHint);
		this.nightToggle = (ToggleButton) findViewById(R.id.night_btn);

		AppUtils.applyTheme(SettingActivity.instance);
		this.nightToggle.setChecked(AppUtils.nightModeEnabled);
		// The overlay starts hidden; AppUtils.applyNightMode then receives the view to apply the
		// current mode.
		this.nightModeView.setVisibility(View.GONE);
		AppUtils.applyNightMode(this.nightModeView);
		this.fingerToggle = (ToggleButton) findViewById(R.id.finger_btn);
		shakeRow = (FrameLayout) findViewById(R.id.rlshake);
		this.shakeToggle = (ToggleButton) findViewById(R.id.shake_btn);
		this.shakeToggle.setChecked(prefs.getBoolean("shake", false));
		this.shakeToggle.setOnCheckedChangeListener(this);
		this.nightToggle.setOnCheckedChangeListener(this);
		this.faceDownToggle = (ToggleButton) findViewById(R.id.face_btn);
		this.faceDownEnabled = this.prefs.getBoolean("faceDown", false);
		this.faceDownToggle.setChecked(this.faceDownEnabled);
		this.faceDownToggle.setOnCheckedChangeListener(this);
		this.equalToggle = (ToggleButton) findViewById(R.id.equal_btn);
		this.equalToggle.setChecked(this.prefs.getBoolean("needEqual", false));
		this.equalToggle.setOnCheckedChangeListener(this);
		((TextView) findViewById(R.id.tvQue)).setText(this.prefs.getString("seq_question", "Doesn't save any question yet."));
		((TextView) findViewById(R.id.tvAns)).setText(this.prefs.getString("seq_answer", "default"));
		this.fingerRow = findViewById(R.id.rlFingerMode);

		// Fingerprint toggle is only usable with hardware, a secure lockscreen and an enrolled fingerprint
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				this.keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
				this.fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
				// Three outcomes: no hardware disables the toggle and the row explains why; a
				// secure lockscreen with an enrolled fingerprint makes the row flip the toggle;
				// anything else disables the toggle and asks for a fingerprint to be set up.
				if (!this.fingerprintManager.isHardwareDetected()) {
					try {
						fingerToggle.setClickable(false);
						fingerToggle.setEnabled(false);
						fingerRow.setTag("Suitable FingerPrint hardware not detected in your phone");
						fingerRow.setOnClickListener(this.tagToastListener);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					} catch (NotFoundException e) {
						e.printStackTrace();
					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (StackOverflowError e) {
						e.printStackTrace();
					}
				} else if (this.keyguardManager.isKeyguardSecure() && this.fingerprintManager.hasEnrolledFingerprints()) {
					try {
						fingerRow.setOnClickListener(this);
						// Only in this branch is the saved "isFinger" state loaded, so a disabled
						// toggle keeps its layout state.
						this.fingerToggle.setChecked(this.prefs.getBoolean("isFinger", false));
						this.fingerToggle.setOnCheckedChangeListener(this);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					} catch (NotFoundException e) {
						e.printStackTrace();
					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (StackOverflowError e) {
						e.printStackTrace();
					}
				} else {
					try {
						fingerRow.setTag("Please set atLeast one fingerprint on your phone");
						this.fingerRow.setOnClickListener(this.tagToastListener);
						fingerToggle.setClickable(false);
						fingerToggle.setEnabled(false);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					} catch (NotFoundException e) {
						e.printStackTrace();
					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (StackOverflowError e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				// Before Android M there is no FingerprintManager, so the row gets the same
				// handling as missing hardware.
				this.fingerToggle.setClickable(false);
				this.fingerToggle.setEnabled(false);
				this.fingerRow.setTag("Suitable FingerPrint hardware not detected in your phone");
				this.fingerRow.setOnClickListener(this.tagToastListener);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			} catch (NotFoundException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (StackOverflowError e) {
				e.printStackTrace();
			}
		}
		this.emailText = (TextView) findViewById(R.id.textView5);
		this.emailText.setText(this.prefs.getString("regEmail", "you did not set any e-mailId to recover password"));
		this.intervalText = (TextView) findViewById(R.id.tvIntervalTime);
		this.actionText = (TextView) findViewById(R.id.tvFDAction);
		// The slideshow interval is stored in seconds with a default of 2, so an unset value shows
		// "2 sec".
		this.intervalText.setText(new StringBuilder(String.valueOf(this.prefs.getInt("interval", 2))).append(" sec").toString());
		this.selectedAction = this.prefs.getInt("selectedPos", 0);
		this.actionText.setText(this.selectedAction == 0 ? getResources()
				.getString(R.string.action_close_app) : this.selectedAction == 1 ? new StringBuilder(String.valueOf(getResources()
				.getString(R.string.action_another_app))).append(this.prefs.getString("app_name", "")).toString() : new StringBuilder(String.valueOf(getResources()
				.getString(R.string.action_website))).append(this.prefs.getString("URL_Name", "")).toString());
		try {
			this.sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			// The first accelerometer found is used; if none is listed, or the lookup throws,
			// hasAccelerometer stays false and the face-down toggle refuses to turn on.
			List<Sensor> list = this.sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
			if (list.size() > 0) {
				this.hasAccelerometer = true;
				this.accelerometer = list.get(0);
			} else {
				this.hasAccelerometer = false;
			}
		} catch (Exception e) {
		}
		// Starts listening straight away when the option was saved as on.
		if (this.faceDownEnabled) {
			this.sensorManager.registerListener(this.sensorListener, this.accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		}
		// Each row gets its own listener object built with this activity.
		this.changePasswordRow.setOnClickListener(new OpenPasscodeListener(this));
		this.faceDownRow.setOnClickListener(new FaceDownRowClickListener(this));
		this.appLockButton.setOnClickListener(new OpenAppLockListener(this));
		this.faceDownActionRow.setOnClickListener(new RadioDialogClickListener(this));
		this.uninstallRow.setOnClickListener(new UninstallClickListener(this));
		this.recoveryRow.setOnClickListener(new ResetEmailClickListener(this));
		this.nightModeRow.setOnClickListener(new NightModeRowClickListener(this));
		this.backRow.setOnClickListener(new SettingBackClickListener(this));
		this.hintRow.setOnClickListener(new ForgotPasswordHintListener(this));
		this.equalRow.setOnClickListener(new EqualRowClickListener(this));
		this.shakeRow.setOnClickListener(new ShakeRowClickListener(this));
		this.intervalRow.setOnClickListener(new SlideshowIntervalClickListener(this));
		this.rateAppRow.setOnClickListener(new MarketLinkClickListener(this));
		this.shareAppRow.setOnClickListener(new ShareAppClickListener(this));
		this.moreAppsRow.setOnClickListener(new OpenMoreAppsListener(this));
		this.adView = (AdView) findViewById(R.id.banner_AdView);
		// The ad is always requested; only its visibility depends on whether a network was
		// available when the screen was created.
		this.adView.loadAd(new AdRequest.Builder().build());
		if (isNetworkAvailable()) {
			this.adView.setVisibility(View.VISIBLE);
		} else {
			this.adView.setVisibility(View.GONE);
		}
	}

	/**
	 * Closes the URL dialog without touching preferences, so the previously saved action stays in
	 * force.
	 */
	class UrlDialogCancelListener implements View.OnClickListener {
		private final AlertDialog dialog;

		UrlDialogCancelListener(AlertDialog alertDialog) {
			this.dialog = alertDialog;
		}

		@Override
		public void onClick(View v) {
			this.dialog.dismiss();
			SettingActivity.this.actionChosen = false;
		}
	}

	/**
	 * Handles OK in the URL dialog; an invalid entry leaves the dialog open, a valid one is saved
	 * as action 2 and closes it.
	 */
	class UrlDialogOkListener implements View.OnClickListener {
		private final DialogInterface dialogInterface;
		private final EditText urlField;

		UrlDialogOkListener(EditText editText, DialogInterface dialogInterface) {
			this.urlField = editText;
			this.dialogInterface = dialogInterface;
		}

		@Override
		@SuppressLint("WrongConstant")
		public void onClick(View v) {

			String url = this.urlField.getEditableText().toString();
			// Patterns.WEB_URL accepts addresses without a scheme, so a scheme is added below when
			// missing.
			boolean validUrl = Patterns.WEB_URL.matcher(url).matches();
			try {
				if (!validUrl) {
					Toast.makeText(SettingActivity.this.getApplicationContext(), "INVALID URL", Toast.LENGTH_SHORT).show();
					SettingActivity.this.actionChosen = false;
					SettingActivity.this.actionState = 2;
				} else {
					if (!url.startsWith("https://") && !url.startsWith("http://")) {
						try {
							url = "http://" + url;
							SettingActivity.this.websiteUrl = url;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					SettingActivity.this.websiteUrl = url;
					this.dialogInterface.dismiss();
					SettingActivity.this.selectedAction = 2;
					// The URL is stored under "URL_Name", which the sensor listener reads when the
					// phone turns face down.
					SettingActivity.this.prefsEditor.putString("URL_Name", SettingActivity.this.websiteUrl);
					SettingActivity.this.prefsEditor.putInt("selectedPos", SettingActivity.this.selectedAction);
					SettingActivity.this.prefsEditor.commit();
					SettingActivity.this.actionText.setText(new StringBuilder(String.valueOf(SettingActivity.this.getResources()
							.getString(R.string.action_website))).append(url).toString());
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			} catch (NotFoundException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (StackOverflowError e) {
				e.printStackTrace();
			}
			// Set on every OK tap, whether or not the URL was valid.
			SettingActivity.this.pickedAction = 2;
		}
	}

	/**
	 * Attaches the URL dialog's button handlers once it is showing, because getButton returns null
	 * before the dialog has been shown.
	 */
	class UrlDialogShowListener implements DialogInterface.OnShowListener {
		private final AlertDialog dialog;
		private final EditText urlField;

		UrlDialogShowListener(AlertDialog alertDialog, EditText editText) {
			this.dialog = alertDialog;
			this.urlField = editText;
		}

		@Override
		public void onShow(DialogInterface dialogInterface) {
			// Replacing the button's click listener bypasses AlertDialog's automatic dismiss, so
			// the handlers decide when the dialog closes.
			this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new UrlDialogOkListener(this.urlField, dialogInterface));
			this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new UrlDialogCancelListener(this.dialog));
		}
	}

	/**
	 * Saves the tapped app as face-down action 1 and closes the picker.
	 */
	class AppPickListener implements AdapterView.OnItemClickListener {
		private final Dialog dialog;

		AppPickListener(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
			ApplicationInfo item = (ApplicationInfo) ((ApplicationListAdapter) parentView.getAdapter()).getItem(position);
			SettingActivity.this.selectedPackage = item.packageName;
			SettingActivity.this.prefsEditor.putString("Package_Name", SettingActivity.this.selectedPackage);
			// The label stored here is read back from prefs below; the commit runs first, so the
			// label shown is the one just saved.
			SettingActivity.this.prefsEditor.putString("app_name", item.loadLabel(SettingActivity.this.getPackageManager()).toString());
			SettingActivity.this.actionChosen = true;
			SettingActivity.this.selectedAction = 1;
			SettingActivity.this.prefsEditor.putInt("selectedPos", SettingActivity.this.selectedAction);
			SettingActivity.this.prefsEditor.commit();
			SettingActivity.this.pickedAction = 1;
			this.dialog.dismiss();
			SettingActivity.this.actionText.setText(new StringBuilder(String.valueOf(SettingActivity.this.getResources()
					.getString(R.string.action_another_app))).append(SettingActivity.this.prefs.getString("app_name", "")).toString());
		}
	}

	class FaceDownSensorListener implements SensorEventListener {
		FaceDownSensorListener() {
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		@SuppressLint("WrongConstant")
		public void onSensorChanged(SensorEvent event) {
			// Gravity on the z axis close to -g means the screen faces down
			float z = event.values[2];
			// In effect the test passes only for z strictly between -10 and -9, since the first
			// clause holds for every such value; for example z = -9.6 triggers once, while z =
			// -8.5 or -10.2 does not.
			if ((z <= 9.0f || z >= 10.0f) && z > -10.0f && z < -9.0f && !SettingActivity.this.faceDownTriggered) {
				SettingActivity.this.faceDownTriggered = true;
				// The three actions are checked in turn against selectedAction: 1 launches the
				// saved package, 2 opens the saved URL, 0 goes to the home screen; failures are
				// caught and printed.
				if (SettingActivity.this.selectedAction == 1) {
					try {
						AppUtils.launchApp(SettingActivity.this.getApplicationContext(), SettingActivity.this.getPackageManager(), SettingActivity.this.prefs.getString("Package_Name", null));
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					} catch (NotFoundException e) {
						e.printStackTrace();
					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (StackOverflowError e) {
						e.printStackTrace();
					}
				}
				if (SettingActivity.this.selectedAction == 2) {
					try {
						// Read from prefs at trigger time, so a URL saved after the listener was
						// registered is still used.
						SettingActivity.this.urlToOpen = SettingActivity.this.prefs.getString("URL_Name", null);
						SettingActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(SettingActivity.this.urlToOpen)));
						SettingActivity.this.actionChosen = true;
						SettingActivity.this.selectedAction = 2;
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					} catch (NotFoundException e) {
						e.printStackTrace();
					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (StackOverflowError e) {
						e.printStackTrace();
					}
				}
				if (SettingActivity.this.selectedAction == 0) {
					try {
						Intent intent = new Intent("android.intent.action.MAIN");
						intent.addCategory("android.intent.category.HOME");
						// Intent.FLAG_ACTIVITY_NEW_TASK is used so the home screen
						// opens in its own task.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						SettingActivity.this.startActivity(intent);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					} catch (NotFoundException e) {
						e.printStackTrace();
					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (StackOverflowError e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Runs on the Timer's own thread one second after onStop, deciding whether the app should
	 * close while it is out of view.
	 */
	class ExitCheckTask extends TimerTask {
		ExitCheckTask() {
		}

		@Override
		public void run() {
			try {
				// A call in progress or any other app in front closes both this screen and
				// MainActivity.instance; an exception here, such as a null instance, is caught and
				// printed.
				if (AppUtils.isCallActive(SettingActivity.this.telephonyManager) || !AppUtils.getForegroundPackage(SettingActivity.this.getApplicationContext()).equals(SettingActivity.this.getPackageName())) {
					MainActivity.instance.finish();
					SettingActivity.this.finish();
				}
				// Checked separately from the first test, so a screen turned off also opens
				// Calculator_Activity in place of the closed screens.
				if (!AppUtils.isScreenOn(SettingActivity.this.powerManager)) {
					SettingActivity.this.startActivity(new Intent(SettingActivity.this.getApplicationContext(), Calculator_Activity.class));
					MainActivity.instance.finish();
					SettingActivity.this.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		// Zero means no enter animation; R.anim.exit plays as this screen leaves.
		overridePendingTransition(0, R.anim.exit);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes listening only when the option is on, matching the unregister in onStop.
		if (this.faceDownEnabled) {
			this.sensorManager.registerListener(this.sensorListener, this.accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		}
		// The check still pending from the last onStop is not needed once the screen is back.
		if (this.timer != null) {
			// A cancelled Timer cannot be reused, which is why onStop creates a new one each time.
			this.timer.cancel();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		// Stopping the sensor while the screen is not visible keeps the face-down action from
		// firing in the background.
		super.onStop();
		if (this.faceDownEnabled) {
			this.sensorManager.unregisterListener(this.sensorListener);
		}
		// The exit check needs the telephony service, so it is scheduled only when that service
		// was obtained in onCreate; it runs 1000 ms later unless onResume cancels it first.
		if (this.telephonyManager != null) {
			this.timer = new Timer();
			this.timer.schedule(new ExitCheckTask(), 1000);
		}
	}
}
