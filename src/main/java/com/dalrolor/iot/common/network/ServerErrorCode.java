/*
 * Server result codes that GHttp and GReqCallback compare against Response.resultCode; in GHttp's
 * tagged post, NO_DATA still counts as success.
 */
package com.dalrolor.iot.common.network;

public class ServerErrorCode {
    public static final int NO_ERROR = 0;

    /**
     * session_id失效
     */
    public static final int SESSION_ID_TIMEOUT = -10297010;
    /**
     *     没有相应数据
     */
    public static final int  NO_DATA=-10297076;
    /**
     * 多角色：角色已绑定
     */
    public static final int ROLE_ALREADY_BIND = -10297064;
}
