package com.dorletec.photolockerpro.videolocker;

/**
 * One row of the vault and move lists: the file's path, whether it is a file (not a folder), its
 * display name, whether the row shows a thumbnail, and its kind (AppUtils.folderIcon, imageIcon,
 * videoIcon or textIcon). Selection starts false, and only setSelected changes it.
 */
public class SelectableItem {
    public boolean selected;

    public String filePath;
    public boolean isFile;
    public String name;
    public boolean showThumbnail;
    public int type;

    public SelectableItem(String filePath, boolean isFile, String name, boolean showThumbnail, int type) {
        this.filePath = filePath;
        this.isFile = isFile;
        this.name = name;
        this.showThumbnail = showThumbnail;
        this.type = type;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean getSelected() {
        return this.selected;
    }
}
