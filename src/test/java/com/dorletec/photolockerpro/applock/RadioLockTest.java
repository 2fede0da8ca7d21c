package com.dorletec.photolockerpro.applock;

import static com.dorletec.photolockerpro.applock.AppLockTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** L8: switching Wi-Fi or Bluetooth on while its row is locked asks for the lock first. */
@RunWith(RobolectricTestRunner.class)
public class RadioLockTest {

    private static final String WIFI = WifiManager.WIFI_STATE_CHANGED_ACTION;
    private static final String BT = BluetoothAdapter.ACTION_STATE_CHANGED;

    @Test
    public void wifiSwitchedOnIsTurnedOffAndAsksForThePattern() {
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        // Before any row is locked, switching Wi-Fi on starts nothing.
        assertNull(changed(WIFI, WifiManager.WIFI_STATE_ENABLED)); // Wi-Fi row not locked yet

        lockAndLeave(1);
        // Wi-Fi is switched on first, so the check below shows the receiver turned it off again.
        wifi.setWifiEnabled(true);
        Intent lock = changed(WIFI, WifiManager.WIFI_STATE_ENABLED);
        assertFalse(wifi.isWifiEnabled());
        assertEquals(LockPatternActivity.ACTION_COMPARE_PATTERN, lock.getAction());
        assertEquals("com.wifi", lock.getStringExtra("packName"));
        assertTrue(lock.getBooleanExtra("wifiLock", false));

        // After the unlock (which clears wifiDisabled and switches Wi-Fi on) it stays on.
        prefs().edit().putBoolean("wifiDisabled", false).commit();
        wifi.setWifiEnabled(true);
        assertNull(changed(WIFI, WifiManager.WIFI_STATE_ENABLED));
        assertTrue(wifi.isWifiEnabled());
        // Switched off, the next switch-on is locked again; with the PIN lock on the PIN screen.
        changed(WIFI, WifiManager.WIFI_STATE_DISABLED);
        assertTrue(prefs().getBoolean("wifiDisabled", false));
        // With isPattern off, the PIN screen (AppLockActivity) is started instead of the pattern
        // screen.
        prefs().edit().putBoolean("isPattern", false).commit();
        lock = changed(WIFI, WifiManager.WIFI_STATE_ENABLED);
        assertEquals(AppLockActivity.class.getName(), lock.getComponent().getClassName());
        assertTrue(lock.getBooleanExtra("wifiLock", false));
    }

    @Test
    public void bluetoothSwitchedOnIsTurnedOffAndAsksForThePattern() {
        lockAndLeave(2);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        bluetooth.enable();
        Intent lock = changed(BT, BluetoothAdapter.STATE_ON);
        assertFalse(bluetooth.isEnabled());
        assertEquals("com.bt", lock.getStringExtra("packName"));
        assertTrue(lock.getBooleanExtra("btLock", false));

        // Switching it off only records that it is off; no lock screen.
        prefs().edit().putBoolean("btDisabled", false).commit();
        assertNull(changed(BT, BluetoothAdapter.STATE_OFF));
        assertTrue(prefs().getBoolean("btDisabled", false));
    }

    /** The system's state broadcast, then a second later: the lock screen started, if any. */
    private static Intent changed(String action, int state) {
        // Wi-Fi and Bluetooth carry their new state in different extras.
        String extra = action.equals(WIFI) ? WifiManager.EXTRA_WIFI_STATE : BluetoothAdapter.EXTRA_STATE;
        app().sendBroadcast(new Intent(action).putExtra(extra, state));
        idle();
        // The lock screen is started about a second after the broadcast. Running the main looper
        // 1100 ms ahead lets that delayed work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return shadowOf(app()).getNextStartedActivity();
    }
}
