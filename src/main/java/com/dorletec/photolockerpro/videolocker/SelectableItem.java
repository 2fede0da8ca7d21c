package com.dorletec.photolockerpro.videolocker;

/**
 * Same fields as MediaItem plus a position index. Selection starts false, and only setSelected
 * changes it.
 */
public class SelectableItem {
    public boolean selected;

    public String title;
    public boolean visible;
    public String path;
    public boolean hidden;
    public int position;
    /** MainActivity's names: isFile = visible, name = path (display name), type = position. */
    public boolean isFile;
    public String name;
    public int type;

    public SelectableItem(String title, boolean visible, String path, boolean hidden, int position) {
        this.title = title;
        this.visible = visible;
        this.path = path;
        this.hidden = hidden;
        this.position = position;
        this.isFile = visible;
        this.name = path;
        this.type = position;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean getSelected() {
        return this.selected;
    }
}
