/*
 * Confirms a 12-hour freeze of the app lock from the freeze dialog: it schedules the wake-up alarm
 * through the activity, saves the frozen state, tells the service to stop and closes the dialog.
 */
package com.dorletec.photolockerpro.applock;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dorletec.photolockerpro.videolocker.AppUtils;

class FreezeConfirmListener implements View.OnClickListener{
  
	final FreezeDialogClickListener owner;
	final Dialog dialog;
	
	FreezeConfirmListener(FreezeDialogClickListener owner, Dialog dialog){
		this.owner = owner;
		this.dialog = dialog;
	}
	
    @Override
    public void onClick(View view) {
		// Freeze the app lock for 12 hours
		owner.activity.freezeUntil(System.currentTimeMillis() + 43200000L);
        owner.activity.editor.putBoolean("startApplock", false);
        owner.activity.editor.putBoolean("isFrozen", true);
        owner.activity.editor.commit();
        // The stop broadcast goes out only after the state is committed, so a receiver that reads
        // the preferences sees the frozen state.
        owner.activity.sendBroadcast(new Intent(AppUtils.ACTION_STOP));
        dialog.dismiss();
    }
}
