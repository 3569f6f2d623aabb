/*
 * Paged query for fresh-news friend posts, built from a copy of a game selection plus a page
 * context and page number.
 */
package com.dalrolor.iot.model.request;

import com.dalrolor.iot.model.SelectedGameInfo;

/**
 * <p>新鲜事交友帖子列表请求
 */
public class GetFreshFriendPostListRequest extends SelectedGameInfo {
    public String pageContext;
    public int pageNo;

    public GetFreshFriendPostListRequest(SelectedGameInfo selectedGameInfo) {
        super(selectedGameInfo);
    }
}
