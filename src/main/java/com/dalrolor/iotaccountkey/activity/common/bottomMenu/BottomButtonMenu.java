package com.dalrolor.iotaccountkey.activity.common.bottomMenu;

import android.view.View;

/**
 * One item of the bottom popup menu: its look (1 confirm style, 2 delete style), its title and
 * what a tap does. Items that set no type take the confirm style.
 */
public class BottomButtonMenu {
    public static final int MENU_TYPE_CONFIRM = 1;
    public static final int MENU_TYPE_DELETE = 2;

    private int menuType = MENU_TYPE_CONFIRM;
    private String menuTitle;
    private View.OnClickListener onClickListener;

    public int getMenuType() {
        return menuType;
    }

    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public void setMenuTitle(String menuTitle) {
        this.menuTitle = menuTitle;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
