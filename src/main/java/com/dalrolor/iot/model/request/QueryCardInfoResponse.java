/*
 * Business-card query result with the user's profile, a friend flag, roles and expert game names,
 * plus helpers that derive a role completeness score and an expert label.
 */
package com.dalrolor.iot.model.request;

import com.dalrolor.iot.model.RoleInfo;
import com.dalrolor.iot.model.UserInfo;

import java.util.List;

/**
 * <p>查询名片信息
 */
public class QueryCardInfoResponse {
    public UserInfo userInfo;
    public int isFriend;
    public List<RoleInfo> roleList;
    public List<String> expertGameNames;

    /**
     * Takes the highest role score, not a sum; a null or empty role list gives 0, and negative
     * scores cannot beat the starting 0. E.g. scores 20 and 35 give 35.
     */
    public int calculateRoleIntegrity() {
        if (roleList == null) {
            return 0;
        }
        int integrity = 0;
        for (RoleInfo roleInfo : roleList) {
            int roleIntegrity = roleInfo.getIntegrity();
            if (roleIntegrity > integrity) {
                integrity = roleIntegrity;
            }
        }
        return integrity;
    }

    /**
     * Appends "专家、" after each name and drops the final separator, e.g. ["A", "B"] gives
     * "A专家、B专家"; a null or empty list gives "".
     */
    public String getExpertMsg() {
        if (expertGameNames != null) {
            StringBuilder game = new StringBuilder();
            for (String name : expertGameNames) {
                game.append(name).append("专家、");
            }

            String expert = game.toString();
            if (expert.length() > 0) {
                // Removes one character, the trailing "、".
                expert = expert.substring(0, expert.length() - 1);
            }
            return expert;
        }
        return "";
    }
}
