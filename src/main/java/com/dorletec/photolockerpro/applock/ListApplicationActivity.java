/*
 * Shows the list of installed apps from AppListAdapter and lets the user toggle a lock on each one
 * through AppLockManager, keeping settings in default SharedPreferences through one shared editor.
 * On first run it requires a pattern from LockPatternActivity and closes if none is created. When
 * the screen is paused, it either starts MyAppLockService and broadcasts ACTION_START, or
 * broadcasts ACTION_STOP, depending on whether any package is locked. An optional accelerometer
 * gesture reacts to the phone lying face down, and each onStop schedules a one-second check that
 * can close this screen and MainActivity. The static instance and appAdapter fields are set in
 * onCreate and read by the inner tasks.
 */
package com.dorletec.photolockerpro.applock;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.videolocker.Calculator_Activity;
import com.dorletec.photolockerpro.videolocker.MainActivity;
import com.dorletec.photolockerpro.videolocker.AppConstants;

import common.core.app.lock.base.AppEntry;
import com.dorletec.photolockerpro.videolocker.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class ListApplicationActivity extends Activity implements AdapterView.OnItemClickListener,
        AppListAdapter.AppListAdapterListener {
    /**
     * Replaced on every onCreate and reachable from other classes through the static field, so it
     * always refers to the adapter of the newest instance.
     */
    public static AppListAdapter appAdapter;
    /**
     * Set in onCreate and not cleared here; UsageAccessChecker and LockCheckTask use it as their
     * Context.
     */
    public static ListApplicationActivity instance;
    AppLockManager lockManager;
    SharedPreferences.Editor editor;
    /**
     * True during the two-second window after a first back press; ClearBackFlagTask resets it.
     */
    boolean exitPending;
    TextView hintView;
    String url;
    /**
     * Set true when pattern creation is launched from onCreate and back to false once it returns
     * RESULT_OK.
     */
    boolean lockPending;
    /**
     * Set by the first face-down reading and not reset in this class, so the gesture fires at most
     * once for each activity instance.
     */
    boolean sensorTriggered;
    PowerManager powerManager;
    /**
     * Gesture action read from preferences: 0 opens the home screen, 1 launches the stored
     * package, and 2 opens the stored URL.
     */
    public int selectedPos;
    SharedPreferences prefs;
    /**
     * Request code for pattern creation; onActivityResult uses it to tell that result apart from
     * the usage-access request (111).
     */
    private final int patternRequestCode = 1231;
    Sensor sensor;
    SensorManager sensorManager;
    TelephonyManager telephonyManager;
    /**
     * Created again in every onStop and cancelled in onStart, so a check only runs if the screen
     * stays hidden for the full second.
     */
    Timer lockTimer;
    /**
     * True while the usage-access settings screen opened by requestUsageAccess covers this one; it
     * stops LockCheckTask from closing the activity and is reset in onStart.
     */
    private boolean usageAccessRequested;


    /**
     * Attached to the back button only when MainActivity.instance is non-null; otherwise that
     * button is hidden.
     */
    class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        @Override
        public void onClick(View v) {
            ListApplicationActivity.this.onBackPressed();
        }
    }

    /**
     * Opens ApplockSettingActivity; if the first start throws, it tries again with
     * FLAG_ACTIVITY_NEW_TASK.
     */
    class SettingsClickListener implements View.OnClickListener {
        SettingsClickListener() {
        }

        @Override
        @SuppressLint({"WrongConstant"})
        public void onClick(View v) {
            try {
                Intent launchIntent = new Intent(ListApplicationActivity.this.getApplicationContext(), ApplockSettingActivity.class);
                ListApplicationActivity.this.startActivity(launchIntent);
            } catch (Exception e) {
                Intent launchIntent = new Intent(ListApplicationActivity.this.getApplicationContext(), ApplockSettingActivity.class);
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ListApplicationActivity.this.startActivity(launchIntent);
            }
            // Runs after either branch, so the custom enter animation applies whether or not the
            // retry was needed.
            ListApplicationActivity.this.overridePendingTransition(R.anim.activitychange, android.R.anim.fade_out);
        }
    }

    /**
     * Listener callback from AppListAdapter; GONE also frees the hint's layout space.
     */
    @Override
    @SuppressLint({"WrongConstant"})
    public void hideHint() {
        this.hintView.setVisibility(View.GONE);
    }

    /**
     * Returns at once, before the JPEG exists; SaveBackgroundTask writes it on a background
     * thread.
     */
    void saveBackground(Context context, Bitmap bitmap) {
        new SaveBackgroundTask(bitmap).execute(new Void[0]);
    }

    /**
     * The adapter reports list changes here, but this screen does nothing with them.
     */
    @Override
    public void onAppListChanged(boolean hasSystemApps) {
    }

    /**
     * True when at least one activity handles the intent with the default category, e.g. a device
     * whose usage-access settings screen exists.
     */
    @SuppressLint({"WrongConstant"})
    public boolean isIntentResolvable(Intent intent) {
        if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() != 0) {
            return true;
        }
        return false;
    }

    /**
     * False when there is no active network, or when the active one is neither connected nor
     * connecting.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() == null || !connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting()) {
            return false;
        }
        return true;
    }

    /**
     * The flag is set before launching so that the LockCheckTask scheduled when settings hides
     * this screen leaves it open; the result for request code 111 is not handled in
     * onActivityResult.
     */
    @SuppressLint({"WrongConstant"})
    @TargetApi(21)
    public void requestUsageAccess() {
        this.usageAccessRequested = true;
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent, 111);
    }

    /**
     * A successful pattern sets passSet false, so onCreate does not ask again, and sets isPattern
     * true, which makes MyAppLockService use the pattern lock screen. Any other result for the
     * pattern code, such as the user backing out, shows a toast and closes this screen. Other
     * request codes are ignored.
     */
    @Override
    @SuppressLint({"WrongConstant"})
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == patternRequestCode) {
            this.editor.putBoolean("passSet", false);
            this.editor.putBoolean("isPattern", true);
            this.editor.commit();
            this.lockPending = false;
        } else if (requestCode == patternRequestCode && resultCode != RESULT_OK) {
            Toast.makeText(this, "Must Create a pattern for your app lock", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * When opened without MainActivity, the first press only sets exitPending and a second press
     * within 2000 ms exits. When MainActivity exists, one press goes straight back.
     */
    @Override
    @SuppressLint({"WrongConstant"})
    public void onBackPressed() {
        if (MainActivity.instance == null && !this.exitPending) {
            this.exitPending = true;
            Toast.makeText(this, "Please click BACK again to exit",Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new ClearBackFlagTask(), 2000);
            return;
        }
        super.onBackPressed();
    }

    @Override
    @SuppressLint({"WrongConstant"})
    @TargetApi(22)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this screen is shown; onDestroy removes the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_applist);
        // Published early so that delayed runnables and timer tasks can use it as a Context.
        instance = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        AppUtils.applyNightMode(findViewById(R.id.viewNightMode));
        // The shared typeface must be set before the two title views below are styled with it.
        AppUtils.typeface = Typeface.createFromAsset(getAssets(), AppConstants.fontFileName);
        this.hintView = (TextView) findViewById(R.id.textView2);
        this.powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        this.telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        this.editor = prefs.edit();
        ((TextView) findViewById(R.id.textView1)).setTypeface(AppUtils.typeface);
        ((TextView) findViewById(R.id.textView2)).setTypeface(AppUtils.typeface);
        ListView list = (ListView) findViewById(R.id.listView1);
        appAdapter = new AppListAdapter(this);
        appAdapter.setListener(this);
        list.setAdapter(appAdapter);
        list.setOnItemClickListener(this);
        this.lockManager = new AppLockManager(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The background is copied from assets only once; later launches find lock_bg.jpg and skip
        // decoding.
        if (!new File(getFilesDir() + "/" + "lock_bg.jpg").exists()) {
            try {
                // Decoded at the display's pixel size, e.g. 1080x2340 on such a screen.
                saveBackground(this, AppUtils.decodeAssetBitmap(this, "bg/bg.jpg", metrics.widthPixels, metrics.heightPixels));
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
        // On API 21 and up, if usage access is missing, the request is delayed by one second.
        if (Build.VERSION.SDK_INT > 20 && !AppUtils.hasUsageAccess(instance)) {
            new Handler().postDelayed(new UsageAccessChecker(), 1000);
        }
        // passSet defaults to true, so a fresh install with no stored key opens pattern creation;
        // a successful result stores false.
        if (this.prefs.getBoolean("passSet", true)) {
            this.lockPending = true;
            startActivityForResult(new Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null, this, LockPatternActivity.class), patternRequestCode);
        }
        // The back button and hint are shown only when this screen was reached from MainActivity.
        if (MainActivity.instance != null) {
            findViewById(R.id.rlBack).setOnClickListener(new BackClickListener());
        } else {
            findViewById(R.id.rlHint).setVisibility(View.GONE);
            findViewById(R.id.rlBack).setVisibility(View.GONE);
        }
        findViewById(R.id.rlSettings).setOnClickListener(new SettingsClickListener());
        // The gesture is registered only when the faceDown preference is on. Any exception, such
        // as an empty sensor list making get(0) throw, is swallowed and leaves the gesture off.
        try {
            if (this.prefs.getBoolean("faceDown", false)) {
                this.selectedPos = this.prefs.getInt("selectedPos", 0);
                this.sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                this.sensor = this.sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
                this.sensorManager.registerListener(this.sensorListener, this.sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception e) {
        }
        // The package installer's name depends on whether the API level is 23 or higher; that
        // package is passed to applyPackageLock with 0.
        if (Build.VERSION.SDK_INT >= 23) {
            this.lockManager.applyPackageLock("com.google.android.packageinstaller", 0);
        } else {
            this.lockManager.applyPackageLock("com.android.packageinstaller", 0);
        }
        // The ad request is sent in every case; whether the banner shows depends only on
        // connectivity at creation time.
        this.adView = (AdView) findViewById(R.id.banner_AdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        if (isNetworkAvailable()) {
            adView.setVisibility(View.VISIBLE);
        }else {
            adView.setVisibility(View.GONE);
        }
    }
    /**
     * Assigned in onCreate; there is no null check, so onCreate must have run before any use.
     */
    private AdView adView;

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    /**
     * Only lockable entries react. The row icon is swapped directly on the clicked view instead of
     * through the adapter, and the new state goes to AppLockManager as 1 or 0. For example,
     * tapping an unlocked row 2 sets locked to true, stores btLock true and calls setPackageLock
     * with 1.
     */
    @Override
    @SuppressLint({"WrongConstant"})
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        AppEntry entry = (AppEntry) appAdapter.getItem(position);
        if (entry.isLockable()) {
            entry.locked = !entry.locked;
            ((ImageView) view.findViewById(R.id.applist_item_image)).setImageResource(entry.locked ? R.mipmap.on_toggle : R.mipmap.off_toggle);
            // Rows 1 and 2 also store their state as wifiLock and btLock, so this relies on the
            // adapter keeping those entries at those positions.
            if (position == 1 || position == 2) {
                if (position == 1) {
                    this.editor.putBoolean("wifiLock", entry.locked);
                } else if (position == 2) {
                    this.editor.putBoolean("btLock", entry.locked);
                }
                this.editor.commit();
            }
            this.lockManager.setPackageLock(entry.packageName, entry.locked ? 1 : 0);
        }
    }

    /**
     * Decides whether the lock service should run whenever the user leaves this screen; the
     * isFrozen preference skips the decision entirely.
     */
    @Override
    protected void onPause() {
        boolean hasLockedApp = false;
        boolean isProtected = false;
        // At least one locked package means the service is wanted.
        if (this.lockManager != null && this.lockManager.getLockedPackages().size() > 0) {
            hasLockedApp = true;
        }
        if (!this.prefs.getBoolean("isFrozen", false)) {
            if (hasLockedApp) {
                try {
                    this.editor.putBoolean("startApplock", true);
                    this.editor.commit();
                    // With isAccess on, ACTION_STOP is sent instead of starting the service, even
                    // though packages are locked.
                    isProtected = this.prefs.getBoolean("isAccess", false);
                    if (isProtected) {
                        try {
                            sendBroadcast(new Intent(AppUtils.ACTION_STOP));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // The service is started before ACTION_START is sent; a service that
                            // is already running reloads its locked list when it receives that
                            // broadcast.
                            startService(new Intent(instance, MyAppLockService.class));
                            sendBroadcast(new Intent(AppUtils.ACTION_START));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // With nothing locked, startApplock is cleared and any running service is told
                    // to shut down.
                    this.editor.putBoolean("startApplock", false);
                    this.editor.commit();
                    sendBroadcast(new Intent(AppUtils.ACTION_STOP));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onPause();
    }

    /**
     * Registers again the sensor listener that onStop removed; prefs is reloaded only if it was
     * never set.
     */
    @Override
    protected void onResume() {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        }
        try {
            if (sensorManager != null) {
                sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception e) {
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Allows later onStop checks to close the screen once the user is back from usage-access
        // settings.
        this.usageAccessRequested = false;
        // The check scheduled by the last onStop is not needed once the screen is back.
        if (this.lockTimer != null) {
            this.lockTimer.cancel();
        }
    }

    /**
     * The listener is removed so the gesture cannot fire while the screen is hidden. One second
     * later LockCheckTask decides whether to close it, unless onStart cancels the task first.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            if (this.sensorManager != null) {
                this.sensorManager.unregisterListener(this.sensorListener);
            }
        } catch (Exception e) {
        }
        if (this.telephonyManager != null) {
            this.lockTimer = new Timer();
            this.lockTimer.schedule(new LockCheckTask(), 1000);
        }
    }


    /**
     * Ends the double-back window that onBackPressed opened.
     */
    class ClearBackFlagTask implements Runnable {
        ClearBackFlagTask() {
        }

        @Override
        public void run() {
            ListApplicationActivity.this.exitPending = false;
        }
    }

    /**
     * Asks for usage access only if the device has a settings screen for it.
     */
    class UsageAccessChecker implements Runnable {
        UsageAccessChecker() {
        }

        @Override
        public void run() {
            if (ListApplicationActivity.this.isIntentResolvable(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))) {
                AppUtils.requestUsageAccess(ListApplicationActivity.instance);
            }
        }
    }

    /**
     * Writes the bitmap to lock_bg.jpg in the app's files directory as a JPEG at quality 100. The
     * stream is closed by try-with-resources, and an IOException is only printed.
     */
    class SaveBackgroundTask extends AsyncTask<Void, Void, Void> {
        private final Bitmap bitmap;

        SaveBackgroundTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected Void doInBackground(Void... args) {
            try (FileOutputStream out = new FileOutputStream(new File(ListApplicationActivity.this.getFilesDir() + "/" + "lock_bg.jpg"))) {
                this.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    // Closes the locker when a call is active, the app left the foreground, or the screen turned off.
    class LockCheckTask extends TimerTask {
        LockCheckTask() {
        }

        /**
         * Runs on the Timer thread. A call, another foreground app, or a screen that is off closes
         * this screen; both branches can run in one pass, and any exception, such as a null
         * foreground package failing in contains, ends the pass silently.
         */
        @Override
        public void run() {
            try {
                if((AppUtils.isCallActive(telephonyManager)
                        || !AppUtils.getForegroundPackage(instance).contains(getPackageName()))
                        && !usageAccessRequested) {
                    // MainActivity is closed and its static reference cleared, so later checks of
                    // MainActivity.instance treat it as gone.
                    if(MainActivity.instance != null) {
                        MainActivity.instance.finish();
                        MainActivity.instance = null;
                    }

                    finish();
                }

                if(!AppUtils.isScreenOn(powerManager)) {
                    // When the screen is off, Calculator_Activity is opened before the lockers
                    // close, so it is what shows when the device wakes.
                    startActivity(new Intent(getApplicationContext(), Calculator_Activity.class));
                    if(MainActivity.instance != null) {
                        MainActivity.instance.finish();
                        MainActivity.instance = null;
                    }

                    finish();
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Accelerometer listener that runs the stored gesture action once the phone lies face down.
     */
    class FaceDownSensorListener implements SensorEventListener {

        FaceDownSensorListener() {
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        @SuppressLint({"WrongConstant"})
        public void onSensorChanged(SensorEvent event) {
            try {
                // Acceleration along the z axis in m/s²; it is about -9.8 when the screen faces
                // the floor.
                float z = event.values[2];
                // A z-axis reading near -9.8 means the device lies face down.
                if ((z <= 9.0f || z >= 10.0f) && z > -10.0f && z < -9.0f && !sensorTriggered) {
                    // The first clause is always true inside -10 < z < -9, so the test reduces to
                    // that range: z = -9.6 fires, but -8.5 or 9.8 does not. The flag is set first,
                    // so later readings do nothing.
                    sensorTriggered = true;
                    if (selectedPos == 1) {
                        try {
                            // Launches the package stored under Package_Name; failures such as
                            // ActivityNotFoundException are printed and ignored.
                            AppUtils.launchApp(getApplicationContext(), getPackageManager(), prefs.getString("Package_Name", null));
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
                    if (selectedPos == 2) {
                        try {
                            // A missing URL_Name gives null, which makes Uri.parse throw a
                            // NullPointerException that the catch below prints.
                            url = prefs.getString("URL_Name", null);
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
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
                    }
                    if (selectedPos == 0) {
                        try {
                            // Same effect as pressing Home; NEW_TASK is added to the intent.
                            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                            homeIntent.addCategory(Intent.CATEGORY_HOME);
                            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(homeIntent);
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
                }
            } catch (Exception e) {
            }
        }
    }
    /**
     * Created when the object is constructed, so the same listener instance is registered in
     * onCreate and onResume and removed in onStop.
     */
    private SensorEventListener sensorListener = new FaceDownSensorListener();

}
