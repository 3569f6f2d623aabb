/*
 * Represents one system chat message whose extraInfo field holds a JSON string. getExtraInfo
 * parses that string once: it reads the type field first, then parses again into the subclass for
 * that type, and caches the result. getContent and getCopyString both go through getExtraInfo and
 * take the text field of that subclass. For the advertisement type they instead strip the HTML
 * with Android's Html.fromHtml and add a picture marker. Type strings not listed here fall back to
 * the common subclass.
 */
package com.dalrolor.iot.model;

import android.text.Html;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalrolor.iot.common.network.GTypeAdapter;

/**
 * 系统消息：3代表是客服信息、4为用户被系统踢下线、5为广告推送、6为用户等级升级，7代表用户获取了勋章，8代表盟主通知
 */
public class ChatMessageSys {
    public static final String MSG_TYPE_SYS = "3";
    public static final String MSG_TYPE_KICK_OUT = "4";
    public static final String MSG_TYPE_AD = "5";
    public static final String MSG_TYPE_LEVEL_UP = "6";
    public static final String MSG_TYPE_GET_BEDGE = "7";
    public static final String MSG_TYPE_MCU_NOTIFY = "8";


    public String talkId; //会话ID
    public String from; //发送人的id,不超过100个字符
    public String to; //接收人的id
    public String fromIconUrl; //发送人的头像
    public String toIconUrl; //接收人的头像
    public int readFlag; //已读为0，未读为1
    public String createTime; //格式为: “2013-09-27 20:27:32”
    public String message; //消息体,不超过3000个字符
    public int messageType;//只能为0

    public String extraInfo; //json串，根据不同消息类型有不同结构

    /**
     * Cached parse of extraInfo. It stays null until getExtraInfo first runs with a non-null
     * extraInfo, and it is not rebuilt if extraInfo is changed later.
     */
    private ExtraInfo extraInfoObj;
    /**
     * Returns null when extraInfo is null. Otherwise it parses on the first call only; later calls
     * return the cached object.
     */
    public ExtraInfo getExtraInfo() {
        if (extraInfo == null) {
            return null;
        }
        if (extraInfoObj == null) {
            // A new Gson with GTypeAdapter registered as a type adapter factory is built on each
            // first parse.
            Gson gson = new GsonBuilder().registerTypeAdapterFactory(new GTypeAdapter()).create();
            // This first pass fills only the base fields, to learn the type. The JSON is then
            // parsed a second time into the matching subclass so its own fields are filled; for
            // example a type of "6" yields an ExtraInfoLevelUp.
            ExtraInfo temp = gson.fromJson(extraInfo, ExtraInfo.class);
            // Types "3" and "4" share the ExtraInfoNormal shape.
            if (temp.type.equals(MSG_TYPE_SYS) || temp.type.equals(MSG_TYPE_KICK_OUT)) {
                extraInfoObj = gson.fromJson(extraInfo, ExtraInfoNormal.class);
            } else if (temp.type.equals(MSG_TYPE_AD)) {
                extraInfoObj = gson.fromJson(extraInfo, ExtraInfoAd.class);
            } else if (temp.type.equals(MSG_TYPE_LEVEL_UP)) {
                extraInfoObj = gson.fromJson(extraInfo, ExtraInfoLevelUp.class);
            } else if (temp.type.equals(MSG_TYPE_GET_BEDGE)) {
                extraInfoObj = gson.fromJson(extraInfo, ExtraInfoGetBedge.class);
            } else if (temp.type.equals(MSG_TYPE_MCU_NOTIFY)) {
                extraInfoObj = gson.fromJson(extraInfo, ExtraInfoMcuNotify.class);
            } else {
                extraInfoObj = gson.fromJson(extraInfo, ExtraInfoCommon.class);
            }
        }
        return extraInfoObj;
    }

    /**
     * 获取有效的文本
     */
    public String getContent() {
        // Each branch casts to the subclass that getExtraInfo chose for the same type string, so
        // the casts match the parse.
        ExtraInfo temp = getExtraInfo();
        String pre = "";
        String content = "";
        if (temp.type.equals(MSG_TYPE_SYS) || temp.type.equals(MSG_TYPE_KICK_OUT)) {
            content = ((ExtraInfoNormal) temp).text;
        } else if (temp.type.equals(MSG_TYPE_AD)) {
            // Html.fromHtml drops the tags and keeps the visible text; the ad then gets a picture
            // marker in front.
            content = Html.fromHtml(((ExtraInfoAd) temp).html).toString();
            pre = "［图片］";
        } else if (temp.type.equals(MSG_TYPE_LEVEL_UP)) {
            content = ((ExtraInfoLevelUp) temp).text;
        } else if (temp.type.equals(MSG_TYPE_GET_BEDGE)) {
            content = ((ExtraInfoGetBedge) temp).text;
        } else if (temp.type.equals(MSG_TYPE_MCU_NOTIFY)) {
            content = ((ExtraInfoMcuNotify) temp).text;
        } else {
            content = ((ExtraInfoCommon) temp).text;
        }
        // The prefix is empty for every type except the advertisement one.
        return String.format("%s%s", pre, content);
    }

    /**
     * 去除html标签之后的文本，用于复制
     */
    public String getCopyString() {
        // Uses the same type branches and casts as getContent.
        ExtraInfo temp = getExtraInfo();
        String pre = "";
        String content = "";
        if (temp.type.equals(MSG_TYPE_SYS) || temp.type.equals(MSG_TYPE_KICK_OUT)) {
            content = ((ExtraInfoNormal) temp).text;
        } else if (temp.type.equals(MSG_TYPE_AD)) {
            content = Html.fromHtml(((ExtraInfoAd) temp).html).toString();
            // Unlike getContent, the picture marker here is followed by a line break.
            pre = "［图片］\n";
        } else if (temp.type.equals(MSG_TYPE_LEVEL_UP)) {
            content = ((ExtraInfoLevelUp) temp).text;
        } else if (temp.type.equals(MSG_TYPE_GET_BEDGE)) {
            content = ((ExtraInfoGetBedge) temp).text;
        } else if (temp.type.equals(MSG_TYPE_MCU_NOTIFY)) {
            content = ((ExtraInfoMcuNotify) temp).text;
        } else {
            content = ((ExtraInfoCommon) temp).text;
        }
        // Puts the title on its own first line; a null title is formatted as the text "null".
        return String.format("%s\n%s%s", temp.title, pre, content);
    }

    /**
     * 所有extraInfo，基类
     */
    public static class ExtraInfo {
        /**
         * Compared with the MSG_TYPE_ strings by calling equals on it, both when picking the
         * subclass and when reading the text.
         */
        public String type;
        public String title; //标题
        public String forceshow;//是否需要强制弹出，强制弹出时客户端需要弹框。不是必填。1代表弹框，0代表不弹框。
    }

    /**
     * 系统消息和被踢下线通知
     */
    public static class ExtraInfoNormal extends ExtraInfo {
        public String text;
        public String action; //点通知是否跳转，null时不跳转，否则跳转到前者。
        public String notifyguid;
        public Data data;
        /**
         * Post reference carried with some notifications; both id and type arrive as strings.
         */
        public static class Data {
            public String postid;
            public String posttype;
        }
    }
    /**
     * 广告推送
     */
    public static class ExtraInfoAd extends ExtraInfo {
        public String html; //广告详情
        public String shorttext; //简短的文字描述
        public String link; //广告跳转页地址
        public String thumbNormal; //图片的缩略图地址
        public String thumbNail; //短缩略图地址
        public String duitext; //图片的短文字描述

    }
    /**
     * 等级升级
     */
    public static class ExtraInfoLevelUp extends ExtraInfo {
        public String text;
        public String action;
        public Data data;
        /**
         * The level and experience figures arrive as strings, not numbers.
         */
        public static class Data {
            public String level;
            public String experience; //当前经验值
            public String nextExperience; //下级经验值
            public String nextLevel; //下级等级
        }
    }

    /**
     * 获取勋章
     */
    public static class ExtraInfoGetBedge extends ExtraInfo {
        public String text;
        public String action;
        public Data data;
        public static class Data {
            public String bedgeUrl;
            public String bedgeName; //名称
            public String bedgeDesp; //描述
            public String rarityDesp; //稀有度：很稀有达到稀有程度的%
        }
    }

    /**
     * 盟主通知
     */
    public static class ExtraInfoMcuNotify extends ExtraInfo {
        public String text;
        public String mcuid;
    }

    /**
     * 通用通知
     */
    public static class ExtraInfoCommon extends ExtraInfo {
        public String text;
        public String action;
        public String notifyguid;
    }
}
