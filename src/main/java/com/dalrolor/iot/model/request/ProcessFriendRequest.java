/*
 * Request to handle a friend request, identified by reqId, with game, area, server, user, an
 * optional memo and a result code from HandleResultType.
 */
package com.dalrolor.iot.model.request;

/**
 * <p>处理交友请求
 */
public class ProcessFriendRequest {
    /**
     * Codes for handleResult, with the same numbers as the matching codes in
     * GetFriendRequestListRequest, which also has -1 for all.
     */
    public static class HandleResultType {
        public static final int NOT_PROCESSED = 0;
        public static final int AGREE = 1;
        public static final int REFUSED = 2;
    }

    public String reqId;
    public int gameId;
    public int areaId;
    public int serverId;
    public String userId;
    public String memo;
    public int handleResult;

    public ProcessFriendRequest() {
    }

    /**
     * memo is left null by this constructor.
     */
    public ProcessFriendRequest(String reqId, int gameId, int areaId, int serverId, String userId, int handleResult) {
        this.reqId = reqId;
        this.gameId = gameId;
        this.areaId = areaId;
        this.serverId = serverId;
        this.userId = userId;
        this.handleResult = handleResult;
    }
}
