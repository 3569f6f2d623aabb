/*
 * Handling-result codes used to filter friend requests: all, not processed, agreed or refused.
 */
package com.dalrolor.iot.model.request;

/**
 * <p>获取交友请求列表
 */
public class GetFriendRequestListRequest {
    // 处理结果 -1全部;0未处理;1同意;2拒绝
    public static final int ALL = -1;
    public static final int NOT_PROCESSED = 0;
    public static final int AGREED = 1;
    public static final int REFUSED = 2;
}
