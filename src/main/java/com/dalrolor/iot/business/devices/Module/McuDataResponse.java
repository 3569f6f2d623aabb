/*
 * Serializable holder for a list of device entries, which starts empty, beside a plain mcuinfos
 * string.
 */
package com.dalrolor.iot.business.devices.Module;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class McuDataResponse implements Serializable {
    public String mcuinfos;
    public List<McuData> mcuinfos_list = new ArrayList<>();
}
