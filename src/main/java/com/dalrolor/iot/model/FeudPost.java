/*
 * Holds one help-or-test post as parsed data: role info, counters, and a list of talks, each talk
 * being one user's timed batch of text and picture pieces. The static convert turns one such batch
 * into display Talk objects and attaches pictures to the text bubble before them.
 */
package com.dalrolor.iot.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 求助求测帖子
 */

public class FeudPost {

    public static class RoleInfo {
        public String roleId;
        public int serverId;
        public int areaId;

        public String roleName;
        public String serverName;
        public String areaName;

        public String userId;
        /**
         * 截图地址
         */
        public String portrait;
        public String thumbnail;
    }

    /**
     * For a picture piece, small, middle and large hold the image addresses in three sizes, which
     * convert copies into a Picture.
     */
    public static class TalkInfo {
        public int type; //0为文本，1为图片
        public String text; //type=0时有效
        /**
         * 图片地址
         */
        public String small;
        public String middle;
        public String large;

        public final static class TalkType {
            public final static int TEXT = 0;
            public final static int PICTURE = 1;
        }
    }

    /**
     * 一次对话信息，可能不止一条信息
     */
    public static class OneTalk {
        public String userId;
        public String time; //回帖时间
        public List<TalkInfo> content;

    }
    /**
     * 求助，求测的提问信息
     */
    public List<OneTalk> talks;

    /**
     * 服务器所用到字段
     */
    public int postStatus;
    public int supportStatus;
    /**
     * 支持数
     */
    public int supports;
    public int nonsupports;

    /**
     * Starts at 0, so the role counts as not anonymous when this field is never set.
     */
    public int isRoleAnonymous = 0; //角色是否匿名，1为匿名，0为不匿名

    public int isHot;
    public int gameId;

    public int browses;

    public int remarks; //回帖数

    public String postId;
    /**
     * 标题
     */
    public String caption;

    public String gameName;
    /**
     * 最后一次回帖的时间
     */
    public String time;

    /**
     * These lists use the nested FeudPost.RoleInfo, not the package-level RoleInfo class.
     */
    public List<RoleInfo> roleInfo;
    public List<RoleInfo> toRoleInfo;

    /**
     * Returns null when selfUserId is null or the batch or its content is null or empty. Each text
     * piece starts a new Talk, and each picture piece goes onto the last Talk made so far. For
     * example text, picture, picture, text gives two Talks, the first with two pictures. Pieces of
     * any other type are skipped.
     */
    public static List<Talk> convert(String selfUserId, OneTalk oneTalk, String postId) {
        if (selfUserId == null || oneTalk == null || oneTalk.content == null || oneTalk.content.size() < 1) {
            return null;
        }
        boolean isMe = selfUserId.equals(oneTalk.userId);
        List<Talk> list = new ArrayList<>(2);
        for (TalkInfo info : oneTalk.content) {
            if (info.type == TalkInfo.TalkType.TEXT) {
                Talk talk = new Talk(postId);
                // isLeft is set true when the batch comes from the current user.
                talk.isLeft = isMe;
                talk.content = info.text;
                talk.time = oneTalk.time;
                list.add(talk);
            } else if (info.type == TalkInfo.TalkType.PICTURE) {
                Talk talk;
                // Only a leading picture creates a Talk here; that Talk has no text.
                if (list.size() < 1) {
                    talk = new Talk(postId);
                    talk.isLeft = isMe;
                    talk.time = oneTalk.time;
                    list.add(talk);
                }
                talk = list.get(list.size() - 1);
                // The picture list is created lazily, so a Talk with only text keeps pictures
                // null.
                if (talk.pictures == null) {
                    talk.pictures = new ArrayList<>(5);
                }
                talk.pictures.add(new Picture(info.small, info.middle, info.large));
            }
        }
        return list;
    }
}
