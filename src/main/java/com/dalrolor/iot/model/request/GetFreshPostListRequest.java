/*
 * Paged fresh-news post query scoped either by a game selection or by a user id.
 */
package com.dalrolor.iot.model.request;

import com.dalrolor.iot.model.SelectedGameInfo;

/**
 * <p>获取新鲜事帖子
 */
public class GetFreshPostListRequest extends SelectedGameInfo {
    public String userId;
    public String pageContext;
    public int pageNo;

    /**
     * userId "-1" goes with a selection-based query.
     */
    public GetFreshPostListRequest(SelectedGameInfo selectedGameInfo) {
        super(selectedGameInfo);
        this.userId = "-1";
    }

    /**
     * Game, area and server ids stay at -1 from the base class.
     */
    public GetFreshPostListRequest(String userId) {
        this.userId = userId;
    }
}
