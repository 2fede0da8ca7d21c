/*
 * Click handler for the hint dialog that records the user's hint choice in the default shared
 * preferences.
 */
package com.dorletec.photolockerpro.videolocker;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;

/**
 * Saves the same preferences as HintSaveListener, then dismisses the dialog. commit writes
 * synchronously before the dismiss.
 */
class HintSaveDismissListener implements View.OnClickListener {
    final MainActivity.HintDialogRunnable settingsPanel;
    final Dialog dialog;

    HintSaveDismissListener(MainActivity.HintDialogRunnable panel, Dialog dialog) {
        this.settingsPanel = panel;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // A fresh preferences object and editor are stored in the activity's shared fields on
        // every click, so the editor used below is never one left over from an earlier edit.
        settingsPanel.mainActivity.defaultPrefs = PreferenceManager.getDefaultSharedPreferences(
                settingsPanel.mainActivity.getApplicationContext());
        settingsPanel.mainActivity.editor = settingsPanel.mainActivity.defaultPrefs.edit();

        // forgetHintNew is written only when the toggle is checked; nothing here writes false, so
        // an unchecked toggle leaves any earlier true value in place.
        if (settingsPanel.mainActivity.hintToggle.isChecked()) {
            try {
                settingsPanel.mainActivity.editor.putBoolean("forgetHintNew", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // showHinttNew is set to false on every click, whatever the toggle state; the key spelling
        // must stay exactly as written.
        settingsPanel.mainActivity.editor.putBoolean("showHinttNew", false);
        settingsPanel.mainActivity.editor.commit();
        dialog.dismiss();
    }
}
