package com.dalrolor.iotaccountkey.business.model.gask;

import java.util.Date;

/**
 * One entry of a user's experience log (GetUserLog): what earned or cost experience and money,
 * when, and on which question.
 */
public class ExpInfo extends Entity {
    private static final long serialVersionUID = 1L;

    private String typeName;
    private int userId;
    private int type;
    private int exp;
    private int money;
    private Date date;
    private String content;
    private int articleId;

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }
}
