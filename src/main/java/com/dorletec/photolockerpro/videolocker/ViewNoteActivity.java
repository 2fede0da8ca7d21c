/*
 * Note editor screen that loads the text file named by the filePath extra into an EditText, writes
 * it back on Save, and deletes it on Cancel or back when it was opened as a new note. When the
 * faceDown preference is set and the file already exists, an accelerometer listener reacts to the
 * phone being laid face down by launching a stored app, opening a stored URL or going to the home
 * screen, chosen by selectedPos. onStop unregisters that listener and schedules a one-second check
 * that can close this and other screens; onResume registers the listener again and cancels that
 * pending check.
 */
package com.dorletec.photolockerpro.videolocker;

import android.annotation.SuppressLint;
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
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorletec.photolockerpro.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ViewNoteActivity extends Activity implements View.OnClickListener {
	EditText noteEditor;
	/**
	 * Starts as the same path as filePath; saveNote writes through filePath and then may rename
	 * this file.
	 */
	File noteFile;
	/**
	 * Taken from the isnew extra; when true, leaving without saving deletes the file.
	 */
	boolean isNewNote;
	/**
	 * Set only in onCreate when face-down lock is on, so null here tells onResume and onStop that
	 * no listener is in use.
	 */
	SensorManager sensorManager;
	Sensor sensor;
	/**
	 * Chooses the face-down action: 0 goes home, 1 launches the stored app, 2 opens the stored
	 * URL; any other value does nothing.
	 */
	public int selectedPosition;
	String url;
	/**
	 * One listener object is kept so the same instance is registered and unregistered across the
	 * lifecycle.
	 */
	private SensorEventListener sensorListener = new FaceDownSensorListener();
	/**
	 * Set on the first face-down reading and never cleared in this class, so each activity
	 * instance fires its action at most once.
	 */
	boolean faceDownTriggered;
	SharedPreferences preferences;
	String filePath;
	/**
	 * When non-null, onStop schedules the security check.
	 */
	TelephonyManager telephonyManager;
	/**
	 * Holds the pending security check; a new Timer replaces it on each onStop and onResume
	 * cancels it.
	 */
	Timer timer;
	/**
	 * Read by the security check to tell whether the screen is on.
	 */
	PowerManager powerManager;

	/**
	 * Writes the editor text to filePath, then renames noteFile after the first 8 characters of
	 * that text plus ".txt". For example, "Shopping list" becomes "Shopping.txt"; a name another
	 * note already has is left to it, and this note keeps its own. On an IOException it logs the
	 * error and returns false, and the activity stays open.
	 */
	private boolean saveNote() {
		OutputStreamWriter outputStreamWriter;
		try {
			// write text to file
			outputStreamWriter = new OutputStreamWriter(
					new FileOutputStream(new File(filePath)));
			// The finally closes the writer even when write fails, and an IOException from close
			// also reaches the catch below.
			try {
				// FileOutputStream opens without append, so the old contents are replaced, and the
				// text uses the platform default charset.
				outputStreamWriter.write(noteEditor.getText().toString());
			} finally {
				outputStreamWriter.close();
			}
			// rename file
			String title = noteEditor.getText().toString();
			// Text of 8 characters or fewer is used whole; "Milk" gives "Milk.txt".
			if (title.length() > 8)
				title = title.substring(0, 8);

			// set file name
			File named = new File(noteFile.getParent() + "/" + title
					+ ".txt");
			if (!named.exists()) {
				noteFile.renameTo(named);
			}

			// Success finishes the activity here, before onClick sees the return value.
			setResult(Activity.RESULT_OK);
			finish();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after an exception, so the caller keeps the screen open and shows its retry
		// toast.
		return false;
	}

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes the activity, so the caller
		// receives RESULT_CANCELED.
		setResult(Activity.RESULT_CANCELED);
		// Only a note opened as new is deleted; backing out of an existing note leaves its file as
		// it was, without the unsaved edits.
		if (isNewNote)
			noteFile.delete();
		super.onBackPressed();
	}

	@SuppressLint("WrongConstant")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Empty text is rejected before saving, so a note never gets an empty name. A save that
		// fails keeps the screen open with the text.
		case R.id.rlBtnSave:
			// length() < 1 matches only the empty string; text made of spaces or newlines passes
			// and is saved.
			if (noteEditor.getText().toString().length() < 1) {
				Toast.makeText(getBaseContext(),
						"Can not create empty notes", 2000).show();
				return;
			} else if (!saveNote()) {
				Toast.makeText(getBaseContext(),
						"Can not save the note, try again", 2000).show();
				return;
			}
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case R.id.rlBtnCancel:
			// Same rule as back: a new note's file is removed, an existing note's file is kept.
			if (isNewNote)
				noteFile.delete();
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}

	@SuppressLint("WrongConstant")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake while the editor is open; onDestroy clears the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_view_note);
		// Loaded first because the face-down setup below reads faceDown and selectedPos from it.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		AppUtils.applyNightMode(findViewById(R.id.viewNightMode));
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		TextView tvNoteDate = (TextView) findViewById(R.id.tv_for_Date);
		tvNoteDate.setTypeface(AppUtils.typeface);
		((TextView) findViewById(R.id.tvSave)).setTypeface(AppUtils.typeface);
		((TextView) findViewById(R.id.tvCancel)).setTypeface(AppUtils.typeface);
		noteEditor = (EditText) findViewById(R.id.etText);
		findViewById(R.id.rlBtnSave).setOnClickListener(this);
		findViewById(R.id.rlBtnCancel).setOnClickListener(this);
		Intent intent = getIntent();
		// A missing filePath extra gives null, and new File(null) throws NullPointerException, so
		// the screen cannot start without it.
		filePath = intent.getStringExtra("filePath");
		isNewNote = intent.getBooleanExtra("isnew", false);

		noteFile = new File(filePath);
		// An existing file is read into the editor and a missing one is created empty; face-down
		// detection is set up only in the existing-file branch.
		if (noteFile.exists()) {
			// read file and show text in editor
			StringBuilder text = new StringBuilder();
			try {
				BufferedReader bufferedReader = new BufferedReader(
						new FileReader(noteFile));
				String line;
				// readLine drops line endings and each line gets "\n" back, so "a\nb" loads as
				// "a\nb\n" and a file without a final newline gains one.
				while ((line = bufferedReader.readLine()) != null) {
					text.append(line + "\n");
				}

				// The editor is filled only after the whole file is read; a read error is
				// swallowed and leaves it empty.
				noteEditor.setText(text);
				bufferedReader.close();
			} catch (IOException e) {
			}
			try {
				boolean isfaceDownLock = preferences.getBoolean("faceDown",
						false);

				if (isfaceDownLock) {
					// Defaults to 0, the home-screen action, when selectedPos was never stored.
					selectedPosition = preferences.getInt("selectedPos", 0);
					sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
					List<Sensor> sensors = sensorManager
							.getSensorList(Sensor.TYPE_ACCELEROMETER);
					// With no accelerometer the list is empty, get(0) throws and the empty catch
					// skips registration silently.
					sensor = sensors.get(0);
					sensorManager.registerListener(sensorListener, sensor,
							SensorManager.SENSOR_DELAY_NORMAL);

				}

			} catch (Exception e) {
			}

		} else {
			try {
				// Creates an empty file so that saving, cancelling and going back have a file to
				// write, rename or delete.
				noteFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Shows the current time rather than the file's modification time, as abbreviated month,
		// day and 12-hour time with the AM/PM marker.
		tvNoteDate.setText(new SimpleDateFormat("MMM,d hh:mm:a")
				.format(Calendar.getInstance().getTime()));
		noteEditor.setTypeface(AppUtils.typeface);
	}

	@Override
	protected void onDestroy() {
		// Clears the keep-screen-on flag added in onCreate.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Sets no enter animation and R.anim.exit for the transition that moves this screen away.
		overridePendingTransition(0, R.anim.exit);
		super.onPause();
	}

	/**
	 * Re-registers the listener that onStop removed. sensorManager is set only when face-down
	 * lock is enabled.
	 */
	@Override
	protected void onResume() {
		// A registration failure is swallowed, leaving face-down detection off until the next
		// resume.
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
	protected void onStop() {

		try {
			// Stops accelerometer readings while the screen is hidden; onResume registers the same
			// listener object again.
			if (sensorManager != null) {
				sensorManager.unregisterListener(sensorListener);
			}
		} catch (Exception e) {

		}

		if (telephonyManager != null) {
			// The task runs once on the Timer's thread after 1000 ms unless onResume cancels it
			// first.
			timer = new Timer();
			timer.schedule(new SecurityCheckTask(), 1000);
		}
		super.onStop();
	}

	/**
	 * Accelerometer listener that runs the selected face-down action once per activity instance.
	 */
	class FaceDownSensorListener implements SensorEventListener {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@SuppressLint("WrongConstant")
		@Override
		public void onSensorChanged(SensorEvent event) {
			try {
				// z close to -g means the phone lies face down
				float z = event.values[2];
				// Readings between 9 and 10 mean face up and do nothing; only -10 < z < -9 counts
				// as face down, so a tilted phone at z = -8 is ignored.
				if (z > 9 && z < 10) {

				} else {
					if (z > -10 &&  z < -9) {
						// Without this flag every later face-down reading would start the action
						// again.
						if (!faceDownTriggered) {
							faceDownTriggered = true;
							// The three checks are independent, but selectedPosition holds one
							// value, so at most one action runs.
							if (selectedPosition == 1) {
								try {
									// The stored package name is passed as read, null when
									// Package_Name is absent; the listed failures are only
									// printed.
									AppUtils.launchApp(getApplicationContext(), getPackageManager(), preferences.getString("Package_Name", null));

								} catch (OutOfMemoryError e) {
									e.printStackTrace();

								} catch (ArrayIndexOutOfBoundsException e) {
									e.printStackTrace();

								} catch (ActivityNotFoundException e) {
									e.printStackTrace();

								} catch (Resources.NotFoundException e) {
									e.printStackTrace();

								}

								catch(NullPointerException ex)
								{
									ex.printStackTrace();
								}

								catch(StackOverflowError e)
								{
									e.printStackTrace();
								}
							}
							if (selectedPosition == 2) {
								try {
									// When URL_Name is absent, url is null and Uri.parse throws
									// NullPointerException, which is caught and printed below.
									url =preferences.getString("URL_Name", null);
									Intent launchBrowser = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse(url));
									// If no installed app can handle the URL,
									// ActivityNotFoundException is caught and printed.
									startActivity(launchBrowser);

								} catch (OutOfMemoryError e) {
									e.printStackTrace();

								} catch (ArrayIndexOutOfBoundsException e) {
									e.printStackTrace();

								} catch (ActivityNotFoundException e) {
									e.printStackTrace();

								} catch (Resources.NotFoundException e) {
									e.printStackTrace();

								}

								catch(NullPointerException ex)
								{
									ex.printStackTrace();
								}

								catch(StackOverflowError e)
								{
									e.printStackTrace();
								}
							}

							if (selectedPosition == 0) {
								try {

									// ACTION_MAIN with CATEGORY_HOME brings up the home screen.
									Intent i = new Intent(
											Intent.ACTION_MAIN);
									i.addCategory(Intent.CATEGORY_HOME);
									// FLAG_ACTIVITY_NEW_TASK starts the home screen in its own
									// task.
									i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(i);

								} catch (OutOfMemoryError e) {
									e.printStackTrace();

								} catch (ArrayIndexOutOfBoundsException e) {
									e.printStackTrace();

								}

								catch (ActivityNotFoundException e) {
									e.printStackTrace();

								} catch (Resources.NotFoundException e) {
									e.printStackTrace();

								}

								catch(NullPointerException ex)
								{
									ex.printStackTrace();
								}

								catch(StackOverflowError e)
								{
									e.printStackTrace();
								}
							}
						}

					}
				}
			} catch (Exception e) {
			}
		}
	}


	/**
	 * Runs on the Timer thread. During a call, or when another package is in the foreground, it
	 * closes this screen and the MainActivity and ImportActivity instances. When the screen is
	 * off, it also opens Calculator_Activity first. This screen is finished first, so a null
	 * instance (ImportActivity never ran) does not keep it open; that exception is swallowed.
	 */
	class SecurityCheckTask extends TimerTask
	{
		@Override
		public void run()
		{
			try
			{
				// If getForegroundPackage returns null, equals throws and the empty catch skips
				// the rest of the check.
				if (AppUtils.isCallActive(telephonyManager) || !(AppUtils.getForegroundPackage(getApplicationContext()).equals(getPackageName()))) {
					finish();
					// A null MainActivity.instance throws here, so ImportActivity is not finished
					// and the screen-off check below does not run.
					MainActivity.instance.finish();
					ImportActivity.instance.finish();
				}

				// Runs after the first block, so when both conditions hold, finish is called again
				// here.
				if(!(AppUtils.isScreenOn(powerManager))){
					// Calculator_Activity is started before this screen and the others are
					// finished.
					Intent intent = new Intent(getApplicationContext(), Calculator_Activity.class);
					startActivity(intent);
					finish();
					MainActivity.instance.finish();
					ImportActivity.instance.finish();
				}
			}catch(Exception e){}
		}
	}
}
