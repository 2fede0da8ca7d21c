package com.dorletec.photolockerpro.applock;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorletec.photolockerpro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the app-lock passcode: the PIN is typed twice on the keypad; when both entries match it is
 * stored under PASSCODE_KEY and the screen finishes with RESULT_OK.
 */
public class SetAppPwdActivity extends Activity {
    /** Preference key of the app-lock passcode, read by AppLockActivity. */
    public static final String PASSCODE_KEY = "appPasscode";
    /** Number of digits of a passcode. */
    public static final int PIN_LENGTH = 4;

    /**
     * enteredDigits and enteredPin always change together; the list's size is the PIN's length.
     */
    List<String> enteredDigits = new ArrayList<String>();
    String enteredPin = "";
    String firstPin;
    TextView pinText;
    TextView titleText;
    View deleteKey;
    SharedPreferences prefs;

    class PinDigitListener implements View.OnClickListener {
        private final String digit;

        PinDigitListener(String digit) {
            this.digit = digit;
        }

        @Override
        public void onClick(View view) {
            enteredDigits.add(digit);
            enteredPin += digit;
            pinText.setText(enteredPin);
            onPinChanged();
            checkPin();
        }
    }

    class DeleteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Delete on an empty entry does nothing, so substring never gets a length of -1.
            if (enteredDigits.size() > 0) {
                enteredDigits.remove(enteredDigits.size() - 1);
                enteredPin = enteredPin.substring(0, enteredPin.length() - 1);
                pinText.setText(enteredPin);
                onPinChanged();
            }
        }
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_app_pwd);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        titleText = (TextView) findViewById(R.id.tvPinTitle);
        pinText = (TextView) findViewById(R.id.tvPin);
        deleteKey = findViewById(R.id.btnDelete);
        int[] keys = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4,
                R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};
        for (int i = 0; i < keys.length; i++) {
            // keys runs from btn0 to btn9, so the index is the digit.
            findViewById(keys[i]).setOnClickListener(new PinDigitListener(String.valueOf(i)));
        }
        // These replace the listeners the loop set on keys 5 and 6.
        findViewById(R.id.btn5).setOnClickListener(new PinDigitFiveListener(this));
        findViewById(R.id.btn6).setOnClickListener(new PinDigitSixListener(this));
        deleteKey.setOnClickListener(new DeleteClickListener());
        findViewById(R.id.rlBack).setOnClickListener(new BackClickListener());
        // Hides the delete key at start, since nothing is typed yet.
        onPinChanged();
    }

    /** The delete key is shown only while there is a digit to delete. */
    void onPinChanged() {
        deleteKey.setVisibility(enteredDigits.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Acts once PIN_LENGTH digits are typed: the first entry is kept and a confirmation is asked;
     * the second is compared with it, and a match is saved.
     */
    void checkPin() {
        // Nothing happens before the fourth digit.
        if (enteredPin.length() < PIN_LENGTH) {
            return;
        }
        // Copied, then cleared before comparing, so the keypad is empty for the next entry on
        // every branch.
        String pin = enteredPin;
        clearPin();
        if (firstPin == null) {
            firstPin = pin;
            titleText.setText(R.string.applock_confirm_passcode);
        } else if (firstPin.equals(pin)) {
            // commit writes synchronously, so the passcode is stored before the result reaches the
            // caller.
            prefs.edit().putString(PASSCODE_KEY, pin).commit();
            setResult(RESULT_OK);
            finish();
        } else {
            // A mismatch also drops the first entry, so both have to be typed again.
            firstPin = null;
            titleText.setText(R.string.applock_new_passcode);
            Toast.makeText(getApplicationContext(), "Passcodes did not match, try again", Toast.LENGTH_SHORT).show();
        }
    }

    void clearPin() {
        enteredDigits.clear();
        enteredPin = "";
        pinText.setText(enteredPin);
        onPinChanged();
    }
}
