package common.core.app.lock.base;

import android.graphics.drawable.Drawable;

/**
 * One row of the app-lock list: an app (or the Wi-Fi / Bluetooth row) with its lock state, or a
 * section header, which has no package.
 */
public class AppEntry {
    public String label;
    public String packageName;
    public Drawable icon;
    public boolean locked;
    /**
     * The constructor does not set this, so it starts false.
     */
    public boolean systemApp;

    public AppEntry(String label, String packageName, Drawable icon, boolean locked) {
        this.label = label;
        this.packageName = packageName;
        this.icon = icon;
        this.locked = locked;
    }

    /**
     * True for rows that can be locked (apps, Wi-Fi, Bluetooth); false for section headers. The
     * lock state itself is the field {@code locked}.
     */
    public boolean isLockable() {
        return packageName != null;
    }

    public boolean isHeader() {
        // A null package is the only thing that marks a header, so isHeader is always the opposite
        // of isLockable.
        return packageName == null;
    }
}
