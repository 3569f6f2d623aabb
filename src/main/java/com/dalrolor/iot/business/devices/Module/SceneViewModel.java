/*
 * Wraps one SceneInfo for binding and turns a click into an IPage request. With no scene id, the
 * click opens a fixed scene-manager URL under OPEN_SCENE_SETTING; with an id, it sends that id
 * under SCENE_ID as EXCUTE_SCENE_CLICK.
 */
package com.dalrolor.iot.business.devices.Module;

import android.os.Bundle;

import androidx.databinding.BaseObservable;

import com.dalrolor.iot.business.devices.Interface.IPage;

public class SceneViewModel extends BaseObservable {

    private final String TAG = "SceneViewModel";

    private IPage page;

    public static final String SCENE_ID = "SCENE_ID";

    public String sceneid;
    public String scenename;
    public String pictureurl;

    /**
     * Copies the three fields once, so later changes to sceneInfo are not seen here; sceneInfo
     * must be non-null.
     */
    public SceneViewModel(IPage page, SceneInfo sceneInfo){
        this.page = page;
        this.sceneid = sceneInfo.sceneid;
        this.scenename = sceneInfo.scenename;
        this.pictureurl = sceneInfo.pictureurl;
    }

    public String getSceneid() {
        return sceneid;
    }

    public void setSceneid(String sceneid) {
        this.sceneid = sceneid;
    }

    public String getScenename() {
        return scenename;
    }

    public void setScenename(String scenename) {
        this.scenename = scenename;
    }

    public String getPictureurl() {
        return pictureurl;
    }

    public void setPictureurl(String pictureurl) {
    }

    public void onItemClick(){

        if(page == null) {
            return;
        }
        // Null and empty ids both take the settings branch, while any other id, even a single
        // space, is sent for execution.
        if(this.sceneid == null || this.sceneid.length() == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("OPEN_URL", "http://scene.example/vue/scene/scenemanager.js");
            page.go("OPEN_SCENE_SETTING", bundle, null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString(SCENE_ID, this.sceneid);
            page.go("EXCUTE_SCENE_CLICK", bundle, null);
        }
    }
}
