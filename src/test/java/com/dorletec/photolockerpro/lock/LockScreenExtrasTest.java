/*
 * Covers lock-screen options beyond the plain pattern: fingerprint unlock, stealth mode, the fake
 * crash cover, and a background picked from the lock screen. Each test first sets the password and
 * creates the pattern through LockScreenTestSupport. It then writes one preference and has the
 * app-lock service raise LockPatternActivity for the locked "Chat" app, building the activity from
 * the returned Intent. The preference is always written before lockScreen() builds the screen.
 * Success is judged by the activity finishing with RESULT_OK and, where checked, by the package
 * leaving MyAppLockService.lockedPackages.
 */
package com.dorletec.photolockerpro.lock;

import static com.dorletec.photolockerpro.lock.LockScreenTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.applock.BackGroundsActivity;
import com.dorletec.photolockerpro.applock.LockPatternActivity;
import com.dorletec.photolockerpro.applock.MyAppLockService;
import com.dorletec.photolockerpro.calculatorvault.PatternLock.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import keystore.AndroidKeyStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class LockScreenExtrasTest {

    /** L4: with fingerprint on, an enrolled finger unlocks; no sensor or no finger gives its toast and the pattern stays. */
    @Test
    public void fingerprintUnlocksTheLockedApp() throws Exception {
        // The key store provider is registered before any lock screen is built; this is the only
        // test here that registers it.
        AndroidKeyStoreProvider.install();
        Application app = app();
        openAppLockAndCreatePattern();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isFinger", true).commit();
        Intent intent = lockedAppComesToFront(app);
        // The shadow starts with no sensor and no enrolled finger, which is why the first screen
        // shows the no-hardware toast.
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));

        LockPatternActivity lock = lockScreen(intent).get();
        assertEquals("FingerPrint Hardware not found", ShadowToast.getTextOfLatestToast());
        fingerprints.setIsHardwareDetected(true);
        // Each state change is followed by a new build, because the hardware and enrolment toasts
        // appear as the screen is created.
        lock = lockScreen(intent).get();
        assertEquals("Register at least one fingerprint in Settings", ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());

        fingerprints.setDefaultFingerprints(1);
        // Along with one enrolled finger, the keyguard is marked secure before the third build;
        // the authentication callbacks are driven in this state.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        lock = lockScreen(intent).get();
        // A failed match leaves the screen open; idle() runs whatever the callback posted before
        // the check.
        fingerprints.authenticationFails();
        idle();
        assertFalse(lock.isFinishing());
        fingerprints.authenticationSucceeds();
        idle();
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        // A fingerprint unlock clears the package from the service's locked list, just as a drawn
        // pattern does.
        assertFalse(MyAppLockService.lockedPackages.contains(LOCKED_APP));
    }

    /** L4: in stealth mode the path being drawn is not shown (it is without), and the pattern still unlocks. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void stealthModeHidesThePath() throws Exception {
        Application app = app();
        openAppLockAndCreatePattern();
        LockPatternActivity plain = lockScreen(lockedAppComesToFront(app)).get();
        // press() keeps the finger down so the path stays drawn; a non-zero count here shows the
        // colour match works before stealth is tested.
        assertTrue(pathPixels(press(plain, PATTERN)) > 0);

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("stealthMode", true).commit();
        LockPatternActivity stealth = lockScreen(lockedAppComesToFront(app)).get();
        LockPatternView grid = press(stealth, PATTERN);
        assertTrue(grid.isInStealthMode());
        // No pixel in the path colour means the path is hidden.
        assertEquals(0, pathPixels(grid));
        // Lifting at 5/6 of the width and height is the centre of cell 8, (8 % 3 + 0.5) / 3, so
        // this completes PATTERN.
        touch(grid, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, grid.getWidth() * 5 / 6f, grid.getHeight() * 5 / 6f);
        idle();
        assertTrue(stealth.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(stealth).getResultCode());
    }

    /**
     * L4: the fake cover says the app has stopped; its button goes home, a swipe across it uncovers the pattern,
     * which then unlocks.
     */
    @Test
    public void fakeCoverHidesTheLockUntilSwipedAway() throws Exception {
        Application app = app();
        openAppLockAndCreatePattern();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isFakeCover", true).commit();
        Intent intent = lockedAppComesToFront(app);

        LockPatternActivity tapped = lockScreen(intent).get();
        // The cover text uses the locked app's label, "Chat".
        assertEquals("Unfortunately, Chat has stopped", ((TextView) tapped.findViewById(R.id.textView1)).getText().toString());
        // A plain click on the cover button goes home and finishes, so the app is not opened.
        tapped.findViewById(R.id.fra).performClick();
        assertTrue(shadowOf(tapped).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(tapped.isFinishing());

        LockPatternActivity swiped = lockScreen(intent).get();
        View button = swiped.findViewById(R.id.fra);
        // The button's grandparent is the cover layout, and it is this layout's visibility that
        // the swipe changes.
        View cover = (View) button.getParent().getParent();
        long down = SystemClock.uptimeMillis();
        // DOWN at x=5 and UP at x=5 + width/2 share one down time, so they form a single rightward
        // swipe of half the button's width.
        touch(button, down, MotionEvent.ACTION_DOWN, 5, 5);
        touch(button, down, MotionEvent.ACTION_UP, 5 + button.getWidth() / 2f, 5);
        idle();
        assertEquals(View.GONE, cover.getVisibility());
        assertFalse(swiped.isFinishing());
        // Once the cover is gone, the pattern underneath works as usual.
        draw(swiped, PATTERN);
        assertTrue(swiped.isFinishing());
    }

    /** L4: the background button on the lock screen opens the backgrounds; the one picked shows on the lock screen. */
    @Test
    public void lockBackgroundPickedFromTheLockScreenShows() throws Exception {
        Application app = app();
        openAppLockAndCreatePattern();
        Intent intent = lockedAppComesToFront(app);
        LockPatternActivity lock = lockScreen(intent).get();
        View screen = lock.findViewById(R.id.rll_main);
        // The default background is not a BitmapDrawable, so the later instanceof checks detect
        // the picked image.
        assertFalse(screen.getBackground() instanceof BitmapDrawable);

        lock.findViewById(R.id.rlThemeIcon).performClick();
        // The lock screen starts the background picker for a result, and the same Intent is used
        // to build the picker.
        ShadowActivity.IntentForResult pick = shadowOf(lock).getNextStartedActivityForResult();
        BackGroundsActivity backgrounds = Robolectric.buildActivity(BackGroundsActivity.class, pick.intent).setup().get();
        GridView grid = backgrounds.findViewById(R.id.gridView1);
        // Position 0 picks the first background; no child view is needed for the click.
        grid.performItemClick(null, 0, 0);
        idle();
        assertEquals("Lock Background has been set", ShadowToast.getTextOfLatestToast());
        assertTrue(backgrounds.isFinishing());
        // The picker's result is handed back by hand because each activity is built separately
        // here.
        shadowOf(lock).receiveResult(pick.intent, shadowOf(backgrounds).getResultCode(), shadowOf(backgrounds).getResultIntent());
        assertTrue(screen.getBackground() instanceof BitmapDrawable);

        // A fresh lock screen also shows the bitmap, so the choice is stored and not only applied
        // to the open screen.
        View next = lockScreen(lockedAppComesToFront(app)).get().findViewById(R.id.rll_main);
        assertTrue(next.getBackground() instanceof BitmapDrawable);
    }

    /** Pixels in the colour of a correctly drawn path. */
    private static int pathPixels(View grid) {
        Bitmap shot = Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888);
        grid.draw(new Canvas(shot));
        // Colours are compared exactly, so anti-aliased edge pixels are not counted; the count is
        // a lower bound on the path's pixels.
        int colour = grid.getResources().getColor(R.color.lock_path_correct);
        int count = 0;
        for (int y = 0; y < shot.getHeight(); y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                if (shot.getPixel(x, y) == colour) {
                    count++;
                }
            }
        }
        return count;
    }
}
