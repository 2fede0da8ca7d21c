/*
 * Started service that posts an ongoing notification titled with the app name, whose tap opens
 * Calculator_Activity, while briefly entering the foreground. It then leaves the foreground and
 * stops itself. start is the entry point, and onStartCommand does all the work in one pass and
 * returns START_NOT_STICKY, so the system does not restart it after it is killed.
 */
package com.dorletec.photolockerpro.applock;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.videolocker.Calculator_Activity;

public class HelperService extends Service {
    public static void start(Context context) {
        context.startService(new Intent(context, HelperService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and runs only through startService.
        return null;
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public int onStartCommand(Intent intent, int flags, int startId) {
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, Calculator_Activity.class), 0);
        String subject = getString(R.string.app_name);
        String content = getString(R.string.app_name);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.ic_transparent);
        builder.setContentTitle(subject);
        builder.setContentText(content);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentIntent(pendingIntent);
        builder.setOngoing(true);
        startForeground(11259186, builder.build());
        // Passing true removes the notification posted just above, so it is shown only between
        // these two calls.
        stopForeground(true);
        stopSelf();
        return START_NOT_STICKY;
    }
}
