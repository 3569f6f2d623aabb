/*
 * Profile data for a user: names, picture ids, counters, birthday, signature, level and
 * experience, badge, relation and a linked post. init copies the editable profile subset from
 * another instance, and calculateIntegrity scores how complete that subset is using the weights in
 * Integrity.
 */
package com.dalrolor.iot.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * <p>用户信息
 */
public class UserInfo implements Serializable {
    public String nickName;
    public String portrait;
    public String thumbnail;
    public String picId;

    public int accept;
    public int ask;
    public int answer;
    public int beaccept;
    public int gaskUserId;

    // 生日
    public String birth;

    // 描述
    public String signature;

    /**
     * -1 means no gender is set; calculateIntegrity counts only 0 or 1 as set.
     */
    public int gender = -1;

    public String region;
    public int useVoiceType;
    // 年纪
    public int age;
    // 星座
    public String constellation;

    public String postUrl;

    // 等级
    public int level;
    // 经验
    public int experience;
    // 下一等级经验
    public int nextExperience;
    // 正能量
    public int soap;
    // 今日可领取的正能量
    public int dailySoap;
    public int dailyMaxSoap;
    // 徽章地址
    public String bedgeUrl;
    public String bedgeName;
    // 用户类型
    public String userType;

    public int relation;

    public String noteName;

    public String postId;
    public String postContent;

    /**
     * Copies only profile fields; counters, level, soap, badge, relation and post fields keep
     * their current values.
     */
    public void init(UserInfo userInfo) {
        this.nickName = userInfo.nickName;
        this.portrait = userInfo.portrait;
        this.thumbnail = userInfo.thumbnail;
        this.picId = userInfo.picId;

        this.signature = userInfo.signature;
        this.gender = userInfo.gender;
        this.birth = userInfo.birth;
        this.region = userInfo.region;
        this.useVoiceType = userInfo.useVoiceType;
        this.age = userInfo.age;
        this.constellation = userInfo.constellation;

        this.noteName = userInfo.noteName;
    }

    public int calculateIntegrity() {
        int integrity = 0;
        // Nickname and portrait are counted unconditionally for 10; a non-empty signature adds 5
        // more.
        integrity += TextUtils.isEmpty(signature) ? Integrity.NICKNAME + Integrity.PORTRAIT : Integrity.NICKNAME + Integrity.PORTRAIT + Integrity.SIGNATURE;
        integrity += (gender == 0 || gender == 1) ? Integrity.GENDER : 0;
        integrity += !TextUtils.isEmpty(birth) ? Integrity.BIRTH : 0;
        integrity += !TextUtils.isEmpty(region) ? Integrity.REGION : 0;
        // Zero counts as set, since the test is >= 0.
        integrity += useVoiceType >= 0 ? Integrity.AUDIO_TOOL : 0;

        // The maximum is 5+5+5+10+5+5+5 = 40; e.g. empty signature, gender 1, no birth, region set
        // and useVoiceType 0 give 10+10+0+5+5 = 30.
        return integrity;
    }

    public static class Integrity {
        public static final int NICKNAME = 5;
        public static final int PORTRAIT = 5;
        public static final int SIGNATURE = 5;
        public static final int GENDER = 10;
        public static final int BIRTH = 5;
        public static final int REGION = 5;
        public static final int AUDIO_TOOL = 5;
    }
}
