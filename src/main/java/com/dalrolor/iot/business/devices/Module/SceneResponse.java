/*
 * Holds a scene reply: raw sceneinfos text plus a SceneInfo list that starts empty.
 */
package com.dalrolor.iot.business.devices.Module;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SceneResponse implements Serializable {
        public String sceneinfos;

        public List<SceneInfo> Sceneinfoslist = new ArrayList<SceneInfo>();
}
