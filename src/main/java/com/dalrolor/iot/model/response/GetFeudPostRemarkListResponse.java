/*
 * One page of comments on a feud post, plus its paging context.
 */
package com.dalrolor.iot.model.response;

import com.dalrolor.iot.model.Comment;

import java.util.List;

/**
 * 获取积怨贴子被评论列表的返回数据，分页查询。
 */
public class GetFeudPostRemarkListResponse
{
    public String pageContext;
    public List<Comment> remarks;
}
