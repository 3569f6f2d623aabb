/*
 * One page of incoming friend requests. Each FriendRequest's handleResult holds one of the three
 * status constants declared at the top of the class.
 */
package com.dalrolor.iot.model.response;

import java.util.List;

/**
 * 获取好友请求列表的返回数据
 */
public class GetFriendRequestListResponse
{
    /** 该状态描述，0:未处理，1:已同意，2:被拒 */
    public static final int FRIEND_REQUEST_NOT_PROCESSED = 0;
    /**
     * These match processFriendRequestDirectly.HandleResultType, where 1 is AGREE and 2 is
     * REFUSED.
     */
    public static final int FRIEND_REQUEST_ACCEPTED = 1;
    public static final int FRIEND_REQUEST_REFUSED = 2;
    
    public List<FriendRequest> requests;
    public String pageContext;
    
    public static class FriendRequest
    {
        public String nickName;
        /** 请求ID */
        public String reqId;
        public String portrait;
        /** 用户缩略图 */
        public String thumbnail;
        /** 用户ID */
        public String userId;
        public String roleId;
        public int gameId;
        public int areaId;
        public int serverId;
        /** 结果 */
        public int handleResult;
        /** 目标用户类型 */
        public String userType;
        
        /**
         * This is the only constructor, and it sets just the nickname and result. The strings stay
         * null and the numeric ids stay 0.
         */
        public FriendRequest(String nickName, int handleResult)
        {
            this.nickName = nickName;
            this.handleResult = handleResult;
        }
    }
    
}
