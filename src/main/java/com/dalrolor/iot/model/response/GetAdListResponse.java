/*
 * List of advertisement headlines, each with a title, an image URL and a link URL.
 */
package com.dalrolor.iot.model.response;

import java.util.List;

/**
 * 游戏资讯中的广告信息
 */
public class GetAdListResponse
{
    public List<Ad> headlines;
    
    public static class Ad
    {
        public String title;
        public String imgUrl;
        public String linkUrl;
    }
    
}
