/*
 * Finishes the static ResetActivity instance on click, but only when one is set and not yet
 * destroyed.
 */
package com.dorletec.photolockerpro.videolocker;

import android.view.View;

final class ResetCloseListener implements View.OnClickListener {
    ResetCloseListener() {
    }

    @Override
    public void onClick(View view) {
        if (ResetActivity.instance != null && !ResetActivity.instance.isDestroyed()) {
            ResetActivity.instance.finish();
        }
    }
}
