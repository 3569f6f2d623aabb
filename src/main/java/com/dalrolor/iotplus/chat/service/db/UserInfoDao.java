/*
 * Reads and writes user profiles in the "userinfo" table through one shared instance, with an
 * in-memory map in front. getInfo checks the map first and goes to the database only on a miss,
 * caching only non-null results. save writes the database and then the map. saveUserInfoToDb on
 * its own does not touch the map, so getInfo keeps returning the object it already cached.
 */
package com.dalrolor.iotplus.chat.service.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;

public final class UserInfoDao extends BaseDao {

    private static UserInfoDao instance = new UserInfoDao();

    private HashMap cache = new HashMap(); // in-memory cache of loaded user infos, keyed by user name

    public static UserInfoDao getInstance(){
        return instance;
    }

    @Override
    public String getTable() {
        return "userinfo";
    }

    /**
     * A miss that finds no row returns null and caches nothing, so every later call for that key
     * queries the database again.
     */
    public UserInfo getInfo(Context context, String key) {
        UserInfo ui = (UserInfo) cache.get(key);
        if (ui == null) {
            ui = getUserInfoFromDb(context, key);
            if (ui != null) {
                cache.put(key, ui);
            } else {
                return null;
            }
        } else {
            return ui;
        }
        return ui;
    }

    public void save(Context context, UserInfo ui) {
        saveUserInfoToDb(context, ui);
        cache.put(ui.userName, ui);
    }

    /**
     * Returns the first matching row as a UserInfo, or null; the finally block closes the cursor
     * on every path.
     */
    private UserInfo getUserInfoFromDb(Context context, String key) {
        Cursor cursor = query(context, UserInfo.queryFields,  "username=?", new String[] {key}, "");
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new UserInfo(cursor);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Upserts by user name: it updates when checkExist finds the name and otherwise inserts with
     * userName added. It always returns true.
     */
    public boolean saveUserInfoToDb(Context context, UserInfo ui) {
        ContentValues values = new ContentValues();
        values.put("nickName", ui.nickName);
        values.put("iconUrl", ui.iconUrl);
        values.put("userData", ui.userData);
        values.put("lvl", ui.lvl);
        values.put("md5", ui.md5);
        values.put("isVirtual", ui.isVirtual);
        if (!checkExist(context, ui.userName)) {
            values.put("userName", ui.userName);
            insert(context, values);
        } else {
            update(context, values, "username=?", new String[] { ui.userName });
        }
        return true;
    }

    public boolean checkExist(Context context, String userName) {
        return queryInt(context, new String[] {"count(1)"},  " userName = ? ", new String[] {userName}, "") > 0;
    }

}
