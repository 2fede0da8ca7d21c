/*
 * Forwards a click to ImportActivity.showCreateFolderDialog; the clicked view is ignored, so any
 * view may carry this listener.
 */
package com.dorletec.photolockerpro.videolocker;

import android.view.View;

class NewFolderClickListener implements View.OnClickListener {
    final ImportActivity activity;

    NewFolderClickListener(ImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showCreateFolderDialog();
    }
}
