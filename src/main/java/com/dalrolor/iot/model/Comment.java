package com.dalrolor.iot.model;

/**
 * Plain data holder for one comment. All fields are public and mutable.
 */
public class Comment {
    public String remarkId;
    public String userId;
    public String nickName;
    public String thumbnail;
    public String portrait;
    public String bedgeUrl;
    public int level;
    public String replyTo;
    public String replyToName;
    public String time;
    public String content;
    public String userType;
}
