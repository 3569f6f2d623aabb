/*
 * Request body listing the ids of the roles to delete.
 */
package com.dalrolor.iot.model.request;

import java.util.List;

/**
 * <p>删除角色信息
 */
public class DeleteRoleInfoRequest {
    public List<String> roleIds;
}
