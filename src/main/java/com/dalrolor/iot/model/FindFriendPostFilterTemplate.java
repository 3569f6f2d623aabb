/*
 * Field list for filtering the find-friend post list, with the server and area key strings.
 */
package com.dalrolor.iot.model;

import java.util.List;

/**
 * 找好友问贴列表过滤参数模板
 */
public class FindFriendPostFilterTemplate {
    public List<TemplateField> fields;
    public static final String KEY_SERVER = "serverId";
    public static final String KEY_AREA = "areaId";
}
