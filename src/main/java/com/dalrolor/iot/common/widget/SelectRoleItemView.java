/*
 * A list row that shows a role's name and a second text joining its game, area and server names.
 */
package com.dalrolor.iot.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iot.model.RoleInfo;
import com.dalrolor.mcommon.xwidget.Bindable;

public class SelectRoleItemView extends LinearLayout implements Bindable<RoleInfo> {

    TextView tv_role_name, tv_game_area_server;

    public SelectRoleItemView(Context context) {
        super(context);
    }

    public SelectRoleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bind(RoleInfo role) {
        tv_role_name.setText(role.roleName);
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(role.gameName)) sb.append(role.gameName);
        // Area and server each get a "-" prefix even when earlier parts are empty: game "G" with
        // server "S1" gives "G-S1", while only area "A" gives "-A".
        if (!TextUtils.isEmpty(role.areaName)) sb.append("-").append(role.areaName);
        if (!TextUtils.isEmpty(role.serverName)) sb.append("-").append(role.serverName);
        String gas = sb.toString();
        // When all three names are empty, the second text is hidden rather than shown blank.
        if (TextUtils.isEmpty(gas)) {
            tv_game_area_server.setVisibility(GONE);
        } else {
            tv_game_area_server.setText(gas);
            tv_game_area_server.setVisibility(VISIBLE);
        }
    }
}
