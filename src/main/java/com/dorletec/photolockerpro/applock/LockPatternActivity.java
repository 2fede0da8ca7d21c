/*
 * Shows a pattern screen that runs one of three flows, chosen by the launching Intent's action:
 * recording a new pattern in two drawings, checking a drawn pattern against a stored one to
 * unlock, or matching a generated captcha pattern. onCreate loads extras and manifest meta-data
 * into fields, builds the views through setupLayout, and may start fingerprint listening and a
 * decoy cover. Each finished drawing reaches PatternListener.onPatternDetected, which hands it to
 * a background task; the tasks read and write the pattern through the Intent's EXTRA_PATTERN
 * extra. finishWithPattern and finishWithResult report the outcome through setResult, an optional
 * ResultReceiver and an optional PendingIntent. A separate attempt counter decides when a wrong
 * unlock triggers a camera photo, which is saved under the app's files directory and recorded.
 */
package com.dorletec.photolockerpro.applock;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.calculatorvault.PatternLock.DelayedProgressTask;
import com.dorletec.photolockerpro.calculatorvault.PatternLock.FingerprintAuthHandler;
import com.dorletec.photolockerpro.calculatorvault.PatternLock.LockPatternView;
import com.dorletec.photolockerpro.calculatorvault.PatternLock.LockPatternView.DisplayMode;
import com.dorletec.photolockerpro.calculatorvault.PatternLock.PatternCodec;
import com.dorletec.photolockerpro.calculatorvault.PatternLock.PatternLockPrefs;
import com.dorletec.photolockerpro.calculatorvault.PatternLock.PatternUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import com.dorletec.photolockerpro.videolocker.AppUtils;

/**
 * Result codes in use: RESULT_CANCELED is preset in onCreate and sent on cancel or back, RESULT_OK
 * on success, 2 when wrongCount reaches maxRetries, and 3 after the forgot-pattern button. Every
 * code other than RESULT_OK goes through finishWithResult.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class LockPatternActivity extends Activity {
    /**
     * Every action and extra key below is this fully qualified class name plus a suffix, so all
     * keys are namespaced under this class.
     */
    private static final String PREFIX = LockPatternActivity.class.getName();

    /**
     * getIntent().getAction() is compared with these three constants throughout. An Intent with
     * any other action gets no mode-specific setup, and its drawings are ignored by
     * onPatternDetected.
     */
    public static final String ACTION_CREATE_PATTERN = PREFIX + ".CREATE_PATTERN";
    public static final String ACTION_COMPARE_PATTERN = PREFIX + ".COMPARE_PATTERN";
    public static final String ACTION_VERIFY_CAPTCHA = PREFIX + ".VERIFY_CAPTCHA";
    /** The services' name for the compare (unlock) action. */
    public static final String ACTION_LOCK = ACTION_COMPARE_PATTERN;

    /**
     * The type stored under this key depends on the mode: a char[] encoded pattern for create and
     * compare, and an ArrayList of LockPatternView.Cell for captcha. Reading it with the wrong
     * getter yields null.
     */
    public static final String EXTRA_PATTERN = PREFIX + ".PATTERN";
    public static final String EXTRA_THEME = PREFIX + ".THEME";
    /**
     * If present, the receiver gets the same result code as setResult. Its bundle carries the
     * encoded pattern on create success, the retry count on compare, and null for cancel results
     * of other actions.
     */
    public static final String EXTRA_RESULT_RECEIVER = PREFIX + ".RESULT_RECEIVER";
    /**
     * Sent only by finishWithPattern, with resultIntent as fill-in data.
     */
    public static final String EXTRA_PENDING_INTENT_OK = PREFIX + ".PENDING_INTENT_OK";
    /**
     * Sent by finishWithResult for every non-OK code, including 2 and 3, not just a plain cancel.
     */
    public static final String EXTRA_PENDING_INTENT_CANCELLED = PREFIX + ".PENDING_INTENT_CANCELLED";
    /**
     * On a failed finish this holds wrongCount; on a successful unlock it holds wrongCount+1, the
     * total number of drawings. For example, two misses and then a match report 3.
     */
    public static final String EXTRA_RETRY_COUNT = PREFIX + ".RETRY_COUNT";
    /**
     * In compare mode, the presence of this extra turns the confirm button into a forgot-pattern
     * button that sends it.
     */
    public static final String EXTRA_PENDING_INTENT_FORGOT_PATTERN = PREFIX + ".PENDING_INTENT_FORGOT_PATTERN";
    /** The services' names for the "forgot pattern" PendingIntent. */
    public static final String EXTRA_RESET_INTENT = EXTRA_PENDING_INTENT_FORGOT_PATTERN;
    /**
     * All three names resolve to the same string, so an extra written under one can be read under
     * any other.
     */
    public static final String EXTRA_RESET_PENDING_INTENT = EXTRA_PENDING_INTENT_FORGOT_PATTERN;
    /**
     * Updated on each ACTION_UP over the decoy cover, and compared with touchStartX to measure a
     * rightward swipe.
     */
    protected int lastTouchX;
    private LockPatternView lockPatternView;

    /**
     * Tracks the confirm button during pattern creation. It stays null until setupLayout sets
     * CONTINUE; the first confirm click moves it to DONE.
     */
    private ButtonStage stage;
    private Button cancelButton;
    private Button confirmButton;

    private View footerView;
    private TextView infoText;
    private View progressBarGroup;
    RelativeLayout mainLayout;
    /**
     * Created once in onCreate and handed to setResult right away. Every later finish path adds
     * extras to this same instance before setting the final result.
     */
    private Intent resultIntent;
    /**
     * Incremented by CheckPatternTask on each mismatch and compared with maxRetries. It is never
     * reset while the activity lives.
     */
    private int wrongCount = 0;
    /**
     * Read from the "tryCount" preference, defaulting to 1. startSelfieCapture photographs only on
     * the wrong attempt whose number equals this value.
     */
    int tryCount;
    /**
     * Counts calls to startSelfieCapture. Because it only grows and is tested for equality, the
     * photo condition can hold at most once per activity instance.
     */
    private int attemptCount;
    /**
     * Holds the most recent pattern task, so onDestroy and the back key can cancel it. Each new
     * drawing replaces the reference without cancelling the earlier task.
     */
    private DelayedProgressTask<Void, Void, Object> task;

    SelfieCameraView cameraPreview;
    Camera camera;
    /**
     * Angle in degrees handed to rotateBitmap when the captured photo is saved; it is set when the
     * camera is opened.
     */
    int cameraRotation;

    /**
     * The camera callbacks are created once per activity and reused for every autofocus and
     * capture.
     */
    Camera.PictureCallback pictureCallback = new PictureTakenCallback();
    Camera.AutoFocusCallback autoFocusCallback = new AutoFocusListener();
    Camera.ShutterCallback shutterCallback = new NoOpShutterCallback();
    /**
     * Attached to the progress overlay. setOnClickListener makes that view clickable, so touches
     * on it are consumed instead of reaching the pattern view beneath while a task runs.
     */
    private final View.OnClickListener noOpClickListener = new NoOpClickListener();

    /**
     * Returns a new bitmap rotated by the given degrees, using bilinear filtering; the source
     * bitmap is left unchanged. Rotating a 640x480 image by 90 gives a 480x640 result, because
     * createBitmap sizes the output to the transformed bounds.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Static accessor for PREFIX, used as the log tag by the forgot-pattern handler.
     */
    static String getPrefix() {
        return PREFIX;
    }

    /**
     * Finishes with a non-OK code, sending the same outcome through all three channels: setResult,
     * the optional ResultReceiver and the optional cancelled PendingIntent. The retry count goes
     * into the Intent before setResult, so callers see the final wrongCount.
     */
    @SuppressLint("NewApi")
    private void finishWithResult(int resultCode) {
        if (ACTION_COMPARE_PATTERN.equals(getIntent().getAction())) {
            resultIntent.putExtra(EXTRA_RETRY_COUNT, wrongCount);
        }
        setResult(resultCode, resultIntent);

        // For actions other than compare, the receiver is sent a null bundle, so receivers must
        // tolerate missing data.
        ResultReceiver receiver = getIntent().getParcelableExtra(EXTRA_RESULT_RECEIVER);
        if (receiver != null) {
            Bundle resultData = null;
            if (ACTION_COMPARE_PATTERN.equals(getIntent().getAction())) {
                resultData = new Bundle();
                resultData.putInt(EXTRA_RETRY_COUNT, wrongCount);
            }
            receiver.send(resultCode, resultData);
        }

        // A failure to send the PendingIntent is only logged. finish() below still runs, so the
        // activity never stays open because of a dead PendingIntent.
        PendingIntent pendingIntent = getIntent().getParcelableExtra(EXTRA_PENDING_INTENT_CANCELLED);
        if (pendingIntent != null) {
            try {
                pendingIntent.send(this, resultCode, resultIntent);
            } catch (Throwable t) {
                Log.e(PREFIX, "Error sending PendingIntent: " + pendingIntent, t);
            }
        }

        finish();
    }

    /**
     * Runs a circular clip centred at the bottom middle of the view whose radius goes from
     * max(width, height) down to 0 over 500 ms, with an overshoot curve. For a 1080x1920 view the
     * centre is (540, 1920) and the start radius is 1920. The view is made visible first so the
     * clip has something to draw, and LockFadeListener receives the animator events.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void revealView(View view)
    {
        Animator anim = ViewAnimationUtils.createCircularReveal(view,view.getWidth()/2,view.getHeight(),Math.max(view.getWidth(), view.getHeight()),0);
        anim.setInterpolator(new OvershootInterpolator());
        anim.setDuration(500);
        view.setVisibility(View.VISIBLE);
        anim.start();
        anim.addListener(new LockFadeListener(this));
    }

    /**
     * Reports failure if the pattern does not reach the minimum wired dots
     * limit. Otherwise compares it with the first drawn pattern, or encodes it
     * if this is the first drawing.
     */
    private void processPattern(List<LockPatternView.Cell> pattern) {
        // For example, with minWiredDots 4, a three-cell drawing shows the quantity message for 4
        // dots in Wrong mode. resetRunnable clears the grid one second later, unless a new drawing
        // removes that callback first.
        if (pattern.size() < minWiredDots) {
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            infoText.setText(getResources().getQuantityString(
                    R.plurals.alp_42447968_pmsg_connect_x_dots,
                    minWiredDots, minWiredDots));
            lockPatternView.postDelayed(resetRunnable,1000);
            return;
        }

        // The extra acts as the stage marker. It is absent for the first drawing, so
        // SavePatternTask stores the encoded result; once stored, the next drawing goes to
        // ComparePatternTask. onPatternStart removes it while the stage is still CONTINUE, so
        // redrawing before Continue starts over.
        if (getIntent().hasExtra(EXTRA_PATTERN)) {
            task = new ComparePatternTask(this, progressBarGroup, pattern);
            task.execute();
        } else {
            task = new SavePatternTask(this, progressBarGroup, pattern);
            task.execute();
        }
    }

    /**
     * Finishes with RESULT_OK after a new pattern was recorded or the pattern
     * was verified.
     */
    private void finishWithPattern(char[] pattern) {
        // Only creation returns the pattern. Compare and captcha successes report the drawing
        // count instead, and may release the locked app.
        if (ACTION_CREATE_PATTERN.equals(getIntent().getAction())) {
            resultIntent.putExtra(EXTRA_PATTERN, pattern);
        } else
        {
            resultIntent.putExtra(EXTRA_RETRY_COUNT, wrongCount+1);
            // packageName comes from the "packName" extra. When the launch came with "fromAccess",
            // the package is removed directly from WindowChangeDetectingService's static set;
            // otherwise a broadcast with action "<this package>.removeapp" carries the name to
            // whoever holds the set.
            if(packageName!=null)
            {

                if(fromService)
                    WindowChangeDetectingService.lockedPackages.remove(packageName);
                else {
                    Intent broadcastIntent = new Intent(getPackageName()+".removeapp");
                    broadcastIntent.putExtra("packName",packageName);
                    sendBroadcast(broadcastIntent);
                }

            }
        }

        setResult(RESULT_OK, resultIntent);

        // The receiver's bundle mirrors the extras added to resultIntent above: the char[] pattern
        // for create, the drawing count otherwise.
        ResultReceiver receiver = getIntent().getParcelableExtra(EXTRA_RESULT_RECEIVER);
        if (receiver != null) {
            Bundle resultData = new Bundle();
            if (ACTION_CREATE_PATTERN.equals(getIntent().getAction())) {
                resultData.putCharArray(EXTRA_PATTERN, pattern);
            } else {
                resultData.putInt(EXTRA_RETRY_COUNT, wrongCount+1);
            }
            receiver.send(RESULT_OK, resultData);
        }

        PendingIntent pendingIntent = getIntent().getParcelableExtra(EXTRA_PENDING_INTENT_OK);
        if (pendingIntent != null) {
            try {
                pendingIntent.send(this, RESULT_OK, resultIntent);
            } catch (Throwable t) {
                Log.e(PREFIX, "Error sending PendingIntent: " + pendingIntent, t);
            }
        }

        // Removes MyAppLockService.unlockedPackage from that service's locked set on every
        // success, including pattern creation. Any exception is swallowed so that finish() still
        // runs.
        try {
            MyAppLockService.lockedPackages.remove(MyAppLockService.unlockedPackage);
        }
        catch (Exception e)
        {

        }
        finish();
    }

    /**
     * Starts a background task to test the pattern against the stored one.
     */
    private void checkPattern(List<LockPatternView.Cell> pattern) {
        if(pattern!=null) {
            task = new CheckPatternTask(this, progressBarGroup, pattern);
            task.execute();
        }
    }

    /**
     * Restores the radio guarded by this lock and then completes a successful unlock, mirroring
     * the match branch of CheckPatternTask. Posting to mainLayout runs finishWithPattern on the UI
     * thread after the current message, whichever thread calls unlock.
     */
    @SuppressLint("NewApi")
	final void unlock()
    {
        try
        {
            // Wi-Fi and Bluetooth are exclusive here: if both flags are set, only Wi-Fi is
            // re-enabled. The "Disabled" preference flag is committed before the radio is switched
            // on.
            if(wifiLock)
            {
                prefsEditor.putBoolean("wifiDisabled", false);
                prefsEditor.commit();
                WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                wifi.setWifiEnabled(true);
            }
            else if(btLock)
            {
                prefsEditor.putBoolean("btDisabled", false);
                prefsEditor.commit();
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                mBluetoothAdapter.enable();
            }
        }
        catch(Exception e)
        {
            // Any failure, such as a missing Bluetooth adapter, only shows a toast; the unlock
            // below still proceeds.
            Toast.makeText(getApplicationContext(), "not able to start "+(wifiLock?"WiFi":"Bluetooth"), Toast.LENGTH_SHORT).show();
        }
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                finishWithPattern(null);
            }
        });
    }

    /**
     * Builds or rebuilds the whole screen. It runs from onCreate and again from
     * onConfigurationChanged, so it first captures the old views' state and restores the info text
     * and confirm button state on the new views. It relies on readMetaData having set stealthMode,
     * minWiredDots and captchaWiredDots.
     */
    @SuppressLint("NewApi")
	private void setupLayout() {
        // These are read from the views about to be replaced; on the first call every field is
        // null, so each value is null.
        final CharSequence textInfo = (infoText != null) ? infoText.getText() : null;
        Boolean buttonEnabled = (confirmButton != null) ? confirmButton.isEnabled() : null;
        DisplayMode displayMode = (lockPatternView != null) ? lockPatternView.getDisplayMode() : null;
        List<LockPatternView.Cell> pattern = (lockPatternView != null) ? lockPatternView.getPattern() : null;
        // On API 21 and later the status bar is painted black. A failure is only logged and the
        // layout continues.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.BLACK);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }


        // setContentView discards the previous views, so every view field below must be looked up
        // again.
        setContentView(R.layout.alp_42447968_lock_pattern_activity);
        // When packName is present, the app's icon and label load in the background; without it
        // the app info row is hidden.
        packageName = getIntent().getStringExtra("packName");
        if(packageName!=null) {
            try
            {
                new LoadAppIconTask(packageName).execute();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            findViewById(R.id.llAppInfo).setVisibility(View.GONE);
        }
        AppUtils.setupWindow(getWindow());

        // The custom background is decoded only when the "isBackground" preference is true. A
        // missing file is logged, leaving the previously held bitmap in place, so a background
        // chosen earlier in onActivityResult is still applied after a rotation.
        File wallFile = new File(getFilesDir()+"/lock_bg.jpg");

        Boolean setBGOnce =  PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isBackground", false);
        if(setBGOnce) {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try (FileInputStream wallStream = new FileInputStream(wallFile)) {
                background = BitmapFactory.decodeStream(wallStream, null,bmOptions);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (background != null)
            findViewById(R.id.rll_main).setBackgroundDrawable(new BitmapDrawable(getResources(), background));
        infoText = (TextView) findViewById(R.id.alp_42447968_textview_info);
        lockPatternView = (LockPatternView) findViewById(R.id.alp_42447968_view_lock_pattern);
        footerView = findViewById(R.id.alp_42447968_viewgroup_footer);

        cancelButton = (Button) findViewById(R.id.alp_42447968_button_cancel);
        confirmButton = (Button) findViewById(R.id.alp_42447968_button_confirm);
        cancelButton.setTypeface(AppUtils.typeface);
        confirmButton.setTypeface(AppUtils.typeface);

        progressBarGroup = findViewById(R.id.alp_42447968_view_group_progress_bar);
        progressBarGroup.setOnClickListener(noOpClickListener);

        // change size of LockPatternView depending on the screen size
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // On large and xlarge screens the pattern view becomes a square of the dimension
        // resource's size; other sizes keep the layout's own size.
        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                int sideSize = getResources().getDimensionPixelSize(R.dimen.alp_42447968_lockpatternview_size);
                ViewGroup.LayoutParams params = lockPatternView.getLayoutParams();
                params.width = sideSize;
                params.height = sideSize;
                lockPatternView.setLayoutParams(params);
                break;
            default:
                break;
        }

        // touch feedback disabled by default
        boolean tactileFeedbackEnabled = false;
        try {
            int hapticFeedbackEnabled = Settings.System.getInt(getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
            tactileFeedbackEnabled = hapticFeedbackEnabled != 0;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        lockPatternView.setTactileFeedbackEnabled(tactileFeedbackEnabled);

        if (stealthMode && !ACTION_VERIFY_CAPTCHA.equals(getIntent().getAction())) {
            try {
                lockPatternView.setInStealthMode( true);
                lockPatternView.setOnPatternListener(patternListener);
                if (pattern != null && displayMode != null) {
                    try {
                        ACTION_VERIFY_CAPTCHA.equals(getIntent().getAction());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (ACTION_CREATE_PATTERN.equals(getIntent().getAction())) {
                    try {
                        cancelButton.setOnClickListener(cancelListener);
                        confirmButton.setOnClickListener(confirmListener);
                        cancelButton.setVisibility(View.VISIBLE);
                        footerView.setVisibility(View.VISIBLE);

                        try {
                            if (textInfo == null) {
                                infoText.setText(textInfo);
                            } else {
                                infoText.setText(R.string.alp_42447968_msg_draw_an_unlock_pattern);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (stage == null) {
                            stage = ButtonStage.CONTINUE;
                        }
                        switch (stage) {
                            case CONTINUE:
                                confirmButton.setText(R.string.alp_42447968_cmd_continue);
                                break;
                            case DONE:
                                confirmButton.setText(R.string.alp_42447968_cmd_confirm);
                                break;
                            case FORGOT_PATTERN:
                                break;
                        }
                        if (buttonEnabled != null) {
                            confirmButton.setEnabled(buttonEnabled);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (ACTION_COMPARE_PATTERN.equals(getIntent().getAction())) {
                    try {
                        lockPatternView.setInStealthMode( true);
                        try {
                            if (TextUtils.isEmpty(textInfo))
                                infoText.setText(textInfo);
                            else if (fromReset) {
                                infoText.setText(R.string.alp_42447968_msg_draw_pattern_to_unlock);
                            } else {
                                infoText.setText(R.string.alp_42447968_msg_draw_an_old_pattern);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (getIntent().hasExtra(EXTRA_PENDING_INTENT_FORGOT_PATTERN)) {
                            try {
                                confirmButton.setOnClickListener(confirmListener);
                                confirmButton.setText(R.string.alp_42447968_cmd_forgot_pattern);
                                confirmButton.setEnabled(true);
                                footerView.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (ACTION_VERIFY_CAPTCHA.equals(getIntent().getAction())) {
                    infoText.setText(R.string.alp_42447968_msg_redraw_pattern_to_confirm);
                    if (getIntent().hasExtra(EXTRA_PATTERN)) {
                        // In captcha mode a generated pattern is stored in the Intent.
                        try {
                            getIntent().putParcelableArrayListExtra(EXTRA_PATTERN, PatternUtils
                                    .buildCaptchaPattern(captchaWiredDots));
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            getIntent().getParcelableArrayListExtra(EXTRA_PATTERN);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            catch (IndexOutOfBoundsException e)
            {
                e.printStackTrace();
            }
        }

        try {
            if(stealthMode)
                lockPatternView.setInStealthMode( true);
            else
                lockPatternView.setInStealthMode( false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener is attached on every call because the pattern view is a new instance after
        // setContentView.
        lockPatternView.setOnPatternListener(patternListener);

        // In create mode, the previous info text survives a rebuild, and the default prompt is
        // shown only on the first build. The button label follows the stage, and FORGOT_PATTERN
        // leaves the layout's own label.
        if (ACTION_CREATE_PATTERN.equals(getIntent().getAction())) {
            try {
                cancelButton.setOnClickListener(cancelListener);
                confirmButton.setOnClickListener(confirmListener);
                cancelButton.setVisibility(View.VISIBLE);
                footerView.setVisibility(View.VISIBLE);

                try {
                    if (textInfo == null) {
                        infoText.setText(R.string.alp_42447968_msg_draw_an_unlock_pattern);
                    } else {
                        infoText.setText(textInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (stage == null) {
                    stage = ButtonStage.CONTINUE;
                }
                switch (stage) {
                    case CONTINUE:
                        confirmButton.setText(R.string.alp_42447968_cmd_continue);
                        break;
                    case DONE:
                        confirmButton.setText(R.string.alp_42447968_cmd_confirm);
                        break;
                    case FORGOT_PATTERN:
                        break;
                }
                if (buttonEnabled != null) {
                    confirmButton.setEnabled(buttonEnabled);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (ACTION_COMPARE_PATTERN.equals(getIntent().getAction())) {
            if (!TextUtils.isEmpty(textInfo))
                infoText.setText(textInfo);
            else if(fromReset)
                infoText.setText(R.string.alp_42447968_msg_draw_an_old_pattern);
            else
                infoText.setText(R.string.alp_42447968_msg_draw_pattern_to_unlock);

            // The forgot button reuses confirmListener, whose compare branch sends the
            // forgot-pattern PendingIntent.
            if (getIntent().hasExtra(EXTRA_PENDING_INTENT_FORGOT_PATTERN)) {
                confirmButton.setOnClickListener(confirmListener);
                confirmButton.setText(R.string.alp_42447968_cmd_forgot_pattern);
                confirmButton.setEnabled(true);
                footerView.setVisibility(View.VISIBLE);
            }

        } else if (ACTION_VERIFY_CAPTCHA.equals(getIntent().getAction())) {
            infoText.setText(R.string.alp_42447968_msg_redraw_pattern_to_confirm);
            if (!getIntent().hasExtra(EXTRA_PATTERN)) {
                // In captcha mode a generated pattern is stored in the Intent.
                getIntent().putParcelableArrayListExtra(EXTRA_PATTERN, PatternUtils
                        .buildCaptchaPattern(captchaWiredDots));
            } else {
                getIntent().getParcelableArrayListExtra(EXTRA_PATTERN);
            }
        }
    }

    /**
     * Fills the five settings and the optional encrypter. For each, a value in this activity's
     * manifest meta-data wins, passed through the matching validate method; otherwise the stored
     * preference is used. Each setting has its own try block, so one failure leaves the others
     * set.
     */
    @SuppressLint("NewApi")
	private void readMetaData() {
        // If the activity info cannot be found, metaData stays null and every setting falls back
        // to preferences.
        ActivityInfo ai = null;
        try {
            ai = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Bundle metaData = (ai != null) ? ai.metaData : null;

        try {
            if (metaData != null && metaData.containsKey("minWiredDots")) {
                minWiredDots = PatternLockPrefs.DisplayPrefs.validateMinWiredDots(this,
                        metaData.getInt("minWiredDots"));
            } else {
                minWiredDots = PatternLockPrefs.DisplayPrefs.getMinWiredDots(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (metaData != null && metaData.containsKey("maxRetries")) {
                maxRetries = PatternLockPrefs.DisplayPrefs.validateMaxRetries(this,
                        metaData.getInt("maxRetries"));
            } else {
                maxRetries = PatternLockPrefs.DisplayPrefs.getMaxRetries(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (metaData != null && metaData.containsKey("autoSavePattern")) {
                autoSavePattern = metaData.getBoolean("autoSavePattern");
            } else {
                autoSavePattern = PatternLockPrefs.PatternPrefs.isAutoSavePattern(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (metaData != null && metaData.containsKey("captchaWiredDots")) {
                captchaWiredDots = PatternLockPrefs.DisplayPrefs.validateCaptchaWiredDots(this,
                        metaData.getInt("captchaWiredDots"));
            } else {
                captchaWiredDots = PatternLockPrefs.DisplayPrefs.getCaptchaWiredDots(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (metaData != null && metaData.containsKey("stealthMode")) {
                stealthMode = metaData.getBoolean("stealthMode");
            } else {
                stealthMode = PatternLockPrefs.DisplayPrefs.isStealthMode(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The encrypter class name comes from the "encrypterClass" meta-data key or from
        // preferences; null means the default PatternUtils encoding is used.
        char[] encrypterClassName = null;
        if (metaData != null && metaData.containsKey("encrypterClass")) {
            encrypterClassName = metaData.getString("encrypterClass").toCharArray();
        } else {
            encrypterClassName = PatternLockPrefs.PatternPrefs.getEncrypter(this);
        }

        // instantiate encrypter
        if (encrypterClassName != null) {
            // Loads the class by name without initialising it and calls its public no-argument
            // constructor. The instance must implement PatternCodec. Any failure, including a
            // failed cast, leaves encrypter null, so patterns use the default encoding.
            try {
                Object encrypter = Class.forName(new String(encrypterClassName),
                        false, getClassLoader()).newInstance();
                this.encrypter = (PatternCodec) encrypter;
            } catch (Throwable t) {
                new InvalidAlgorithmParameterException();
            }
        }
    }

    /**
     * Called after every wrong unlock attempt. The photo path runs only when this call's number
     * equals tryCount, the "isSelfie" preference is true (the default) and the launch came from
     * the lock. For example, with tryCount 2, the first miss does nothing, the second opens the
     * camera, and later misses do nothing.
     */
    public void startSelfieCapture() {
        attemptCount++;
        if (attemptCount==tryCount && prefs.getBoolean("isSelfie", true) && isFromLock) {
            try {
                FrameLayout flMain = (FrameLayout) findViewById(R.id.flMain);

                // The ViewStub holding the camera surface is inflated here; the single-match rule
                // above keeps this to one inflation per activity.
                ViewStub previewStub = (ViewStub) findViewById(R.id.viewStub1);
                View previewView = previewStub.inflate();
                SurfaceView cameraSurface = (SurfaceView) previewView.findViewById(R.id.KutCameraFragment);

                cameraPreview = new SelfieCameraView(this, cameraSurface);
                flMain.addView(cameraPreview);
                cameraPreview.setKeepScreenOn(true);
                if (camera == null) {
                    int cameraCount = Camera.getNumberOfCameras();

                    // Camera id 1 is used when at least two cameras exist, and id 0 otherwise.
                    int cameraId = 1;
                    if (cameraCount < 2)
                        cameraId = 0;

                    camera = Camera.open(cameraId);

                    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                    Camera.getCameraInfo(cameraId, cameraInfo);

                    // The result is stored for rotating the saved photo. With a sensor orientation
                    // of 270 and a portrait configuration (value 1), this gives (270 - 1 + 360) %
                    // 360 = 269, and the increment makes it 270.
                    cameraRotation = (cameraInfo.orientation - getResources().getConfiguration().orientation + 360) % 360;
                    cameraRotation++;
                    camera.startPreview();
                    // The error callback remembers which id was opened so it can reopen the same
                    // camera.
                    camera.setErrorCallback(new CameraErrorCallback(cameraId));
                }

                if (camera != null) {
                    cameraPreview.setCamera(camera);
                }
            } catch (Exception e) {
            }
            // Autofocus and capture start one second later, giving the preview time to run. The
            // delay is scheduled even if opening the camera failed; autoFocusCamera then does
            // nothing because camera is null.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    autoFocusCamera();
                }
            }, 1000);
        }
    }

    /**
     * Handles asynchronous camera errors by releasing the activity's current camera and replacing
     * the field with a newly opened instance of the same id.
     */
    class CameraErrorCallback implements Camera.ErrorCallback {
        private final int cameraId;

        CameraErrorCallback(int cameraId) {
            this.cameraId = cameraId;
        }

        @Override
        public void onError(int error, Camera camera) {
            LockPatternActivity.this.camera.release();
            LockPatternActivity.this.camera = Camera.open(this.cameraId);
        }
    }

    /**
     * The capture itself happens in AutoFocusListener, so a null camera means no photo is taken.
     */
    public void autoFocusCamera() {
        if (camera != null)
            camera.autoFocus(autoFocusCallback);
    }

    /**
     * Takes the picture whether or not focusing succeeded. The shutter sound is enabled only when
     * isMute is false. Only the JPEG callback is supplied, so no raw data is delivered.
     */
    class AutoFocusListener implements Camera.AutoFocusCallback {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            try {
                camera.enableShutterSound(!isMute);
                camera.takePicture(shutterCallback, null, pictureCallback);
            } catch (Exception e) {
            }
        }
    }

    class NoOpShutterCallback implements Camera.ShutterCallback {
        @Override
        public void onShutter() {

        }
    }

    class NoOpClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Hands the JPEG bytes to SavePhotoTask, so file writing and decoding run off the camera
     * callback thread.
     */
    class PictureTakenCallback implements Camera.PictureCallback {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            new SavePhotoTask(data).execute();
        }

        /** Async Task for saving the photo */
        class SavePhotoTask extends AsyncTask<Void, Void, Void> {
            private final byte[] jpegData;

            SavePhotoTask(byte[] jpegData) {
                this.jpegData = jpegData;

            }


            /**
             * Main path: write the raw JPEG to the file, then decode it downsampled toward the
             * screen size, rotate it by cameraRotation, and overwrite the same file with a
             * quality-90 JPEG. The photo is then recorded in PhotoRecordStore with its timestamp
             * and a label, and "isNew" is set.
             */
            @Override
            protected Void doInBackground(Void... params) {
                // saveDir ends with a slash and sits under the app's internal files directory, so
                // the folder is created on first use.
                File pictureFolderPath = new File(saveDir);

                if (!pictureFolderPath.exists())
                    pictureFolderPath.mkdirs();

                // The timestamp has second precision, so two captures within the same second write
                // to the same file name and the second overwrites the first.
                String imgTime = new SimpleDateFormat("yyyy-MM-dd HH_mm_ss")
                        .format(Calendar.getInstance().getTime());
                String fileName = saveDir + imgTime + ".jpg";

                FileOutputStream fo = null;
                Bitmap bmp = null;
                String appName = null;
                try {
                    fo = new FileOutputStream(fileName);
                    try {
                        fo.write(jpegData);
                        fo.close();

                        fo.flush();

                        BitmapFactory.Options options = new BitmapFactory.Options();

                        // Two-pass decode: the first pass reads only the image bounds, so
                        // inSampleSize can be chosen against the screen width and the screen
                        // height minus 100 before the pixels are decoded.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);

                        // Calculate inSampleSize
                        options.inSampleSize = AppUtils.calculateInSampleSize(options, screenWidth, screenHeight-100);

                        // Decode bitmap with inSampleSize set
                        options.inJustDecodeBounds = false;
                        options.inPurgeable = true;
                        options.inInputShareable = true;
                        bmp = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
                        // If rotation fails, the unrotated bitmap is kept and still saved.
                        try {
                            bmp=rotateBitmap(bmp, cameraRotation);
                        }
                        catch(Exception e)
                        {
                        }

                        try {
                            fo = new FileOutputStream(fileName);
                            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fo);
                            fo.close();

                            fo.flush();

                            // The record's label is "Wifi" or "Bluetooth" for radio locks,
                            // otherwise the locked app's label. If the lookup fails the label
                            // stays null and is recorded as such.
                            appName=null;
                            if(wifiLock)
                            {
                                appName="Wifi";
                            }
                            else if(btLock)
                            {
                                appName="Bluetooth";
                            }
                            else {
                                try {
                                    appName = getPackageManager().getApplicationInfo(packageName, 0).loadLabel(getPackageManager()).toString();
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }

                            // The record links the file path, the timestamp string and the label.
                            // The "isNew" flag is written through the activity's shared editor,
                            // the same one unlock uses, from this background thread.
                            PhotoRecordStore prs = new PhotoRecordStore(getApplicationContext());
                            prs.addRecord(fileName, imgTime, appName);
                            prefsEditor.putBoolean("isNew",true);
                            prefsEditor.commit();

                            bmp.recycle();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (FileNotFoundException e) {
                        // The fallback handlers repeat the main path, skipping the raw write: each
                        // one decodes, rotates and writes the compressed JPEG, then adds a record
                        // and sets "isNew".
                        e.printStackTrace();

                        try
                        {
                            BitmapFactory.Options options = new BitmapFactory.Options();

                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);

                            // Calculate inSampleSize
                            options.inSampleSize = AppUtils.calculateInSampleSize(options, screenWidth, screenHeight-100);
                            options.inJustDecodeBounds = false;
                            options.inPurgeable = true;
                            options.inInputShareable = true;
                            bmp = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
                            bmp=rotateBitmap(bmp, cameraRotation);
                            fo = new FileOutputStream(fileName);
                            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fo);
                            fo.close();

                            fo.flush();

                            appName=null;
                            if(wifiLock)
                            {
                                appName="Wifi";
                            }
                            else if(btLock)
                            {
                                try {
                                    appName = getPackageManager().getApplicationInfo(packageName, 0).loadLabel(getPackageManager()).toString();
                                } catch (PackageManager.NameNotFoundException ape) {
                                    appName = "app lock";
                                }
                            }
                            else {
                                appName="Bluetooth";
                            }

                            PhotoRecordStore prs = new PhotoRecordStore(getApplicationContext());
                            prs.addRecord(fileName, imgTime, appName);
                            prefsEditor.putBoolean("isNew",true);
                            prefsEditor.commit();

                            bmp.recycle();
                        }
                        catch (FileNotFoundException fnfe)
                        {
                            fnfe.printStackTrace();

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
                            options.inSampleSize = AppUtils.calculateInSampleSize(options, screenWidth, screenHeight-100);
                            options.inJustDecodeBounds = false;
                            options.inPurgeable = true;
                            options.inInputShareable = true;
                            bmp = rotateBitmap(BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options), cameraRotation);
                            try {
                                fo = new FileOutputStream(fileName);
                            } catch (FileNotFoundException ex) {
                                ex.printStackTrace();
                            }
                            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fo);
                            try {
                                fo.close();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                            try {
                                fo.flush();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }

                            appName=null;
                            if(wifiLock)
                            {
                                appName="Wifi";
                            }
                            else if(btLock)
                            {
                                try {
                                    appName = getPackageManager().getApplicationInfo(packageName, 0).loadLabel(getPackageManager()).toString();
                                } catch (PackageManager.NameNotFoundException ape) {
                                    ape.printStackTrace();
                                }
                            }
                            else {
                                appName="Bluetooth";
                            }

                            PhotoRecordStore prs = new PhotoRecordStore(getApplicationContext());
                            prs.addRecord(fileName, imgTime, appName);
                            prefsEditor.putBoolean("isNew",true);
                            prefsEditor.commit();

                            bmp.recycle();
                        }
                        catch (IOException ie)
                        {
                            ie.printStackTrace();

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
                            options.inSampleSize = AppUtils.calculateInSampleSize(options, screenWidth, screenHeight-100);
                            options.inJustDecodeBounds = false;
                            options.inPurgeable = true;
                            options.inInputShareable = true;
                            bmp = rotateBitmap(BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options), cameraRotation);
                            try {
                                fo = new FileOutputStream(fileName);
                            } catch (FileNotFoundException ex) {
                                ex.printStackTrace();
                            }
                            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fo);
                            try {
                                fo.close();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                            try {
                                fo.flush();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }

                            appName=null;
                            if(wifiLock)
                            {
                                appName="Wifi";
                            }
                            else if(btLock)
                            {
                                appName="Bluetooth";
                            }
                            else {
                                try {
                                    appName = getPackageManager().getApplicationInfo(packageName, 0).loadLabel(getPackageManager()).toString();
                                } catch (PackageManager.NameNotFoundException ape) {
                                    ape.printStackTrace();
                                }
                            }

                            PhotoRecordStore prs = new PhotoRecordStore(getApplicationContext());
                            prs.addRecord(fileName, imgTime, appName);
                            prefsEditor.putBoolean("isNew",true);
                            prefsEditor.commit();

                            bmp.recycle();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
                        options.inSampleSize = AppUtils.calculateInSampleSize(options, screenWidth, screenHeight-100);
                        options.inJustDecodeBounds = false;
                        options.inPurgeable = true;
                        options.inInputShareable = true;
                        bmp = rotateBitmap(BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options), cameraRotation);
                        FileOutputStream retryStream = new FileOutputStream(fileName);
                        bmp.compress(Bitmap.CompressFormat.JPEG, 90, retryStream);
                        retryStream.close();
                        retryStream.flush();

                        appName=null;
                        if(wifiLock)
                        {
                            appName="Wifi";
                        }
                        else if(btLock)
                        {
                            appName="Bluetooth";
                        }
                        else {
                            try {
                                appName = getPackageManager().getApplicationInfo(packageName, 0).loadLabel(getPackageManager()).toString();
                            } catch (PackageManager.NameNotFoundException ape) {
                                ape.printStackTrace();
                            }
                        }

                        PhotoRecordStore prs = new PhotoRecordStore(getApplicationContext());
                        prs.addRecord(fileName, imgTime, appName);
                        prefsEditor.putBoolean("isNew",true);
                        prefsEditor.commit();

                        bmp.recycle();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
                    options.inSampleSize = AppUtils.calculateInSampleSize(options, screenWidth, screenHeight-100);
                    options.inJustDecodeBounds = false;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    bmp = rotateBitmap(BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options), cameraRotation);
                    try {
                        fo = new FileOutputStream(fileName);
                    } catch (FileNotFoundException ex) {
                        ex.printStackTrace();
                    }
                    bmp.compress(Bitmap.CompressFormat.JPEG, 90, fo);
                    try {
                        fo.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    try {
                        fo.flush();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }

                    appName=null;
                    if(wifiLock)
                    {
                        appName="Wifi";
                    }
                    else if(btLock)
                    {
                        try {
                            appName = getPackageManager().getApplicationInfo(packageName, 0).loadLabel(getPackageManager()).toString();
                        } catch (PackageManager.NameNotFoundException ape) {
                            ape.printStackTrace();
                        }
                    }
                    else {
                        appName="Bluetooth";
                    }

                    PhotoRecordStore prs = new PhotoRecordStore(getApplicationContext());
                    prs.addRecord(fileName, imgTime, appName);
                    prefsEditor.putBoolean("isNew",true);
                    prefsEditor.commit();

                    bmp.recycle();
                } catch (IOException e) {
                    e.printStackTrace();

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
                    options.inSampleSize = AppUtils.calculateInSampleSize(options, screenWidth, screenHeight-100);
                    options.inJustDecodeBounds = false;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    bmp = rotateBitmap(BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options), cameraRotation);
                    try {
                        fo = new FileOutputStream(fileName);
                    } catch (FileNotFoundException ex) {
                        ex.printStackTrace();
                    }
                    bmp.compress(Bitmap.CompressFormat.JPEG, 90, fo);
                    try {
                        fo.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    try {
                        fo.flush();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }

                    appName=null;
                    if(wifiLock)
                    {
                        appName="Wifi";
                    }
                    else if(btLock)
                    {
                        appName="Bluetooth";
                    }
                    else {
                        try {
                            appName = getPackageManager().getApplicationInfo(packageName, 0).loadLabel(getPackageManager()).toString();
                        } catch (PackageManager.NameNotFoundException ape) {
                            ape.printStackTrace();
                        }
                    }

                    PhotoRecordStore prs = new PhotoRecordStore(getApplicationContext());
                    prs.addRecord(fileName, imgTime, appName);
                    prefsEditor.putBoolean("isNew",true);
                    prefsEditor.commit();

                    bmp.recycle();
                }

                return null;
            }

            /**
             * Runs on the UI thread after saving. When sounds are not muted, it unmutes the system
             * stream through AudioManager and ignores any failure.
             */
            @Override
            protected void onPostExecute(Void result) {
                  if(!isMute)
                  {
                      try {
                          AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                          mgr.setStreamMute(AudioManager.STREAM_SYSTEM, false);

                      } catch (Exception e) {
                      }
                  }

            }

        }
    }

    /**
     * Builds an AES/CBC/PKCS7 cipher and initialises it for encryption with the key stored as
     * "example_key". Returns true on success. createKey must run first, because it assigns
     * keyStore and generates the key; otherwise the resulting exception is caught, a toast is
     * shown and false is returned. Only a missing cipher algorithm throws.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.M)
    public boolean initCipher() {
        try {
            cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }
        try {
            // Loading with a null parameter opens the AndroidKeyStore, which needs no input
            // stream.
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey("example_key",
                    null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Failed to init Cipher", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Generates an AES key under the alias "example_key" in the AndroidKeyStore, for encryption
     * and decryption with CBC and PKCS7 padding. Because user authentication is required, the
     * cipher built from it only works after an authentication such as the fingerprint check. Each
     * call generates a fresh key under the same alias.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.M)
    protected void createKey() {
        try {
            // A failure to get the keystore is only logged; keyStore stays null, and the load
            // below throws, which becomes a RuntimeException.
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            keyGenerator = KeyGenerator
                    .getInstance(KeyProperties.KEY_ALGORITHM_AES,
                            "AndroidKeyStore");
            keyStore.load(null);
            keyGenerator.init(new
                    KeyGenParameterSpec.Builder("example_key",
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Created only when fingerprint unlock is set up in onCreate. onPause and onResume stop and
     * restart listening only while it and its listener exist.
     */
    FingerprintAuthHandler fingerprintHelper;

    private KeyguardManager keyguardManager;
    @SuppressLint("NewApi")
   private FingerprintManager fingerprintManager;
    @SuppressLint("NewApi")
   private FingerprintManager.CryptoObject cryptoObject;
    @SuppressLint("NewApi")
    private KeyStore keyStore;
    @SuppressLint("NewApi")
    private KeyGenerator keyGenerator;
    @SuppressLint("NewApi")
    private Cipher cipher;
    /**
     * Set in onCreate from the default preferences. It is shared by the UI thread and the
     * background photo task.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * Launch extras marking a Wi-Fi or Bluetooth lock. Wherever both are tested, wifiLock is
     * checked first and wins.
     */
    boolean wifiLock;
    boolean btLock;
    private int screenWidth;
    private int screenHeight;
    boolean isMute;
    /**
     * Minimum rightward swipe, in pixels, that hides the decoy cover. It is set to 45% of the
     * cover width after layout.
     */
    private int swipeThreshold;
    protected int touchStartX;
    /**
     * For request code 999 with RESULT_OK, reloads the background from files/lock_bg.jpg and
     * applies it right away. A decode that returns null sets a null-bitmap drawable.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(requestCode==999 && resultCode==RESULT_OK)
        {
            File wallFile = null;
            try {
                wallFile = new File(getFilesDir()+"/lock_bg.jpg");
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    try (FileInputStream wallStream = new FileInputStream(wallFile)) {
                        background=BitmapFactory.decodeStream(wallStream, null,bmOptions);
                        findViewById(R.id.rll_main).setBackgroundDrawable(new BitmapDrawable(getResources(), background));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    Bitmap background;
    /**
     * When launched from the lock, it opens the home screen first, so the locked app is not shown
     * when this activity finishes through the default back handling.
     */
    @Override
    public void onBackPressed()
    {
        if(isFromLock)
        {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        }
        super.onBackPressed();
    }
    boolean fromReset;
    /**
     * Rebuilds the layout through setupLayout, which preserves the info text, button state and
     * captcha pattern across the change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        setupLayout();
    }

    private int captchaWiredDots;
    /**
     * Compared with wrongCount after each miss; reaching it finishes with result code 2.
     */
    private int maxRetries;
    /**
     * Drawings shorter than this are rejected in processPattern before any encoding.
     */
    private int minWiredDots;
    private boolean stealthMode;
    /**
     * When true, the confirmed new pattern is also written to preferences. onCreate forces the
     * stored preference on, so only a manifest meta-data value can turn it off.
     */
    private boolean autoSavePattern;
    private PatternCodec encrypter;


    SharedPreferences prefs;
    boolean isFromLock;
    boolean fromService;
    boolean keepLocked;
    boolean holdLock;
    String packageName;
    /**
     * The order matters. Auto-save and the stealth flag from the launch extras are written to
     * preferences before readMetaData, which reads them back unless meta-data overrides them.
     * readMetaData must run before setupLayout, which uses its fields. The default cancel result
     * is set before any path can finish.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PatternLockPrefs.PatternPrefs.setAutoSavePattern(this, true);
        boolean mode = getIntent().getBooleanExtra("isStealthMode", false);
        isFromLock = getIntent().getBooleanExtra("isFromLock",false);
        fromService = getIntent().getBooleanExtra("fromAccess",false);
        fromReset = getIntent().getBooleanExtra("isFromReset",false);
        // The isStealthMode extra is persisted, so it also becomes the stored default for later
        // launches that lack the extra.
        PatternLockPrefs.DisplayPrefs.setStealthMode(this,mode);
        readMetaData();

        // Until a flow sets another result, finishing by any route reports RESULT_CANCELED with
        // this Intent.
        resultIntent = new Intent();
        setResult(RESULT_CANCELED, resultIntent);
        // set layout
        setupLayout();


        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        isMute = prefs.getBoolean("isMute", true);

        prefsEditor = prefs.edit();
        wifiLock = getIntent().getBooleanExtra("wifiLock",false);
        btLock = getIntent().getBooleanExtra("btLock",false);

        // Captured photos go to a selfieVault folder inside internal storage; SavePhotoTask
        // concatenates file names directly onto this path.
        saveDir = this.getFilesDir() + "/selfieVault/";
        tryCount = prefs.getInt("tryCount",1);
        mainLayout = (RelativeLayout) findViewById(R.id.rll_main);

        // The screen size is the decode target for captured photos, so saved images are
        // downsampled toward the display size.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Boolean  isLayoutEdit = prefs.getBoolean("clr1",false);

        prefs.getInt("clr",0);

        isLayoutEdit.booleanValue();

        // Fingerprint unlock is attempted only when the "isFinger" preference is on and the launch
        // came from the lock.
        if (prefs.getBoolean("isFinger",false) && isFromLock) {
            try {
                keyguardManager =
                        (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                fingerprintManager =
                        (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
                if (fingerprintManager.isHardwareDetected()) {
                    // A toast is shown only when there is neither a secure keyguard nor an
                    // enrolled fingerprint. Either one is enough to continue with key creation and
                    // listening.
                    if (!keyguardManager.isKeyguardSecure() && !fingerprintManager.hasEnrolledFingerprints()) {
                        Toast.makeText(this,
                                "Register at least one fingerprint in Settings",
                                Toast.LENGTH_LONG).show();
                    } else
                    try {
                        createKey();
                        // Listening starts only after the cipher initialises; the CryptoObject
                        // wraps that cipher so the authentication is tied to the keystore key.
                        if (initCipher()) {
                            cryptoObject = new FingerprintManager.CryptoObject(
                                    cipher);
                            fingerprintHelper = new FingerprintAuthHandler(this);
                            fingerprintHelper.startListening(fingerprintManager, cryptoObject,new LockPatternCallback(this));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Toast.makeText(getApplicationContext(), "FingerPrint Hardware not found", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            catch (OutOfMemoryError e)
            {
                e.printStackTrace();
            }
            catch (ArrayIndexOutOfBoundsException e)
            {
                e.printStackTrace();
            }
            catch (ActivityNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (Resources.NotFoundException e)
            {
                e.printStackTrace();
            }
            catch (NullPointerException e)
            {
                e.printStackTrace();
            }
            catch (StackOverflowError e)
            {
                e.printStackTrace();
            }
        }
        // When "isFakeCover" is on and the launch came from the lock, a cover showing
        // "Unfortunately, <name> has stopped" is inflated over the pattern. packageName was
        // already set by setupLayout; an unknown package shows "App".
        if(prefs.getBoolean("isFakeCover", false) && isFromLock)
        {
            try
            {
            ViewStub coverStub = (ViewStub) findViewById(R.id.stub1);
            View coverView = coverStub.inflate();

                String appName=null;
                if(wifiLock)
                {
                    appName="Wifi";
                }
                else if(btLock)
                {
                    appName="Bluetooth";
                }
                else {
                    try {
                        appName = getPackageManager().getApplicationInfo(packageName, 0).loadLabel(getPackageManager()).toString();
                    } catch (PackageManager.NameNotFoundException ape) {
                        appName = "App";
                    }
                }

                TextView tvFakeCover = (TextView) coverView.findViewById(R.id.textView1);
                tvFakeCover.setText("Unfortunately, "+ appName +" has stopped");

            FrameLayout frameLayout = (FrameLayout) coverView.findViewById(R.id.fra);

            // The width is known only after layout, so the threshold is computed in a posted
            // runnable. For example, a 1080-pixel-wide cover gives 1080 * 45 / 100 = 486.
            frameLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeThreshold = frameLayout.getWidth()*45/100;
                }});
            // Tapping the cover goes to the home screen and finishes, leaving the app locked.
            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startMain);
                        finish();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            frameLayout.setOnTouchListener(new SwipeTouchListener(coverView));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        findViewById(R.id.rlThemeIcon).setOnClickListener(new LockBackgroundsClickListener(this));
    }

    /**
     * Distinguishes a rightward swipe from a tap on the decoy cover. A swipe of at least
     * swipeThreshold hides the cover. A swipe of at least 50 pixels is consumed, so the tap
     * listener does not fire. Anything shorter returns false and falls through to the click
     * listener.
     */
    @SuppressLint("NewApi")
    class SwipeTouchListener implements View.OnTouchListener
    {


        private final View overlay;

        SwipeTouchListener(View overlay)
        {
            this.overlay=overlay;
        }

        @Override
        public boolean onTouch(View w, MotionEvent event)
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    // save the X position
                    touchStartX = (int) event.getX();

                    // A threshold under 50, including 0 before the layout pass sets it, is
                    // replaced with 200 pixels.
                    if (swipeThreshold<50)
                        swipeThreshold=200;
                    break;
                case MotionEvent.ACTION_UP:
                    lastTouchX = (int) event.getX();
                    // Only rightward movement counts. For example, with threshold 486, a swipe
                    // from 100 to 650 (550 pixels) hides the cover; one from 100 to 200 is
                    // consumed without hiding it.
                    if ((lastTouchX - touchStartX) >= swipeThreshold)
                    {
                        overlay.setVisibility(View.GONE);
                        return true;
                    }
                    if ((lastTouchX - touchStartX) >= 50)
                    {
                        return true;
                    }

                    break;
            }

            return false;
        }

    }
    String saveDir;

    /**
     * Cancels the running pattern task with interruption and stops and releases the camera, so the
     * device camera is freed when the screen goes away. Camera errors here are ignored so
     * super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {

        // cancel asynchronous task when Activity is destroyed
        if (task != null) {
            task.cancel(true);
        }
        try {

            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    /**
     * Only the back key in compare mode is intercepted: it cancels the running task, sends a lock
     * launch to the home screen through onBackPressed, then reports RESULT_CANCELED. All other
     * keys and actions use the default handling.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || !ACTION_COMPARE_PATTERN.equals(getIntent().getAction())) {
            try
            {
            return super.onKeyDown(keyCode, event);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if (task != null)
            try {
                task.cancel(true);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        if(isFromLock)
        {
            try
            {
                onBackPressed();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        finishWithResult(RESULT_CANCELED);
        return true;
    }

    /**
     * Stops fingerprint listening while in the background, and asks for the lock_fade_out
     * animation as the exit transition.
     */
    @Override
    protected void onPause() {
        if (fingerprintHelper != null && fingerprintHelper.listener != null) {
            fingerprintHelper.stopListening();
        }

        overridePendingTransition(0,R.anim.lock_fade_out);
        super.onPause();
    }

    /**
     * Disables the enter transition. When fingerprint listening was set up, it is prepared again
     * and restarted with an AppLockPatternCallback.
     */
    @Override
    protected void onResume()
    {
        overridePendingTransition(0,0);
        if (fingerprintHelper != null && fingerprintHelper.listener != null) {
            fingerprintHelper.prepareListening();
            fingerprintHelper.startListening(fingerprintManager, cryptoObject, new AppLockPatternCallback(this));
        }
        super.onResume();
    }

    /**
     * Only before Honeycomb: a touch-down beyond the window edge plus the touch slop cancels. For
     * example, with a 480-pixel-wide window and a slop of 16, a touch at x = 500 exceeds 496 and
     * finishes with RESULT_CANCELED.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
                && event.getAction() == MotionEvent.ACTION_DOWN
                && getWindow().peekDecorView() != null)
        {
            try
            {
            int x = (int) event.getX();
            int y = (int) event.getY();
            int slop = ViewConfiguration.get(this).getScaledWindowTouchSlop();
            View decorView = getWindow().getDecorView();
            if ((x < -slop) || (y < -slop)
                    || (x > (decorView.getWidth() + slop))
                    || (y > (decorView.getHeight() + slop))) {
                finishWithResult(RESULT_CANCELED);
                return true;
            }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return super.onTouchEvent(event);
    }
    /**
     * The single shared runnable is posted one second after a wrong or too-short drawing, and is
     * removed at the start of the next drawing so it cannot wipe a new pattern.
     */
    private final Runnable resetRunnable = new ResetPatternRunnable();
    /**
     * Clears the grid and then runs the cleared handler directly, so the prompt text and button
     * state reset as if the user had cleared it.
     */
    class ResetPatternRunnable implements Runnable {
        @Override
        public void run()
        {
            lockPatternView.clearPattern();
            patternListener.onPatternCleared();
        }
    }
    private final View.OnClickListener cancelListener = new CancelClickListener();

    /**
     * Cancel is shown only in create mode and finishes with RESULT_CANCELED through all result
     * channels.
     */
    class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finishWithResult(RESULT_CANCELED);
        }
    }

    private final View.OnClickListener confirmListener = new ConfirmClickListener();

    /**
     * In create mode the first click, at stage CONTINUE, only advances to DONE and asks for a
     * second drawing. The button stays disabled until ComparePatternTask finds a match. The second
     * click returns the encoded first drawing. In compare mode the button is the forgot-pattern
     * action.
     */
    class ConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if ((ACTION_CREATE_PATTERN.equals(getIntent().getAction())))
            {
                // button is "CONTINUE" or "OK"
                try {
                    if (stage == ButtonStage.CONTINUE) {
                        try {
                            stage = ButtonStage.DONE;
                            lockPatternView.clearPattern();
                            infoText.setText(R.string.alp_42447968_msg_redraw_pattern_to_confirm);
                            confirmButton.setText(R.string.alp_42447968_cmd_confirm);
                            confirmButton.setEnabled(false);
                            return;
                        }
                        catch (OutOfMemoryError e)
                        {
                            e.printStackTrace();
                        }
                        catch (ArrayIndexOutOfBoundsException e)
                        {
                            e.printStackTrace();
                        }
                        catch (ActivityNotFoundException e)
                        {
                            e.printStackTrace();
                        }
                        catch (Resources.NotFoundException e)
                        {
                            e.printStackTrace();
                        }
                        catch (NullPointerException e)
                        {
                            e.printStackTrace();
                        }
                        catch (StackOverflowError e)
                        {
                            e.printStackTrace();
                        }
                    }
                    // This is the char[] stored by SavePatternTask, already encoded by the
                    // encrypter or by PatternUtils.
                    char[] pattern = getIntent().getCharArrayExtra(EXTRA_PATTERN);
                    if (autoSavePattern) {
                        try {
                            PatternLockPrefs.PatternPrefs.setPattern(LockPatternActivity.this,pattern);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    finishWithPattern(pattern);
                }
                catch (OutOfMemoryError e)
                {
                    e.printStackTrace();
                }
                catch (ArrayIndexOutOfBoundsException e)
                {
                    e.printStackTrace();
                }
                catch (ActivityNotFoundException e)
                {
                    e.printStackTrace();
                }
                catch (Resources.NotFoundException e)
                {
                    e.printStackTrace();
                }
                catch (NullPointerException e)
                {
                    e.printStackTrace();
                }
                catch (StackOverflowError e)
                {
                    e.printStackTrace();
                }
            }
            else if (ACTION_COMPARE_PATTERN.equals(getIntent().getAction())) {
                // button is "FORGOT PATTERN"
                try {
                    // The forgot-pattern PendingIntent is sent without fill-in data. Whether or
                    // not sending works, the activity finishes with result code 3.
                    PendingIntent pendingIntent = getIntent().getParcelableExtra(EXTRA_PENDING_INTENT_FORGOT_PATTERN);
                    if (pendingIntent != null) {
                        pendingIntent.send();
                    }
                } catch (Throwable t) {
                    Log.e(getPrefix(), "Error sending pending intent: " + null, t);
                }
                finishWithResult(3);
            }
        }
    }

    private final LockPatternView.OnPatternListener patternListener = new PatternListener();

    /**
     * Receives drawing events from the pattern view. Start and clear reset the display mode and
     * prompt for the current action; detection routes the finished drawing to the task for that
     * action.
     */
    class PatternListener implements LockPatternView.OnPatternListener {
        @Override
        public void onPatternStart() {
            lockPatternView.removeCallbacks(resetRunnable);
            lockPatternView.setDisplayMode(DisplayMode.Correct);
            if (ACTION_CREATE_PATTERN.equals(getIntent().getAction())) {
                try {
                    infoText.setText(R.string.alp_42447968_msg_release_finger_when_done);
                confirmButton.setEnabled(false);
                if (stage == ButtonStage.CONTINUE) {
                    // Starting a new drawing before Continue drops the recorded first pattern, so
                    // the next detection saves afresh instead of comparing.
                    getIntent().removeExtra(EXTRA_PATTERN);
                }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            } else if (ACTION_COMPARE_PATTERN.equals(getIntent().getAction())) {
                try {
                    if(fromReset)
                        infoText.setText(R.string.alp_42447968_msg_draw_an_old_pattern);
                    else
                        infoText.setText(R.string.alp_42447968_msg_draw_pattern_to_unlock);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            } else if (ACTION_VERIFY_CAPTCHA.equals(getIntent().getAction())) {
                try
                {
                infoText.setText(R.string.alp_42447968_msg_redraw_pattern_to_confirm);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onPatternCleared() {
            lockPatternView.removeCallbacks(resetRunnable);
            if (ACTION_CREATE_PATTERN.equals(getIntent().getAction())) {
                try {
                    lockPatternView.setDisplayMode(DisplayMode.Correct);
                confirmButton.setEnabled(false);
                // In the CONTINUE stage, a clear also forgets the recorded pattern and returns
                // early with the first prompt. In the DONE stage, the recorded pattern stays and
                // the confirm prompt is shown.
                if (stage == ButtonStage.CONTINUE) {
                    try
                    {
                    getIntent().removeExtra(EXTRA_PATTERN);
                    infoText.setText(R.string.alp_42447968_msg_draw_an_unlock_pattern);
                    return;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                infoText.setText(R.string.alp_42447968_msg_redraw_pattern_to_confirm);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            } else if (ACTION_COMPARE_PATTERN.equals(getIntent().getAction())) {
                try
                {
                lockPatternView.setDisplayMode(DisplayMode.Correct);
                try
                {
                    if(fromReset)
                        infoText.setText(R.string.alp_42447968_msg_draw_an_old_pattern);
                    else
                        infoText.setText(R.string.alp_42447968_msg_draw_pattern_to_unlock);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                }
                catch (OutOfMemoryError e)
                {
                    e.printStackTrace();
                }
                catch (ArrayIndexOutOfBoundsException e)
                {
                    e.printStackTrace();
                }
                catch (ActivityNotFoundException e)
                {
                    e.printStackTrace();
                }
                catch (Resources.NotFoundException e)
                {
                    e.printStackTrace();
                }
                catch (NullPointerException e)
                {
                    e.printStackTrace();
                }
                catch (StackOverflowError e)
                {
                    e.printStackTrace();
                }
            } else if (ACTION_VERIFY_CAPTCHA.equals(getIntent().getAction())) {
                try
                {
                infoText.setText(R.string.alp_42447968_msg_redraw_pattern_to_confirm);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            // Create goes through processPattern, which checks the length and then saves or
            // compares. Compare and captcha go straight to CheckPatternTask.
            if ((ACTION_CREATE_PATTERN.equals(getIntent().getAction()))) {
                try {
                    processPattern(pattern);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (ACTION_COMPARE_PATTERN.equals(getIntent().getAction())) {
                try {
                    checkPattern(pattern);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (ACTION_VERIFY_CAPTCHA.equals(getIntent().getAction())) {
                // Drawings are ignored while the view is in Animate mode, so only a user's drawing
                // is checked against the captcha.
                if (DisplayMode.Animate.equals(lockPatternView.getDisplayMode())) {
                    return;
                }
                try {
                    checkPattern(pattern);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** A {@link DelayedProgressTask} subclass to encode the pattern and keep it in the Intent. */
    class SavePatternTask extends DelayedProgressTask<Void, Void, Object> {
        private final List<LockPatternView.Cell> pattern;

        SavePatternTask(Context context, View progressView, List<LockPatternView.Cell> pattern)
        {
            super(context, progressView);
            this.pattern = pattern;
        }

        /**
         * Runs off the UI thread. It uses the custom encrypter when one was loaded, otherwise the
         * PatternUtils string encoding, and returns a char[] either way.
         */
        @Override
        protected Object doInBackground(Void... params) {
            if (encrypter != null) {
                return encrypter.toChars(LockPatternActivity.this, pattern);
            } else {
                return PatternUtils.encodePattern(pattern).toCharArray();
            }
        }

        /**
         * Storing the result in the Intent makes processPattern route the next drawing to
         * ComparePatternTask. Enabling the button lets the user press Continue.
         */
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            getIntent().putExtra(EXTRA_PATTERN, (char[]) result);
            infoText.setText(R.string.alp_42447968_msg_pattern_recorded);
            confirmButton.setEnabled(true);
        }
    }

    /** A {@link DelayedProgressTask} subclass to compare the pattern with the first drawn one in the Intent. */
    class ComparePatternTask extends DelayedProgressTask<Void, Void, Object> {
        private final List<LockPatternView.Cell> pattern;

        ComparePatternTask(Context context, View progressView, List<LockPatternView.Cell> pattern) {
            super(context, progressView);
            this.pattern = pattern;
        }

        /**
         * With an encrypter, the stored chars are turned back into cells and the cell lists are
         * compared. Without one, the new drawing is encoded and the char arrays are compared
         * element by element.
         */
        @Override
        protected Object doInBackground(Void... params) {
            boolean same = false;
            if (encrypter != null) {
                same = pattern.equals(encrypter.toPattern(LockPatternActivity.this, getIntent()
                        .getCharArrayExtra(EXTRA_PATTERN)));
            } else {
                same = Arrays.equals(getIntent().getCharArrayExtra(EXTRA_PATTERN),
                        PatternUtils.encodePattern(pattern).toCharArray());
            }
            return same;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // A match enables the confirm button for the final click. A mismatch shows the error,
            // keeps the first pattern, and clears the grid after one second so the user can
            // redraw.
            if ((Boolean) result) {
                // correct pattern
                infoText.setText(R.string.alp_42447968_msg_your_new_unlock_pattern);
                confirmButton.setEnabled(true);
            } else {
                // wrong pattern
                infoText.setText(R.string.alp_42447968_msg_redraw_pattern_to_confirm);
                confirmButton.setEnabled(false);
                lockPatternView.setDisplayMode(DisplayMode.Wrong);
                lockPatternView.postDelayed(resetRunnable, 1000);
            }
        }
    }

    /**
     * A {@link DelayedProgressTask} subclass to check the pattern. This activity is
     * not finished if the supplied pattern is wrong, unless the maximum number of
     * retries is reached.
     */
    class CheckPatternTask extends DelayedProgressTask<Void, Void, Object> {
        private final List<LockPatternView.Cell> pattern;

        CheckPatternTask(Context context, View progressView, List<LockPatternView.Cell> pattern) {
            super(context, progressView);
            this.pattern = pattern;
        }

        /**
         * In compare mode the stored pattern comes from the Intent first, then from preferences;
         * if neither exists the result is false. In captcha mode the drawing must equal the
         * generated cell list. Any other action yields false.
         */
        @Override
        protected Object doInBackground(Void... params) {
            boolean same = false;
            if (ACTION_COMPARE_PATTERN.equals(getIntent().getAction())) {
                char[] savedPattern = getIntent().getCharArrayExtra(EXTRA_PATTERN);
                if (savedPattern == null) {
                    savedPattern = PatternLockPrefs.PatternPrefs.getPattern(LockPatternActivity.this);
                }

                if (savedPattern != null) {
                    same = (encrypter != null) ? pattern.equals(encrypter.toPattern(
                            LockPatternActivity.this, savedPattern)) : Arrays
                            .equals(savedPattern, PatternUtils.encodePattern(pattern)
                                    .toCharArray());
                }
            } else if (ACTION_VERIFY_CAPTCHA.equals(getIntent().getAction())) {
                List<LockPatternView.Cell> captchaPattern = getIntent().getParcelableArrayListExtra(
                        EXTRA_PATTERN);
                same = pattern.equals(captchaPattern);
            }
            return same;
        }

        @SuppressLint("NewApi")
		@Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // On a match, the guarded radio is re-enabled before the successful finish; a failure
            // only shows a toast. finishWithPattern then reports the drawing count, since the
            // action is not create.
            if ((Boolean) result) {
                try {
                    if(wifiLock)
                    {
                        prefsEditor.putBoolean("wifiDisabled", false);
                        prefsEditor.commit();
                        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                        wifi.setWifiEnabled(true);
                    }
                    else if(btLock)
                    {
                        prefsEditor.putBoolean("btDisabled", false);
                        prefsEditor.commit();
                        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        mBluetoothAdapter.enable();
                    }
                }
                catch(Exception e)
                {
                    Toast.makeText(getApplicationContext(), "not able to start "+(wifiLock?"WiFi":"Bluetooth"), Toast.LENGTH_SHORT).show();
                }
                finishWithPattern(null);
            } else {
                // The count is written into resultIntent right away, so any later cancel path
                // reports it too.
                wrongCount++;
                resultIntent.putExtra(EXTRA_RETRY_COUNT, wrongCount);

                // For example, with maxRetries 5 the fifth miss shows the toast and finishes with
                // result code 2; onBackPressed then also sends a lock launch to the home screen.
                // Below the limit, the miss may trigger the photo, and the grid shows the error
                // and resets after one second.
                if (wrongCount >= maxRetries) {
                    try {
                        Toast.makeText(getApplicationContext(), "Maximum Try Over", Toast.LENGTH_LONG).show();
                        finishWithResult(2);
                        onBackPressed();
                        return;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                startSelfieCapture();
                lockPatternView.setDisplayMode(DisplayMode.Wrong);
                infoText.setText(R.string.alp_42447968_msg_try_again);
                lockPatternView.postDelayed(resetRunnable, 1000);
            }
        }
    }

    /** Enumeration which represents different states of the confirm button. */
    private enum ButtonStage
    {
        CONTINUE, FORGOT_PATTERN, DONE
    }
    /**
     * Resolves the icon for the app info row off the UI thread. Radio locks use bundled drawables.
     * For an app, the label is pushed to the UI through SetAppNameRunnable before the icon is
     * returned; an unknown package returns null and leaves the row as laid out.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private class LoadAppIconTask extends AsyncTask<Void, Void, Drawable>
    {
        String packageName;
        public LoadAppIconTask(String packName) {
           packageName = packName;
        }
        @Override
        protected Drawable doInBackground(Void... params) {
            if(wifiLock)
            {
                return getResources().getDrawable(R.drawable.wifi);
            }
            else if(btLock)
            {
                return getResources().getDrawable(R.drawable.bluetooth);
            }
            else
            {
                try {
                    ApplicationInfo ai = getPackageManager().getApplicationInfo(packageName, 0);
                    runOnUiThread(new SetAppNameRunnable(ai));
                    return ai.loadIcon(getPackageManager());
                }
                catch (PackageManager.NameNotFoundException nnfe)
                {
                }
            }
            return null;
        }
        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(Drawable result) {
            // The app icon is applied as the view's background. For radio locks, the name is set
            // and the bundled drawable is also set as the image.
            if(result!=null) {
                ImageView ivAppIcon = (ImageView) findViewById(R.id.ivAppIcon);
                ivAppIcon.setBackgroundDrawable(result);
            }
            if(wifiLock)
            {
                String appName = "Wifi";
                TextView tvAppName = (TextView) findViewById(R.id.tvAppName);
                tvAppName.setText(appName);
                ImageView ivAppIcon = (ImageView) findViewById(R.id.ivAppIcon);
                ivAppIcon.setImageDrawable(getResources().getDrawable(R.drawable.wifi));
            }
            else if(btLock)
            {
                String appName = "Bluetooth";
                TextView tvAppName = (TextView) findViewById(R.id.tvAppName);
                tvAppName.setText(appName);
                ImageView ivAppIcon = (ImageView) findViewById(R.id.ivAppIcon);
                ivAppIcon.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth));
            }
            super.onPostExecute(result);
        }
        /**
         * Sets the label on the UI thread. loadLabel runs here instead of in doInBackground, and
         * the radio checks mirror the rest of the class so a radio lock shows "Wifi" or
         * "Bluetooth".
         */
        class SetAppNameRunnable implements java.lang.Runnable {

            private final ApplicationInfo appInfo;

            SetAppNameRunnable(ApplicationInfo ai) {
                this.appInfo = ai;
            }

            @Override
            public void run() {
                String appName = null;
                if(wifiLock)
                    appName="Wifi";
                else if(btLock)
                    appName = "Bluetooth";
                else
                    appName = appInfo.loadLabel(getPackageManager()).toString();
                TextView tvAppName = (TextView) findViewById(R.id.tvAppName);
                tvAppName.setText(appName);
            }
        }
    }
}
