package com.dalrolor.iotaccountkey.business.model.gask;

/**
 * A user's Gask card for one game (GetUserInfo): name, GM and expert flags, level, experience
 * and money.
 */
public class UserInfo extends Entity {
    private static final long serialVersionUID = 1L;

    private int userId;
    private String nickname;
    private boolean isGM;
    private boolean isExpertByGame;
    private int logoId;
    private String levelName;
    private int exp;
    private int nextExp;
    private int money;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setGM(boolean isGM) {
        this.isGM = isGM;
    }

    public void setExpertByGame(boolean isExpertByGame) {
        this.isExpertByGame = isExpertByGame;
    }

    public void setLogoId(int logoId) {
        this.logoId = logoId;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public void setNextExp(int nextExp) {
        this.nextExp = nextExp;
    }

    public void setMoney(int money) {
        this.money = money;
    }
}
