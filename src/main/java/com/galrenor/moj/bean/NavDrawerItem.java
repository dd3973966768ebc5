/*
 * Immutable pair of a side-menu row's title and icon value, both fixed in the constructor.
 */
package com.galrenor.moj.bean;

/**
 * One row of the side menu.
 */
public class NavDrawerItem {
    private final String title;
    private final int icon;

    public NavDrawerItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
