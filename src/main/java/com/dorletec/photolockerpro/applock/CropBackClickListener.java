/*
 * Click handler that makes a view act like the back key by calling the crop activity's
 * onBackPressed.
 */
package com.dorletec.photolockerpro.applock;

import android.view.View;

class CropBackClickListener implements View.OnClickListener {
    final CropBgActivity cropActivity;

    CropBackClickListener(CropBgActivity cropActivity) {
        this.cropActivity = cropActivity;
    }

    public void onClick(View v) {
        this.cropActivity.onBackPressed();
    }
}
