/*
 * One page of the experience ranking, plus the current user's own ranking and level.
 */
package com.dalrolor.iot.model.response;

import java.util.List;

/**
 * 经验值列表
 */
public class GetLevelListResponse
{
    public String pageContext;
    public int ranking;// 当前用户的排名
    /**
     * This level belongs to the current user, unlike Level.level, which belongs to each listed
     * entry.
     */
    public int level;
    public List<Level> list;
    
    public static class Level
    {
        /** 用户的等级 */
        public int level;
        public String nickName;
        /** 用户的ID */
        public String userId;
        /** 经验值 */
        public int experience;
        public int ranking;
    }
    
}
