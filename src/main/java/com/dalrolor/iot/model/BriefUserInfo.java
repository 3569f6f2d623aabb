/*
 * Plain public-field holder for a user's short profile: id, images, nickname, badge address, level
 * and user type.
 */
package com.dalrolor.iot.model;

/**
 * 简要的用户信息
 */
public class BriefUserInfo {
    public String userId;
    public String thumbnail;
    public String nickName;
    public String portrait;
    public String bedgeUrl;
    public int level;
    public String userType;
}
