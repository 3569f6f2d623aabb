/*
 * One page of the user's comments. Each Remark carries the comment, whom it replies to and a
 * summary of the post it was made on.
 */
package com.dalrolor.iot.model.response;

import com.dalrolor.iot.model.BriefUserInfo;

import java.util.List;

/**
 * 获取用户评论列表
 */
public class GetUserRemarksResponse
{
    public List<Remark> remarks;
    public String pageContext;
    
    public static class Remark
    {
        /** 评论ID */
        public String remarkId;
        /** 用户的ID */
        public String userId;
        /** 评论文本内容 */
        public String content;
        /** 此条评论的回复对象 */
        public String replyTo;
        /** 此条评论的回复对象的昵称 */
        public String replyToName;
        public String portrait;
        public String nickName;
        /**
         * gameId is a String here, as in GetUserPraisesResponse.
         */
        public String gameId;
        public String gameName;
        /** 贴子文本内容 */
        public String postContent;
        /** 贴子的帖子Id */
        public String postId;
        public List<BriefUserInfo> postUserInfo;
        /** 贴子配图路径，缩略图 */
        public String postPicUrl;
        /** 评论操作的时间 */
        public String time;
        public String userType;
        public String thumbnail;
        /**
         * Uses the int flag convention of 1 for anonymous and 0 otherwise, not a boolean.
         */
        public int IsRoleAnonymous; // 1 是，0 不是
        public String posttag;
        
    }
    
}
