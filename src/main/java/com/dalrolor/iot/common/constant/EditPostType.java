/*
 * Kinds of post a user can compose, each with a code and a two-part label; the codes 0 to 3 equal
 * each constant's ordinal.
 */
package com.dalrolor.iot.common.constant;

/**
 * 编辑帖子类型
 *
 */

public enum EditPostType {
    Ask(0, "发问答帖 - 求助提问题"),
    FreshNews(1, "发帖子 - 随便说点什么"),
    Feud(2, "发帖子 - 帮Ta出名"),
    FindFriend(3, "发帖子 - 找人一起玩");

    private final int nativeInt;
    private final String name;
    /**
     * Like the other mutable enum fields, this flag is global to the constant, not held per
     * caller.
     */
    private boolean isSelected;

    EditPostType(int nativeInt, String name) {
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
