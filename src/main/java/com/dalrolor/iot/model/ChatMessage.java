/*
 * Serializable row for one conversation, tagged with one of the TYPE_ constants and carrying the
 * last message, its time and an unread count. Fields are public and set directly; the no-argument
 * constructor leaves all of them at their defaults.
 */
package com.dalrolor.iot.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户的聊天消息
 */
public class ChatMessage implements Serializable{
    public static final int TYPE_SYSTEM = 1; //系统消息
    public static final int TYPE_NOTICE = 2; //通知
    public static final int TYPE_CUSTOM_SERVICE = 3; //客服
    public static final int TYPE_USER = 4; //普通用户
    public static final int TYPE_FRIEND_REQUEST = 5; //好友请求
    public static final int TYPE_G_ASK_INVITED = 6; //4g识神问天-邀请我回答的
    public static final int TYPE_G_ASK_MY = 7; //4g识神问天-我发布的
    public static final int TYPE_G_ASK_RELATED = 8; //4g识神问天-与我相关的问题

    public static final int TYPE_COMMENT = 9; //评论
    public static final int TYPE_PRAISE = 10; //赞
    public static final int TYPE_MCU_NOTIFY = 11; //盟主通知


    /**
     * Holds one of the TYPE_ values above; nothing in this class checks that it does.
     */
    public int type; //1,2,4,5为表示用户或者系统  3代表是客服系统消息
    public String userId;
    public String subject; //标题
    public String lastMsg; //最后一条消息
    public Date lastMsgTime; //最后一条消息时间
    public int unreadCount; //未读消息数量
    public String iconUrl;

    public ChatMessage() {
    }

    /**
     * Leaves userId, the last-message fields and iconUrl null and unreadCount at zero.
     */
    public ChatMessage(int type, String subject) {
        this.type = type;
        this.subject = subject;
    }
}
