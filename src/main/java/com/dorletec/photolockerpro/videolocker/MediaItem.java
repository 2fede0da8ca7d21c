/*
 * Plain holder for one media entry: title, visibility flag, file path and hidden flag, all set by
 * the constructor. selected starts false and changes only through setSelected or a direct write to
 * the public field.
 */
package com.dorletec.photolockerpro.videolocker;

public class MediaItem {
    public boolean selected;

    public String title;
    public boolean visible;
    public String path;
    public boolean hidden;


    public MediaItem(String title, boolean visible,  String path, boolean hidden) {
        this.title = title;
        this.visible = visible;
        this.path = path;
        this.hidden = hidden;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean getSelected() {
        return this.selected;
    }
}
