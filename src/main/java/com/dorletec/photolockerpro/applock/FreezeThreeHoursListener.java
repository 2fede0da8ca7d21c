/*
 * Click handler for the three-hour freeze option. It freezes until now plus 10,800,000 ms (3 ×
 * 3,600,000), saves startApplock false and isFrozen true, broadcasts ACTION_STOP and closes the
 * dialog.
 */
package com.dorletec.photolockerpro.applock;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dorletec.photolockerpro.videolocker.AppUtils;

class FreezeThreeHoursListener implements View.OnClickListener {
    final Dialog dialog;
    final FreezeDialogClickListener owner;
    
    FreezeThreeHoursListener(FreezeDialogClickListener freezeDialogClickListener, Dialog dialog) {
        this.owner = freezeDialogClickListener;
        this.dialog = dialog;
    }
    
    public void onClick(View view) {
        // The deadline is an absolute epoch time in milliseconds, so it depends on the device wall
        // clock.
        this.owner.activity.freezeUntil(System.currentTimeMillis() + 10800000);
        this.owner.activity.editor.putBoolean("startApplock", false);
        this.owner.activity.editor.putBoolean("isFrozen", true);
        this.owner.activity.editor.commit();
        this.owner.activity.sendBroadcast(new Intent(AppUtils.ACTION_STOP));
        this.dialog.dismiss();
    }
}
