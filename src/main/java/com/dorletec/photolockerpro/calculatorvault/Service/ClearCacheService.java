package com.dorletec.photolockerpro.calculatorvault.Service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;

/**
 * Started by the alarm the image viewer sets after a share: deletes the shared copies in the
 * app's ".noMedia" folder on external storage, then stops.
 */
public class ClearCacheService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        File dir = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/" + getPackageName() + "/.noMedia");
        File[] files = dir.listFiles();
        // listFiles is null when the folder is missing or unreadable; then nothing is deleted.
        if (files != null) {
            for (File file : files) {
                // Only files directly in the folder go; delete fails on a subfolder that is not
                // empty.
                file.delete();
            }
        }
        stopSelf(startId);
        // Not restarted if the process is killed; the next alarm starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
