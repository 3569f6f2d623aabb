/*
 * Serializable login session state: ids, the chosen game, area and server, user info, the games
 * the user is an expert in, and today's sign-in marks. sign records a sign-in with the current
 * time. checkUserTodaySign checks that stored time against the current date, so a sign-in from
 * yesterday counts as not signed.
 */
package com.dalrolor.iot.model;

import android.text.TextUtils;

import com.dalrolor.iot.common.constant.UserType;
import com.dalrolor.mcommon.util.TimeHelper;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 登录状态
 */
public class LoginStatus implements Serializable {
    public String BpeSessionId;
    public String userId; //用户ID

    public int gameId;
    public String gameName;
    public int areaId;
    public String areaName;
    public int serverId;
    public String serverName;
    public int isTodaySign; //是否已签到
    public String todaySignTime; //查看签到时间

    public String gameIcon;
    public UserInfo userInfo;
    public int isNew;
    public int userFrom; //1为普通登录
    public List<Integer> expertGameIds;

    /**
     * Stores the current time as a string through TimeHelper; checkUserTodaySign parses it back
     * with TimeHelper.convertDate.
     */
    public void sign() {
        isTodaySign = 1;
        todaySignTime = TimeHelper.convertTimestamp(TimeHelper.getNow());
    }

    public boolean checkUserTodaySign() {
        // Needs both the flag set to 1 and a non-empty time; if either is missing, the user counts
        // as not signed today.
        if (isTodaySign != 1 || TextUtils.isEmpty(todaySignTime)) {
            return false;
        }
        Date signDate = TimeHelper.convertDate(todaySignTime);
        Date nowDate = TimeHelper.getNow();
        boolean isToday = TimeHelper.isSameDay(signDate, nowDate);
        return isToday;
    }

    public boolean isGM() {
        // Requires a userInfo and a userType of exactly UserType.GM.
        return userInfo != null && UserType.GM.equals(userInfo.userType);
    }

    /**
     * The int is boxed to an Integer, so contains matches by value, not as a list index.
     */
    public boolean isExpert(int gameId) {
        return expertGameIds != null && expertGameIds.contains(gameId);
    }
}
