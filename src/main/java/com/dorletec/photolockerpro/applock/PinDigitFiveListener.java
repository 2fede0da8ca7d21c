/*
 * Keypad handler for digit 5 on the PIN-setting screen. It appends the digit to both the digit
 * list and the PIN string, shows the string, then runs the change hook before the PIN check.
 */
package com.dorletec.photolockerpro.applock;

import android.view.View;

class PinDigitFiveListener implements View.OnClickListener {
    final SetAppPwdActivity activity;
    
    PinDigitFiveListener(SetAppPwdActivity setAppPwdActivity) {
        this.activity = setAppPwdActivity;
    }

    public void onClick(View view) {
        this.activity.enteredDigits.add("5");
        this.activity.enteredPin += "5";
        this.activity.pinText.setText(this.activity.enteredPin);
        this.activity.onPinChanged();
        this.activity.checkPin();
    }
}
