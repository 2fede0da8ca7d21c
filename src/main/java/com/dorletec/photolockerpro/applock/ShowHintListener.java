/*
 * Click handler that shows the hint layout in a dialog with the app's dialog theme. Tapping the
 * layout's li container runs HintCloseListener, which is given this listener and the dialog.
 */
package com.dorletec.photolockerpro.applock;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dorletec.photolockerpro.R;

class ShowHintListener implements View.OnClickListener {
    final ApplockSettingActivity activity;

    ShowHintListener(ApplockSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        Dialog dialog = new Dialog(this.activity, R.style.ThemeAppCompatDialog);
        // Inflating with a null parent drops the XML root's layout params until setContentView
        // attaches the view to the dialog.
        View inflate = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.hint, null);
        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.li);
        dialog.setContentView(inflate);
        dialog.show();
        linearLayout.setOnClickListener(new HintCloseListener(this, dialog));
    }
}
