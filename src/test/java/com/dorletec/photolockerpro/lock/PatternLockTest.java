/*
 * Checks the pattern lock's core flows: creating it on first run, refusing bad patterns, unlocking
 * a locked app, intruder photos after wrong tries, and Back and forgot-pattern.
 * LockScreenTestSupport does the drawing by turning cell indices 0..8 into touch events at cell
 * centres on LockPatternView. Each lock screen is built from the Intent that the app lock list or
 * MyAppLockService has just started. Results are passed back to the list by hand through
 * receiveResult, because each activity is built on its own. The stored pattern is compared with
 * PatternUtils.encodePattern of the same cells.
 */
package com.dorletec.photolockerpro.lock;

import static com.dorletec.photolockerpro.lock.LockScreenTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.widget.TextView;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.applock.ListApplicationActivity;
import com.dorletec.photolockerpro.applock.LockPatternActivity;
import com.dorletec.photolockerpro.applock.MyAppLockService;
import com.dorletec.photolockerpro.applock.PhotoRecordStore;
import com.dorletec.photolockerpro.videolocker.ResetActivity;
import com.dorletec.photolockerpro.calculatorvault.PatternLock.LockPatternView;
import com.dorletec.photolockerpro.calculatorvault.PatternLock.PatternLockPrefs;
import com.dorletec.photolockerpro.calculatorvault.PatternLock.PatternUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PatternLockTest {

    /** L1: the app lock's first run asks for a pattern; it is drawn, confirmed by a second drawing and kept. */
    @Test
    public void firstRunCreatesThePatternDrawnTwice() {
        // These preferences are read only after receiveResult, to check what the list recorded
        // once the pattern was created.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
        ListApplicationActivity list = openAppLock();
        ShadowActivity.IntentForResult create = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(LockPatternActivity.ACTION_CREATE_PATTERN, create.intent.getAction());
        LockPatternActivity lock = lockScreen(create.intent).get();
        assertEquals(string(R.string.alp_42447968_msg_draw_an_unlock_pattern), info(lock));
        // Confirm stays disabled until an acceptable pattern has been drawn.
        assertFalse(button(lock).isEnabled());

        draw(lock, PATTERN);
        assertEquals(string(R.string.alp_42447968_msg_pattern_recorded), info(lock));
        // The first click moves to the redraw stage, and the same button is relabelled as confirm.
        button(lock).performClick();
        assertEquals(string(R.string.alp_42447968_msg_redraw_pattern_to_confirm), info(lock));
        assertEquals(string(R.string.alp_42447968_cmd_confirm), button(lock).getText().toString());
        draw(lock, PATTERN);
        assertEquals(string(R.string.alp_42447968_msg_your_new_unlock_pattern), info(lock));
        button(lock).performClick();

        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        char[] kept = PatternLockPrefs.PatternPrefs.getPattern(lock);
        // PATTERN {0, 3, 6, 7, 8} goes through cells() and encodePattern, then is compared
        // character by character with what was kept.
        assertArrayEquals(PatternUtils.encodePattern(cells(PATTERN)).toCharArray(), kept);
        shadowOf(list).receiveResult(create.intent, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
        assertTrue(prefs.getBoolean("isPattern", false));
        // The default true means a false here was actually written, not merely missing.
        assertFalse(prefs.getBoolean("passSet", true));
        // With a pattern created the list stays open; compare the cancel case, where it finishes.
        assertFalse(list.isFinishing());
    }

    /** L1 rules: too few dots and a different second drawing are refused; cancelling closes the app lock. */
    @Test
    public void tooShortOrDifferentPatternIsRefused() {
        app();
        ListApplicationActivity list = openAppLock();
        ShadowActivity.IntentForResult create = shadowOf(list).getNextStartedActivityForResult();
        LockPatternActivity lock = lockScreen(create.intent).get();
        LockPatternView grid = lock.findViewById(R.id.alp_42447968_view_lock_pattern);

        // Three dots is one below the minimum of four named in the message, so the drawing is
        // shown as Wrong.
        draw(lock, 0, 1, 2);
        assertEquals("Connect at least 4 dots", info(lock));
        assertEquals(LockPatternView.DisplayMode.Wrong, grid.getDisplayMode());
        assertFalse(button(lock).isEnabled());
        // Advancing the main looper one second lets the delayed reset run, which clears the grid
        // and restores the first prompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(grid.getPattern().isEmpty());
        assertEquals(string(R.string.alp_42447968_msg_draw_an_unlock_pattern), info(lock));

        draw(lock, PATTERN);
        button(lock).performClick();
        // These four dots pass the length rule but differ from PATTERN, so the screen stays in the
        // redraw stage and shows Wrong.
        draw(lock, 2, 5, 8, 7);
        assertEquals(string(R.string.alp_42447968_msg_redraw_pattern_to_confirm), info(lock));
        assertEquals(LockPatternView.DisplayMode.Wrong, grid.getDisplayMode());
        assertFalse(button(lock).isEnabled());

        // Cancelling during creation returns RESULT_CANCELED; the list then shows its toast and
        // finishes, so the app lock cannot be used without a pattern.
        lock.findViewById(R.id.alp_42447968_button_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(lock).getResultCode());
        shadowOf(list).receiveResult(create.intent, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
        assertEquals("Must Create a pattern for your app lock", ShadowToast.getTextOfLatestToast());
        assertTrue(list.isFinishing());
    }

    /** L2: a locked app comes to the front; the lock screen names it and the right pattern lets it through. */
    @Test
    public void lockedAppUnlocksWithItsPattern() throws Exception {
        Application app = app();
        openAppLockAndCreatePattern();
        Intent intent = lockedAppComesToFront(app);
        // The service opens the screen in compare mode, unlike the create mode the list uses.
        assertEquals(LockPatternActivity.ACTION_COMPARE_PATTERN, intent.getAction());
        LockPatternActivity lock = lockScreen(intent).get();
        // The name shown is the label from the installed package info.
        assertEquals(LOCKED_APP_LABEL, ((TextView) lock.findViewById(R.id.tvAppName)).getText().toString());
        assertEquals(string(R.string.alp_42447968_msg_draw_pattern_to_unlock), info(lock));
        // While the screen is shown the package is in the service's locked list; a correct drawing
        // removes it.
        assertTrue(MyAppLockService.lockedPackages.contains(LOCKED_APP));

        draw(lock, PATTERN);
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        assertFalse(MyAppLockService.lockedPackages.contains(LOCKED_APP));
    }

    /**
     * L2: a wrong pattern is refused and counted; at the set try (the first by default) the front camera takes an
     * intruder photo that is recorded for the locked app; at the most tries the lock screen gives up and goes home.
     */
    @Test
    public void wrongPatternsTakeAnIntruderPhotoAndRunOut() throws Exception {
        Application app = app();
        // Camera 0 keeps a default CameraInfo and camera 1 is front-facing, so a last-opened id of
        // 1 shows the front camera was chosen; canDisableShutterSound allows the later
        // shutter-sound check.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.canDisableShutterSound = true;
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);
        openAppLockAndCreatePattern();
        LockPatternActivity lock = lockScreen(lockedAppComesToFront(app)).get();

        // A wrong pattern of valid length counts as the first failed try, which is when the photo
        // is taken by default.
        draw(lock, 2, 5, 8, 7);
        assertEquals(string(R.string.alp_42447968_msg_try_again), info(lock));
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The camera is read from the activity's private "camera" field, so the autofocus callback
        // can be driven by hand.
        Camera camera = ReflectionHelpers.getField(lock, "camera");
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        // A successful autofocus callback is what leads to the picture; idle() then lets the
        // saving and recording finish.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        assertFalse(shadowOf(camera).isShutterSoundEnabled());
        idle();
        // In each record, [0] is the photo's path under filesDir/selfieVault and [2] is the locked
        // app's label.
        List<String[]> records = new PhotoRecordStore(app).getRecords();
        assertEquals(1, records.size());
        assertTrue(new File(records.get(0)[0]).isFile());
        assertTrue(records.get(0)[0].startsWith(new File(app.getFilesDir(), "selfieVault").getPath()));
        assertEquals(LOCKED_APP_LABEL, records.get(0)[2]);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isNew", false));

        // Tries 2 to 7 bring the total to seven wrong drawings; the screen must still be open
        // before each one and closes after the seventh.
        for (int i = 2; i <= 7; i++) {
            assertFalse(lock.isFinishing());
            draw(lock, 2, 5, 8, 7);
        }
        assertEquals("Maximum Try Over", ShadowToast.getTextOfLatestToast());
        assertTrue(lock.isFinishing());
        // Running out returns result code 2, which is neither RESULT_OK nor RESULT_CANCELED.
        assertEquals(2, shadowOf(lock).getResultCode());
        assertTrue(shadowOf(lock).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // Still one record: the later wrong tries take no further photo.
        assertEquals(1, new PhotoRecordStore(app).getRecords().size());
    }

    /** L2: Back on the lock screen goes home and leaves the app locked; "forgot pattern" leads to the password reset. */
    @Test
    public void backGoesHomeAndForgotPatternLeadsToReset() throws Exception {
        Application app = app();
        openAppLockAndCreatePattern();
        Intent intent = lockedAppComesToFront(app);
        LockPatternActivity back = lockScreen(intent).get();
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
        assertTrue(shadowOf(back).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // Back cancels without unlocking, so the package stays in the locked list.
        assertTrue(MyAppLockService.lockedPackages.contains(LOCKED_APP));

        LockPatternActivity lock = lockScreen(intent).get();
        // In compare mode the confirm button serves as "forgot pattern".
        assertEquals(string(R.string.alp_42447968_cmd_forgot_pattern), button(lock).getText().toString());

        button(lock).performClick();
        assertTrue(lock.isFinishing());
        Intent reset = shadowOf(app).getNextStartedActivity();
        assertEquals(ResetActivity.class.getName(), reset.getComponent().getClassName());
        assertTrue(reset.getBooleanExtra("isFromReset", false));
        // The reset screen, opened with isFromReset, must stay open rather than finish at once.
        assertFalse(Robolectric.buildActivity(ResetActivity.class, reset).setup().get().isFinishing());
    }

    /**
     * Converts the test's cell indices with Cell.of, so encodePattern receives the same sequence
     * that draw() traced.
     */
    private static java.util.List<LockPatternView.Cell> cells(int... ids) {
        LockPatternView.Cell[] cells = new LockPatternView.Cell[ids.length];
        for (int i = 0; i < ids.length; i++) {
            cells[i] = LockPatternView.Cell.of(ids[i]);
        }
        return Arrays.asList(cells);
    }
}
