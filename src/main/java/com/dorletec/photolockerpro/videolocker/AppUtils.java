package com.dorletec.photolockerpro.videolocker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.applock.ListApplicationActivity;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * State and helpers shared by the vault, the calculator and the app lock: the vault paths, the
 * app font, the item kind codes, the app-lock broadcast actions, and the file, bitmap, screen,
 * call and foreground-app helpers.
 */
public class AppUtils {

    /** The app font (Vera.ttf), set when the calculator starts. Null gives the default font. */
    public static Typeface typeface;

    /** The fixed vault root, getFilesDir() + "/locker1762" (no trailing "/"). */
    public static String lockerPath;
    /** The vault folder being browsed; the vault root after each unlock. */
    public static String currentPath;
    /** The default export folder, external storage + "/" + app_name ("internal memory" row). */
    public static String storagePath;
    /** The export or restore folder the user picked last. */
    public static String restorePath;

    /** Display size in pixels, 0 until a screen measures it. */
    public static int screenWidth;
    /**
     * Like screenWidth, 0 until measured; divide by it only after a screen has set it.
     */
    public static int screenHeight;

    /** In-memory copy of the "isNightMode" preference. */
    public static boolean nightModeEnabled;
    /** The colour picked in the calculator colour box. */
    public static int themeColor;
    /** The decimal separator the calculator's point key looks for. */
    public static char decimalPoint = '.';
    /** The colour cell that shows the selection arrow in the app-lock colour box. */
    public static int selectedColorIndex = 0;

    /** Kind codes of the vault rows (SelectableItem.type). Pairwise distinct. */
    public static int folderIcon = 1;
    public static int imageIcon = 2;
    public static int videoIcon = 3;
    public static int textIcon = 4;
    public static int intruderType = 5;

    /** Reload the locked list in MyAppLockService. */
    public static final String ACTION_START = "com.dorletec.photolockerpro.START_APPLOCK";
    /** Stop MyAppLockService. */
    public static final String ACTION_STOP = "com.dorletec.photolockerpro.STOP_APPLOCK";
    /** Let one package through MyAppLockService (extra "packName"); LockPatternActivity sends it. */
    public static final String ACTION_UNLOCK_PACKAGE = "com.dorletec.photolockerpro.removeapp";

    public AppUtils() {
    }

    /**
     * Changes only the in-memory flag; the "isNightMode" preference is left as is, so the next
     * applyTheme restores the stored value.
     */
    public static void setNightMode(Context context, boolean on) {
        nightModeEnabled = on;
    }

    /**
     * Shows the dim overlay (R.id.viewNightMode) when night mode is on, hides it otherwise.
     */
    public static void applyNightMode(View overlay) {
        // Screens without the overlay view pass null; nothing happens then.
        if (overlay == null) {
            return;
        }
        if (nightModeEnabled) {
            overlay.setVisibility(View.VISIBLE);
            // Alpha is forced to 1 so the overlay is fully shown whatever alpha it had before.
            overlay.setAlpha(1f);
        } else {
            overlay.setVisibility(View.GONE);
        }
    }

    /**
     * Re-reads the night mode preference, so the screen that calls it shows the stored state.
     */
    public static void applyTheme(Activity activity) {
        // Default false: night mode stays off until the preference is set.
        nightModeEnabled = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext())
                .getBoolean("isNightMode", false);
    }

    /**
     * Called once after the first password is set. The calculator keys redraw themselves right
     * after it, so there is nothing left to do here.
     */
    public static void refresh(Activity activity) {
    }

    /**
     * Decodes an asset scaled down to about reqWidth x reqHeight. Null when it cannot be read.
     */
    public static Bitmap decodeAssetBitmap(Context context, String assetPath, int reqWidth, int reqHeight) {
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // First pass reads only the image size, no pixels, to pick the sample size.
            options.inJustDecodeBounds = true;
            in = context.getAssets().open(assetPath);
            BitmapFactory.decodeStream(in, null, options);
            // The bounds pass consumes the stream, so the asset is opened again for the real
            // decode.
            in.close();
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            in = context.getAssets().open(assetPath);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closes the second stream, and the first one when an exception came before its own
            // close.
            closeQuietly(in);
        }
    }

    /**
     * Decodes a file scaled down to about reqWidth x reqHeight. Null when the file is missing or
     * cannot be decoded.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        // A null path or missing file returns null before any decode.
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // inSampleSize 4 decodes a 4000 x 3000 image as 1000 x 750, a sixteenth of the pixels.
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // Can still be null for a file that is not a decodable image.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Power-of-two sample size: ImportActivity.calculateInSampleSize, under the name the lock
     * screen and the decoders here call.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqHeight, int reqWidth) {
        return ImportActivity.calculateInSampleSize(options, reqHeight, reqWidth);
    }

    /**
     * Copies src to dst byte for byte; dst is overwritten and src kept.
     */
    public static void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                // 8 KB buffer; each read writes only the bytes it got, never the whole buffer.
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 at the end; with a non-empty buffer it blocks rather than
                // returning 0.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } finally {
                // Both streams are closed even when the copy throws; dst may then be partly
                // written.
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Moves src to dst by copying, for when renameTo fails (e.g. across storage volumes).
     */
    public static void moveFile(File src, File dst) throws IOException {
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            // Missing parent folders are made first, else the FileOutputStream cannot be opened.
            parent.mkdirs();
        }
        copyFile(src, dst);
        // A failed copy throws before this, so src is only removed once dst is complete.
        if (!src.delete()) {
            forceDelete(src);
        }
    }

    /**
     * Deletes the file, or the folder with everything in it. True when it is gone.
     */
    public static boolean forceDelete(File file) {
        // Children go first: a folder can be deleted only once it is empty.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles is null for an unreadable folder; its delete then fails and false is
            // returned.
            if (children != null) {
                for (File child : children) {
                    forceDelete(child);
                }
            }
        }
        file.delete();
        // Failures of single children are not reported; a leftover child keeps the folder, so this
        // check covers them.
        return !file.exists();
    }

    /**
     * Lets the media scanner index the file, so gallery apps see it.
     */
    public static void scanFile(Context context, File file, String mimeType) {
        // Asynchronous and without a callback, so the file may not be indexed yet when this
        // returns.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()},
                new String[]{mimeType}, null);
    }

    public static float dpToPx(float dp, Context context) {
        // E.g. 480 dp at density 2.0 gives 960 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The text size in sp for setTextSize; the system already applies the user's font scale.
     */
    public static float scaledSize(int sp, Context context) {
        return sp;
    }

    /**
     * Runs after the first adds: counts the add ("addCount") and shows the hint dialog, whose
     * button stops it for good.
     */
    public static void showAddedHint(MainActivity activity, SharedPreferences.Editor editor) {
        // Counted before the finishing check, so the add is recorded even when no dialog can be
        // shown.
        editor.putInt("addCount", activity.prefs.getInt("addCount", 0) + 1);
        // commit is synchronous, so the new count is stored before the dialog opens.
        editor.commit();
        // No dialog is shown over a finishing activity.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.apputils_add_title)
                .setMessage(R.string.apputils_add_message)
                .setPositiveButton(R.string.apputils_add_ok, new AddCountDialogListener(editor))
                .show();
    }

    /**
     * Asks for a rating: "Rate" opens the store page, "Never" stops asking, "Later" just closes.
     */
    public static void showRateDialog(final Activity activity, final SharedPreferences prefs) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.apputils_rate_title)
                .setMessage(R.string.apputils_rate_message)
                .setPositiveButton(R.string.apputils_rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rate also stops the prompt, even if the store page cannot be opened.
                        prefs.edit().putBoolean("neverRate", true).commit();
                        dialog.dismiss();
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.appStoreUrl)));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(R.string.apputils_rate_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("neverRate", true).commit();
                        dialog.dismiss();
                    }
                })
                .setNeutralButton(R.string.apputils_rate_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Later stores nothing, so "neverRate" stays unset and the prompt can come
                        // again.
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * True while a call is ringing or going on.
     */
    public static boolean isCallActive(TelephonyManager telephonyManager) {
        // No telephony service counts as no call.
        if (telephonyManager == null) {
            return false;
        }
        try {
            return telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
        } catch (SecurityException e) {
            // A SecurityException (no permission to read the call state) counts as no call.
            return false;
        }
    }

    /**
     * The package in front; the app's own package when it cannot be found. Never null.
     */
    @SuppressLint("WrongConstant")
    public static String getForegroundPackage(Context context) {
        // Falls back to this app's own package, so an unknown front app is treated as this app.
        String pkg = getForegroundPackage((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE), context);
        return pkg != null ? pkg : context.getPackageName();
    }

    /**
     * The package of the last move-to-foreground event of the last 10 s, or null.
     */
    public static String getForegroundPackage(UsageStatsManager usageStats, Context context) {
        if (usageStats == null) {
            return null;
        }
        long time = System.currentTimeMillis();
        // Only the last 10000 ms are queried; an app that came to the front earlier is not found
        // and null is returned.
        UsageEvents events = usageStats.queryEvents(time - 10000, time);
        if (events == null) {
            return null;
        }
        String pkg = null;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                // Events come in time order, so each later MOVE_TO_FOREGROUND overwrites pkg and
                // the last one wins.
                pkg = event.getPackageName();
            }
        }
        return pkg;
    }

    public static boolean isScreenOn(PowerManager powerManager) {
        return powerManager.isInteractive();
    }

    /**
     * Opens the app of the given package (the face-down choice); nothing when it has no launcher.
     */
    public static void launchApp(Context context, PackageManager packageManager, String packageName) {
        // A null package (no app chosen) is ignored.
        if (packageName == null) {
            return;
        }
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        // Needed when context is not an activity, e.g. a service or receiver.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * True when accessibility is on and the app's WindowChangeDetectingService is enabled.
     */
    public static boolean isAccessibilityEnabled(Context context) {
        int enabled = Settings.Secure.getInt(context.getContentResolver(),
                Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        // A missing ACCESSIBILITY_ENABLED setting counts as 0, off.
        if (enabled != 1) {
            return false;
        }
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (services == null) {
            return false;
        }
        String pkg = context.getPackageName();
        // The setting lists "package/class" entries in full or short form (class relative to the
        // package); both forms are matched.
        return services.contains(pkg + "/" + pkg + ".applock.WindowChangeDetectingService")
                || services.contains(pkg + "/.applock.WindowChangeDetectingService");
    }

    /**
     * True when the user has granted usage access to the app.
     */
    public static boolean hasUsageAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        // Only MODE_ALLOWED counts; MODE_DEFAULT, when the user never chose, is treated as no
        // access.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Opens the usage access settings through the list screen, which marks the request.
     */
    public static void requestUsageAccess(ListApplicationActivity activity) {
        activity.requestUsageAccess();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // No active network gives null and false; a network still connecting already counts as
        // available.
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * Called before the recovery dialog opens. The mail itself is built into the URL that
     * SendMailTask requests, so nothing is prepared here.
     */
    public static void prepareRecoveryMail(Context context, String email, String password) {
    }

    /**
     * On a large screen a floating window gets a fixed width instead of wrapping its content.
     */
    public static void setupWindow(Window window) {
        // Only floating windows such as dialogs are resized; full-screen windows keep their
        // layout.
        if (window == null || !window.isFloating()) {
            return;
        }
        Context context = window.getContext();
        // Masks the size bits out of screenLayout; LARGE and XLARGE pass.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (size >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // 480 dp capped by the screen width: at density 2 on an 800 px wide screen, min(960,
            // 800) = 800.
            int width = Math.min((int) dpToPx(480, context), metrics.widthPixels);
            // The height is kept as it was.
            window.setLayout(width, window.getAttributes().height);
        }
    }

    static void closeQuietly(Closeable in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // A failing close is only logged, so it never hides the exception that led here.
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the recovery mail: a POST to the mailer URL (urls[0]) of the form body urls[1] (address and password).
     */
    public static class SendMailTask extends AsyncTask<String, Void, Void> {

        final Activity activity;
        /**
         * Written in doInBackground and read in onPostExecute on the main thread; AsyncTask orders
         * the two.
         */
        boolean sent;

        public SendMailTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(String... urls) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                connection.setRequestMethod("POST");
                // 15 s to connect and 15 s per read, so a dead network ends the task instead of
                // blocking it.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                // urls[1] must already be form-encoded; it is sent as UTF-8 bytes unchanged.
                out.write(urls[1].getBytes("UTF-8"));
                out.close();
                int code = connection.getResponseCode();
                // From 400 up the body comes from getErrorStream, which may be null;
                // getInputStream would throw there.
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                if (in != null) {
                    byte[] buffer = new byte[1024];
                    // The body is read to the end and dropped; only the response code matters.
                    while (in.read(buffer) != -1) {
                    }
                    in.close();
                }
                // Only 200 counts as sent; other 2xx codes and any IOException leave sent false.
                sent = code == HttpURLConnection.HTTP_OK;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The toast uses the application context, so it shows even if the activity is
            // finishing.
            if (activity != null) {
                Toast.makeText(activity.getApplicationContext(),
                        sent ? R.string.apputils_mail_sent : R.string.apputils_mail_failed,
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}
