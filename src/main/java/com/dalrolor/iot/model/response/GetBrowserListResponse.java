/*
 * One page of the users who viewed a news item, with the total view count and a pageContext string
 * for paging. Browser is also reused as the entry type of GetPraiseListResponse.
 */
package com.dalrolor.iot.model.response;

import java.util.List;

/**
 * 浏览过该条新闻的人列表
 */
public class GetBrowserListResponse
{
    /** 总浏览数 */
    public int browserCount;
    
    public String pageContext;
    
    public List<Browser> browsers;
    
    
    public static class Browser
    {
        /** 用户的userId */
        public String userId;
        /** 用户的缩略图 */
        public String thumbnail;
        public String portrait;
        /** 用户的签名 */
        public String signature;
        /** 浏览帖子时间 */
        public String browseTime;
        

        public String nickName;
        


    }
    
}
