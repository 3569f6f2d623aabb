/*
 * Serializable holder for one image's addresses in three sizes, plus its id.
 */
package com.dalrolor.iot.model;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    public String small;
    public String large;
    public String middle;
    public String picId; //图片ID
}
