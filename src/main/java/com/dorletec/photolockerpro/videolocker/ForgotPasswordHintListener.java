/*
 * Builds and shows a new forgot-password hint dialog over the settings activity on each click,
 * hides two views of the inflated layout, and wires its button to a DismissClickListener that
 * closes it.
 */
package com.dorletec.photolockerpro.videolocker;

import android.app.Dialog;
import android.view.View;

import com.dorletec.photolockerpro.R;

class ForgotPasswordHintListener implements View.OnClickListener {
    final SettingActivity activity;

    ForgotPasswordHintListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Dialog dialog = new Dialog(this.activity, R.style.ThemeAppCompatDialog);
        View dialogView = this.activity.getLayoutInflater().inflate(R.layout.hint_forgetpwd_dialog, null);
        dialog.setContentView(dialogView);
        // The toggle and the second text view of the shared layout are hidden for this use of it.
        dialogView.findViewById(R.id.toggleButton1).setVisibility(View.GONE);
        dialogView.findViewById(R.id.textView2).setVisibility(View.GONE);
        dialogView.findViewById(R.id.button1).setOnClickListener(new DismissClickListener(ForgotPasswordHintListener.this, dialog));
        dialog.show();
    }
}
