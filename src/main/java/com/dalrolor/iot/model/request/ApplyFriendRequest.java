/*
 * Request body for applying to befriend a user: the selected game, area and server, role and user
 * ids, and the related post.
 */
package com.dalrolor.iot.model.request;

/**
 * <p>申请交友
 */
public class ApplyFriendRequest {
    public int gameId;
    public int areaId;
    public int serverId;
    public String roleId;
    public String userId;
    public String postId;
}
