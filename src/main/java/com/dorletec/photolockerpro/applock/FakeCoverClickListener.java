/*
 * Click handler on the settings screen that opens CoverActivity and, while fakeCoverText is
 * visible, hides it and stores false under tvNewFakeCover through the activity's shared editor.
 * The listed errors and exceptions are printed and swallowed, and any other type still propagates.
 */
package com.dorletec.photolockerpro.applock;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

class FakeCoverClickListener implements View.OnClickListener {
    final ApplockSettingActivity activity;

    FakeCoverClickListener(ApplockSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // The launch comes before the label update, so if startActivity throws, the label
            // stays visible and the flag is not cleared.
            this.activity.startActivity(new Intent(this.activity.getApplicationContext(), CoverActivity.class));
            // The flag is committed, so the badge stays hidden in later sessions.
            if (this.activity.fakeCoverText.getVisibility() == View.VISIBLE) {
                this.activity.fakeCoverText.setVisibility(View.GONE);
                this.activity.editor.putBoolean("tvNewFakeCover", false);
                this.activity.editor.commit();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (StackOverflowError e) {
            e.printStackTrace();
        }
    }
}
