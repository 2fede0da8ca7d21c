/*
 * Freezes the app lock for 30 minutes: it stores the end time, marks the lock as stopped and
 * frozen, broadcasts ACTION_STOP, and closes the freeze dialog.
 */
package com.dorletec.photolockerpro.applock;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dorletec.photolockerpro.videolocker.AppUtils;

/**
 * Freeze row "30 minutes": the same as FreezeOneHourListener with a shorter time.
 */
class FreezeThirtyMinutesListener implements View.OnClickListener {
    final Dialog dialog;
    final FreezeDialogClickListener owner;

    FreezeThirtyMinutesListener(FreezeDialogClickListener freezeDialogClickListener, Dialog dialog) {
        this.owner = freezeDialogClickListener;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // 1800000 ms = 30 × 60 × 1000, half an hour from now.
        this.owner.activity.freezeUntil(System.currentTimeMillis() + 1800000);
        this.owner.activity.editor.putBoolean("startApplock", false);
        this.owner.activity.editor.putBoolean("isFrozen", true);
        // commit writes the prefs synchronously, so they are already stored when ACTION_STOP goes
        // out.
        this.owner.activity.editor.commit();
        this.owner.activity.sendBroadcast(new Intent(AppUtils.ACTION_STOP));
        this.dialog.dismiss();
    }
}
