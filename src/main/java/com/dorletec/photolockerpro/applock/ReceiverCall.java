/*
 * Receiver that stops or starts MyAppLockService depending on the "yourvalue" string extra: "true"
 * stops it and "false" starts it, each with a toast. Any other value only logs.
 */
package com.dorletec.photolockerpro.applock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class ReceiverCall extends BroadcastReceiver {
    public void onReceive(Context ctx, Intent intnt) {
        Log.i("Service Stops", "Ohhhhhhh");
        String value = intnt.getStringExtra("yourvalue");
        Intent intent = new Intent(ctx, MyAppLockService.class);
        // Comparing from the literal means a missing extra, which is null, matches neither branch.
        if ("true".equals(value)) {
            ctx.stopService(intent);
            Toast.makeText(ctx, "started", 2000).show();
        }
        if ("false".equals(value)) {
            Toast.makeText(ctx, "stoped", 2000).show();
            ctx.startService(intent);
        }
    }
}
