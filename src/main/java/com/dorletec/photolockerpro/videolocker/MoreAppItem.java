package com.dorletec.photolockerpro.videolocker;

/**
 * One promoted app of the "more apps" grid: its icon, its name and its store link.
 */
public class MoreAppItem {
    /**
     * Resource id of the icon shown in the grid.
     */
    private int iconResId;
    private String name;
    private String url;

    /**
     * All three values are fixed at construction, since there are no setters.
     */
    public MoreAppItem(int iconResId, String name, String url) {
        this.iconResId = iconResId;
        this.name = name;
        this.url = url;
    }

    public int getIconResId() {
        return this.iconResId;
    }

    public String getName() {
        return this.name;
    }

    public String getUrl() {
        return this.url;
    }
}
