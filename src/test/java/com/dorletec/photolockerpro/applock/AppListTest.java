/*
 * Robolectric tests for the app list that the calculator opens: they register fake launcher apps,
 * answer the first-run pattern request, tap rows through the ListView shadow, and then read the
 * lock state from shared preferences and AppLockManager. Pausing the activity stands for leaving
 * the list, and each test then checks whether MyAppLockService was started and which action was
 * broadcast last. Preferences, the application and the started-intent queues come from TestSupport
 * and AppLockTestSupport.
 */
package com.dorletec.photolockerpro.applock;

import static com.dorletec.photolockerpro.applock.AppLockTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.videolocker.AppUtils;

import common.core.app.lock.base.AppEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** L5: the app list reached by the reversed password on the calculator. */
@RunWith(RobolectricTestRunner.class)
public class AppListTest {

    @Test
    public void chosenAppsAndRadiosAreLockedAndLeavingTheListArmsTheLock() {
        // Each app is registered for a MAIN/LAUNCHER intent, and that registration is what lets it
        // appear as a list row.
        installApp("com.example.chat", "Chat");
        installApp("com.example.bank", "Bank");
        ActivityController<ListApplicationActivity> controller = openList();
        ListApplicationActivity list = controller.get();
        // First run: a pattern must be created before anything is locked.
        Intent create = shadowOf(list).peekNextStartedActivityForResult().intent;
        // The first screen started for a result must be pattern creation, before any row is
        // tapped.
        assertEquals(LockPatternActivity.ACTION_CREATE_PATTERN, create.getAction());
        // Answering OK with an empty intent stands for a pattern that was created successfully.
        shadowOf(list).receiveResult(create, Activity.RESULT_OK, new Intent());
        // The default here is true, so the key must actually be stored as false for this to pass,
        // and likewise for the opposite default on the next line.
        assertFalse(prefs().getBoolean("passSet", true));
        assertTrue(prefs().getBoolean("isPattern", false));

        ListView rows = list.findViewById(R.id.listView1);
        assertEquals("Wi-Fi", ((AppEntry) rows.getItemAtPosition(1)).label);
        assertEquals("Bluetooth", ((AppEntry) rows.getItemAtPosition(2)).label);
        // Chat's row index depends on how the list orders its apps, so it is looked up by its text
        // instead of being hard-coded.
        int chat = shadowOf(rows).findIndexOfItemContainingText("Chat");
        // Traced: Chat is locked, Wi-Fi is locked, and Bluetooth is locked and then unlocked, so
        // only two items stay locked.
        for (int row : new int[] {chat, 1, 2, 2, 0}) { // Bluetooth on and off again; 0 is a header
            tapRow(list, row);
        }
        AppLockManager store = new AppLockManager(app());
        assertTrue(store.isLocked("com.example.chat"));
        // The header tap and Bluetooth's double toggle must leave the count unchanged.
        assertEquals(2, store.getLockedPackages().size()); // Chat and Wi-Fi
        assertTrue(prefs().getBoolean("wifiLock", false));
        assertFalse(prefs().getBoolean("btLock", true));
        // getChildAt takes an index among the visible children, so this reuses Chat's list index
        // only because the list is not scrolled.
        ImageView toggle = rows.getChildAt(chat).findViewById(R.id.applist_item_image);
        // getCreatedFromResId shows which resource the row's image was built from.
        assertEquals(R.mipmap.on_toggle, shadowOf(toggle.getDrawable()).getCreatedFromResId());

        controller.pause();
        // nextStarted skips any other services that were started and returns null if none of this
        // class was started.
        assertNotNull(nextStarted(MyAppLockService.class));
        assertTrue(prefs().getBoolean("startApplock", false));
        // lastBroadcast returns "" when nothing was sent, so this also proves that a broadcast
        // went out.
        assertEquals(AppUtils.ACTION_START, lastBroadcast());
    }

    @Test
    public void nothingLockedOrFrozenDisarmsAndACancelledPatternClosesTheList() {
        ActivityController<ListApplicationActivity> controller = openListWithPattern();
        // Tapping Wi-Fi twice locks it and then unlocks it, which leaves nothing locked.
        tapRow(controller.get(), 1);
        tapRow(controller.get(), 1);
        controller.pause();
        assertNull(nextStarted(MyAppLockService.class));
        // This default is true, so the service flag must have been written as false.
        assertFalse(prefs().getBoolean("startApplock", true));
        assertEquals(AppUtils.ACTION_STOP, lastBroadcast());

        // While frozen, leaving the list neither arms nor disarms.
        prefs().edit().putBoolean("isFrozen", true).putBoolean("startApplock", true).commit();
        // The same controller is resumed and paused again, so leaving happens a second time with
        // the frozen flag set.
        controller.resume();
        tapRow(controller.get(), 1);
        controller.pause();
        assertNull(nextStarted(MyAppLockService.class));
        // The true that was written before the pause survives, so nothing was disarmed.
        assertTrue(prefs().getBoolean("startApplock", false));

        // Without a pattern yet, cancelling its creation closes the list.
        prefs().edit().putBoolean("passSet", true).commit();
        ListApplicationActivity list = openList().get();
        // A cancelled result carries no data intent, which is why null is passed.
        shadowOf(list).receiveResult(shadowOf(list).peekNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("Must Create a pattern for your app lock", ShadowToast.getTextOfLatestToast());
        assertTrue(list.isFinishing());
    }
}
