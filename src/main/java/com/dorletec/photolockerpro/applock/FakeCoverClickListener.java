package com.dorletec.photolockerpro.applock;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

/**
 * Opens CoverActivity. The first time this runs, it also clears the "new" badge.
 */
class FakeCoverClickListener implements View.OnClickListener {
    final ApplockSettingActivity activity;

    FakeCoverClickListener(ApplockSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            this.activity.startActivity(new Intent(this.activity.getApplicationContext(), CoverActivity.class));
            // A value of 0 is View.VISIBLE and 8 is View.GONE. The flag is committed, so the badge
            // stays hidden in later sessions.
            if (this.activity.fakeCoverText.getVisibility() == 0) {
                this.activity.fakeCoverText.setVisibility(8);
                this.activity.editor.putBoolean("tvNewFakeCover", false);
                this.activity.editor.commit();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e2) {
            e2.printStackTrace();
        } catch (ActivityNotFoundException e3) {
            e3.printStackTrace();
        } catch (Resources.NotFoundException e4) {
            e4.printStackTrace();
        } catch (NullPointerException e5) {
            e5.printStackTrace();
        } catch (StackOverflowError e6) {
            e6.printStackTrace();
        }
    }
}
