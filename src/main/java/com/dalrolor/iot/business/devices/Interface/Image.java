package com.dalrolor.iot.business.devices.Interface;

import java.io.Serializable;

/**
 * An image in its sizes.
 */
public class Image implements Serializable {
    public String small;
    public String middle;
    public String original;
    public String large;
    public String file_type;
    public String src;
}
