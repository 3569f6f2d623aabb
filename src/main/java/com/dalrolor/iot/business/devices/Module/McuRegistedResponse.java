/*
 * Serializable holder for an isregisted flag together with a device id, name and note.
 */
package com.dalrolor.iot.business.devices.Module;

import java.io.Serializable;

public class McuRegistedResponse implements Serializable {
    public int isregisted;
    public String mcuid;
    public String mcuname;
    public String note;
}
