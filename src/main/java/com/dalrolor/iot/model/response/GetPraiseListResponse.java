/*
 * One page of users who liked a news item, reusing GetBrowserListResponse.Browser for each entry,
 * plus the total like count.
 */
package com.dalrolor.iot.model.response;

import java.util.List;

/**
 * 经过赞操作的人列表
 * 获得该条新闻被赞过的人
 * 
 */
public class GetPraiseListResponse
{
    /** 总被赞数 */
    public int praiseCount;
    
    public String pageContext;
    
    public List<GetBrowserListResponse.Browser> praises;
    
}
