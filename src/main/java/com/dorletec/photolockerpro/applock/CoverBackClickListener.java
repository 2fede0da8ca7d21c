/*
 * Click handler that makes a view act like the back key by calling the cover activity's
 * onBackPressed.
 */
package com.dorletec.photolockerpro.applock;

import android.view.View;

class CoverBackClickListener implements View.OnClickListener {
    final CoverActivity coverActivity;

    CoverBackClickListener(CoverActivity coverActivity) {
        this.coverActivity = coverActivity;
    }

    public void onClick(View v) {
        this.coverActivity.onBackPressed();
    }
}
