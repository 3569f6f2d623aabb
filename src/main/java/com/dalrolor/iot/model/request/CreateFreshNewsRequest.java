/*
 * Request body for creating a fresh-news post: game, area, server and role, a tag, text and
 * picture strings.
 */
package com.dalrolor.iot.model.request;

import java.util.List;

/**
 * <p>发起新鲜事帖子
 */
public class CreateFreshNewsRequest {
    public int gameId;
    public int areaId;
    public int serverId;
    public String roleId;
    public String posttag;
    public String content;
    public List<String> pictures;
}
