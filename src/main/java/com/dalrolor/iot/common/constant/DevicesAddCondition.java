/*
 * Two options for an add menu, add device and add scene, each with a numeric code, a label and a
 * selection flag; Default carries -999 and AddScene carries 8.
 */
package com.dalrolor.iot.common.constant;

/**
 * 添加设备/场景选项
 *
 */

public enum DevicesAddCondition {
    Default(-999, "添加设备"),
    AddScene(8, "添加场景");
    private final int nativeInt;
    private final String name;
    /**
     * Shared mutable state on the constant: a selection persists for the whole process until
     * setSelected(false) is called.
     */
    private boolean isSelected;

    DevicesAddCondition(int nativeInt, String name) {
        this.nativeInt = nativeInt;
        this.name = name;
        this.isSelected = false;
    }

    public int getNativeInt() {
        return nativeInt;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
