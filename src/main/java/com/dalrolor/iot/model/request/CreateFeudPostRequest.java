/*
 * Request body for creating a feud-record post: the poster's game, area, server and role, the
 * target role's name, area and server with extra key-value info, an anonymity flag, a tag, text
 * and picture strings.
 */
package com.dalrolor.iot.model.request;

import com.dalrolor.iot.model.KeyValue;

import java.util.List;

/**
 * <p>发起恩仇录帖子
 */
public class CreateFeudPostRequest {
    public int gameId;
    public int areaId;
    public int serverId;
    public String toRoleName;
    public int IsRoleAnonymous;
    public int toRoleAreaId;
    public int toRoleServerId;
    public String roleId;
    public String posttag;
    public List<KeyValue> toRoleExtInfo;
    public String content;
    public List<String> pictures;
}
