/*
 * Passcode lock screen for one locked package, or for the Wi-Fi or Bluetooth keys. onCreate takes
 * the package from the intent extras or from the static field of the service that started it. It
 * shows the package's name and icon over an optional saved background and wires a ten-key pad.
 * Each digit is appended to enteredPin and checkPin runs; it waits until the PIN is as long as the
 * stored passcode, then either unlocks or clears the entry and warns. unlock turns the radio back
 * on where needed, removes the package from the locked list of the right service, and finishes.
 */
package com.dorletec.photolockerpro.applock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorletec.photolockerpro.R;

import java.io.File;

/**
 * Passcode lock screen, shown instead of LockPatternActivity while the lock type is a passcode
 * (pref isPattern false). The locked package comes from the service that started it:
 * WindowChangeDetectingService.currentPackage with extra fromAccess, otherwise
 * MyAppLockService.unlockedPackage; extras wifiLock / btLock mark the Wi-Fi and Bluetooth locks.
 */
public class AppLockActivity extends Activity {
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    boolean fromAccess;
    boolean wifiLock;
    boolean btLock;
    String packName;
    /**
     * Digits typed so far; the entry starts empty and is cleared after each wrong attempt.
     */
    String enteredPin = "";
    TextView pinText;
    ImageView backgroundView;
    View fakeCover;
    /**
     * Both are set on each ACTION_DOWN by CoverSwipeListener and read on the matching ACTION_UP.
     */
    int swipeThreshold;
    int touchStartX;

    class DigitClickListener implements View.OnClickListener {
        private final String digit;

        DigitClickListener(String digit) {
            this.digit = digit;
        }

        @Override
        public void onClick(View view) {
            // The key sound is on unless the pref was stored as false.
            if (prefs.getBoolean("sound_flag_app", true)) {
                view.playSoundEffect(SoundEffectConstants.CLICK);
            }
            enteredPin += digit;
            pinText.setText(enteredPin);
            // The PIN is checked after each digit, so no confirm key is needed.
            checkPin();
        }
    }

    class DeleteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Delete on an empty PIN does nothing.
            if (enteredPin.length() > 0) {
                enteredPin = enteredPin.substring(0, enteredPin.length() - 1);
                pinText.setText(enteredPin);
            }
        }
    }

    /** A swipe of 45 % of the cover button's width from left to right lifts the fake cover. */
    class CoverSwipeListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchStartX = (int) event.getX();
                // For example, a 300 px button gives 300 × 45 / 100 = 135 px. A 100 px button
                // gives 45, which is below 50, so a 200 px swipe is required instead.
                swipeThreshold = v.getWidth() * 45 / 100;
                if (swipeThreshold < 50) {
                    swipeThreshold = 200;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    && (int) event.getX() - touchStartX >= swipeThreshold) {
                fakeCover.setVisibility(View.GONE);
                // Returning true consumes the ACTION_UP, so the cover button's click listener does
                // not also fire for this swipe.
                return true;
            }
            return false;
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        fromAccess = getIntent().getBooleanExtra("fromAccess", false);
        wifiLock = getIntent().getBooleanExtra("wifiLock", false);
        btLock = getIntent().getBooleanExtra("btLock", false);
        // The Wi-Fi and Bluetooth extras win over fromAccess, and they use the fixed keys com.wifi
        // and com.bt.
        if (wifiLock) {
            packName = "com.wifi";
        } else if (btLock) {
            packName = "com.bt";
        } else if (fromAccess) {
            packName = WindowChangeDetectingService.currentPackage;
        } else {
            // packName can be null here, and unlock then skips the list removal.
            packName = MyAppLockService.unlockedPackage;
        }
        backgroundView = (ImageView) findViewById(R.id.ivLockBg);
        loadBackground();
        pinText = (TextView) findViewById(R.id.tvPin);
        // This generic title stays when no label is loaded.
        String appName = wifiLock ? "Wifi" : btLock ? "Bluetooth" : "App";
        ImageView iconView = (ImageView) findViewById(R.id.ivAppIcon);
        if (!wifiLock && !btLock && packName != null) {
            try {
                PackageManager pm = getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(packName, 0);
                appName = String.valueOf(info.loadLabel(pm));
                iconView.setImageDrawable(info.loadIcon(pm));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            iconView.setImageResource(wifiLock ? R.drawable.wifi : R.drawable.bluetooth);
        }
        ((TextView) findViewById(R.id.tvAppName)).setText(appName);
        int[] keys = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4,
                R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};
        // The loop index is the digit, so the ids must stay in order from btn0 to btn9.
        for (int i = 0; i < keys.length; i++) {
            findViewById(keys[i]).setOnClickListener(new DigitClickListener(String.valueOf(i)));
        }
        findViewById(R.id.btnDelete).setOnClickListener(new DeleteClickListener());
        findViewById(R.id.rlThemeIcon).setOnClickListener(new AppLockBackgroundsClickListener(this));
        fakeCover = findViewById(R.id.flFakeCover);
        // The fake cover stays off unless isFakeCover was set.
        if (prefs.getBoolean("isFakeCover", false)) {
            ((TextView) findViewById(R.id.tvFakeCover)).setText("Unfortunately, " + appName + " has stopped");
            View coverButton = findViewById(R.id.btnFakeCover);
            coverButton.setOnClickListener(new AppLockFakeButtonListener(this));
            coverButton.setOnTouchListener(new CoverSwipeListener());
            fakeCover.setVisibility(View.VISIBLE);
        } else {
            fakeCover.setVisibility(View.GONE);
        }
    }

    void loadBackground() {
        // The background file is optional; a missing or undecodable file leaves the layout's
        // default.
        File wallFile = new File(getFilesDir() + "/lock_bg.jpg");
        if (wallFile.exists()) {
            Bitmap background = BitmapFactory.decodeFile(wallFile.getAbsolutePath());
            if (background != null) {
                backgroundView.setImageBitmap(background);
            }
        }
    }

    /** Compares the typed PIN with the stored passcode once it has the passcode's length. */
    void checkPin() {
        // Without a stored passcode, PIN_LENGTH digits are awaited and the comparison with null
        // fails.
        String passcode = prefs.getString(SetAppPwdActivity.PASSCODE_KEY, null);
        // A stored 6-digit passcode is checked at the sixth digit, a 4-digit one at the fourth.
        int length = passcode != null ? passcode.length() : SetAppPwdActivity.PIN_LENGTH;
        if (enteredPin.length() < length) {
            return;
        }
        if (enteredPin.equals(passcode)) {
            unlock();
            return;
        }
        // A wrong PIN resets the whole entry, not just the last digit.
        enteredPin = "";
        pinText.setText(enteredPin);
        // Vibration stays off unless vib_flag_app was set.
        if (prefs.getBoolean("vib_flag_app", false)) {
            try {
                ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Toast.makeText(getApplicationContext(), "Wrong passcode", Toast.LENGTH_SHORT).show();
    }

    /**
     * Lets the locked package through: turns Wi-Fi / Bluetooth back on for those locks, removes the
     * package from the list of the service that asked, and closes.
     */
    @SuppressLint("MissingPermission")
    void unlock() {
        // Turning a radio back on can throw; for example, getDefaultAdapter returns null on a
        // device without Bluetooth. The catch only shows a toast, and the unlock still goes on.
        try {
            if (wifiLock) {
                // The flag is committed before Wi-Fi is enabled, so it is already reset if
                // enabling fails.
                prefsEditor.putBoolean("wifiDisabled", false);
                prefsEditor.commit();
                ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
            } else if (btLock) {
                prefsEditor.putBoolean("btDisabled", false);
                prefsEditor.commit();
                BluetoothAdapter.getDefaultAdapter().enable();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "not able to start " + (wifiLock ? "WiFi" : "Bluetooth"), Toast.LENGTH_SHORT).show();
        }
        // fromAccess decides which service's static list loses the package; once removed, the
        // package opens without this screen while that list lives.
        if (packName != null) {
            if (fromAccess) {
                WindowChangeDetectingService.lockedPackages.remove(packName);
            } else if (MyAppLockService.lockedPackages != null) {
                MyAppLockService.lockedPackages.remove(packName);
            }
        }
        setResult(RESULT_OK);
        finish();
        // No closing animation, so the unlocked app appears at once.
        overridePendingTransition(0, 0);
    }

    /** Back leaves the locked app: it goes to the launcher. */
    @Override
    public void onBackPressed() {
        // The home screen is started before the activity finishes, so the locked app does not show
        // once this screen goes away.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 999 with RESULT_OK reloads lock_bg.jpg, picking up a newly chosen background.
        if (requestCode == 999 && resultCode == RESULT_OK) {
            loadBackground();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
