package com.dalrolor.iot.business.devices.Module;

import java.io.Serializable;

/**
 * One menu entry of a type list.
 */
public class TypeInfo implements Serializable {
    public int menu_id;
    public String menu_name;
    public int menu_type;
    public int menu_url_open_type;
    public String menu_image;
    public MenuUrl menu_url;
    public String gourl;

    public static class MenuUrl implements Serializable {
        public String android;
    }
}
