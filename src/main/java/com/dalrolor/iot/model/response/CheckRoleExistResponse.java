/*
 * Reply to a role-name duplicate check; besides the flag it carries a role's id, name, extension
 * key/value pairs and bind flag.
 */
package com.dalrolor.iot.model.response;

import com.dalrolor.iot.model.KeyValue;

import java.util.List;

/**
 * 检查角色名称是否已经重复的返回。
 */
public class CheckRoleExistResponse
{
    /** 角色名称是否重复 */
    public int isExist;
    public String roleId;
    public String roleName;
    public List<KeyValue> roleExtInfo;
    /** 角色是否已绑定 */
    public int isBind;
    
    
}
