/*
 * One page of the coin-wealth ranking, plus the current user's ranking and coin total.
 */
package com.dalrolor.iot.model.response;

import java.util.List;

/**
 * Soap财富列表
 */
public class GetWealthListResponse
{
    /**
     * Each Wealth entry carries its own rank, separate from the current user's ranking below.
     */
    public List<Wealth> list;
    
    public int ranking;// 当前用户的排名
    
    public int soap;// 当前用户Soap财富值
    
    public String pageContext;
    
    public static class Wealth
    {
        /** 用户的Soap财富值 */
        public int soap;
        public String nickName;
        /** 用户的ID */
        public String userId;
        /** 用户的排名 */
        public int ranking;
        
    }
    
}
