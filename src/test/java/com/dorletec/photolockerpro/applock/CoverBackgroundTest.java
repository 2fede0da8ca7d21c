/*
 * Robolectric tests for two flows that start from the app-lock settings: the fake cover, which is
 * applied only after a practice swipe succeeds, and the lock background, which is chosen from a
 * grid or picked from the gallery and cropped. Each screen is built from the intent its
 * predecessor started, and the result code of each finished screen is fed back to the one that
 * asked for it. Background work runs inline and posted UI work is drained with idle(), so that
 * files such as lock_bg.jpg can be checked straight away. Small JPEG files written by `picture`
 * act as the downloaded and gallery images.
 */
package com.dorletec.photolockerpro.applock;

import static com.dorletec.photolockerpro.applock.AppLockTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.dorletec.photolockerpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** L7: the fake cover and the lock backgrounds, reached from the app-lock settings. */
@RunWith(RobolectricTestRunner.class)
public class CoverBackgroundTest {

    @Test
    public void fakeCoverIsSetAfterThePracticeSwipe() {
        ApplockSettingActivity settings = openSettings().get();
        settings.findViewById(R.id.rl_fakecover).performClick();
        // Opening the fake cover screen hides its "new" marker on the settings row.
        assertEquals(View.GONE, settings.findViewById(R.id.tvNewFakeCover).getVisibility());
        CoverActivity cover = Robolectric.buildActivity(CoverActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // Choosing cover icon 1 starts the practice screen with request code 131 instead of
        // applying the cover at once.
        cover.findViewById(R.id.flIcon1).performClick();
        IntentForResult practice = shadowOf(cover).getNextStartedActivityForResult();
        assertEquals(131, practice.requestCode);
        CoverTrialActivity trial = Robolectric.buildActivity(CoverTrialActivity.class, practice.intent).setup().get();
        View frame = trial.findViewById(R.id.frame);
        // A plain tap, with no swipe, only shows the instruction toast.
        frame.performClick();
        assertEquals("Swipe from left to right on button.", ShadowToast.getTextOfLatestToast());
        // The swipe goes from x=10 to x=40, a 30 px move, which must not finish the practice
        // screen.
        swipe(frame, 40); // too short
        assertFalse(trial.isFinishing());
        // The swipe ends at the frame's full width or 260, whichever is larger, so the move is
        // long enough even when layout gives the frame a width of 0.
        swipe(frame, Math.max(frame.getWidth(), 260));
        assertTrue(trial.isFinishing());

        // A cancelled practice result refuses to apply the cover.
        shadowOf(cover).receiveResult(practice.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Please complete action to apply cover.", ShadowToast.getTextOfLatestToast());
        // The practice screen's own result code is forwarded, so success depends on what
        // CoverTrialActivity set.
        shadowOf(cover).receiveResult(practice.intent, shadowOf(trial).getResultCode(), null);
        assertEquals("Fake Cover has been set", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getBoolean("isFakeCover", false));
        // Icon 0 turns the cover off and stores isFakeCover as false.
        cover.findViewById(R.id.flIcon0).performClick();
        assertEquals("Fake Cover Disabled", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("isFakeCover", true));
    }

    @Test
    public void downloadedOrGalleryPictureBecomesTheLockBackground() throws Exception {
        // An executor that runs each task on the calling thread makes AsyncTask background work
        // happen synchronously; results posted to the main looper still need idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ApplockSettingActivity settings = openSettings().get();
        File folder = new File(app().getFilesDir(), "BackGround"); // Downloader's folder
        folder.mkdirs();
        // A 60×80 JPEG placed here acts as the downloaded background, so the grid shows the
        // bundled picture plus this one.
        picture(new File(folder, "sea.jpg"));
        File lockBackground = new File(app().getFilesDir(), "lock_bg.jpg");
        settings.findViewById(R.id.rl_lock_themes).performClick();
        // The same started intent is reused to build a new backgrounds screen for each case.
        Intent themes = shadowOf(settings).getNextStartedActivity();
        BackGroundsActivity backgrounds = null;
        for (int item : new int[] {0, 1}) { // the bundled picture, then the downloaded one
            // The file is deleted before each case, so a nonzero length proves that this choice
            // wrote it.
            lockBackground.delete();
            backgrounds = Robolectric.buildActivity(BackGroundsActivity.class, themes).setup().get();
            GridView grid = backgrounds.findViewById(R.id.gridView1);
            assertEquals(2, grid.getAdapter().getCount());
            View cell = grid.getChildAt(item);
            // Each cell must start at or right of the grid's left edge and be no wider than a
            // column.
            assertTrue(cell.getLeft() >= 0 && cell.getWidth() <= grid.getColumnWidth());
            // A null view is passed with the position used as the id; the click listener receives
            // exactly these values.
            grid.performItemClick(null, item, item);
            idle();
            assertTrue(lockBackground.length() > 0);
            if (item == 0) { // the bundled picture is a colour clearly apart from the lock screen's own
                int shown = BitmapFactory.decodeFile(lockBackground.getPath()).getPixel(0, 0);
                int own = app().getColor(R.color.lock_background);
                // The summed RGB distance must exceed 96. Example: colours (0,0,0) and (30,30,30)
                // differ by 90 in total and would fail.
                assertTrue(Math.abs(Color.red(shown) - Color.red(own)) + Math.abs(Color.green(shown) - Color.green(own))
                        + Math.abs(Color.blue(shown) - Color.blue(own)) > 96);
            }
            assertEquals("Applock background changed", ShadowToast.getTextOfLatestToast());
            assertTrue(backgrounds.isFinishing());
        }

        // From the gallery: picked, cropped, saved.
        lockBackground.delete();
        backgrounds = Robolectric.buildActivity(BackGroundsActivity.class, themes).setup().get();
        // The gallery button starts an ACTION_PICK request; the photo is written only afterwards,
        // just before the result is fed back.
        backgrounds.findViewById(R.id.rlBtnGallery).performClick();
        IntentForResult pick = shadowOf(backgrounds).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = picture(new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg"));
        // The pick result carries a file Uri, and the screen must turn it into a filesystem path
        // for the crop request.
        shadowOf(backgrounds).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        IntentForResult crop = shadowOf(backgrounds).getNextStartedActivityForResult();
        // The crop screen is requested with code 5565 and the picked file's absolute path as the
        // "path" extra.
        assertEquals(5565, crop.requestCode);
        assertEquals(photo.getAbsolutePath(), crop.intent.getStringExtra("path"));
        CropBgActivity cropper = Robolectric.buildActivity(CropBgActivity.class, crop.intent).setup().get();
        // idle() lets the crop screen finish loading the image before the arrow is pressed.
        idle();
        // The arrow saves the crop; the following idle() runs the posted work that writes
        // lock_bg.jpg and finishes the screen.
        cropper.findViewById(R.id.arrow).performClick();
        idle();
        assertTrue(lockBackground.length() > 0);
        assertTrue(cropper.isFinishing());
        // The cropper's result code is forwarded, so the success toast depends on the code
        // CropBgActivity set.
        shadowOf(backgrounds).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), null);
        assertEquals("Lock Background has been set", ShadowToast.getTextOfLatestToast());
        assertTrue(backgrounds.isFinishing());

        // A picture that cannot be read closes the crop screen.
        cropper = Robolectric.buildActivity(CropBgActivity.class,
                new Intent(crop.intent).putExtra("path", folder + "/gone.jpg")).setup().get();
        // The copied crop intent has its path replaced by a file that was never written, so
        // loading fails, a toast is shown and the screen closes.
        idle();
        assertEquals("could not find image", ShadowToast.getTextOfLatestToast());
        assertTrue(cropper.isFinishing());
    }

    /**
     * A down event at (10,50) at time 0 and an up event at (toX,50) at time 100 ms, with no move
     * events in between, so the horizontal travel is toX − 10.
     */
    private static void swipe(View frame, float toX) {
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 50, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, toX, 50, 0));
    }

    /**
     * Creates any missing parent folders, then writes a 60×80 bitmap as a JPEG at quality 90, and
     * returns the same file so calls can be chained.
     */
    private static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
