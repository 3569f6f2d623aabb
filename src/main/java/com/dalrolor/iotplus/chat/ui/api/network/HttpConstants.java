/*
 * Holds two fixed upload endpoint addresses as public constants, one for images and one for other
 * media.
 */
package com.dalrolor.iotplus.chat.ui.api.network;

/**
 * Http Constants
 */
public class HttpConstants {
    //发布地址
    final static public String SAVE_IMAGE_URL_RELEASE = "http://chatmedia.example/doupload";

    final static public String SAVE_MEDIA_URL_RELEASE = "http://chatmedia.example/uploadmedia";

}
