/*
 * Click handler that stores the hint choice without closing anything: it marks the hint as not to
 * be shown again and, only when the activity's hintToggle is checked, also sets forgetHintNew.
 */
package com.dorletec.photolockerpro.videolocker;

import android.preference.PreferenceManager;
import android.view.View;

class HintSaveListener implements View.OnClickListener {
    final MainActivity.HintDialogRunnable settingsPanel;

    HintSaveListener(MainActivity.HintDialogRunnable panel) {
        settingsPanel = panel;
    }

    @Override
    public void onClick(View v) {
        settingsPanel.mainActivity.defaultPrefs = PreferenceManager.getDefaultSharedPreferences(
                settingsPanel.mainActivity.getApplicationContext());
        settingsPanel.mainActivity.editor = settingsPanel.mainActivity.defaultPrefs.edit();

        if (settingsPanel.mainActivity.hintToggle.isChecked()) {
            try {
                settingsPanel.mainActivity.editor.putBoolean("forgetHintNew", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        settingsPanel.mainActivity.editor.putBoolean("showHinttNew", false);
        // commit writes synchronously on the calling thread, so both values are stored when
        // onClick returns.
        settingsPanel.mainActivity.editor.commit();
    }
}
