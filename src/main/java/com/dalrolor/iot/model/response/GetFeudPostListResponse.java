/*
 * One page of feud posts, with the pageContext string used for paging.
 */
package com.dalrolor.iot.model.response;

import com.dalrolor.iot.model.FeudPost;

import java.util.List;

/**
 * 获取积怨贴子列表的返回数据
 */
public class GetFeudPostListResponse
{
    public String pageContext;
    public List<FeudPost> posts;
}
