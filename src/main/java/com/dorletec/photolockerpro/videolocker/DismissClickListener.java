/*
 * Click handler that closes the dialog it was given; ForgotPasswordHintListener attaches it to the
 * button inside the hint dialog it builds.
 */
package com.dorletec.photolockerpro.videolocker;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final Dialog dialog;
    final ForgotPasswordHintListener forgotPasswordHintListener;

    DismissClickListener(ForgotPasswordHintListener forgotPasswordHintListener, Dialog dialog) {
        this.forgotPasswordHintListener = forgotPasswordHintListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // A new dialog is built on each hint click, so each listener closes only its own dialog.
        this.dialog.dismiss();
    }
}
