/*
 * One page of fresh-news posts, with the paging context string.
 */
package com.dalrolor.iot.model.response;

import com.dalrolor.iot.model.FreshNews;

import java.util.List;

/**
 * 刷新获得的数据，发表贴子列表返回对象。
 */
public class GetFreshPostListResponse
{
    public List<FreshNews> posts;
    public String pageContext;
}
