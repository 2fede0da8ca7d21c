package com.dorletec.photolockerpro.videolocker;

import android.content.Intent;
import android.view.View;

/**
 * Click handler that opens the image album list; the chosen paths come back to the import screen
 * under its gallery request code.
 */
class ImportActivityGalleryListener implements View.OnClickListener {
    final ImportActivity activity;

    ImportActivityGalleryListener(ImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The album list passes the picked paths back with RESULT_OK and finishes. The import
        // screen gets them under galleryRequestCode.
        activity.startActivityForResult(new Intent(activity, NewImageAlbumActivity.class), activity.galleryRequestCode);
    }
}
