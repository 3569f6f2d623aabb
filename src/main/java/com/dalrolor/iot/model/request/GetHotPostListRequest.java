/*
 * Paged query for hot friend posts of one game.
 */
package com.dalrolor.iot.model.request;

/**
 * <p>获取热门交友帖子请求
 */
public class GetHotPostListRequest {
    public int gameId;
    public String pageContext;
    public int pageNo;
}
