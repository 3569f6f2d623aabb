/*
 * One page of posts the user has liked. Each Praise pairs the liking user with a summary of the
 * post (text, picture, authors, game) and the time of the like.
 */
package com.dalrolor.iot.model.response;

import com.dalrolor.iot.model.BriefUserInfo;

import java.util.List;

/**
 * 获取用户赞过的贴子列表
 */
public class GetUserPraisesResponse
{
    public List<Praise> parises;
    public String pageContext;
    
    public static class Praise
    {
        /** 用户的ID */
        public String userId;
        public String portrait;
        public String nickName;
        /** 贴子文本内容 */
        public String postContent;
        /** 贴子的帖子Id */
        public String postId;
        
        public List<BriefUserInfo> postUserInfo;
        
        /**
         * gameId is a String here, unlike the int gameId in the game and area responses.
         */
        public String gameId;
        
        public String gameName;
        /** 贴子配图路径，缩略图 */
        public String postPicUrl;
        /** 点赞操作的时间 */
        public String time;
        
        public String userType;
        public String thumbnail;
        public String posttag;
        
    }
}
