/*
 * Shows a relock dialog from the settings activity with two rows, tvimm and tvturn, handled by
 * ImmediateOptionListener and RelockAfterScreenOffListener. Each listener is constructed with this
 * object and the dialog.
 */
package com.dorletec.photolockerpro.applock;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dorletec.photolockerpro.R;

class RelockOptionsClickListener implements View.OnClickListener {
    final ApplockSettingActivity activity;

    RelockOptionsClickListener(ApplockSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final Dialog relockDialog = new Dialog(this.activity, R.style.ThemeAppCompatDialog);
        View relockView = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.relock, null);
        LinearLayout textViewImmediately = (LinearLayout) relockView.findViewById(R.id.tvimm);
        LinearLayout textViewScreenOff = (LinearLayout) relockView.findViewById(R.id.tvturn);
        relockDialog.setContentView(relockView);
        relockDialog.show();
        textViewImmediately.setOnClickListener(new ImmediateOptionListener(this, relockDialog));
        // The screen-off row stores false under immediately, sets immediatelyText and dismisses
        // the dialog.
        textViewScreenOff.setOnClickListener(new RelockAfterScreenOffListener(this, relockDialog));
    }
}
