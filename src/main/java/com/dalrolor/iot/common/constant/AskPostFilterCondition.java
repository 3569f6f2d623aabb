/*
 * Question-post filter options, each pairing a numeric code with a display label; Default, whose
 * label means show all, uses -999, while the three narrower filters use 8, 9 and 10.
 */
package com.dalrolor.iot.common.constant;

/**
 * 问答帖过滤条件
 *
 */

public enum AskPostFilterCondition {
    Default(-999, "显示全部"),
    NoAnswer(8, "只显示未回复"),
    NotAdopted(9, "只显示未采纳"),
    HasAward(10, "只显示有悬赏");
    private final int nativeInt;
    private final String name;
    /**
     * The selection flag lives on the shared enum constant, so setting it anywhere is visible
     * app-wide until it is reset.
     */
    private boolean isSelected;

    AskPostFilterCondition(int nativeInt, String name) {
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
