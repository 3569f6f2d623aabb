/*
 * Feed of the latest posts, where each Post is a wrapper with an id, tag, type and top flag. The
 * content comes in three typed lists: freshPost with FreshNews, friendPost with friend posts and
 * forumPost with FeudPost records.
 */
package com.dalrolor.iot.model.response;

import com.dalrolor.iot.model.FeudPost;
import com.dalrolor.iot.model.FreshNews;

import java.util.List;

/**
 * 获取最新贴子列表的返回
 */
public class GetPostsResponse
{
    /**
     * Paging works through pageContext, as in the other list responses.
     */
    public List<Post> posts;
    public String pageContext;
    
    /**
     * 獲取所有微新聞列表是返回的Post數據格式
     */
    public static class Post
    {
        /**
         * 新闻ID
         */
        public String postId;
        /**
         * 新闻订制标签
         */
        public int postMark;
        /**
         * 微新闻的类型
         */
        public int postType;
        /**
         * 是否置顶，0否，1是
         */
        public int isTop;
        /**
         * 刚刚贴子内容
         */
        public List<FreshNews> freshPost;
        /**
         * 发布的好友贴子信息
         */
        public List<GetFriendPostListResponse.Post> friendPost;
        /**
         * 发布的论坛贴子信息
         */
        public List<FeudPost> forumPost;
    }
    
}
