package com.dorletec.photolockerpro.applock;

import android.graphics.Bitmap;
import android.view.View;

/**
 * The crop screen's confirm arrow: saves the cropped part as the lock background.
 */
class ArrowClickListener implements View.OnClickListener {
    final CropBgActivity cropActivity;

    ArrowClickListener(CropBgActivity cropActivity) {
        this.cropActivity = cropActivity;
    }

    public void onClick(View v) {
        Bitmap cropped = this.cropActivity.cropView.getCroppedImage();
        // A null crop is ignored and nothing is saved.
        if (cropped != null) {
            this.cropActivity.saveBitmap(cropped);
        }
    }
}
