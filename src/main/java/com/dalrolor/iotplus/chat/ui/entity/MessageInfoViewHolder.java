/*
 * Holds the widgets of one chat message item together with the MessageInfo they display, so code
 * can reach each view through a field or an accessor. Most setters only store the reference;
 * setTxtIcon and setTxtMessage also configure their widget as it is stored. Fields are
 * package-private, so same-package code can read or replace them directly, which skips that setter
 * configuration.
 */
package com.dalrolor.iotplus.chat.ui.entity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.iotplus.chat.ui.controls.CacheImageView;
import com.dalrolor.mcommon.xwidget.gif.GifView;
import com.dalrolor.mcommon.xwidget.spannable.SpannableTextView;

// widget holder
public class MessageInfoViewHolder {
    CacheImageView txtIcon;
    TextView txtUser;
    SpannableTextView txtMessage;
    ImageView imageView;
    View imageClick;
    View voiceView;
    TextView voiceLong;
    ImageView statusView;
    ImageView voiceAnimView;
    TextView voiceContent;
    TextView gsonConfirm;
    TextView gsonCancel;
    GifView gifView;
    View gifArea;
    TextView timeStamp;
    View sendingBar;
    TextView sendingBarTxt;
    ImageView sendingBarBg;
    ImageView retryView;

    /**
     * The message these widgets currently show; nothing here checks or clears it, so it stays
     * whatever setData last stored.
     */
    MessageInfo data;

    public MessageInfo getData() {
        return data;
    }

    /**
     * Replaces the bound message without touching any widget; no view is refreshed here.
     */
    public void setData(MessageInfo data) {
        this.data = data;
    }

    public CacheImageView getTxtIcon() {
        return txtIcon;
    }

    public void setTxtIcon(CacheImageView txtIcon) {
        this.txtIcon = txtIcon;
        // Applies a 100.0f corner radius through CacheImageView each time the icon is assigned; a
        // null argument throws NullPointerException on this call.
        txtIcon.setCornerRadius(100.0f);
    }

    public TextView getTxtUser() {
        return txtUser;
    }

    public void setTxtUser(TextView txtUser) {
        this.txtUser = txtUser;
    }

    /**
     * Returns the field typed as TextView, so callers needing SpannableTextView methods must cast.
     */
    public TextView getTxtMessage() {
        return txtMessage;
    }

    public void setTxtMessage(SpannableTextView txtMessage) {
        this.txtMessage = txtMessage;
        // Escape handling is switched on when the view is assigned; a null argument throws
        // NullPointerException here.
        txtMessage.setEscapeEnable(true);
    }

    public View getVoiceView() {
        return voiceView;
    }

    public void setVoiceView(View voiceView) {
        this.voiceView = voiceView;
    }

    public View getImageClick() {
        return imageClick;
    }

    public void setImageClick(View imageClick) {
        this.imageClick = imageClick;
    }

    public TextView getVoiceLong() {
        return voiceLong;
    }

    public void setVoiceLong(TextView voiceLong) {
        this.voiceLong = voiceLong;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public ImageView getStatusView() {
        return statusView;
    }

    public void setStatusView(ImageView statusView) {
        this.statusView = statusView;
    }

    public GifView getGifView() {
        return gifView;
    }

    public void setGifView(GifView gifView) {
        this.gifView = gifView;
    }

    public View getGifArea() {
        return gifArea;
    }

    public void setGifArea(View gifArea) {
        this.gifArea = gifArea;
    }

    public ImageView getVoiceAnimView() {
        return voiceAnimView;
    }

    public void setVoiceAnimView(ImageView voiceAnimView) {
        this.voiceAnimView = voiceAnimView;
    }

    public TextView getVoiceContent() {
        return voiceContent;
    }

    public void setVoiceContent(TextView voiceContent) {
        this.voiceContent = voiceContent;
    }

    public TextView getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(TextView timeStamp) {
        this.timeStamp = timeStamp;
    }

    public TextView getGsonConfirm() {
        return gsonConfirm;
    }

    public void setGsonConfirm(TextView gsonConfirm) {
        this.gsonConfirm = gsonConfirm;
    }

    public TextView getGsonCancel() {
        return gsonCancel;
    }

    public void setGsonCancel(TextView gsonCancel) {
        this.gsonCancel = gsonCancel;
    }

    public View getSendingBar() {
        return sendingBar;
    }

    public void setSendingBar(View sendingBar) {
        this.sendingBar = sendingBar;
    }

    public TextView getSendingBarTxt() {
        return sendingBarTxt;
    }

    public void setSendingBarTxt(TextView sendingBarTxt) {
        this.sendingBarTxt = sendingBarTxt;
    }

    public ImageView getSendingBarBg() {
        return sendingBarBg;
    }

    public void setSendingBarBg(ImageView sendingBarBg) {
        this.sendingBarBg = sendingBarBg;
    }

    public ImageView getRetryView() {
        return retryView;
    }

    public void setRetryView(ImageView retryView) {
        this.retryView = retryView;
    }

}
