/*
 * Sets the hint text view to a prompt that matches the position chosen in an adapter view on the
 * password setup screen. Positions 0 to 3 each have their own prompt, and any other position shows
 * a fallback; clearing the selection changes nothing.
 */
package com.dorletec.photolockerpro.videolocker;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class HintTextSelectionListener implements AdapterView.OnItemSelectedListener {
    final StartSetPasswordActivity activity;
    final TextView hintTextView;

    HintTextSelectionListener(StartSetPasswordActivity startSetPasswordActivity, TextView textView) {
        this.activity = startSetPasswordActivity;
        this.hintTextView = textView;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        TextView textView;
        String str;
        // Position 0 sets its text and returns at once. Positions 1 to 3, and any higher one, pick
        // a string that the single setText after the switch applies; for example, position 7 falls
        // to default and shows Nothing.
        switch (position) {
            case 0:
                this.hintTextView.setText("Enter your nickname.");
                return;
            case 1:
                textView = this.hintTextView;
                str = "Enter your favorite color.";
                break;
            case 2:
                textView = this.hintTextView;
                str = "Enter your birth Place.   ";
                break;
            case 3:
                textView = this.hintTextView;
                str = "Enter favorite books name.";
                break;
            default:
                textView = this.hintTextView;
                str = "Nothing.";
                break;
        }
        textView.setText(str);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
