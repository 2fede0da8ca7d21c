/*
 * Click handler that routes a tap to ViewImageActivity's back handling, the same path as the
 * system back key.
 */
package com.dorletec.photolockerpro.videolocker;

import android.view.View;

class ViewImageBackListener implements View.OnClickListener {
    final ViewImageActivity activity;

    ViewImageBackListener(ViewImageActivity a){
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
