/*
 * Holds the device and scene update-time strings from a status reply.
 */
package com.dalrolor.iot.business.devices.Module;

import java.io.Serializable;

public class StatusChangedResponse implements Serializable {
        public String deviceupdatetime;
        public String sceneupdatetime;
}
