/*
 * Request codes handed to WXPageActivity.go so results from the device, scene and other pages can
 * be told apart.
 */
package com.dalrolor.iot.business.devices.Interface;

/**
 * Requestcode
 */
public class RequestCode {
    public static final int ADD_DEVICE_RESULT = 205;//设备配置页面
    public static final int DEVICE_ITEM_RESULT = 206;
    public static final int ADD_SCENE_RESULT = 207;//场景配置页
    public final static int PRIVACY_RESULT = 208;
}
