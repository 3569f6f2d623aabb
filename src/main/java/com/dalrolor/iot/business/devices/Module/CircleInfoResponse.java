/*
 * Serializable holder for one circle's details: names, logo and background images, font colour,
 * description, start time, follow and post counts with their visibility strings, the user's
 * experience total, level name, level number and progress, and daily sign-in and follow flags kept
 * as ints.
 */
package com.dalrolor.iot.business.devices.Module;

import java.io.Serializable;

public class CircleInfoResponse implements Serializable {
    public String game_name;
    public String circle_name;
    public String circle_logo;
    public String circle_imgback;
    public String circle_fontcolor;
    public String circle_desc;
    public String circle_begin_time;
    public int count_follow;//记录数
    public String count_follow_see; //可见性
    public int count_post;
    public String count_post_see;
    public int user_experience; //累计经验
    public String user_experience_level_name;
    public int user_experience_level_number;
    public int user_experience_next_precent;
    public int is_signed_daily; //当日是否签到
    public String game_background; //版块背景色
    public int is_follow; //是否已关注
}
