/*
 * Click handler in the freeze dialog that ends a freeze and turns app locking back on. It cancels
 * the alarm broadcast, saves startApplock true and isFrozen false, and starts the lock service and
 * broadcasts ACTION_START unless accessEnabled is set. Then it closes the dialog.
 */
package com.dorletec.photolockerpro.applock;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dorletec.photolockerpro.calculatorvault.Service.AlarmReciever;
import com.dorletec.photolockerpro.videolocker.AppUtils;

class EnableAppLockListener implements View.OnClickListener {
    final Dialog dialog;
    final FreezeDialogClickListener owner;

    EnableAppLockListener(FreezeDialogClickListener freezeDialogClickListener, Dialog dialog) {
        this.owner = freezeDialogClickListener;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // For the cancel below to find the scheduled alarm, the request code 1, the AlarmReciever
        // target and the context must match those of the PendingIntent the alarm was set with.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.owner.activity.getApplicationContext(), 1, new Intent(this.owner.activity.getApplicationContext(), AlarmReciever.class), PendingIntent.FLAG_UPDATE_CURRENT);
        pendingIntent.cancel();
        ((AlarmManager) this.owner.activity.getApplicationContext().getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
        this.owner.activity.freezeTimeText.setText("App Lock Enabled");
        this.owner.activity.editor.putBoolean("startApplock", true);
        this.owner.activity.editor.putBoolean("isFrozen", false);
        // commit() writes to disk synchronously, so both flags are saved before the service start
        // and broadcast below.
        this.owner.activity.editor.commit();
        if (!this.owner.activity.accessEnabled) {

            this.owner.activity.startService(new Intent(this.owner.activity.getApplicationContext(), (MyAppLockService.class)));

            this.owner.activity.sendBroadcast(new Intent(AppUtils.ACTION_START));
        }
        this.dialog.dismiss();
    }
}
