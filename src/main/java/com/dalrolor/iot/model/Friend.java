package com.dalrolor.iot.model;

/**
 * 好友信息
 */
public class Friend {
    /**
     * Plain data holder; any field may be null unless set.
     */
    public String userId; //用户ID
    public String nickName; //昵称
    public String portrait;
    public String thumbnail; //头像缩略图
    public String memo; //备注

}
