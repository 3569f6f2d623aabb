/*
 * Fresh-news feed item: post identity and flags, game and role placement, author info, pictures,
 * counters, and the roles the post is aimed at.
 */
package com.dalrolor.iot.model;

import java.util.List;

public class FreshNews {
    public String postId;
    public int postMark;
    //1、普通用户发的帖子
    //2、新手引导发的
    public int isTop;
    public int ishot;
    public int postType;//0,公积金  1,新鲜事   2,提问
    public String roleId;
    public int gameId;
    public String gameName;
    public String roleName;
    public int serverId;
    public String serverName;
    public int areaId;
    public String areaName;
    public String time;
    public int IsRoleAnonymous;//1匿名 0正常
    public String content;
    public List<BriefUserInfo> freshuserInfo;
    public List<Picture> freshpictures;
    public int browses; //浏览数
    public int remarks; //回复数
    public int postStatus; //帖子状态 0正常
    public int praiseStatus; // 0，无状态 1，赞 -1，未赞
    public int praises; //点赞数
    public String toRoleName;
    /**
     * Uses the package-level RoleInfo, unlike FeudPost, which uses its nested RoleInfo.
     */
    public List<RoleInfo> toRoleInfo;
    public String posttag;
}
