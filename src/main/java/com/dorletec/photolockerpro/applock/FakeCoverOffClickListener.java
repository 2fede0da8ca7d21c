/*
 * Click handler that turns the fake cover off on the cover activity: it swaps the tick views,
 * saves "isFakeCover" as false and confirms with a toast.
 */
package com.dorletec.photolockerpro.applock;

import android.view.View;
import android.widget.Toast;

class FakeCoverOffClickListener implements View.OnClickListener {
    final CoverActivity coverActivity;

    FakeCoverOffClickListener(CoverActivity coverActivity) {
        this.coverActivity = coverActivity;
    }

    public void onClick(View v) {
        this.coverActivity.firstTickView.setVisibility(View.VISIBLE);
        this.coverActivity.secondTickView.setVisibility(View.GONE);
        this.coverActivity.ed.putBoolean("isFakeCover", false);
        // The flag is committed right after it is set, so the change is stored before the toast
        // reports it.
        this.coverActivity.ed.commit();
        Toast.makeText(this.coverActivity.getApplicationContext(), "Fake Cover Disabled", Toast.LENGTH_SHORT).show();
    }
}
