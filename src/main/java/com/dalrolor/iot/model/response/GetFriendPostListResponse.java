/*
 * One page of friend posts. Each Post carries the post's game, area, server and role (names beside
 * ids), its author, counters, pictures, tags and sharers. It also holds spreadState, a client-side
 * field that starts at 0 and takes one of the five constants declared above it. Post is also
 * reused as the element type of GetPostsResponse.Post.friendPost.
 */
package com.dalrolor.iot.model.response;

import com.dalrolor.iot.model.BriefUserInfo;
import com.dalrolor.iot.model.KeyValue;
import com.dalrolor.iot.model.Picture;

import java.util.List;

/**
 * 获取好友贴子列表的返回
 */
public class GetFriendPostListResponse
{
    /**
     * Posts for this page, with pageContext as the paging token for the following request.
     */
    public List<Post> posts;
    public String pageContext;
    
    /**
     * 获取好友贴子列表时返回的Post数据格式
     */
    public static class Post
    {
        /**
         * spreadState 的取值
         */
        public static final int UNSPECIFIED = 0;
        /**
         * The spreadState values run from 0 to 4, and spreadState starts at 0, equal to
         * UNSPECIFIED, so a freshly parsed post has no expand state yet.
         */
        public static final int SPREAD_INVISIBLE = 1;
        public static final int SPREAD = 2;
        public static final int RETRACT = 3;
        public static final int SHOW_ALL = 4;
        /** 临时变量，记录展开状态 */
        public int spreadState = 0;
        /** 主键ID */
        public String postId;
        /**
         * 所属用户ID
         */
        public String userId;
        /**
         * Name fields such as gameName, areaName and serverName sit beside their ids, and nothing
         * here keeps the two in step.
         */
        public String gameName;
        /**
         * 所属游戏ID
         */
        public int gameId;
        public String areaName;
        /**
         * 所属游戏区域ID
         */
        public int areaId;
        public String serverName;
        /**
         * 所属游戏服务器ID
         */
        public int serverId;
        /**
         * 所属游戏角色
         */
        public String roleName;
        /**
         * 所属游戏角色ID
         */
        public String roleId;
        /**
         * 贴子的标题
         */
        public String caption;
        /**
         * 贴子内容
         */
        public String content;
        /**
         * 是否热门
         */
        public int ishot;
        /**
         * 是否置顶
         */
        public int isTop;
        /**
         * 发贴的时间
         */
        public String createTime;
        /**
         * 生效时间
         */
        public String validBegin;
        
        public String validEnd;
        public String nickName;
        public String portrait;
        /**
         * 用户缩略图
         */
        public String thumbnail;
        public int postMark;
        public String time;
        /**
         * 新闻被浏览次数
         */
        public int browses;
        /**
         * 申请总人数
         */
        public int applicants;
        /**
         * 申请成功人数
         */
        public int accepts;
        /**
         * 状态
         */
        public int postStatus;
        /**
         * 申请是否处理
         */
        public int processed;
        /**
         * 贴子图片缩略图路径列表
         */
        public List<Picture> pictures;
        /**
         * 反馈状态
         */
        public int feedbackStatus;
        /**
         * 一条新闻对应的标签
         */
        public List<KeyValue> filter;
        /**
         * 每条帖子对应的分享人
         */
        public List<BriefUserInfo> userInfo;
        /**
         * category is a plain int with no constants declared for it in this class.
         */
        public int category;
    }

}
