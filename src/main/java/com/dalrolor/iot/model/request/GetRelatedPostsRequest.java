/*
 * Filter for posts the user is involved in: post type, friend-post category, feedback status, role
 * and a role label, plus paging. The instance initializer and setNull both put every filter at its
 * no-limit value, and getFilterMsg joins the set filters with slashes. showRoleName is either the
 * NO_LIMIT text or two parts split by a newline, shown as first[second]. PostType here has no
 * fresh-news value, unlike the one in GetMyPostsRequest.
 */
package com.dalrolor.iot.model.request;

import java.io.Serializable;

/**
 * <p>我想帮
 */
public class GetRelatedPostsRequest implements Serializable {
    public int postType; // 帖子类型 0: 交友 1:恩怨录
    public int postCategory; //帖子子类型
    //postType == 0
    public static class PostCategory {
        public static final int NO_LIMIT = -1;
        public static final int FRIEND = 1;
        public static final int MASTER = 2;
        public static final int DISCIPLE = 3;
        public static final int MATE = 4;

        /**
         * Codes not listed give null.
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

    public int FeedbackStatus; //帖子状态 -1:不限 0:申请中 1:已成功 2:未达成 3:我被提到
    public String roleId;
    /**
     * Label meaning no role filter; compared against showRoleName by value.
     */
    public static final String NO_LIMIT = "不限";
    public String showRoleName;

    //FeedbackStatus != FeedbackStatusClass.NO_LIMIT
    public static class FeedbackStatusClass {
        public static final int NO_LIMIT = -1;
        public static final int APPLYING = 0;
        public static final int SUCCESS = 1;
        public static final int REFUSED = 2;
        public static final int FEUD_PARTICIPANT = 3;

        public static final String NO_LIMIT_MSG = "不限";
        public static final String APPLYING_MSG = "申请中";
        public static final String SUCCESS_MSG = "已成功";
        public static final String REFUSED_MSG = "未达成";
        public static final String FEUD_PARTICIPANT_MSG = "我被提到";

        /**
         * Returns null for codes outside -1 to 3.
         */
        public static String getMsg(int status) {
            String msg = null;
            switch (status) {
                case NO_LIMIT:
                    msg = NO_LIMIT_MSG;
                    break;
                case APPLYING:
                    msg = APPLYING_MSG;
                    break;
                case SUCCESS:
                    msg = SUCCESS_MSG;
                    break;
                case REFUSED:
                    msg = REFUSED_MSG;
                    break;
                case FEUD_PARTICIPANT:
                    msg = FEUD_PARTICIPANT_MSG;
                    break;
            }
            return msg;
        }
    }

    {
        // Instance initializer; runs for every new object so all filters start unset.
        postType = PostType.ALL;  // 帖子类型 0: 交友 1:恩怨录
        postCategory = PostCategory.NO_LIMIT; // 帖子子类型
        FeedbackStatus = FeedbackStatusClass.NO_LIMIT; //帖子状态 -1:不限 0:申请中 1:已成功 2:未达成 3:我被提到
        roleId = "-1";
        showRoleName = NO_LIMIT;
    }

    /**
     * Only ALL, FRIEND and FEUD exist here.
     */
    public static class PostType {
        public static final int ALL = -1;
        public static final int FRIEND = 0;
        public static final int FEUD = 1;
    }

    /**
     * E.g. FEUD, showRoleName "Hero\nS1" and SUCCESS give "恩仇录/Hero[S1]/已成功"; with only REFUSED
     * set, "/未达成" loses its slash and becomes "未达成".
     */
    public String getFilterMsg() {
        StringBuilder stringBuilder = new StringBuilder();
        if (postType == PostType.FEUD) {
            stringBuilder.append("恩仇录");
        } else if (postType == PostType.FRIEND) {
            // Category is used only for friend posts; for feud posts it is ignored.
            if (postCategory != PostCategory.NO_LIMIT) {
                stringBuilder.append(PostCategory.getPostTypeMsg(postCategory));
            }
        }
        if (!NO_LIMIT.equals(showRoleName)) {
            // Index 1 is read, so the label is expected to contain a newline.
            String[] roleArray = showRoleName.split("\n");
            stringBuilder.append("/" + roleArray[0] + "[" + roleArray[1] + "]");
        }
        // Status is left out when unset.
        if (FeedbackStatus != FeedbackStatusClass.NO_LIMIT) {
            stringBuilder.append("/" + FeedbackStatusClass.getMsg(FeedbackStatus));
        }
        String filter = stringBuilder.toString();
        return filter.startsWith("/") ? filter.substring(1) : filter;
    }

    /**
     * Same values as the initializer; page context and number are untouched.
     */
    public void setNull() {
        postType = PostType.ALL;
        postCategory = PostCategory.NO_LIMIT;
        FeedbackStatus = FeedbackStatusClass.NO_LIMIT;
        roleId = "-1";
        showRoleName = NO_LIMIT;
    }
}
