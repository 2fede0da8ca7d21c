package com.dorletec.photolockerpro.videolocker;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Confirms the video picker's choice. It refuses to continue when nothing is selected.
 */
class NewVideoSelectionClickListener implements View.OnClickListener {
    final NewVidePhotoActivity activity;

    NewVideoSelectionClickListener(NewVidePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The snapshot is stored on the activity so that code running after the interstitial can
        // read it; before the grid is loaded nothing is selected.
        activity.selectedPaths = activity.adapter == null ? new ArrayList<String>() : activity.adapter.getSelectedPaths();
        // An empty selection only shows a message and returns, so no interstitial is shown and
        // nothing is handed back.
        if (activity.selectedPaths.isEmpty()) {
            try {
                Toast.makeText(activity.getApplicationContext(), "must select atleast One Video", Toast.LENGTH_LONG).show();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        activity.showInterstitialThenReturn();
    }
}
