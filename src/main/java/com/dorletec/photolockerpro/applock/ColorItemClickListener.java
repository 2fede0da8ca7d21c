package com.dorletec.photolockerpro.applock;

import android.view.View;
import android.widget.AdapterView;

import com.dorletec.photolockerpro.videolocker.AppUtils;

/**
 * A colour picked in the settings' colour grid: it is marked in the grid and stored as the lock
 * colour ("clr", with "clr1" saying one was chosen), then the dialog closes.
 */
class ColorItemClickListener implements AdapterView.OnItemClickListener {
    final ApplockSettingActivity activity;

    ColorItemClickListener(ApplockSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position indexes colorChoices, so the grid must list colours in that array's
        // order. The static index lets the adapter mark the cell on refresh.
        AppUtils.selectedColorIndex = position;
        this.activity.editor.putInt("clr", this.activity.colorChoices[position]);
        this.activity.editor.putBoolean("clr1", true);
        // Committed synchronously, before the dialog closes.
        this.activity.editor.commit();
        this.activity.colorAdapter.notifyDataSetChanged();
        this.activity.colorDialog.dismiss();
    }
}
