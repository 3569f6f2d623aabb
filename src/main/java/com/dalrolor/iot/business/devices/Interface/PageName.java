/*
 * String event names passed to IPage.go and matched with equals in PageController, so each value
 * must stay distinct from the others. The OPEN names choose a page to show, and the CLICK names
 * report a user action to handle or forward.
 */
package com.dalrolor.iot.business.devices.Interface;

/**
 * 页面事件名称
 */
public class PageName {

    public final static String OPEN_WEEX_URL = "OPEN_WEEX_URL";
    public final static String OPEN_ADD_DEVICE = "OPEN_ADD_DEVICE";
    public final static String OPEN_DEVICE_SETTING = "OPEN_DEVICE_SETTING";
    public final static String OPEN_GROUP_MANAGER = "OPEN_GROUP_MANAGER";
    public final static String OPEN_VIRTUAL_SETTING = "OPEN_VIRTUAL_SETTING";
    public final static String OPEN_SCENE_SETTING = "OPEN_SCENE_SETTING";
    public final static String OPEN_IR_DEVICES = "OPEN_IR_DEVICES";
    public final static String OPEN_AUTOMATION_SETTING = "OPEN_AUTOMATION_SETTING";

    /**
     * Besides naming an event, this value also travels inside the Bundle that GroupViewModel
     * builds, under its GROUP_EVENT key.
     */
    public final static String SELECT_GROUP_CLICK = "SELECT_GROUP_CLICK";
    public final static String HELP_CLICK = "HELP_CLICK";
    public final static String EXCUTE_SCENE_CLICK = "EXCUTE_SCENE_CLICK";

    public final static String DELETE_DEVICE_CLICK = "DELETE_DEVICE_CLICK";
    public final static String STATUS_SWITCH_CLICK = "STATUS_SWITCH_CLICK";
}
