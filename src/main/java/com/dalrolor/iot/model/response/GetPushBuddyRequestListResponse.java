/*
 * One page of recommended friends. Each FriendRequest's handleResult uses the four constants
 * above, which add IGNORE (3) to the 0–2 codes of GetFriendRequestListResponse.
 */
package com.dalrolor.iot.model.response;

import java.util.List;

/**
 * 获取好友推荐的返回数据
 */
public class GetPushBuddyRequestListResponse
{
    /** 该状态描述，0:未处理，1:已同意，2:被拒，3:已忽略 */
    public static final int FRIEND_REQUEST_NOT_PROCESSED = 0;
    public static final int FRIEND_REQUEST_ACCEPTED = 1;
    public static final int FRIEND_REQUEST_REFUSED = 2;
    public static final int FRIEND_REQUEST_IGNORE = 3;
    public List<FriendRequest> requests;
    public String pageContext;

    public static class FriendRequest
    {
        public String nickName;
        public String portrait;
        /** 头像缩略图 */
        public String thumbnail;
        public String userId;
        public String roleId;
        /** 结果 */
        public int handleResult;
        /** 目标用户类型 */
        public String userType;

        /**
         * Sets only the nickname and result, and the other fields stay null.
         */
        public FriendRequest(String nickName, int handleResult)
        {
            this.nickName = nickName;
            this.handleResult = handleResult;
        }
    }

}
