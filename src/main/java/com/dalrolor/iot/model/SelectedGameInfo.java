/*
 * Holds a game, area and server selection with display names and a logo URL, usable as a
 * list-dialog entry and as the base of request objects that carry the same selection. Copies run
 * both ways: set and the copy constructor pull all seven fields from another instance, while
 * getSelectedGameInfo pushes them into a fresh plain instance. Identity comes from the three
 * numeric ids alone, so names and logo do not affect equals or hashCode.
 */
package com.dalrolor.iot.model;

import android.text.TextUtils;

import com.dalrolor.iot.common.widget.ListDialogItem;

import java.io.Serializable;

/**
 * <p>频道信息
 */
public class SelectedGameInfo extends ListDialogItem.AbstractItem implements Serializable {
    /**
     * -1 marks an id that has not been chosen; the no-arg constructor leaves all three ids at -1.
     */
    public int gameId = -1;
    public String gameName;

    public int areaId = -1;
    public String areaName;

    public int serverId = -1;
    public String serverName;

    public String logoUrl;

    public SelectedGameInfo() {
    }

    public SelectedGameInfo(SelectedGameInfo selectedGameInfo) {
        set(selectedGameInfo);
    }

    /**
     * logoUrl stays null here, unlike the two copying paths, which carry it over.
     */
    public SelectedGameInfo(int gameId, String gameName, int areaId, String areaName, int serverId, String serverName) {
        this.gameId = gameId;
        this.gameName = gameName;

        this.areaId = areaId;
        this.areaName = areaName;

        this.serverId = serverId;
        this.serverName = serverName;
    }

    /**
     * Overwrites every field including logoUrl; a null argument throws NullPointerException.
     */
    public void set(SelectedGameInfo selectedGameInfo) {
        this.gameId = selectedGameInfo.gameId;
        this.gameName = selectedGameInfo.gameName;

        this.areaId = selectedGameInfo.areaId;
        this.areaName = selectedGameInfo.areaName;

        this.serverId = selectedGameInfo.serverId;
        this.serverName = selectedGameInfo.serverName;

        this.logoUrl = selectedGameInfo.logoUrl;
    }

    /**
     * Builds a plain SelectedGameInfo even when called on a subclass, so subclass fields such as
     * paging data are not carried over.
     */
    public SelectedGameInfo getSelectedGameInfo() {
        SelectedGameInfo selectedGameInfo = new SelectedGameInfo();
        selectedGameInfo.gameId = gameId;
        selectedGameInfo.gameName = gameName;

        selectedGameInfo.areaId = areaId;
        selectedGameInfo.areaName = areaName;

        selectedGameInfo.serverId = serverId;
        selectedGameInfo.serverName = serverName;

        selectedGameInfo.logoUrl = logoUrl;
        return selectedGameInfo;
    }

    @Override
    public String showText() {
        StringBuilder s = new StringBuilder();
        s.append(gameName);
        if (!TextUtils.isEmpty(areaName)) {
            s.append("-").append(areaName);
        }
        if (!TextUtils.isEmpty(serverName)) {
            s.append("-").append(serverName);
        }
        return s.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SelectedGameInfo) {
            SelectedGameInfo item = (SelectedGameInfo) o;
            // Compares ids only, so two selections with the same ids but different names are
            // equal.
            return (gameId == item.gameId && areaId == item.areaId && serverId == item.serverId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same three ids as equals; e.g. ids 2, 3 and 4 give (2*31+3)*31+4 = 2019.
        int result = gameId;
        result = 31 * result + areaId;
        result = 31 * result + serverId;
        return result;
    }
}
