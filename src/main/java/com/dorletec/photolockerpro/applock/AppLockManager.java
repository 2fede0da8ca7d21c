package com.dorletec.photolockerpro.applock;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Map;

/**
 * Keeps the lock state of each package (1 locked, 0 unlocked) in a private preferences file, so it
 * survives restarts. The Wi-Fi and Bluetooth rows are stored under "com.wifi" and "com.bt".
 */
public class AppLockManager {
    private static final String FILE_NAME = "applock_packages";

    private final SharedPreferences store;

    public AppLockManager(Context context) {
        this.store = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A new mutable list each call: the services keep it and remove packages from it as they are
     * unlocked.
     */
    public ArrayList<String> getLockedPackages() {
        ArrayList<String> locked = new ArrayList<String>();
        for (Map.Entry<String, ?> entry : store.getAll().entrySet()) {
            // Only Integer values equal to 1 count. 0, other numbers and other types are skipped.
            if (entry.getValue() instanceof Integer && (Integer) entry.getValue() == 1) {
                locked.add(entry.getKey());
            }
        }
        return locked;
    }

    public boolean isLocked(String packageName) {
        // A package that was never stored reads as 0, unlocked.
        return store.getInt(packageName, 0) == 1;
    }

    public void setPackageLock(String packageName, int state) {
        // commit writes synchronously, so the state is on disk before this returns.
        store.edit().putInt(packageName, state).commit();
    }

    public void setLockState(String packageName, int state) {
        setPackageLock(packageName, state);
    }

    /**
     * Registers the package with the given state only if it is not stored yet; a stored state is
     * left alone.
     */
    public void applyPackageLock(String packageName, int state) {
        // contains is true for any stored value, 0 included, so an app the user unlocked is not
        // locked again here.
        if (!store.contains(packageName)) {
            setPackageLock(packageName, state);
        }
    }
}
