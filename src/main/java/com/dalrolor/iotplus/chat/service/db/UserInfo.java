/*
 * Holds one user row. The cursor constructor reads columns by position, so queryFields must keep
 * the same order as its seven assignments. The "0" defaults of lvl and isVirtual hold only for the
 * no-argument constructor, because the cursor constructor overwrites them with whatever the cursor
 * holds.
 */
package com.dalrolor.iotplus.chat.service.db;

import android.database.Cursor;

public class UserInfo {
    public String userName;
    public String  nickName;
    public String iconUrl;
    public String userData;
    public String lvl = "0";
    public String md5;
    public String isVirtual = "0";
    public static String[] queryFields = {
        "username", "nickname", "iconurl", "userdata", "lvl"
        , "md5", "isVirtual"
    };
    public UserInfo() {}
    public UserInfo(Cursor cursor) {
        userName = cursor.getString(0);
        nickName = cursor.getString(1);
        iconUrl = cursor.getString(2);
        userData = cursor.getString(3);
        lvl = cursor.getString(4);
        md5 = cursor.getString(5);
        isVirtual = cursor.getString(6);
    }
    @Override
    public String toString() {
        return "userName="+userName+",nickName="+nickName+",iconUrl="+iconUrl+","+"userData="+userData
            +",lvl="+lvl+",md5="+md5+",isVirtual="+isVirtual+",";
    }
}
