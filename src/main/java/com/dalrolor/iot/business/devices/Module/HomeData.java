/*
 * Observable holder for a home screen's message list, banner list and game name.
 */
package com.dalrolor.iot.business.devices.Module;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;

import java.util.List;

public class HomeData extends BaseObservable {

    private ObservableList<String> messageList = new ObservableArrayList<>();
    private ObservableList<String> bannerList = new ObservableArrayList<>();
    private String gameName;

    @Bindable
    public ObservableList<String> getMessageList() {
        return messageList;
    }

    /**
     * Keeps the same list object and swaps its contents, so views bound to the ObservableList see
     * the change without re-binding. A null argument throws at addAll after the list has already
     * been cleared.
     */
    public void setMessageList(List<String> messageList) {
        this.messageList.clear();
        this.messageList.addAll(messageList);
    }

    @Bindable
    public ObservableList<String> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<String> bannerList) {
        this.bannerList.clear();
        this.bannerList.addAll(bannerList);
    }

    @Bindable
    public String getGameName() {
        return gameName;
    }

    /**
     * Unlike the lists, this raises no change notification, so bound views see a new name only
     * when they read it again.
     */
    public void setGameName(String gameName) {
        this.gameName = gameName;
    }
}
