/*
 * Click handler that opens the cover trial screen from the cover activity and asks for a result
 * back.
 */
package com.dorletec.photolockerpro.applock;

import android.content.Intent;
import android.view.View;

class CoverTrialClickListener implements View.OnClickListener {
    final CoverActivity coverActivity;

    CoverTrialClickListener(CoverActivity coverActivity) {
        this.coverActivity = coverActivity;
    }

    public void onClick(View v) {
        // The result comes back to the cover activity's onActivityResult under request code 131.
        this.coverActivity.startActivityForResult(new Intent(this.coverActivity.getApplicationContext(), CoverTrialActivity.class), 131);
    }
}
