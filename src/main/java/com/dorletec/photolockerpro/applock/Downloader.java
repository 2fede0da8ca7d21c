/*
 * Fetches one URL on an AsyncTask into a .part file next to the target, renames it into place only
 * after the whole body is written, and reports the outcome to the listener on the main thread. A
 * non-200 response, any I/O error or a failed rename counts as failure. Each download call runs
 * its own task.
 */
package com.dorletec.photolockerpro.applock;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a background image into filesDir/BackGround/ (the folder BackGroundsActivity lists),
 * keeping the file name of the URL, and reports the outcome on the main thread.
 */
public class Downloader {

    public interface DownloadListener {
        void onDownloadFailed();

        void onDownloadComplete();
    }

    private final Context context;
    private final DownloadListener listener;

    public Downloader(Context context, DownloadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void download(String url) {
        // AsyncTask.execute queues the task on its shared background executor, and onPostExecute
        // later runs on the main thread.
        new DownloadTask().execute(url);
    }

    class DownloadTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... urls) {
            File folder = new File(context.getFilesDir().getAbsolutePath() + "/BackGround");
            folder.mkdirs();
            // The file is named after the URL's last path segment, so a URL ending in /bg/blue.jpg
            // is saved as BackGround/blue.jpg.
            File target = new File(folder, new File(urls[0]).getName());
            // Writing to a .part file first keeps a half-written image from appearing under the
            // real name.
            File partial = new File(folder, target.getName() + ".part");
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                // A non-200 response returns before any file is created.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(partial);
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                return partial.renameTo(target);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including one from the stream copy, deletes the partial file.
                partial.delete();
                return false;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean done) {
            // With a null listener, the result is simply dropped.
            if (listener == null) {
                return;
            }
            if (done) {
                listener.onDownloadComplete();
            } else {
                listener.onDownloadFailed();
            }
        }
    }
}
