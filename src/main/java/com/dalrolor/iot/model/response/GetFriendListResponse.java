/*
 * Friend list returned as Friend records under the buddies field.
 */
package com.dalrolor.iot.model.response;

import com.dalrolor.iot.model.Friend;

import java.util.List;

/**
 * 获取好友列表的返回数据
 */
public class GetFriendListResponse
{
    public List<Friend> buddies;
}
