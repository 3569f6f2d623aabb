package com.dalrolor.iot.business.devices.Module;

import java.io.Serializable;

/**
 * One scene of querydisplayscenes.
 */
public class SceneInfo implements Serializable {
    public String sceneid;
    public String scenename;
    public String pictureurl;

    public SceneInfo() {
    }

    public void setScenename(String scenename) {
        this.scenename = scenename;
    }

    public void setPictureurl(String pictureurl) {
        this.pictureurl = pictureurl;
    }
}
