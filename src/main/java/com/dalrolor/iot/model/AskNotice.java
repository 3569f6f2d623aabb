/*
 * Plain holder for one official notice entry: an icon resource id, a title and an unread count.
 */
package com.dalrolor.iot.model;

/**
 * 识神问天 官方公告通知
 */
public class AskNotice {
    public int unreadCount; //未读条数
    public int resId; //图标
    public String title; //标题

    public AskNotice(int resId, String title) {
        this.resId = resId;
        this.title = title;
    }
}
