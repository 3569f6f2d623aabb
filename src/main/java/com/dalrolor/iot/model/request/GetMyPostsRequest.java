/*
 * Filter for the user's own posts: post type, category within friend posts, status, role and a
 * role label, plus paging. The instance initializer sets every filter to its no-limit value,
 * setNull restores those values, and getFilterMsg builds a slash-separated summary from whichever
 * filters are set. showRoleName holds either the NO_LIMIT text or two parts separated by a
 * newline, which getFilterMsg shows as first[second].
 */
package com.dalrolor.iot.model.request;

import java.io.Serializable;

/**
 * <p>我的帖子请求
 */
public class GetMyPostsRequest implements Serializable {
    public int postType; // 帖子类型 0: 交友 1:恩怨录 2:新鲜事
    public int postCategory; //帖子子类型
    //postType == 0
    public static class PostCategory {
        public static final int NO_LIMIT = -1;
        public static final int FRIEND = 1;
        public static final int MASTER = 2;
        public static final int DISCIPLE = 3;
        public static final int MATE = 4;

        /**
         * Returns null for any code not listed.
         */
        public static String getPostTypeMsg(int category) {
            String msg = null;
            switch (category) {
                case NO_LIMIT:
                    msg = "不限";
                    break;
                case FRIEND:
                    msg = "找好友";
                    break;
                case MASTER:
                    msg = "找师父";
                    break;
                case DISCIPLE:
                    msg = "找徒弟";
                    break;
                case MATE:
                    msg = "找情侣";
                    break;
            }
            return msg;
        }
    }


    public String pageContext;
    public int pageNo;

    public int postStatus; //帖子状态 -1:不限 0:已结束 1:进行中
    public String roleId;
    /**
     * Label meaning no role is chosen; getFilterMsg compares showRoleName against it by value.
     */
    public static final String NO_LIMIT = "不限";
    public String showRoleName;
    //postStatus != PostStatus.NO_LIMIT
    public static class PostStatus {
        public static final int NO_LIMIT = -1;
        public static final int FINISHED = 0;
        public static final int NOT_FINISHED = 1;

        public static final String NO_LIMIT_MSG = "不限";
        public static final String FINISHED_MSG = "已结束";
        public static final String NOT_FINISHED_MSG = "进行中";

        /**
         * Returns null for any status not listed.
         */
        public static String getPostStatusMsg(int postStatus) {
            String msg = null;
            switch (postStatus) {
                case NO_LIMIT:
                    msg = NO_LIMIT_MSG;
                    break;
                case FINISHED:
                    msg = FINISHED_MSG;
                    break;
                case NOT_FINISHED:
                    msg = NOT_FINISHED_MSG;
                    break;
            }
            return msg;
        }
    }

    {
        // Runs before each constructor body, so every new request starts with all filters unset.
        postType = PostType.ALL;  // 帖子类型 0: 交友 1:恩怨录 2:新鲜事
        postCategory = PostCategory.NO_LIMIT; // 帖子子类型
        postStatus = PostStatus.NO_LIMIT; //帖子状态 -1:不限 0:已结束 1:进行中
        roleId = "-1";
        showRoleName = NO_LIMIT;
    }

    /**
     * ALL (-1) is the initial value and adds no type text to the summary.
     */
    public static class PostType {
        public static final int ALL = -1;
        public static final int FRIEND = 0;
        public static final int FEUD = 1;
        public static final int FRESH_NEWS = 2;
    }

    /**
     * Type text comes first: "恩仇录" for feud posts, or the category text for friend posts with a
     * set category; fresh-news and ALL add none. E.g. FRIEND, MASTER, showRoleName "Hero\nS1" and
     * FINISHED give "找师父/Hero[S1]/已结束".
     */
    public String getFilterMsg() {
        StringBuilder stringBuilder = new StringBuilder();
        if (postType == PostType.FEUD) {
            stringBuilder.append("恩仇录");
        } else if (postType == PostType.FRIEND) {
            if (postCategory != PostCategory.NO_LIMIT) {
                stringBuilder.append(PostCategory.getPostTypeMsg(postCategory));
            }
        }
        if (!NO_LIMIT.equals(showRoleName)) {
            // Index 1 is read below, so the label is expected to contain a newline.
            String[] roleArray = showRoleName.split("\n");
            stringBuilder.append("/" + roleArray[0] + "[" + roleArray[1] + "]");
        }
        if (postStatus != PostStatus.NO_LIMIT) {
            stringBuilder.append("/" + PostStatus.getPostStatusMsg(postStatus));
        }
        String filter = stringBuilder.toString();
        // When no type text was added the summary starts with a slash, which is removed here.
        return filter.startsWith("/") ? filter.substring(1) : filter;
    }

    /**
     * Resets filters to the initializer's values; page context and number are kept.
     */
    public void setNull() {
        postType = PostType.ALL;
        postCategory = PostCategory.NO_LIMIT;
        postStatus = PostStatus.NO_LIMIT;
        roleId = "-1";
        showRoleName = NO_LIMIT;
    }
}
