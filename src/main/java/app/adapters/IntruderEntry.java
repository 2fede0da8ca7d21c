/*
 * Holds one capture's image path, time text and app name for IntruderAdapter.
 */
package app.adapters;

public class IntruderEntry {
	String path;
	String time;
	String appName;

	public IntruderEntry(String path, String time, String appName) {
		this.path = path;
		this.appName = appName;
		this.time = time;
	}
}
