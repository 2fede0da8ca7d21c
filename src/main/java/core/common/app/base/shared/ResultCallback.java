package core.common.app.base.shared;

/**
 * Marker for callbacks handed to AppEntryHolder; it has no methods.
 */
public interface ResultCallback {
}
