/*
 * One share option in the dialog: an icon resource id, a display name and a platform name, set by
 * the constructor.
 */
package com.dalrolor.iot.model;

/**
 * ShareDialog的item
 */
public class ItemShare {
    public int iconResId;
    public String name;
    public String platformName;

    public ItemShare(int iconResId, String name, String platformName) {
        this.iconResId = iconResId;
        this.name = name;
        this.platformName = platformName;
    }
}
