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

    @Test
    public void wifiSwitchedOnIsTurnedOffAndAsksForThePattern() {
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        wifiChanged(WifiManager.WIFI_STATE_ENABLED); // Wi-Fi row not locked yet: nothing happens
        assertNull(shadowOf(app()).getNextStartedActivity());

        lockAndLeave(1);
        wifi.setWifiEnabled(true);
        wifiChanged(WifiManager.WIFI_STATE_ENABLED);
        assertFalse(wifi.isWifiEnabled());
        Intent lock = shadowOf(app()).getNextStartedActivity();
        assertEquals(LockPatternActivity.ACTION_COMPARE_PATTERN, lock.getAction());
        assertEquals("com.wifi", lock.getStringExtra("packName"));
        assertTrue(lock.getBooleanExtra("wifiLock", false));

        // After the unlock (which clears wifiDisabled and switches Wi-Fi on) it stays on.
        prefs().edit().putBoolean("wifiDisabled", false).commit();
        wifi.setWifiEnabled(true);
        wifiChanged(WifiManager.WIFI_STATE_ENABLED);
        assertTrue(wifi.isWifiEnabled());
        assertNull(shadowOf(app()).getNextStartedActivity());
        // Switched off again, the next switch-on is locked again; with the PIN lock on the PIN screen.
        wifiChanged(WifiManager.WIFI_STATE_DISABLED);
        assertTrue(prefs().getBoolean("wifiDisabled", false));
        prefs().edit().putBoolean("isPattern", false).commit();
        wifi.setWifiEnabled(true);
        wifiChanged(WifiManager.WIFI_STATE_ENABLED);
        lock = shadowOf(app()).getNextStartedActivity();
        assertEquals(AppLockActivity.class.getName(), lock.getComponent().getClassName());
        assertTrue(lock.getBooleanExtra("wifiLock", false));
    }

    @Test
    public void bluetoothSwitchedOnIsTurnedOffAndAsksForThePattern() {
        lockAndLeave(2);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        bluetooth.enable();
        bluetoothChanged(BluetoothAdapter.STATE_ON);
        assertFalse(bluetooth.isEnabled());
        Intent lock = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.bt", lock.getStringExtra("packName"));
        assertTrue(lock.getBooleanExtra("btLock", false));
        assertFalse(lock.getBooleanExtra("wifiLock", false));

        // Switching it off only records that it is off; no lock screen.
        prefs().edit().putBoolean("btDisabled", false).commit();
        bluetoothChanged(BluetoothAdapter.STATE_OFF);
        assertTrue(prefs().getBoolean("btDisabled", false));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    private static void wifiChanged(int state) {
        app().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state));
        secondLater();
    }

    private static void bluetoothChanged(int state) {
        app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        secondLater();
    }

    private static void secondLater() {
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }
}
