/*
 * Imports media into the folder named by AppUtils.currentPath and then closes, passing a result
 * back to the caller. Camera photos are captured into a fixed temporary JPEG, decoded at reduced
 * size, turned upright from their EXIF orientation, re-encoded and moved into that folder.
 * Recorded videos are copied from the returned URI into a temporary mp4 and then moved, and lists
 * of picked image or video paths are moved on AsyncTasks that show a progress dialog. While a task
 * runs, isMoving blocks the back button, and each task's onPostExecute sets the result and
 * finishes the activity. After a capture, the time in captureStart limits which newest gallery
 * entry is deleted as the camera app's own copy, and moved sources are dropped from the media
 * store through scanFile.
 */
package com.dorletec.photolockerpro.videolocker;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.applock.NumberProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Every import reads AppUtils.currentPath as its destination folder at the moment the file is
 * moved, so changing that path elsewhere during a task changes where later files go.
 */
@TargetApi(9)
public class ImportActivity extends Activity {
    /**
     * Read only by isWindowsSeparator, which decides whether isSymbolicLink checks paths at all.
     */
    private static char separatorChar;
    /**
     * Set to the most recently created activity in onCreate, and used as the Toast context in
     * onActivityResult and the animation context in VideoImportTask.
     */
    public static ImportActivity instance;
    LinearLayout cameraLayout;
    LinearLayout createFolderLayout;
    LinearLayout galleryLayout;
    LinearLayout videoGalleryLayout;
    LinearLayout recordVideoLayout;
    LinearLayout createTextLayout;
    /**
     * True from a task's onPreExecute until its onPostExecute, and onBackPressed refuses to leave
     * while it is set.
     */
    boolean isMoving;
    PowerManager powerManager;
    private SharedPreferences preferences;
    TelephonyManager telephonyManager;
    private AdView adView;
    /**
     * onActivityResult routes on these codes: a gallery result carries a "paths" list of images, a
     * camera result means tmp_image.jpg was written, a video result carries the recording URI, and
     * a multi-select result carries a "paths" list of videos.
     */
    int galleryRequestCode = 333;
    int cameraRequestCode = 111;
    int videoRequestCode = 222;
    // When the camera was last started: only a gallery file written since then can be its copy.
    long captureStart;
    int multiSelectRequestCode = 444;

    /**
     * Returns the largest power of two by which both half-dimensions can still be divided while
     * staying above both limits, and 1 when the image already fits. Note the order: height limit
     * first, then width. For example, with height 3000, width 4000 and limits 720 and 1180, the
     * halves are 1500 and 2000; at 1 both exceed, so it becomes 2; at 2 the width gives 1000,
     * which is not above 1180, so 2 is returned.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqHeight, int reqWidth) {
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    // Applies the EXIF orientation to the bitmap.
    private Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        Matrix matrix = new Matrix();
        // Orientation 1 (normal), 0 (tag missing) and any value outside 2 to 8 take the default
        // branch and return the same bitmap object untouched.
        switch (orientation) {
            case 2:
                matrix.setScale(-1.0f, 1.0f);
                break;
            case 3:
                matrix.setRotate(180.0f);
                break;
            case 4:
                matrix.setRotate(180.0f);
                // setRotate replaces the matrix and postScale applies the mirror after the
                // rotation, so swapping these calls would give a different transform for values 4,
                // 5 and 7.
                matrix.postScale(-1.0f, 1.0f);
                break;
            case 5:
                matrix.setRotate(90.0f);
                matrix.postScale(-1.0f, 1.0f);
                break;
            case 6:
                matrix.setRotate(90.0f);
                break;
            case 7:
                matrix.setRotate(-90.0f);
                matrix.postScale(-1.0f, 1.0f);
                break;
            case 8:
                matrix.setRotate(-90.0f);
                break;
            default:
                return bitmap;
        }
        try {
            // Filtering is on for smoother scaling, and a new bitmap is made beside the input, so
            // peak memory holds both; on OutOfMemoryError the user is shown a toast and null is
            // returned.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            showToast("Error, Try again ");
            return null;
        }
    }

    /**
     * Empties a directory but keeps the directory itself: each child goes to forceDelete, which
     * recurses into subdirectories through deleteDirectory. A missing path or a non-directory
     * throws IllegalArgumentException, and an unlistable directory is only logged, with nothing
     * deleted.
     */
    public static void deleteContents(File file) {
        if (file.exists()) {
            if (!file.isDirectory()) {
                throw new IllegalArgumentException(file + " is not a directory");
            }
            File[] listFiles = file.listFiles();
            if (listFiles == null) {
                try {
                    // The IOException is thrown and caught on the spot only to log a stack trace,
                    // so callers never see it.
                    throw new IOException("Failed to list contents of " + file);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
            int length = listFiles.length;
            for (int i = 0; i < length; i++) {
                forceDelete(listFiles[i]);
            }
            return;
        }
        throw new IllegalArgumentException(file + " does not exist");
    }

    // Moves the file: copies it to the target and then deletes the source. If the copy fails, the
    // source stays, the partial target is removed and false is returned.
    private boolean moveFile(File file, File file2) {
        // If either stream cannot be opened, false is returned before any byte is written; an
        // input already opened is closed first.
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file2);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            AppUtils.closeQuietly(fileInputStream);
            return false;
        }
        // Once a read or write fails this stays false, so no further read is tried, read stays -1,
        // and the next pass closes both streams and takes the failure path.
        boolean copied = true;
        byte[] bArr = new byte[1024];
        while (true) {
            // -1 ends the copy: at the end of the file, or after a failed read or write.
            int read = -1;
            try {
                if (copied) {
                    read = fileInputStream.read(bArr);
                }
            } catch (IOException e) {
                e.printStackTrace();
                copied = false;
            }
            if (read != -1) {
                try {
                    fileOutputStream.write(bArr, 0, read);
                } catch (IOException e) {
                    e.printStackTrace();
                    copied = false;
                }
            } else {
                try {
                    fileOutputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The incomplete target is deleted so the folder never keeps a truncated copy.
                if (!copied) {
                    file2.delete();
                    return false;
                }
                // A failed source delete falls back to deleteQuietly, whose result is ignored; the
                // move still counts as a success because the target is complete, so the source can
                // be left beside its copy.
                if (!file.delete()) {
                    deleteQuietly(file);
                    return true;
                }
                return true;
            }
        }
    }

    // Removes the file from the media store on newer APIs, otherwise asks for a rescan.
    private void scanFile(File file, String mimeType) {
        try {
            if (Build.VERSION.SDK_INT >= 20) {
                if (mimeType.equals("video/*")) {
                    getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data= ?", new String[]{file.getAbsolutePath()});
                } else {
                    getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data= ?", new String[]{file.getAbsolutePath()});
                }
            } else if (Build.VERSION.SDK_INT >= 19) {
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intent.setData(Uri.fromFile(file));
                sendBroadcast(intent);
            } else {
                sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.fromFile(file)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"WrongConstant"})
    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Does nothing for a missing path. Contents are deleted only when the path is not judged a
     * link, so a linked directory loses just its own entry and not the files it points to. A
     * failed final delete is only logged.
     */
    public static void deleteDirectory(File file) {
        if (file.exists()) {
            try {
                if (!isSymbolicLink(file)) {
                    deleteContents(file);
                }
                if (!file.delete()) {
                    throw new IOException("Unable to delete directory " + file + ".");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when separatorChar holds a backslash.
     */
    static boolean isWindowsSeparator() {
        return separatorChar == '\\';
    }

    /**
     * No output extra is given, so the camera app chooses where to save and returns a content URI.
     * onActivityResult then copies that into tmp_video.mp4 in the app data folder created here.
     */
    final void openVideoCamera() {
        Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
        File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName());
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Recorded before launch, so the gallery cleanup after the result can skip entries older
        // than this capture.
        captureStart = System.currentTimeMillis();
        startActivityForResult(intent, videoRequestCode);
    }

    /**
     * Empties a directory first, then deletes the path, swallowing every exception. Returns true
     * only when the final delete succeeds, and false for null.
     */
    public static boolean deleteQuietly(File file) {
        if (file != null) {
            try {
                if (file.isDirectory()) {
                    deleteContents(file);
                }
            } catch (Exception e) {
            }
            try {
                if (file.delete()) {
                    return true;
                }
                return false;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * The camera writes the full photo into the fixed file tmp_image.jpg, passed through the
     * "output" extra. The folder and an empty file are created beforehand, and any earlier file
     * there is replaced by the camera app.
     */
    final void openImageCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/tmp_image.jpg");
        File file2 = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName());
        if (!file2.exists()) {
            try {
                file2.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        intent.putExtra("output", Uri.fromFile(file));
        captureStart = System.currentTimeMillis();
        startActivityForResult(intent, cameraRequestCode);
    }

    /**
     * Directories go to deleteDirectory and files to File.delete. A failure is logged as a stack
     * trace and never thrown, so callers cannot tell it happened.
     */
    public static void forceDelete(File file) {
        if (file.isDirectory()) {
            deleteDirectory(file);
        } else {
            boolean exists = file.exists();
            if (file.delete()) {
                return;
            }
            if (exists) {
                try {
                    throw new IOException("Unable to delete file: " + file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                throw new FileNotFoundException("File does not exist: " + file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The keyboard is forced visible for the name field. Create goes to CreateFolderClickListener
     * and Cancel only dismisses the dialog.
     */
    final void showCreateFolderDialog() {
        Dialog dialog = new Dialog(this, R.style.ThemeAppCompatDialog);
        View inflate = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_dialog, null);
        EditText editText = (EditText) inflate.findViewById(R.id.editText1);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        inflate.findViewById(R.id.rlCreate).setOnClickListener(new CreateFolderClickListener(editText, dialog));
        inflate.findViewById(R.id.rlCancel).setOnClickListener(new CancelClickListener(dialog));
        dialog.setContentView(inflate);
        dialog.show();
    }

    // A file is treated as a link when its canonical and absolute paths differ.
    public static boolean isSymbolicLink(File file) {
        if (file == null) {
            throw new NullPointerException("File must not be null");
        } else if (isWindowsSeparator()) {
            return false;
        } else {
            // The parent is canonicalised first, so links in parent directories are resolved away
            // and only the last path component can make the paths differ.
            if (file.getParent() != null) {
                try {
                    file = new File(file.getParentFile().getCanonicalFile(), file.getName());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                if (file.getCanonicalFile().equals(file.getAbsoluteFile())) {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached when the paths differ and also when canonicalisation throws, so an error
            // counts as a link and deleteDirectory then leaves its contents alone.
            return true;
        }
    }

    /**
     * False when there is no active network; true while the active one is connected or connecting.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    @Override
    @SuppressLint("WrongConstant")
    protected void onActivityResult(final int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any other result code, cancel included, leaves the activity open with no result set.
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == cameraRequestCode) {
                    try {
                        // The same fixed path openImageCamera gave the camera as its output.
                        final String imagePath = Environment.getExternalStorageDirectory() + "/Android/data/" + this.getPackageName() + "/tmp_image.jpg";
                        final File file = new File(imagePath);
                        ExifInterface exifInterface = null;
                        try {
                            exifInterface = new ExifInterface(imagePath);
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        // With the "Orientation" tag absent the default 0 is used, and
                        // rotateBitmap then keeps the bitmap as decoded.
                        final int orientation = exifInterface.getAttributeInt("Orientation", 0);

                        // The first decode reads only the dimensions, the sample size is then
                        // chosen from the screen size stored in AppUtils, and the second decode
                        // loads the reduced pixels.
                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(imagePath, options);
                        options.inSampleSize = calculateInSampleSize(options, AppUtils.screenWidth, AppUtils.screenHeight - 100);
                        options.inJustDecodeBounds = false;

                        try {
                            final Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                            final Bitmap rotateBitmap = this.rotateBitmap(bitmap, orientation);
                            // The upright, reduced bitmap is written back over tmp_image.jpg as
                            // JPEG quality 100, so the stored photo is at this reduced size and
                            // not the camera's full resolution.
                            rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(file));
                        } catch (FileNotFoundException ex) {
                            ex.printStackTrace();
                        }

                        // The target name is "Image-" plus the current milliseconds plus ".jpg",
                        // unique as long as two photos are not saved in the same millisecond.
                        final String string2 = "Image-" + System.currentTimeMillis() + ".jpg";
                        Log.d("sure", AppUtils.currentPath);
                        final File file2 = new File(AppUtils.currentPath, string2);

                        if (AppUtils.currentPath != null) {
                            try {
                                // A failed copy keeps the photo in the temporary file and the
                                // gallery, and the import ends without a result.
                                if (!this.moveFile(file, file2)) {
                                    Toast.makeText(ImportActivity.instance, "Error, Try again ", Toast.LENGTH_LONG).show();
                                    this.finish();
                                    return;
                                }
                                // Removes any media-store entry for the temporary file, which is
                                // no longer there after the move.
                                this.scanFile(file, "image/*");
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            try {
                                Toast.makeText(ImportActivity.instance, "Error, Try again ", Toast.LENGTH_LONG).show();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        this.setResult(RESULT_OK);
                        try {
                            // The camera app may also have stored the photo in the gallery; remove that copy.
                            Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "bucket_display_name", "datetaken", "mime_type"}, null, null, "datetaken DESC");
                            if (cursor != null) {
                                try {
                                    // The newest row by datetaken is taken; with no rows the
                                    // getString below throws and the empty catch skips the
                                    // cleanup.
                                    cursor.moveToFirst();
                                    final String galleryPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                                    // Only the newest gallery entry is considered, and only if its
                                    // file changed within the last 5 whole minutes and not before
                                    // the camera was started. The 5-minute check works at minute
                                    // granularity, so the real window can be close to 4 minutes.
                                    if ((int) (TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis())
                                            - TimeUnit.MILLISECONDS.toMinutes(new File(galleryPath).lastModified())) < 5
                                            && new File(galleryPath).lastModified() >= this.captureStart) {
                                        // The media-store row is dropped afterwards by passing the
                                        // already-deleted path to scanFile.
                                        new File(galleryPath).delete();
                                        this.scanFile(new File(galleryPath), "image/*");
                                    }
                                } catch (Exception ex) {
                                }
                            }
                            // Reached even when the gallery cleanup failed, because that failure
                            // is caught inside; only an exception from the query itself leaves the
                            // activity open.
                            this.finish();
                            return;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                else if (requestCode == galleryRequestCode) {
                    // The picked image paths are moved on a background task, which sets the result
                    // and finishes the activity when done.
                    new ImageImportTask(intent.getStringArrayListExtra("paths")).execute(new Void[0]);
                }
                else if (requestCode == videoRequestCode) {
                    try {
                        // The recording is read through the returned URI and copied into
                        // tmp_video.mp4, replacing any earlier temporary video; the loop stops
                        // when read returns 0 or less.
                        final FileInputStream input = this.getContentResolver().openAssetFileDescriptor(intent.getData(), "r").createInputStream();
                        final File file3 = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + this.getPackageName());
                        if (!file3.exists()) {
                            try {
                                file3.mkdirs();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        final FileOutputStream fileOutputStream = new FileOutputStream(new File(file3, "tmp_video.mp4"));
                        final byte[] array = new byte[1024];
                        int read;
                        while ((read = input.read(array)) > 0) {
                            fileOutputStream.write(array, 0, read);
                        }
                        input.close();
                        fileOutputStream.close();
                    } catch (FileNotFoundException ex) {
                        ex.printStackTrace();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }

                    // The temporary video is moved into the current folder as "Video-" plus
                    // milliseconds plus ".mp4", and the true flag makes the task delete the camera
                    // app's gallery copy afterwards. With no current folder nothing runs and the
                    // activity stays open.
                    final File file4 = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + this.getPackageName() + "/tmp_video.mp4");
                    final String string4 = "Video-" + System.currentTimeMillis() + ".mp4";
                    final File file5 = new File(AppUtils.currentPath, string4);
                    if (AppUtils.currentPath != null) {
                        new VideoImportTask(file4, file5, string4, true).execute(new Void[0]);
                    }
                }
                else if (requestCode == multiSelectRequestCode) {
                    // Picked videos keep their own names, numbered on a clash, and no gallery
                    // cleanup follows.
                    new VideoImportTask(intent.getStringArrayListExtra("paths")).execute(new Void[0]);
                }
                else if (requestCode == 147) {
                    // For request code 147 the OK result is only passed back and the activity
                    // closes.
                    setResult(RESULT_OK);
                    finish();
                }
            } catch (Exception ex) {
                // Any exception while handling a result is logged, and the activity stays open
                // with no result.
                ex.printStackTrace();
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While a task is moving files, back only shows a toast, so the user cannot leave
        // mid-move.
        if (this.isMoving) {
            try {
                showToast("File are moving..\nDepending on Files size, this may take a while");
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
            return;
        }
        super.onBackPressed();
    }

    @Override
    @SuppressLint({"WrongConstant"})
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // On API 23 and up, a denied camera permission triggers a request for camera and storage
        // access. Setup below goes on without waiting for the answer.
        if (Build.VERSION.SDK_INT >= 23 && androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_DENIED) {
            requestPermissions(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 101);
        }
        setContentView(R.layout.activity_import);

        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Set before any import can start, because result handling and the video task use this
        // static reference as a context.
        instance = this;
        AppUtils.applyNightMode(findViewById(R.id.viewNightMode));
        this.powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        this.telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        this.cameraLayout = (LinearLayout) findViewById(R.id.ll_camera);
        this.galleryLayout = (LinearLayout) findViewById(R.id.ll_gallery);
        this.createFolderLayout = (LinearLayout) findViewById(R.id.ll_create_folder);
        this.createTextLayout = (LinearLayout) findViewById(R.id.ll_create_text);
        this.recordVideoLayout = (LinearLayout) findViewById(R.id.ll_record_video);
        this.videoGalleryLayout = (LinearLayout) findViewById(R.id.ll_vide_gallery);
        findViewById(R.id.rlBack).setOnClickListener(new BackClickListener());
        ((TextView) findViewById(R.id.textView1)).setTypeface(AppUtils.typeface);
        this.cameraLayout.setOnClickListener(new TakePhotoClickListener(this));
        this.galleryLayout.setOnClickListener(new ImportActivityGalleryListener(this));
        this.videoGalleryLayout.setOnClickListener(new ImportActivityVideoGalleryListener(this));
        this.recordVideoLayout.setOnClickListener(new RecordVideoClickListener(this));
        this.createFolderLayout.setOnClickListener(new NewFolderClickListener(this));
        this.createTextLayout.setOnClickListener(new ImportNewNoteListener(this));

        this.adView = (AdView) findViewById(R.id.banner_AdView);
        this.adView.loadAd(new AdRequest.Builder().build());
        // The banner is shown only when a network is up, and is otherwise gone. The ad
        // request is made either way.
        this.adView.setVisibility(isNetworkAvailable() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Leaving plays a slide-down exit, and onResume below plays a slide-up entry.
        overridePendingTransition(android.R.anim.fade_in, R.anim.slidedown);
        super.onPause();
    }

    @Override
    protected void onResume() {
        overridePendingTransition(R.anim.slideup, android.R.anim.fade_out);
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Sends the on-screen back button through onBackPressed, so the isMoving guard applies to it
     * too.
     */
    class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        @Override
        public void onClick(View view) {
            ImportActivity.this.onBackPressed();
        }
    }

    /**
     * Moves a list of image paths into the current folder on a worker thread. The Boolean result
     * is false if any move failed, and onPostExecute finishes the activity either way.
     */
    class ImageImportTask extends AsyncTask<Void, Integer, Boolean> {
        /**
         * Raised before each file, so the count shows the file in progress: three paths publish 0,
         * 1, 2 and 3.
         */
        int importedCount = 0;
        NumberProgressBar progressBar;
        TextView countText;
        ProgressDialog progressDialog;
        /**
         * Set when some file had to be stored under a numbered name.
         */
        boolean renamedCopy = false;
        boolean allCopied = true;
        ArrayList<String> paths;

        public ImageImportTask(ArrayList<String> paths) {
            this.paths = paths;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            publishProgress(new Integer[]{0});
            for (String path : this.paths) {
                this.importedCount++;
                publishProgress(new Integer[]{Integer.valueOf(this.importedCount)});
                File file = new File(path);
                // The target keeps the source's name, directly inside the current folder, which is
                // created again if missing.
                File file2 = new File(AppUtils.currentPath + "/" + file.getName());
                File file3 = new File(AppUtils.currentPath);
                if (!file3.exists()) {
                    file3.mkdirs();
                }
                try {
                    // A name already in the folder goes to the renamed copy below.
                    if (file2.exists()) {
                        throw new IOException(file2 + " exists");
                    }
                    if (ImportActivity.this.moveFile(file, file2)) {
                        // Called with the old source path, so the gallery forgets the image that
                        // just left it.
                        ImportActivity.this.scanFile(file, "image/*");
                    } else {
                        allCopied = false;
                    }
                } catch (Exception unused) {
                    // Retry under "name (2).ext", or the next number not taken yet
                    String[] split = file2.getName().split("\\.(?=[^\\.]+$)");
                    String baseName = split[0];
                    String extension = split[1];
                    int number = 2;
                    File file4 = new File(file2.getParent() + "/" + baseName + " (2)." + extension);
                    while (file4.exists()) {
                        file4 = new File(file2.getParent() + "/" + baseName + " (" + ++number + ")." + extension);
                    }
                    this.renamedCopy = true;
                    if (ImportActivity.this.moveFile(file, file4)) {
                        ImportActivity.this.scanFile(file, "image/*");
                    } else {
                        allCopied = false;
                    }
                }
            }
            // A file that could not be copied stays where it was and takes the error branch.
            return Boolean.valueOf(allCopied);
        }

        @Override
        @SuppressLint({"WrongConstant"})
        protected void onPostExecute(Boolean success) {
            // On success the progress dialog is closed and the OK result set; on failure
            // RESULT_CANCELED is set and a toast shown.
            if (success.booleanValue()) {
                try {
                    if (this.progressDialog != null && this.progressDialog.isShowing()) {
                        this.progressDialog.dismiss();
                    }
                } catch (Exception unused) {
                }
                ImportActivity.this.setResult(RESULT_OK);
                ImportActivity.this.isMoving = false;
            } else {
                ImportActivity.this.setResult(RESULT_CANCELED);
                ImportActivity.this.isMoving = false;
                Toast.makeText(ImportActivity.this.getApplicationContext(), "Error getting files.try again", 2000).show();
            }
            ImportActivity.this.finish();
            super.onPostExecute(success);
        }

        @Override
        protected void onPreExecute() {
            this.progressDialog = new ProgressDialog(ImportActivity.this);
            View inflate = ImportActivity.this.getLayoutInflater().inflate(R.layout.progress_dialog, null);
            this.countText = (TextView) inflate.findViewById(R.id.tvCount);
            this.progressBar = (NumberProgressBar) inflate.findViewById(R.id.progressBar1);
            // The bar counts files and not bytes, with one step per path.
            this.progressBar.setMax(this.paths.size());
            this.progressDialog.show();
            this.progressDialog.setContentView(inflate);
            this.progressDialog.setCancelable(false);
            ImportActivity.this.isMoving = true;
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // The text uses the published value while the bar reads importedCount directly, so the
            // bar may already show a later file than the text.
            this.countText.setText(values[0] + "/" + this.paths.size());
            this.progressBar.setProgress(this.importedCount);
            super.onProgressUpdate(values);
        }
    }

    @TargetApi(9)
    class VideoImportTask extends AsyncTask<Void, Integer, Void> {
        /**
         * The 1-based number of the file being moved, shown as "number/total".
         */
        int currentIndex = 1;
        boolean singleFile;
        File sourceFile;
        File targetFile;
        int totalCount;
        TextView countText;
        ProgressDialog progressDialog;
        NumberProgressBar progressBar;
        /**
         * The last percentage drawn, reset to -1 by moveFile at the start of each file.
         */
        int lastProgress = -1;
        boolean removeFromGallery;
        ArrayList<String> paths;

        public VideoImportTask(File sourceFile, File targetFile, String fileName, boolean removeFromGallery) {
            this.singleFile = true;
            this.sourceFile = sourceFile;
            this.targetFile = targetFile;
            this.removeFromGallery = removeFromGallery;
        }

        public VideoImportTask(ArrayList<String> paths) {
            this.paths = paths;
        }

        // Copies the file with progress updates, then deletes the source.
        private void moveFile(File file, File file2) {
            try {
                FileInputStream fileInputStream = new FileInputStream(file);
                FileOutputStream fileOutputStream = new FileOutputStream(file2);
                byte[] bArr = new byte[1024];
                this.lastProgress = -1;
                long copied = 0L;
                // available() serves as the file size here; when it is 0 no percentage is
                // published. For a 10,240,000-byte file, after 5,120,000 bytes the bar gets 100 *
                // 5,120,000 / 10,240,000 = 50, and the long product keeps large copies from
                // overflowing.
                int available = fileInputStream.available();
                publishProgress(new Integer[]{Integer.valueOf(0)});
                while (true) {
                    int read = fileInputStream.read(bArr);
                    if (read == -1) {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        fileInputStream.close();
                        // The source is deleted only after the whole copy is closed, then its
                        // video entry is dropped from the media store.
                        if (!file.delete()) {
                            deleteQuietly(file);
                        }
                        ImportActivity.this.scanFile(file, "video/*");
                        return;
                    }
                    copied += read;
                    if (available > 0) {
                        publishProgress(new Integer[]{Integer.valueOf((int) (100L * copied / available))});
                    }
                    fileOutputStream.write(bArr, 0, read);
                }
            } catch (IOException e) {
                ImportActivity.this.showToast("Error Moving File.. ");
                try {
                    if (this.progressDialog != null && this.progressDialog.isShowing()) {
                        this.progressDialog.dismiss();
                    }
                } catch (Exception ex) {
                }
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Prepares a Looper on the worker thread, because moveFile may call showToast here and
            // Toast.makeText needs a Looper on its calling thread.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            if (this.singleFile) {
                File file = new File(AppUtils.currentPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // View changes are posted to the UI thread, because the count text cannot be set
                // from this worker thread.
                ImportActivity.this.runOnUiThread(new ResetCountRunnable());
                moveFile(this.sourceFile, this.targetFile);
            } else {
                for (String path : this.paths) {
                    // The name is taken after the last '/'. The target keeps the
                    // source's file name; a name already in the folder gets " (2)", or the next
                    // number not taken yet, so no file there is overwritten.
                    String fileName = path.substring(path.lastIndexOf('/') + 1, path.length());
                    File file2 = new File(path);
                    File file3 = new File(AppUtils.currentPath + "/" + fileName);
                    for (int number = 2; file3.exists(); number++) {
                        // The regex inserts the number before the last extension: "clip.mp4"
                        // becomes "clip (2).mp4", "a.b.mp4" becomes "a.b (2).mp4", and "clip" with
                        // no dot becomes "clip (2)". Each taken name raises the number by one.
                        file3 = new File(AppUtils.currentPath + "/" + fileName.replaceFirst("(\\.[^.]+)?$", " (" + number + ")$1"));
                    }
                    File file4 = new File(AppUtils.currentPath);
                    if (!file4.exists()) {
                        file4.mkdirs();
                    }
                    // The posted runnable reads currentIndex when it runs, and it is raised only
                    // after the move, so it normally shows this file's number.
                    ImportActivity.this.runOnUiThread(new UpdateCountRunnable());
                    moveFile(file2, file3);
                    this.currentIndex++;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (this.progressDialog != null && this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
            } catch (Exception unused) {
            }
            // The result is OK even if some moves failed, since moveFile reports errors only by
            // toast.
            ImportActivity.this.setResult(RESULT_OK);
            ImportActivity.this.isMoving = false;
            // After a recording, the newest gallery video that changed within the last 5 whole
            // minutes, and not before the camera was started, is deleted, which removes the copy
            // the camera app stored.
            if (this.removeFromGallery) {
                // Remove the copy the camera app just stored in the gallery.
                try {
                    Cursor query = ImportActivity.this.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "bucket_display_name", "datetaken", "mime_type"}, null, null, "datetaken DESC");
                    if (query != null) {
                        query.moveToFirst();
                        String galleryPath = query.getString(query.getColumnIndexOrThrow("_data"));
                        if ((int) (TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis())
                                - TimeUnit.MILLISECONDS.toMinutes(new File(galleryPath).lastModified())) < 5
                                && new File(galleryPath).lastModified() >= ImportActivity.this.captureStart) {
                            try {
                                new File(galleryPath).delete();
                                ImportActivity.this.scanFile(new File(galleryPath), "video/*");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            ImportActivity.this.finish();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            this.progressDialog = new ProgressDialog(ImportActivity.this);
            View inflate = ImportActivity.this.getLayoutInflater().inflate(R.layout.progress_dialog, null);
            this.progressDialog.show();
            this.progressDialog.setContentView(inflate);
            this.progressDialog.setCancelable(false);
            this.progressBar = (NumberProgressBar) inflate.findViewById(R.id.progressBar1);
            TextView textView = (TextView) inflate.findViewById(R.id.textView2);
            this.countText = (TextView) inflate.findViewById(R.id.tvCount);
            try {
                if (this.singleFile) {
                    this.countText.setText("1/1");
                } else {
                    this.totalCount = this.paths.size();
                    this.countText.setText("1/" + this.totalCount);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            textView.startAnimation(AnimationUtils.loadAnimation(ImportActivity.instance, R.anim.textslidedown));
            ImportActivity.this.isMoving = true;
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int progress = values[0].intValue();
            // Only forward movement is shown, but the 0 published at the start of every file always
            // gets through, here on the UI thread, even when the previous file's last updates arrive
            // after moveFile reset lastProgress.
            if (progress == 0 || progress - this.lastProgress > 0) {
                this.progressBar.setProgress(progress);
                this.lastProgress = progress;
            }
            super.onProgressUpdate(values);
        }

        class ResetCountRunnable implements Runnable {
            ResetCountRunnable() {
            }

            @Override
            public void run() {
                // Single mode always moves exactly one file, so the count is fixed.
                VideoImportTask.this.countText.setText("1/1");
            }
        }

        class UpdateCountRunnable implements Runnable {
            UpdateCountRunnable() {
            }

            @Override
            public void run() {
                // Builds "currentIndex/totalCount", for example "2/5" while the second of five
                // videos moves.
                TextView countView = VideoImportTask.this.countText;
                StringBuilder stringBuilder = new StringBuilder(String.valueOf(VideoImportTask.this.currentIndex));
                stringBuilder.append("/");
                stringBuilder.append(VideoImportTask.this.totalCount);
                countView.setText(stringBuilder.toString());
            }
        }
    }

    /**
     * Makes a folder in the current folder from the dialog's text, then passes OK back and closes.
     * An existing name only shows a toast and keeps the dialog open.
     */
    class CreateFolderClickListener implements View.OnClickListener {
        private final EditText editText;
        private final Dialog dialog;

        CreateFolderClickListener(EditText editText, Dialog dialog) {
            this.editText = editText;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            String name = this.editText.getText().toString();
            // Trimming applies only to the emptiness check, so the folder keeps any surrounding
            // spaces. For example, "photos" becomes "Photos", while " x" stays " x" because a
            // space has no upper case.
            if (name.trim().length() > 0) {
                try {
                    // Folder name with its first letter upper-cased
                    File file = new File(AppUtils.currentPath + "/" + Character.toString(name.charAt(0)).toUpperCase() + name.substring(1));
                    if (file.exists()) {
                        try {
                            ImportActivity.this.showToast("Error!! Directory already exists.");
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The mkdirs result is not checked, so the activity closes even if the folder
                    // could not be made.
                    file.mkdirs();
                    this.dialog.dismiss();
                    ImportActivity.this.setResult(RESULT_OK);
                    ImportActivity.this.finish();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Shown for a blank name and also after any exception above, since both fall through
            // to here.
            ImportActivity.this.showToast("Please Enter Folder Name");
        }
    }

    /**
     * Only closes the dialog and leaves the import screen open with no result set.
     */
    class CancelClickListener implements View.OnClickListener {
        private final Dialog dialog;

        CancelClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            this.dialog.dismiss();
        }
    }
}
