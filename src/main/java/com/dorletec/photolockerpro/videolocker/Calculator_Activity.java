/*
 * Runs a working calculator that also serves as the locker's entry screen. Digit handlers append
 * each button's tag to inputBuffer. The operator handlers fold the displayed number into three
 * running values (accumulator, lastResult, quotient) that they share. The equal handler compares
 * the result with the stored password, its reverse and a fixed reset code, and opens a matching
 * screen. A TextWatcher runs the same password checks on every display change, and can instead
 * register a ShakeDetector or wait for the equal button, depending on two preferences. onCreate
 * loads preferences and starts the set-password flow on first run; when fingerprint unlock is
 * enabled, it also builds an AndroidKeyStore AES key and cipher for authentication.
 */
package com.dorletec.photolockerpro.videolocker;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.applock.ColorGridAdapter;
import com.dorletec.photolockerpro.applock.ListApplicationActivity;
import com.dorletec.photolockerpro.widget.PaperButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * The activity holds one calculation in its fields, and every operator handler reads and writes
 * that shared state. After each completed step the handlers copy the result into accumulator,
 * lastResult and quotient, so a following operator of any kind continues from it.
 */
@TargetApi(16)
public class Calculator_Activity extends Activity
{
    /**
     * Declares no methods. onCreate hands an instance of its implementation to deleteButton's
     * setOnLongTouchListener.
     */
    public interface LongTouchListener
    {
    }


    class DefaultLongTouchListener
            implements LongTouchListener
    {
    }

    //----------------------------------------------------------------------------------------------
    // calculator app //////////////////////////
    Dialog colorDialog;
    PaperButton divideButton;
    PaperButton char6Button, char5Button, char2Button, char9Button, char0Button;
    PaperButton char4Button, char1Button, char7Button, char8Button, char3Button;
    PaperButton multiplyButton, plusButton, minusButton, resetButton, deleteButton;
    /**
     * Equal is an ImageView rather than a PaperButton, so it is not in the refresh list in
     * onActivityResult.
     */
    ImageView equalButton;
    EditText answerEditText;

    Vibrator vibrator;
    /**
     * Operator still waiting for its right operand: '+', '-', '*' or '/'. It is '=' after an equal
     * press, ' ' after a reset, and the char zero before the first operator.
     */
    char lastOperator;
    /**
     * Number parsed from the display by the last operator handler. It is set to 0, with a toast,
     * when the display text is not a float.
     */
    float operand;
    /**
     * Stays 0 until the first division since the last reset. onClickListenerDivide uses it to tell
     * the starting quotient of 1 from a real result that happens to be 1.
     */
    int divideCount;
    static final String EMPTY_STRING = "";
    /**
     * inputBuffer is emptied by assigning the EMPTY_STRING object itself, and the operator
     * handlers test it with != against that same object. So "no digits typed" means holding that
     * exact reference. reversePassword is password spelled backwards.
     */
    String inputBuffer = EMPTY_STRING, displayText, password, reversePassword;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Holds the checked exception that stopped createKey just before it is rethrown as a
     * RuntimeException.
     */
    Exception lastException;
    /**
     * When true, typing the password alone opens nothing; PasswordTextWatcher skips opening and
     * leaves it to the equal button.
     */
    boolean needEqual;
    /**
     * Accelerometer listener that keeps readings at least 200 ms apart and calls its ShakeListener
     * once every axis has swung past plus and minus threshold enough times. One instance at a time
     * lives in the static field: register creates it and unregister removes it.
     */
    public static class ShakeDetector implements SensorEventListener {
        private static ShakeDetector instance;
        private static SensorManager sensorManager;
        private ShakeListener shakeListener;
        private Object lock;
        /**
         * Readings kept so far, in arrival order. Guarded by lock because onSensorChanged adds to
         * it and detectShake reads and clears it.
         */
        private ArrayList<SensorBundle> bundles;
        /**
         * Acceleration a reading must pass on an axis, in either direction, for that reading to
         * count as a swing.
         */
        private float threshold;
        /**
         * Number of swings needed in each of the six directions (plus and minus on three axes)
         * before a shake is reported.
         */
        private int requiredCount;


        /**
         * Immutable snapshot of one accelerometer event: the three axis values and the event
         * timestamp in nanoseconds.
         */
        private class SensorBundle {

            private final long mTimestamp;

            private final float mXAcc;

            private final float mYAcc;

            private final float mZAcc;

            public SensorBundle(float xAcc, float yAcc, float zAcc, long timestamp) {
                super();
                mXAcc = xAcc;
                mYAcc = yAcc;
                mZAcc = zAcc;
                mTimestamp = timestamp;
            }

            public long getTimestamp() {
                return mTimestamp;
            }

            public float getAccelX() {
                return mXAcc;
            }

            public float getAccelY() {
                return mYAcc;
            }

            public float getAccelZ() {
                return mZAcc;
            }

            @Override
            public String toString() {
                return "SensorBundle{" +

                        "mXAcc=" + mXAcc+
                        ", mYAcc=" + mYAcc +
                        ", mZAcc=" + mZAcc +
                        ", mTimestamp=" + mTimestamp +
                        '}';
            }
        }
        /**
         * Private, so instances come only from register. A null listener is rejected here because
         * detectShake calls it without checking.
         */
        private ShakeDetector(ShakeListener shakeListener) {
            if (shakeListener == null) {
                throw new IllegalArgumentException("Shake listener must not be null");
            }
            this.shakeListener = shakeListener;
            this.bundles = new ArrayList();
            this.lock = new Object();
            this.threshold = 2.0f;
            this.requiredCount = 3;
        }

        /**
         * Walks the kept readings in order and, per axis, remembers the last direction crossed (1
         * above threshold, -1 below, 0 none yet). A swing counts only when the direction changes,
         * so a run of high readings counts once. countAxes[axis][0] counts positive swings and [1]
         * negative ones. Example on X with threshold 2: readings 3, -3, 3, -3, 3, -3 give counts 3
         * and 3. Y and Z must reach the same counts.
         */
        private void detectShake() {
            synchronized (this.lock) {
                // Starting at 0 lets the first crossing on each axis count, whichever way it goes.
                int[] previousAxes = new int[]{0, 0, 0};
                int[][] countAxes = new int[][]{new int[2], new int[2], new int[2]};
                Iterator it = this.bundles.iterator();
                while (it.hasNext()) {
                    SensorBundle bundle = (SensorBundle) it.next();
                    try {
                        if (bundle.getAccelX() > this.threshold && previousAxes[0] < 1) {
                            previousAxes[0] = 1;
                            countAxes[0][0]++;
                        }
                        if (bundle.getAccelX() < -this.threshold && previousAxes[0] > -1) {
                            previousAxes[0] = -1;
                            countAxes[0][1]++;
                        }
                        if (bundle.getAccelY() > this.threshold && previousAxes[1] < 1) {
                            previousAxes[1] = 1;
                            countAxes[1][0]++;
                        }
                        if (bundle.getAccelY() < -this.threshold && previousAxes[1] > -1) {
                            previousAxes[1] = -1;
                            countAxes[1][1]++;
                        }
                        if (bundle.getAccelZ() > this.threshold && previousAxes[2] < 1) {
                            previousAxes[2] = 1;
                            countAxes[2][0]++;
                        }
                        if (bundle.getAccelZ() < -this.threshold && previousAxes[2] > -1) {
                            previousAxes[2] = -1;
                            countAxes[2][1]++;
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
                // Any one of the six counts below requiredCount ends the check without reporting.
                // The readings stay, so the next event re-evaluates them with one more reading.
                for (int[] count : countAxes) {
                    for (int value : count) {
                        if (value < this.requiredCount) {
                            return;
                        }
                    }
                }
                // onShake runs while lock is still held, inside the synchronized block.
                this.shakeListener.onShake();
                // Clearing after a report makes the next shake build its counts from zero instead
                // of firing again on the same readings.
                this.bundles.clear();
            }
        }
        /**
         * Caches the SensorManager in a static field on first use and drops any earlier detector.
         * It then attaches a new detector to the default accelerometer at game rate. Returns
         * whatever registerListener reports for that attachment.
         */
        @SuppressLint("WrongConstant")
        public static boolean register(Context context, ShakeListener shakeListener) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null");
            }
            if (sensorManager == null) {
                try {
                    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Must run before instance is replaced. Otherwise the old detector would stay
            // registered with no reference left to unregister it.
            unregister();
            instance = new ShakeDetector(shakeListener);
            return sensorManager.registerListener(instance, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        }

        /** Stops the detector that register started last, if any. */
        public static void unregister() {
            if (instance != null) {
                sensorManager.unregisterListener(instance);
                instance = null;
            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }


        /**
         * Copies x, y, z and the timestamp into a SensorBundle and stores it only if the spacing
         * rule allows. detectShake then runs on every event, including events whose reading was
         * dropped.
         */
        public void onSensorChanged(SensorEvent event) {
            final float[] values = event.values;
            SensorBundle currentBundle = new SensorBundle(values[0], values[1], values[2], event.timestamp);
            synchronized (this.lock) {
                // Event timestamps are in nanoseconds: after the first reading, one is kept once 200 ms have
                // passed since the last one kept.
                if (this.bundles.size() == 0) {
                    try {
                        this.bundles.add(currentBundle);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                } else if (currentBundle.getTimestamp() - this.bundles.get(this.bundles.size() - 1).getTimestamp() > 200000000L) {
                    try {
                        this.bundles.add(currentBundle);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
            detectShake();
        }
    }

    /**
     * Callback given to register. onShake is invoked from detectShake while the detector's lock is
     * held.
     */
    public interface ShakeListener {

        void onShake();
    }


    /**
     * Set back to 0 by onClickListenerReset.
     */
    public Integer counter = 0;
    /**
     * Running value for + and -. onClickListenerMinus reads 0 as "no running value yet".
     */
    Float accumulator = 0.0F;
    /**
     * Running product for *. It starts at 1, so the first multiply yields the typed number
     * unchanged.
     */
    Float lastResult = 1.0F;
    /**
     * Running quotient for /. It starts at 1; together with divideCount, that lets the first
     * division take the typed number as the dividend.
     */
    Float quotient = 1.0F;
    /**
     * Each holds the tag last read from the matching digit button.
     */
    String digit9, digit8, digit6, digit7, digit4, digit5, digit2, digit3, digit0, digit1;
    /**
     * Read from the "shake" preference in onCreate. It decides which branch of PasswordTextWatcher
     * runs.
     */
    Boolean shakeEnabled;
    TextView tempText;
    RelativeLayout colorRoot, answerLayout;
    /**
     * Packed ARGB ints shown in the color picker grid. A grid position indexes straight into this
     * array.
     */
    int[] colors = {-14521120, -1092784, -1294214, -5552196, -12627531, -14575885, -10011977, -14273992, -8825528, -16611119,
            -16742021, -16757440, -13154481, -10453621, -16728876, -12434878, -10354454, -11922292, -6381922, -8825528,
            -2937041, -12756226, -12232092, -14983648, -37120, -10011977, -8708190, -16725933, -16540699, -720809,
            -769226, -16742021, -2818048, -16752540, -14606047, -16728155};
    ColorGridAdapter adapter;
    /**
     * Assigned in createKey and read in initCipher, so createKey must run first.
     */
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    private Cipher cipher;

    private KeyguardManager keyguardManager;
    private FingerprintManager fingerprintManager;
    /**
     * Non-null only after the fingerprint setup in onCreate has built a cipher. onPause and
     * onResume test it before touching authentication.
     */
    FingerprintAuthHandler fingerprintHelper;
    private FingerprintManager.CryptoObject cryptoObject;
    /**
     * Request code for StartSetPasswordActivity. onActivityResult acts only on results that carry
     * it.
     */
    int setPasswordRequestCode = 143;



    /**
     * Reached when the reversed password is entered. Opens ListApplicationActivity with the grow
     * and shrink transition, then finishes, so Back does not return to the calculator.
     */
    private void openListApplication(){
        Intent intent = new Intent(this, ListApplicationActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.grow_from_middle, R.anim.shrink_to_middle);
        finish();
    }

    /**
     * Same transition as openListApplication. It also clears shake_sen and pass_shake before
     * finishing, so the flag PasswordTextWatcher sets on a match does not outlive this unlock.
     * commit writes synchronously, so the flags are stored before finish runs.
     */
    final void openMainActivity(){
        Intent intent=new Intent(this,MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.grow_from_middle, R.anim.shrink_to_middle);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean("shake_sen", false);
        prefsEditor.putBoolean("pass_shake", false);
        prefsEditor.commit();
        finish();
    }

    @SuppressLint("ResourceType")
    class ColorPickerClickListener implements View.OnClickListener {

        private final RelativeLayout container;

        /**
         * Instantiates a new color picker click listener.
         *
         * @param container
         *            the container
         */
        ColorPickerClickListener(RelativeLayout container) {
            this.container = container;
        }

        /**
         * Called when a view has been clicked.
         *
         * @param v
         *            The view that was clicked.
         */
        public void onClick(View v) {
            // A new dialog is built on every click, and the activity field always points at the
            // latest one.
            colorDialog = new Dialog(Calculator_Activity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View colorView = li.inflate(R.layout.custom_colorbox, null);
            colorDialog.setContentView(colorView);
            colorRoot = (RelativeLayout) colorView.findViewById(R.id.rl);
            GridView grid = (GridView) colorView.findViewById(R.id.grid);
            // The adapter receives the same colors array that the item listener indexes, so a grid
            // position and its array index always match.
            adapter = new ColorGridAdapter(getApplicationContext(), colors);
            grid.setAdapter(adapter);

            grid.setOnItemClickListener(new ColorItemClickListener(colorDialog, colors, container));
            colorDialog.show();
            // Taps on the dialog's root layout go to DismissDialogListener.
            colorRoot.setOnClickListener(new DismissDialogListener(Calculator_Activity.this));
        }

        /**
         * Applies one picked color: it stores the color, publishes it in AppUtils.themeColor and
         * animates the target's background to it.
         */
        class ColorItemClickListener implements AdapterView.OnItemClickListener {

            private final Dialog dialog;

            private final int[] colors;

            private final RelativeLayout target;

            /**
             * The old color is read before the preference is overwritten so the fade can start
             * from it. ArgbEvaluator interpolates each channel separately; interpolating the
             * packed ints directly would pass through unrelated colors. The fade lasts 2000 ms and
             * goes through the target's setBackgroundColor.
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                int oldColor = prefs.getInt("CalcColor", getResources().getColor(R.color.toolbar_color));
                prefsEditor.putInt("CalcColor", colors[position]);
                prefsEditor.commit();
                AppUtils.themeColor = colors[position];
                ObjectAnimator colorFade = ObjectAnimator.ofObject(target,
                        "backgroundColor", new ArgbEvaluator(),
                        oldColor, colors[position]);
                colorFade.setDuration(2000);
                colorFade.start();
            }

            /**
             * Instantiates a new color item click listener.
             *
             * @param dialog
             *            the dialog
             * @param colors
             *            the colors
             * @param target
             *            the target
             */
            ColorItemClickListener(Dialog dialog, int[] colors,
                                   RelativeLayout target) {
                this.dialog = dialog;
                this.colors = colors;
                this.target = target;
            }

        }

    }
    /**
     * Hands the bitmap to a SaveBackgroundTask, so encoding and the file write run off the main
     * thread and this call returns at once.
     */
    void saveBackground(Context c, Bitmap bitmap)
    {

        new SaveBackgroundTask(bitmap).execute();
    }

    /**
     * One-shot AsyncTask that writes a single bitmap. It returns no result and reports no
     * progress.
     */
    class SaveBackgroundTask extends AsyncTask<Void, Void, Void>
    {

        private final Bitmap bitmap;

        SaveBackgroundTask(Bitmap bitmap)
        {
            this.bitmap = bitmap;
        }

        /**
         * Writes the bitmap to lock_bg.jpg in the app's files directory at JPEG quality 100,
         * replacing any earlier file. An IOException is only printed, and the task still finishes
         * normally.
         */
        @Override
        protected Void doInBackground(Void... voids)
        {

            try
            {
                FileOutputStream fos = new FileOutputStream(new File(
                        getFilesDir() + "/lock_bg.jpg"));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            catch(IOException e)
            {e.printStackTrace();}

            return null;
        }
    }
    /**
     * Builds an AES/CBC/PKCS7 cipher to match the key spec in createKey. It then loads the Android
     * key store, fetches sample_key and initializes the cipher for encryption. Returns true when
     * the cipher is ready to wrap in a CryptoObject; on failure it shows a toast and returns
     * false. Failure to obtain the cipher at all is thrown instead.
     */
    @SuppressLint("WrongConstant")
    public boolean initCipher()
    {
        try
        {cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);}
        catch(GeneralSecurityException e)
        {
            throw new RuntimeException("Failed to get Cipher", e);
        }

        try
        {
            // The key store must be loaded before getKey can read from it.
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey("sample_key", null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        }
        catch(Exception e)
        {
            Toast.makeText(getApplicationContext(), "Faile to init cifer", Toast.LENGTH_SHORT).show();
            return false;
        }
    }
    /**
     * Generates an AES key under the alias sample_key in the Android key store. The key allows
     * encrypt and decrypt with CBC and PKCS7, and requires user authentication, so it can be used
     * only through an authenticated operation such as the fingerprint CryptoObject. It runs each
     * time onCreate reaches the fingerprint branch.
     */
    @SuppressLint("WrongConstant")
    @TargetApi(23)
    protected void createKey()
    {

        // A failure here is only printed and leaves keyStore null, so the load below fails as
        // well.
        try
        {keyStore = KeyStore.getInstance("AndroidKeyStore");}
        catch(Exception e)
        {e.printStackTrace();}

        try
        {

            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            keyStore.load(null);
            keyGenerator.init(new KeyGenParameterSpec.Builder("sample_key",
                                                              KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                                      .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                                      .setUserAuthenticationRequired(true)
                                      .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                                      .build());
            keyGenerator.generateKey();
        }
        catch(NoSuchAlgorithmException e)
        {
            lastException = e;
            throw new RuntimeException(lastException);
        }
        catch(InvalidAlgorithmParameterException e)
        {
            lastException = e;
            throw new RuntimeException(lastException);
        }
        catch(CertificateException e)
        {
            lastException = e;
            throw new RuntimeException(lastException);
        }
        catch(IOException e)
        {
            lastException = e;
            throw new RuntimeException(lastException);
        }
        catch(GeneralSecurityException e)
        {
            throw new RuntimeException("Failed to get KeyGenerator instance", e);
        }
    }
    @SuppressLint("WrongConstant")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        try
        {
            // On success, clears isFirstTime so onCreate will not start setup again. It also
            // adopts the password from the "pass" extra and recomputes its reverse.
            if(requestCode == setPasswordRequestCode && resultCode == RESULT_OK)
            {
                SharedPreferences.Editor e = prefs.edit();
                e.putBoolean("isFirstTime", false);
                e.commit();
                password = data.getStringExtra("pass");
                reversePassword = new StringBuffer(password).reverse().toString();

                Toast.makeText(this, "Enter or Calculate password to open Locker", Toast.LENGTH_LONG).show();

                // Each keypad PaperButton is refreshed after AppUtils.refresh runs.
                AppUtils.refresh(this);

                char0Button.refresh();
                char1Button.refresh();
                char2Button.refresh();
                char3Button.refresh();
                char4Button.refresh();
                char5Button.refresh();
                char6Button.refresh();
                char7Button.refresh();
                char8Button.refresh();
                char9Button.refresh();
                deleteButton.refresh();
                divideButton.refresh();
                minusButton.refresh();
                multiplyButton.refresh();
                plusButton.refresh();
                resetButton.refresh();
            }
            else if(requestCode == setPasswordRequestCode && resultCode != RESULT_OK)
            {
                // Any other result for this request closes the calculator because no password was
                // set. isFirstTime is still true, so setup opens again on the next launch.
                Toast.makeText(this, "You have to set password to start Application", Toast.LENGTH_LONG).show();
                finish();
            }
        }
        catch(Exception e)
        {e.printStackTrace();}
    }

    /**
     * After a result ('='), a new number starts a fresh calculation. When digits are already
     * pending, the button's tag is appended. Only when the buffer is empty is the literal "0"
     * written: an empty buffer becomes "0", and a second press gives "0" plus the tag.
     */
    public void onClickListener0(View view)
    {
        if(lastOperator == '=')
        {
            try
            {onClickListenerReset(resetButton);}
            catch(Exception e)
            {e.printStackTrace();}
        }
        // The return inside try means the "0" fallback below runs only when the buffer was empty
        // or the append threw.
        if(inputBuffer != EMPTY_STRING)
        {
            try
            {
                digit0 = (String) char0Button.getTag();
                inputBuffer = inputBuffer + digit0;
                answerEditText.setText(inputBuffer);
                return;
            }
            catch(Exception e)
            {e.printStackTrace();}
        }
        inputBuffer = "0";
        answerEditText.setText("0");
    }

    /**
     * Digits 1 to 9 follow the same steps: reset after '=', then append the button's tag. The tag
     * is read from the view on each press, so the digit a key adds follows its tag, not its id.
     */
    public void onClickListener1(View view)
    {
        if(lastOperator == '=')
        {
            try
            {onClickListenerReset(resetButton);}
            catch(Exception e)
            {e.printStackTrace();}
        }
        digit1 = (String) char1Button.getTag();
        inputBuffer = inputBuffer + digit1;
        answerEditText.setText(inputBuffer);
    }

    public void onClickListener2(View view)
    {
        if(lastOperator == '=')
        {
            try
            {onClickListenerReset(resetButton);}
            catch(Exception e)
            {e.printStackTrace();}
        }
        if(lastOperator == '=')
        {
            try
            {onClickListenerEqual(equalButton);}
            catch(Exception e)
            {e.printStackTrace();}
        }
        digit2 = (String) char2Button.getTag();
        inputBuffer = inputBuffer + digit2;
        answerEditText.setText(inputBuffer);
    }

    public void onClickListener3(View view)
    {
        if(lastOperator == '=')
        {
            try
            {onClickListenerReset(resetButton);}
            catch(Exception e)
            {e.printStackTrace();}
        }
        digit3 = (String) char3Button.getTag();
        inputBuffer = inputBuffer + digit3;
        answerEditText.setText(inputBuffer);
    }

    public void onClickListener4(View view)
    {
        if(lastOperator == '=')
        {
            try
            {onClickListenerReset(resetButton);}
            catch(Exception e)
            {e.printStackTrace();}
        }
        digit4 = (String) char4Button.getTag();
        inputBuffer = inputBuffer + digit4;
        answerEditText.setText(inputBuffer);
    }

    public void onClickListener5(View view)
    {
        if(lastOperator == '=')
        {
            try
            {onClickListenerReset(resetButton);}
            catch(Exception e)
            {e.printStackTrace();}
        }
        digit5 = (String) char5Button.getTag();
        inputBuffer = inputBuffer + digit5;
        answerEditText.setText(inputBuffer);
    }

    public void onClickListener6(View view)
    {
        if(lastOperator == '=')
        {
            try
            {onClickListenerReset(resetButton);}
            catch(Exception e)
            {e.printStackTrace();}
        }
        digit6 = (String) char6Button.getTag();
        inputBuffer = inputBuffer + digit6;
        answerEditText.setText(inputBuffer);
    }

    public void onClickListener7(View view)
    {
        if(lastOperator == '=')
        {
            try
            {onClickListenerReset(resetButton);}
            catch(Exception e)
            {e.printStackTrace();}
        }
        digit7 = (String) char7Button.getTag();
        inputBuffer = inputBuffer + digit7;
        answerEditText.setText(inputBuffer);
    }

    public void onClickListener8(View view)
    {
        if(lastOperator == '=')
        {
            try
            {onClickListenerReset(resetButton);}
            catch(Exception e)
            {e.printStackTrace();}
        }
        digit8 = (String) char8Button.getTag();
        inputBuffer = inputBuffer + digit8;
        answerEditText.setText(inputBuffer);
    }

    public void onClickListener9(View view)
    {
        if(lastOperator == '=')
        {
            try
            {onClickListenerReset(resetButton);}
            catch(Exception e)
            {e.printStackTrace();}
        }
        digit9 = (String) char9Button.getTag();
        inputBuffer = inputBuffer + digit9;
        answerEditText.setText(inputBuffer);
    }

    /**
     * A pending +, - or * is finished first through onClickListenerEqual. That call applies it
     * with a null view and leaves its result on the display, and the result then becomes the
     * dividend here. Example: after "8 /", quotient is 8; typing 2 and pressing equal divides to
     * 4.
     */
    @SuppressLint("WrongConstant")
    public void onClickListenerDivide(View view)
    {
        if(lastOperator == '+')
        {
            try
            {onClickListenerEqual(plusButton);}
            catch(Exception e)
            {e.printStackTrace();}
        }
        else if(lastOperator == '-')
        {
            try
            {onClickListenerEqual(minusButton);}
            catch(Exception e)
            {e.printStackTrace();}
        }
        else if(lastOperator == '*')
        {
            try
            {onClickListenerEqual(multiplyButton);}
            catch(Exception e)
            {e.printStackTrace();}
        }
        // Set only after the pending operator is resolved, because onClickListenerEqual overwrites
        // lastOperator with '='.
        lastOperator = '/';
        displayText = answerEditText.getText().toString();
        try
        {
            // tempText shows the pending expression, for example "8 /".
            tempText.setText(answerEditText.getText().toString() + " " + lastOperator);
            operand = Float.parseFloat(displayText);
        }
        catch(Exception e)
        {
            Toast.makeText(this, "this calculation not possible", Toast.LENGTH_LONG).show();
            operand = 0;
        }
        // Three cases: digits typed with a real quotient divide the running quotient; digits typed
        // with quotient still 1 go to the divideCount check; no digits simply keep the display.
        if(inputBuffer != EMPTY_STRING && !(quotient == 1.0))
        {
            try
            {
                quotient = quotient / operand;
            }
            catch(Exception e)
            {Toast.makeText(this, "cant divide by zero", Toast.LENGTH_LONG).show();}
            lastResult = accumulator = quotient;
            // The "#.####" pattern shows at most four decimals and no trailing zeros, so 10 / 4
            // shows "2.5".
            answerEditText.setText(new DecimalFormat("#.####").format(quotient));
            inputBuffer = EMPTY_STRING;
        }
        else if(inputBuffer != EMPTY_STRING && quotient == 1.0)
        {
            try
            {
                try
                {
                    // On the first division since reset, the typed number becomes the quotient
                    // (operand / 1). Later, a quotient of exactly 1 is a real result and is
                    // divided normally. For example, 1 followed by "/ 4 =" gives 0.25.
                    if(divideCount == 0)
                    {
                        quotient = operand / quotient;
                        divideCount++;
                    }
                    else
                    {
                        quotient = quotient / operand;
                    }
                }
                catch(Exception e)
                {e.printStackTrace();}
                accumulator = quotient;
                lastResult = quotient;
                answerEditText.setText(new DecimalFormat("#.####").format(quotient));
                inputBuffer = EMPTY_STRING;
            }
            catch(Exception e)
            {e.printStackTrace();}
        }
        else
        {
            try
            {
                answerEditText.setText(displayText);
                inputBuffer = EMPTY_STRING;
            }
            catch(Exception e)
            {e.printStackTrace();}
        }
        tempText.setText(answerEditText.getText().toString() + " " + lastOperator);
        // As a button handler, this clears the display to "0" for the next operand. Called from
        // equal with a null view, the result stays visible, and equal then compares it to the
        // password.
        if(view != null)
        {
            try
            {answerEditText.setText("0");}
            catch(Exception e)
            {e.printStackTrace();}
        }
    }

    /**
     * Applies the pending operator with a null view, then compares the display text with password
     * (opening MainActivity) or reversePassword (opening ListApplicationActivity). The operator
     * handlers call this method to finish pending steps, so these checks also run on intermediate
     * results. With the default "0000", both strings match the same text and the password branch
     * wins.
     */
    public void onClickListenerEqual(View view)
    {
        if(lastOperator == '+')
        {
            try
            {onClickListenerPlus(null);}
            catch(Exception e)
            {e.printStackTrace();}
        }
        else if(lastOperator == '-')
        {
            try
            {onClickListenerMinus(null);}
            catch(Exception e)
            {e.printStackTrace();}
        }
        else if(lastOperator == '*')
        {
            try
            {onClickListenerMultiply(null);}
            catch(Exception e)
            {e.printStackTrace();}
        }
        else if(lastOperator == '/')
        {
            try
            {onClickListenerDivide(null);}
            catch(Exception e)
            {e.printStackTrace();}
        }
        if(answerEditText.getText().toString().equals(password))
        {
            try
            {openMainActivity();}
            catch(Exception e)
            {e.printStackTrace();}
        }
        else if(answerEditText.getText().toString().equals(reversePassword))
        {
            try
            {openListApplication();}
            catch(Exception e)
            {e.printStackTrace();}
        }
        // This check is a separate if, so it runs even after a password match has started another
        // screen. Typing "00112233" and pressing equal opens ResetActivity.
        if(answerEditText.getText().toString().equals("00112233"))
        {
            try
            {
                startActivity(new Intent(getApplicationContext(), ResetActivity.class));
                finish();
            }
            catch(Exception e)
            {e.printStackTrace();}
        }
        // Marking '=' makes the next digit press reset the calculation first.
        lastOperator = '=';
        tempText.setText("");
    }

    /**
     * Finishes a pending +, * or / through onClickListenerEqual, then subtracts the typed number
     * from the running value. Example: "9 -" stores 9, and "4 =" gives 5.
     */
    @SuppressLint("WrongConstant")
    public void onClickListenerMinus(View view)
    {
        if(lastOperator == '+')
        {
            try
            {onClickListenerEqual(plusButton);}
            catch(Exception e)
            {e.printStackTrace();}
        }
        else if(lastOperator == '*')
        {
            try
            {onClickListenerEqual(multiplyButton);}
            catch(Exception e)
            {e.printStackTrace();}
        }
        else if(lastOperator == '/')
        {
            try
            {onClickListenerEqual(divideButton);}
            catch(Exception e)
            {e.printStackTrace();}
        }
        lastOperator = '-';
        displayText = answerEditText.getText().toString();
        try
        {operand = Float.parseFloat(displayText);}
        catch(Exception e)
        {
            Toast.makeText(this, "this calculation not possible", Toast.LENGTH_LONG).show();
            operand = 0;
        }
        // With an empty buffer and no running value, the minus starts a negative number: the
        // buffer becomes "-" and the next digits append to it. The display is not updated here.
        if(inputBuffer == EMPTY_STRING && accumulator == 0)
        {
            inputBuffer = inputBuffer + "-";
        }
        else if(inputBuffer != EMPTY_STRING)
        {
            // An accumulator of 0 is read as no running value, so the typed number becomes the
            // running value. A running total that is exactly 0 is treated the same way.
            if(accumulator == 0)
            {
                try
                {accumulator = Float.parseFloat(inputBuffer) - accumulator;}
                catch(Exception e)
                {
                    Toast.makeText(this, "this calculation not possible", Toast.LENGTH_LONG).show();
                    accumulator = 0F;
                }
                answerEditText.setText(new DecimalFormat("#.####").format(accumulator));
            }
            else
            {
                try
                {accumulator = accumulator - Float.parseFloat(inputBuffer);}
                catch(Exception e)
                {
                    Toast.makeText(this, "this calculation not possible", Toast.LENGTH_LONG).show();
                    accumulator = 0F;
                }
                answerEditText.setText(new DecimalFormat("#.####").format(accumulator));
            }
            // Copying the difference into quotient and lastResult lets a following * or / continue
            // from it.
            quotient = lastResult = accumulator;
            inputBuffer = EMPTY_STRING;
        }
        tempText.setText(answerEditText.getText().toString() + " " + lastOperator);
        if(view != null)
        {
            try
            {answerEditText.setText("0");}
            catch(Exception e)
            {e.printStackTrace();}
        }
    }

    /**
     * Finishes a pending /, + or - first, then multiplies the running product by the displayed
     * number. lastResult starts at 1, so "5 *" gives 5 and then "3 =" gives 15. When no digits
     * were typed, the display is kept as it is.
     */
    @SuppressLint("WrongConstant")
    public void onClickListenerMultiply(View view)
    {
        if(lastOperator == '/')
        {
            try
            {onClickListenerEqual(divideButton);}
            catch(Exception e)
            {e.printStackTrace();}
        }
        else if(lastOperator == '+')
        {
            try
            {onClickListenerEqual(plusButton);}
            catch(Exception e)
            {e.printStackTrace();}
        }
        else if(lastOperator == '-')
        {
            try
            {onClickListenerEqual(minusButton);}
            catch(Exception e)
            {e.printStackTrace();}
        }
        lastOperator = '*';
        displayText = answerEditText.getText().toString();
        try
        {operand = Float.parseFloat(displayText);}
        catch(Exception e)
        {
            Toast.makeText(this, "this calculation not possible", Toast.LENGTH_LONG).show();
            operand = 0;
        }
        if(inputBuffer != EMPTY_STRING)
        {
            try
            {
                lastResult = lastResult * operand;
                accumulator = lastResult;
                quotient = lastResult;
                answerEditText.setText(new DecimalFormat("#.####").format(lastResult));
                inputBuffer = EMPTY_STRING;
            }
            catch(Exception e)
            {e.printStackTrace();}
        }
        else
        {
            try
            {
                answerEditText.setText(displayText);
                inputBuffer = EMPTY_STRING;
            }
            catch(Exception e)
            {e.printStackTrace();}
        }
        tempText.setText(answerEditText.getText().toString() + " " + lastOperator);
        if(view != null)
        {answerEditText.setText("0");}
    }

    /**
     * Finishes a pending -, * or / first, then adds the number on the display (not inputBuffer) to
     * the accumulator. From 0, "5 +" gives 5 and "3 =" gives 8. When no digits were typed, it
     * shows the accumulator instead of keeping the display text.
     */
    @SuppressLint("WrongConstant")
    public void onClickListenerPlus(View view)
    {
        if(lastOperator == '-')
        {
            try
            {onClickListenerEqual(minusButton);}
            catch(Exception e)
            {e.printStackTrace();}
        }
        else if(lastOperator == '*')
        {
            try
            {onClickListenerEqual(multiplyButton);}
            catch(Exception e)
            {e.printStackTrace();}
        }
        else if(lastOperator == '/')
        {
            try
            {onClickListenerEqual(divideButton);}
            catch(Exception e)
            {e.printStackTrace();}
        }
        lastOperator = '+';
        if(inputBuffer != EMPTY_STRING)
        {
            try
            {accumulator = accumulator + Float.parseFloat(answerEditText.getText().toString());}
            catch(Exception e)
            {
                Toast.makeText(this, "this calculation not possible", Toast.LENGTH_LONG).show();
                accumulator = 0F;
            }
            answerEditText.setText(new DecimalFormat("#.####").format(accumulator));
            quotient = lastResult = accumulator;
            inputBuffer = EMPTY_STRING;
        }
        else
        {
            try
            {
                answerEditText.setText(new DecimalFormat("#.####").format(accumulator));
                lastResult = accumulator;
                quotient = accumulator;
                inputBuffer = EMPTY_STRING;
            }
            catch(Exception e)
            {e.printStackTrace();}
        }
        tempText.setText(answerEditText.getText().toString() + " " + lastOperator);
        if(view != null)
        {
            try
            {answerEditText.setText("0");}
            catch(Exception e)
            {e.printStackTrace();}
        }
    }

    /**
     * Adds a point only if the buffer has no AppUtils.decimalPoint character yet: "12" becomes
     * "12.", and "12.5" stays unchanged. The buffer is shown afterwards in both cases.
     */
    public void onClickListenerPoint(View view)
    {
        boolean isDecimalPresent = false;
        if(inputBuffer != null)
        {
            for(int i = 0; i < inputBuffer.length(); i++)
            {
                if(inputBuffer.charAt(i) == AppUtils.decimalPoint)
                {
                    isDecimalPresent = true;
                    break;
                }
            }
        }
        if(!isDecimalPresent)
        {
            if(inputBuffer == null)
            {
                inputBuffer = inputBuffer + "0" + ".";
            }
            else
            {
                inputBuffer = inputBuffer + ".";
            }
        }
        answerEditText.setText(inputBuffer);
    }

    /**
     * Returns every running value to its start. The accumulator goes to 0; quotient and lastResult
     * go to 1, so the next * or / takes its first operand unchanged. It also clears the operator
     * and divideCount, and the display shows "0".
     */
    public void onClickListenerReset(View view)
    {
        inputBuffer = EMPTY_STRING;
        counter = 0;
        tempText.setText("");
        accumulator = 0F;
        quotient = lastResult = 1F;
        lastOperator = ' ';
        divideCount = 0;
        answerEditText.setText(new DecimalFormat("#.####").format(accumulator));
    }

    /**
     * Removes the last typed character, so "125" becomes "12". When the buffer is already empty,
     * it acts as a full reset.
     */
    public void onClickListener_del(View view)
    {
        if(!EMPTY_STRING.equals(inputBuffer))
        {
            StringBuilder sb = new StringBuilder(80);
            sb.append(inputBuffer);
            sb.deleteCharAt(sb.length() - 1);
            inputBuffer = sb.toString();
            answerEditText.setText(inputBuffer);
        }
        else
        {onClickListenerReset(null);}
    }

    //----------------------------------------------------------------------------------------------
    // calculator app
    //----------------------------------------------------------------------------------------------
    @SuppressLint({"NewApi", "WrongConstant"})
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Preferences are loaded before the layout so the stored color and password are ready when
        // the views are wired up.
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
        setContentView(R.layout.activity_calc);
        // These AppUtils statics (typeface and locker, current and storage paths) are set here and
        // read by other screens.
        AppUtils.typeface = Typeface.createFromAsset(getAssets(), AppConstants.fontFileName);
        tempText = (TextView) findViewById(R.id.tvTempText);
        AppUtils.lockerPath = getFilesDir() + "/locker1762";
        AppUtils.currentPath = AppUtils.lockerPath;
        AppUtils.storagePath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
        AppUtils.setNightMode(getApplicationContext(), prefs.getBoolean("isNightMode", false));
        answerLayout = (RelativeLayout) findViewById(R.id.rlAnswer);
        // The stored calculator color is applied at start, falling back to R.color.radio.
        answerLayout.setBackgroundColor(prefs.getInt("CalcColor", getResources().getColor(R.color.radio)));
        findViewById(R.id.rlColor).setOnClickListener(new ColorPickerClickListener(answerLayout));
        // When no password is stored, "0000" is used.
        password = prefs.getString("mpass", "0000");
        reversePassword = new StringBuffer(password).reverse().toString();
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        shakeEnabled = prefs.getBoolean("shake", false);
        needEqual = prefs.getBoolean("needEqual", false);
        // The background image is prepared only when the "password" preference is not 4 characters
        // long and lock_bg.jpg does not exist yet. The asset is decoded at screen size and written
        // off the main thread by saveBackground.
        if(prefs.getString("password", "000").length() != 4)
        {
            try
            {
                File f = new File(getFilesDir() + "/lock_bg.jpg");
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                if(!f.exists())
                {
                    Bitmap unBlurbitmap = AppUtils
                            .decodeAssetBitmap(Calculator_Activity.this, "bg/bg.jpg", displaymetrics.widthPixels, displaymetrics.heightPixels);
                    saveBackground(Calculator_Activity.this, unBlurbitmap);
                }
            }
            catch(Exception e)
            {e.printStackTrace();}
        }
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        answerEditText = (EditText) findViewById(R.id.ans_edittext);
        answerEditText.setTypeface(AppUtils.typeface);
        char0Button = (PaperButton) findViewById(R.id.char0);
        char1Button = (PaperButton) findViewById(R.id.char1);
        char2Button = (PaperButton) findViewById(R.id.char2);
        char3Button = (PaperButton) findViewById(R.id.char3);
        char4Button = (PaperButton) findViewById(R.id.char4);
        char5Button = (PaperButton) findViewById(R.id.char5);
        char6Button = (PaperButton) findViewById(R.id.char6);
        char7Button = (PaperButton) findViewById(R.id.char7);
        char8Button = (PaperButton) findViewById(R.id.char8);
        char9Button = (PaperButton) findViewById(R.id.char9);
        plusButton = (PaperButton) findViewById(R.id.plus_btn);
        minusButton = (PaperButton) findViewById(R.id.minus_btn);
        multiplyButton = (PaperButton) findViewById(R.id.multiply_btn);
        divideButton = (PaperButton) findViewById(R.id.divide_btn);
        deleteButton = (PaperButton) findViewById(R.id.del_btn);
        resetButton = (PaperButton) findViewById(R.id.reset_btn);
        equalButton = (ImageView) findViewById(R.id.equal_btn);
        deleteButton.setOnLongTouchListener(new DefaultLongTouchListener());
        // The initial "0" is set before the watcher is added, so it is never checked as password
        // input.
        answerEditText.setText(new DecimalFormat("#.####").format(accumulator));
        answerEditText.addTextChangedListener(new PasswordTextWatcher());
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // On first run, the set-password screen opens, and its result arrives in onActivityResult.
        if(prefs.getBoolean("isFirstTime", true))
        {
            try {
                startActivityForResult(new Intent(getApplicationContext(), StartSetPasswordActivity.class),
                        setPasswordRequestCode);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        // The fingerprint setup below runs only when the "isFinger" preference is true.
        if(prefs.getBoolean("isFinger", false)) {
            // fingerprint manager
            try {
                keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
            }catch (Exception ex){}

            //Check whether the device has a Fingerprint sensor (a device without the service has no manager).
            if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
                try {
                    Toast.makeText(getApplicationContext(), "FingerPrint Hardware not found", Toast.LENGTH_LONG).show();
                    // This return ends onCreate with fingerprint unlock off; the calculator and
                    // password entry still work.
                    return;
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
            else if (!keyguardManager.isKeyguardSecure() || !fingerprintManager.hasEnrolledFingerprints()) {
                // If the user has not configured any fingerprints, then display a message to the user.
                try {
                    Toast.makeText(this, "Register at least one fingerprint in Settings", Toast.LENGTH_LONG).show();
                    return;
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
            else {
                try {
                    // createKey must come first because initCipher reads the keyStore it assigns.
                    createKey();

                    if (initCipher()) {
                        // If the cipher is initialized successfully, then create a CryptoObject instance.
                        cryptoObject = new FingerprintManager.CryptoObject(cipher);
                        // FingerprintAuthHandler receives the CryptoObject wrapping the cipher,
                        // and FingerprintCreateListener handles the result of this first
                        // authentication.
                        fingerprintHelper = new FingerprintAuthHandler(this);
                        fingerprintHelper.startAuthentication(fingerprintManager, cryptoObject, new FingerprintCreateListener());

                        // The hint shows only once, because isFirstFinger is written false before
                        // the toast.
                        if(prefs.getBoolean("isFirstFinger", true)) {
                            prefsEditor.putBoolean("isFirstFinger", false);
                            prefsEditor.commit();
                            Toast.makeText(getApplicationContext(), "Hint: you can also use fingerprint", Toast.LENGTH_SHORT).show();
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }

    }

    /**
     * Handles the authentication started in onCreate: a failed attempt vibrates for 100 ms, and
     * success opens MainActivity.
     */
    class FingerprintCreateListener implements FingerprintAuthHandler.FingerprintResultListener{
        @Override
        public void onFailure() {
            vibrator.vibrate(100);
        }

        @Override
        public void onSuccess() {

            openMainActivity();
        }
    }

    /**
     * Same behaviour as FingerprintCreateListener, but used for the authentication that onResume
     * restarts.
     */
    class FingerprintResumeListener implements  FingerprintAuthHandler.FingerprintResultListener{
        @Override
        public void onFailure() {
            vibrator.vibrate(100);
        }

        @Override
        public void onSuccess() {

            openMainActivity();

        }
    }

    /**
     * Stops fingerprint listening while the screen is hidden, but only if a helper with a listener
     * exists.
     */
    @Override
    protected void onPause() {
        if (fingerprintHelper != null && fingerprintHelper.listener != null) {
            fingerprintHelper.stopListening();
        }
        super.onPause();
    }

    /**
     * Restarts listening and begins a fresh authentication with FingerprintResumeListener. Errors
     * are printed, and super.onResume still runs.
     */
    @Override
    protected void onResume() {
        try {
            if (fingerprintHelper != null && fingerprintHelper.listener != null) {
                fingerprintHelper.startListening();
                fingerprintHelper.startAuthentication(fingerprintManager, cryptoObject, new FingerprintResumeListener());
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();

    }

    @Override
    protected void onDestroy()
    {
        // The detector lives in a static field, so it would stay registered past this activity
        // unless it is removed here.
        ShakeDetector.unregister();
        super.onDestroy();
    }

    /**
     * Checks the display on every change, including setText calls from the operator handlers. A
     * computed result equal to the password therefore counts just like typed digits.
     */
    class PasswordTextWatcher implements TextWatcher
    {
        final Calculator_Activity container = Calculator_Activity.this;

        @Override
        public void afterTextChanged(Editable s)
        {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {}

        @Override
        public void onTextChanged(CharSequence input, int start, int before, int count)
        {
            // Sets pass_shake on a match, and openMainActivity clears it again.
            if(input.toString().equalsIgnoreCase(password))
            {
                try
                {
                    prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    prefsEditor = prefs.edit();
                    prefsEditor.putBoolean("pass_shake", true);
                    prefsEditor.commit();
                }
                catch(OutOfMemoryError e)
                {e.printStackTrace();}
                catch(ArrayIndexOutOfBoundsException e)
                {e.printStackTrace();}
                catch(ActivityNotFoundException e)
                {e.printStackTrace();}
                catch(Resources.NotFoundException e)
                {e.printStackTrace();}
                catch(NullPointerException e)
                {e.printStackTrace();}
                catch(StackOverflowError e)
                {e.printStackTrace();}
            }
            // With shake enabled, a match registers a ShakeDetector with a ShakeLockCallback
            // instead of opening a screen, and the reversed password is not acted on. Each
            // matching change calls register, which replaces any earlier detector.
            if(shakeEnabled)
            {
                try
                {
                    if(shakeEnabled)
                    {
                        if(input.toString().equalsIgnoreCase(password))
                        {
                            try
                            {
                                ShakeDetector.register(Calculator_Activity.this, new ShakeLockCallback(this));
                            }
                            catch(OutOfMemoryError e)
                            {e.printStackTrace();}
                            catch(ArrayIndexOutOfBoundsException e)
                            {e.printStackTrace();}
                            catch(ActivityNotFoundException e)
                            {e.printStackTrace();}
                            catch(Resources.NotFoundException e)
                            {e.printStackTrace();}
                            catch(NullPointerException e)
                            {e.printStackTrace();}
                            catch(StackOverflowError e)
                            {e.printStackTrace();}
                        }
                    }
                }
                catch(OutOfMemoryError e)
                {e.printStackTrace();}
                catch(ArrayIndexOutOfBoundsException e)
                {e.printStackTrace();}
                catch(ActivityNotFoundException e)
                {e.printStackTrace();}
                catch(Resources.NotFoundException e)
                {e.printStackTrace();}
                catch(NullPointerException e)
                {e.printStackTrace();}
                catch(StackOverflowError e)
                {e.printStackTrace();}
            }
            else
            {
                // Without shake, the password opens MainActivity and its reverse opens
                // ListApplicationActivity. needEqual suppresses both and leaves opening to the
                // equal button. Matching ignores case.
                if(input.toString().equalsIgnoreCase(password))
                {
                    try
                    {
                        if(!needEqual)
                        {openMainActivity();}
                    }
                    catch(Exception e)
                    {e.printStackTrace();}
                    catch(OutOfMemoryError e)
                    {e.printStackTrace();}
                    catch(StackOverflowError e)
                    {e.printStackTrace();}
                }
                else if(input.toString().equalsIgnoreCase(reversePassword))
                {
                    if(!needEqual)
                    {openListApplication();}
                }
            }
        }

    }
}
