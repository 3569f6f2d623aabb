/*
 * Role info query for a user, where -1 ids and roleId "-1" are the defaults for unset values.
 */
package com.dalrolor.iot.model.request;

import java.io.Serializable;

/**
 * <p>查询角色信息
 */
public class QueryRoleInfoRequest implements Serializable {
    public String userId;
    public int gameId = -1;
    public int areaId = -1;
    public int serverId = -1;
    public String roleId = "-1";
}
