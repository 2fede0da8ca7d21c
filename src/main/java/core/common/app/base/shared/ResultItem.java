package core.common.app.base.shared;

import android.graphics.Bitmap;

/**
 * One background choice: its path (a file, or "file:///android_asset/..."), a thumbnail built
 * lazily by the adapter (null until then), and whether the file is already on the device.
 */
public class ResultItem {
    public String path;
    public Bitmap thumbnail;
    /**
     * The adapter builds a thumbnail only for downloaded items; the others keep null.
     */
    public boolean downloaded;

    public ResultItem(String path, Bitmap thumbnail, boolean downloaded) {
        this.path = path;
        this.thumbnail = thumbnail;
        this.downloaded = downloaded;
    }
}
