/*
 * Carries the role data sent when creating or updating roles: the role records plus flat
 * extension-info and picture rows, each row tagged with its owning roleId. The two static
 * converters build those rows for one role at a time, from a key/value list or a picture id list.
 * Several roles therefore need one call per role, with the results combined into roleExtInfoList
 * and rolePicList.
 */
package com.dalrolor.iot.model.request;

import com.dalrolor.iot.model.KeyValue;
import com.dalrolor.iot.model.RoleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新/创建角色的请求类
 */
public class UpdateRoleInfoRequest
{
    public List<RoleInfo> roleInfoList;
    public List<RoleExtInfo> roleExtInfoList;
    public List<RolePic> rolePicList;
    
    /**
     * Returns null, not an empty list, when infos is null or empty. Otherwise it returns one
     * RoleExtInfo per pair, in input order. For example, two pairs for role "r1" give two rows
     * that both carry roleId "r1".
     */
    public static List<RoleExtInfo> convertToExtInfoList(String roleId, List<KeyValue> infos)
    {
        List<RoleExtInfo> list = null;
        if (infos != null && infos.size() > 0)
        {
            list = new ArrayList<RoleExtInfo>(infos.size());
            for (KeyValue kv : infos)
            {
                list.add(new RoleExtInfo(roleId, kv.key, kv.value));
            }
        }
        return list;
    }
    
    /**
     * Follows the same null-on-empty rule as convertToExtInfoList, and each picture id becomes its
     * own RolePic row tied to roleId.
     */
    public static List<RolePic> convertToPicList(String roleId, List<String> picIds)
    {
        List<RolePic> list = null;
        if (picIds != null && picIds.size() > 0)
        {
            list = new ArrayList<RolePic>(picIds.size());
            for (String id : picIds)
            {
                list.add(new RolePic(roleId, id));
            }
        }
        return list;
    }
    
    public static class RoleExtInfo
    {
        public String roleId;
        /** 角色拓展信息的key */
        public String key;
        /** 角色拓展信息的value */
        public String value;
        
        /**
         * The no-arg constructor leaves every field null, for code that fills the fields after
         * creation.
         */
        public RoleExtInfo()
        {
            
        }
        
        public RoleExtInfo(String roleId, String key, String value)
        {
            super();
            this.roleId = roleId;
            this.key = key;
            this.value = value;
        }
        
    }
    
    public static class RolePic
    {
        public String roleId;
        public String picId;
        
        public RolePic()
        {
            
        }
        
        
        public RolePic(String roleId, String picId)
        {
            super();
            this.roleId = roleId;
            this.picId = picId;
        }
        
    }
}
