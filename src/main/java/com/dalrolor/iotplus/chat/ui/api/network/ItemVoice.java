/*
 * Serializable holder for one voice clip's media id, length and URL; toString joins them into one
 * string, e.g. length=3,mediaId=a,url=null.
 */
package com.dalrolor.iotplus.chat.ui.api.network;

import java.io.Serializable;

/**
 * represents a voice item
 */
public class ItemVoice implements Serializable {
    public String mediaId;
    public int length;
    public String url;

    public ItemVoice() {
    }

    public ItemVoice(String mediaId, int length, String url) {
        this.mediaId = mediaId;
        this.length = length;
        this.url = url;
    }

    @Override
    public String toString() {
        return "length=" + length + ",mediaId=" + mediaId + ",url=" + url;
    }
}
