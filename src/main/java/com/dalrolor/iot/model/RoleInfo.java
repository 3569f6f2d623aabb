/*
 * Game role used both as a selectable list item and as a serializable record: ids, names,
 * pictures, game, area and server placement, and a list of extra key-value properties.
 * getExtInfoMap merges the role name and the extra properties into one map, which
 * RoleTemplate.fillValue reads. getIntegrity reads a number stored among those properties. The
 * other helpers build display strings and map screenshot addresses to picture ids.
 */
package com.dalrolor.iot.model;

import android.text.TextUtils;

import com.dalrolor.iot.common.widget.ListDialogItem;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建角色需要的字段
 */
public class RoleInfo extends ListDialogItem.AbstractItem implements Serializable {
    public String roleId;
    public String roleName;
    public String rolePortrait;
    public String roleThumbnail;

    public int isDefault; //是否是默认
    public List<KeyValue> roleExtInfo;

    public int gameId;
    public String gameName;
    public int areaId;
    public String areaName;
    public int serverId;
    public String serverName;
    public List<String> rolePicList;

    /**
     * This field is separate from the value getIntegrity returns, which is read from roleExtInfo
     * under the same key name.
     */
    public String IntegrityDegree;
    public static final String KEY_INTEGRITY = "IntegrityDegree";
    public List<ImageInfo> screenshotURLs;

    public RoleInfo(){}

    public RoleInfo(int gameId, String gameName) {
        this.gameId = gameId;
        this.gameName = gameName;
    }

    public RoleInfo(int gameId, String gameName, int areaId, String areaName, int serverId, String serverName) {
        this.gameId = gameId;
        this.gameName = gameName;
        this.areaId = areaId;
        this.areaName = areaName;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    /**
     * Returns the first IntegrityDegree entry parsed as an int, or 0 when there is no extra info
     * or no such entry. A non-numeric value makes Integer.parseInt throw NumberFormatException.
     */
    public int getIntegrity() {
        if (roleExtInfo == null) {
            return 0;
        }
        for (KeyValue kv : roleExtInfo) {
            if (KEY_INTEGRITY.equals(kv.key)) {
                return Integer.parseInt(kv.value);
            }
        }
        return 0;
    }

    /**
     * The roleName field always fills the roleName key, and any roleName entry in roleExtInfo is
     * skipped so it cannot override it. For other duplicate keys the later entry wins. A new map
     * is built on each call.
     */
    public Map<String, String> getExtInfoMap() {
        Map<String, String> map = new HashMap<>(8);
        map.put(RoleTemplate.KEY_ROLE_NAME, roleName);
        if (roleExtInfo == null) {
            return map;
        }
        for (KeyValue kv : roleExtInfo) {
            if (!RoleTemplate.KEY_ROLE_NAME.equals(kv.key)) {
                map.put(kv.key, kv.value);
            }
        }
        return map;
    }

    /**
     * 返回区服
     */
    public String getAreaAndServer() {
        // Example: area A and server S give "A-S"; with no area it gives "-S", and with no server
        // just "A".
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(areaName)) {
            sb.append(areaName);
        }
        if (!TextUtils.isEmpty(serverName)) {
            sb.append("-");
            sb.append(serverName);
        }
        return sb.toString();
    }

    /**
     * Keys are the large-image addresses, so screenshots sharing one keep the last picId. Returns
     * null when there are no screenshots.
     */
    public Map<String, String> getPicIdMapFromUrls() {
        if (screenshotURLs == null || screenshotURLs.size() < 1) {
            return null;
        }
        Map<String, String> map = new HashMap<>(screenshotURLs.size());
        for(ImageInfo img : screenshotURLs) {
            map.put(img.large, img.picId);
        }
        return map;
    }

    @Override
    public String showText() {
        // Example: role R in game G, area A, server S gives "R", a line break, then "G-A-S".
        StringBuilder sb = new StringBuilder();
        sb.append(roleName);
        if (!TextUtils.isEmpty(gameName)) {
            sb.append("\n" + gameName);
        }

        if (!TextUtils.isEmpty(areaName)) {
            sb.append("-");
            sb.append(areaName);
        }
        if (!TextUtils.isEmpty(serverName)) {
            sb.append("-");
            sb.append(serverName);
        }
        return sb.toString();
    }

    @Override
    public boolean showRightArrow() {
        return false;
    }
}
