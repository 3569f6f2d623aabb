/*
 * Holds notice flags and a message string from a notify reply, as public fields.
 */
package com.dalrolor.iot.business.devices.Module;

import java.io.Serializable;

public class NotifyResponse implements Serializable {
        public String showmsg;
        public int shownotice;
        public int irdisplay;
        public int malldisplay;
}
