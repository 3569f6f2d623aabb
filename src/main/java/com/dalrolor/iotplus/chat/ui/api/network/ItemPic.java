/*
 * Serializable holder for one picture: a media id plus a small and a large image URL, set through
 * the constructor or field by field.
 */
package com.dalrolor.iotplus.chat.ui.api.network;

import java.io.Serializable;

/**
 * represents a image has small_url and large_url
 *
 */
public class ItemPic implements Serializable {
    public String small_url;
    public String large_url;
    public String mediaId;

    /**
     * Takes mediaId first, unlike the field order.
     */
    public ItemPic(String mediaId,String small_url, String large_url) {
        this.mediaId = mediaId;
        this.small_url = small_url;
        this.large_url = large_url;
    }

    public ItemPic() {
        super();
    }
}
