/*
 * Extends a feed item with two lists: the ids and the nicknames of the users who praised it.
 */
package com.dalrolor.iot.model;

import java.util.List;

/**
 * 新鲜事详情
 * freshuserInfo中只有一个元素，所以不再考虑
 */
public class FreshNewsDetail extends FreshNews {
    public List<String> praiseUserId;
    public List<String> praiseUserNickName;
}
