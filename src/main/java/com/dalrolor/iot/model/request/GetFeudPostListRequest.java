/*
 * Feud-record post list query that extends the game selection with a user id, a keyword, a paging
 * context and a sort order.
 */
package com.dalrolor.iot.model.request;

import com.dalrolor.iot.model.SelectedGameInfo;

import java.io.Serializable;

/**
 * <p>获取恩仇录帖子请求
 */
public class GetFeudPostListRequest extends SelectedGameInfo implements Serializable {
    public String userId;
    public String keyword;
    public String pageContext;

    // 0=综合排序 1=时间逆序 2=热度排序 3=积攒排序 4=最多评论的动态
    public int sortBy;

    /**
     * Named values for sortBy.
     */
    public static class SortCondition {
        public static final int DEFAULT = 0;
        public static final int TIME = 1;
        public static final int HOT = 2;
        public static final int SUPPORTS = 3;
        public static final int REMARK = 4;
    }


    /**
     * Copies the selection's ids, names and logo; sortBy starts at 0, the DEFAULT order.
     */
    public GetFeudPostListRequest(SelectedGameInfo selectedGameInfo) {
        super(selectedGameInfo);
    }

    /**
     * Clears only the keyword; selection, user, page context and sort order stay as they are.
     */
    public void setNull() {
        keyword = null;
    }
}
