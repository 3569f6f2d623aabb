/*
 * Template fields fetched for building a help-or-test post, plus the key strings for the area,
 * server and role-name fields.
 */
package com.dalrolor.iot.model;

import java.util.List;

/**
 * 求助求测服拉取的模板
 */

public class FeudPostTemplate {
    /**
     * TEXT:仅显示，不做操作
     * INPUT:有输入框，sValue为输入框内查询的消息,如果INPUT下有subElement且isChoose=1,则需要显示拾取按钮
     * SELECTOR：有选择按钮
     */
    public List<TemplateField> fields;

    public static final String KEY_AREA = "areaId";
    public static final String KEY_SERVER = "serverId";
    public static final String ROLE_NAME = "roleName";
}
