/*
 * Robolectric test that takes the app lock from a pattern to a passcode and then unlocks a locked
 * app with that passcode. It reaches the app lock settings through a helper that also creates a
 * pattern. It switches the lock type in a dialog and enters digits by clicking the keypad's button
 * views. Robolectric records started activities rather than running them, so each screen is built
 * by hand from the intent the previous one started. The set-passcode result is handed back to
 * settings with receiveResult before AppLockActivity checks the same PIN.
 */
package com.dorletec.photolockerpro.lock;

import static com.dorletec.photolockerpro.lock.LockScreenTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.applock.AppLockActivity;
import com.dorletec.photolockerpro.applock.ApplockSettingActivity;
import com.dorletec.photolockerpro.applock.ListApplicationActivity;
import com.dorletec.photolockerpro.applock.MyAppLockService;
import com.dorletec.photolockerpro.applock.SetAppPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PinLockTest {
    /**
     * Button ids indexed by digit value, so KEYS[3] is the id of btn3; type() depends on this
     * order.
     */
    private static final int[] KEYS = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4,
            R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};

    /**
     * L3: in the app lock's settings the lock type becomes a passcode, typed twice (a different second entry is
     * refused first); then a locked app asks for that PIN: a wrong one is refused, the right one lets it through.
     */
    @Test
    public void passcodeIsSetThenUnlocksTheLockedApp() throws Exception {
        Application app = app();
        // A pattern is created first, so settings starts with "Pattern" as the lock type, as
        // checked below.
        ListApplicationActivity list = openAppLockAndCreatePattern();
        list.findViewById(R.id.rlSettings).performClick();
        // The click only records the start, so the intent is taken from the shadow and the
        // settings activity is built from it.
        Intent settingsIntent = shadowOf(list).getNextStartedActivity();
        ApplockSettingActivity settings = Robolectric.buildActivity(ApplockSettingActivity.class, settingsIntent).setup().get();
        assertEquals("Pattern", ((TextView) settings.findViewById(R.id.textView6)).getText().toString());
        settings.findViewById(R.id.rl_LockType).performClick();
        Dialog lockType = ShadowDialog.getLatestDialog();
        lockType.findViewById(R.id.tvpasscode).performClick();
        assertFalse(lockType.isShowing());
        // The passcode choice starts SetAppPwdActivity for a result; the IntentForResult is kept
        // so the result can be routed back to settings later.
        ShadowActivity.IntentForResult setup = shadowOf(settings).getNextStartedActivityForResult();
        SetAppPwdActivity setPin = Robolectric.buildActivity(SetAppPwdActivity.class, setup.intent).setup().get();
        TextView title = setPin.findViewById(R.id.tvPinTitle);

        // A full four-digit entry moves the title to the confirm prompt.
        type(setPin, "2580");
        assertEquals(string(R.string.applock_confirm_passcode), title.getText().toString());
        // A confirmation that differs resets to the new-passcode step, so the next four digits
        // start over.
        type(setPin, "2586");
        assertEquals("Passcodes did not match, try again", ShadowToast.getTextOfLatestToast());
        assertEquals(string(R.string.applock_new_passcode), title.getText().toString());
        // Typing 259, deleting once, then typing 80 leaves 2580: delete drops only the last digit,
        // and this becomes the new first entry.
        type(setPin, "259");
        setPin.findViewById(R.id.btnDelete).performClick();
        type(setPin, "80");
        // The matching confirmation finishes the screen.
        type(setPin, "2580");
        assertTrue(setPin.isFinishing());
        // Robolectric does not deliver the result to settings by itself; without this call the
        // toast and label below would not change.
        shadowOf(settings).receiveResult(setup.intent, shadowOf(setPin).getResultCode(), shadowOf(setPin).getResultIntent());
        assertEquals("Passcode has been set", ShadowToast.getTextOfLatestToast());
        assertEquals("Passcode", ((TextView) settings.findViewById(R.id.textView6)).getText().toString());
        // The default of true makes a missing key fail as well as a stored true.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isPattern", true));

        Intent lockIntent = lockedAppComesToFront(app);
        assertEquals(AppLockActivity.class.getName(), lockIntent.getComponent().getClassName());
        AppLockActivity lock = Robolectric.buildActivity(AppLockActivity.class, lockIntent).setup().get();
        assertEquals(LOCKED_APP_LABEL, ((TextView) lock.findViewById(R.id.tvAppName)).getText().toString());
        type(lock, "1234");
        assertEquals("Wrong passcode", ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());
        // A wrong PIN clears the typed digits, so the next attempt starts from empty.
        assertEquals("", ((TextView) lock.findViewById(R.id.tvPin)).getText().toString());
        type(lock, "2580");
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        // Unlocking removes the package from the service's static set of locked packages.
        assertFalse(MyAppLockService.lockedPackages.contains(LOCKED_APP));
    }

    /**
     * Clicks one key per character; only '0' to '9' are allowed, since any other character gives
     * an index outside KEYS and throws.
     */
    private static void type(Activity keypad, String digits) {
        for (char digit : digits.toCharArray()) {
            // digit - '0' turns the character '7' into the index 7.
            keypad.findViewById(KEYS[digit - '0']).performClick();
        }
    }
}
