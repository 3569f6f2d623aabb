/*
 * Request naming the user whose friend request is being handled and the outcome to apply, given as
 * one of the HandleResultType codes.
 */
package com.dalrolor.iot.model.request;

/**
 * 处理好友申请的请求
 */
public class processFriendRequestDirectly
{
    /** 处理后的状态描述 */
    public int handleResult;
    /** 目标用户ID */
    public String userId;

    public processFriendRequestDirectly()
    {

    }

    /**
     * handleResult is meant to be a HandleResultType value, but nothing here checks the range.
     */
    public processFriendRequestDirectly(String userId, int handleResult)
    {
        super();
        this.userId = userId;
        this.handleResult = handleResult;
    }

    /**
     * 处理好友申请的结果
     */
    public static class HandleResultType
    {
        /** 未处理 */
        public static final int NOT_PROCESSED = 0;
        /** 同意 */
        public static final int AGREE = 1;
        /** 拒绝 */
        public static final int REFUSED = 2;
    }

}
