package core.common.app.lock.broadcast;

import com.dorletec.photolockerpro.videolocker.AppUtils;

/**
 * Broadcast actions of the app lock.
 */
public class BroadcastActions {
    /** A package was just locked: MyAppLockService reloads its list, as on AppUtils.ACTION_START. */
    public static final String APP_LOCKED = AppUtils.ACTION_START;
}
