package com.dorletec.photolockerpro.videolocker;

import android.content.Intent;
import android.view.View;

/**
 * Click handler that opens the video album list; the chosen paths come back to the import screen
 * under its multi-select request code.
 */
class ImportActivityVideoGalleryListener implements View.OnClickListener {
    final ImportActivity activity;

    ImportActivityVideoGalleryListener(ImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The album list passes the picked paths back with RESULT_OK and finishes. The import
        // screen gets them under multiSelectRequestCode.
        activity.startActivityForResult(new Intent(activity, NewVideoAlbumActivity.class), activity.multiSelectRequestCode);
    }
}
