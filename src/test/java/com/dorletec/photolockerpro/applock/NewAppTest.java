/*
 * Drives the "lock new apps" flow under Robolectric: a click on the settings row turns the
 * instaLock preference on, a package-added broadcast is handed to the receiver the manifest
 * registers for it, and the NewAppActivity that the receiver starts is built and clicked. The
 * installed() helper is the path both tests share. It delivers the broadcast and returns the
 * started prompt's Intent, or null when nothing was started, so the tests can assert null for
 * updates and for the setting being off. With isAccess set, a confirmed lock is checked in
 * WindowChangeDetectingService.lockedPackages rather than in AppLockManager.
 */
package com.dorletec.photolockerpro.applock;

import static com.dorletec.photolockerpro.applock.AppLockTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.videolocker.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** L9: with "lock new apps" on, an installed app is offered for locking at once. */
@RunWith(RobolectricTestRunner.class)
public class NewAppTest {

    @Test
    public void installedAppIsOfferedAndLocked() throws Exception {
        ApplockSettingActivity settings = openSettings().get();
        settings.findViewById(R.id.rlLockNew).performClick();
        assertTrue(prefs().getBoolean("instaLock", false));
        clearStarted();

        installApp("com.example.game", "Game");
        // The prompt is built from the Intent the receiver queued, which carries the package in
        // its packName extra.
        NewAppActivity prompt = Robolectric.buildActivity(NewAppActivity.class, installed("com.example.game", false)).setup().get();
        // The title uses the label "Game" that installApp gave the package, not the package name.
        assertEquals("Lock Game?", ((TextView) prompt.findViewById(R.id.tvandroidName)).getText().toString());
        prompt.findViewById(R.id.rlLock11).performClick();
        assertTrue(new AppLockManager(app()).isLocked("com.example.game"));
        // Besides storing the lock, the click is expected to leave AppUtils.ACTION_START as the
        // latest broadcast sent.
        assertEquals(AppUtils.ACTION_START, lastBroadcast());
        assertTrue(prompt.isFinishing());

        // With the accessibility service in use the package joins its list directly.
        prefs().edit().putBoolean("isAccess", true).commit();
        installApp("com.example.maps", "Maps");
        prompt = Robolectric.buildActivity(NewAppActivity.class, installed("com.example.maps", false)).setup().get();
        prompt.findViewById(R.id.rlLock11).performClick();
        assertTrue(WindowChangeDetectingService.lockedPackages.contains("com.example.maps"));
    }

    @Test
    public void updatesCancelAndTheSettingOffLockNothing() throws Exception {
        prefs().edit().putBoolean("instaLock", true).commit();
        installApp("com.example.game", "Game");
        // With EXTRA_REPLACING true the receiver starts nothing, so installed() returns null even
        // though instaLock is on.
        assertNull(installed("com.example.game", true)); // an update is no new app
        NewAppActivity prompt = Robolectric.buildActivity(NewAppActivity.class, installed("com.example.game", false)).setup().get();
        // Cancel finishes the prompt without storing a lock for the package.
        prompt.findViewById(R.id.rlCancel11).performClick();
        assertTrue(prompt.isFinishing());
        assertFalse(new AppLockManager(app()).isLocked("com.example.game"));

        prefs().edit().putBoolean("instaLock", false).commit();
        // With instaLock off, even a fresh install (replacing false) starts no prompt.
        assertNull(installed("com.example.game", false));
    }

    /** Package added, delivered to the manifest's receiver for it (Robolectric drops its data scheme). */
    private static Intent installed(String pkg, boolean replacing) throws Exception {
        // The data Uri uses the "package:" scheme, and EXTRA_REPLACING is what tells an update
        // from a first install.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg))
                .putExtra(Intent.EXTRA_REPLACING, replacing);
        // Exactly one receiver must match; none or several fails here, before any broadcast is
        // delivered.
        List<ResolveInfo> receivers = app().getPackageManager().queryBroadcastReceivers(added, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app(), added);
        Intent started = shadowOf(app()).getNextStartedActivity();
        // A null result means the receiver chose not to prompt, and it is returned as is for the
        // caller to assert on.
        if (started != null) {
            assertEquals(NewAppActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(pkg, started.getStringExtra("packName"));
        }
        return started;
    }
}
