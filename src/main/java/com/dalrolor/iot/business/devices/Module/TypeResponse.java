/*
 * Holds a type-menu reply: an extend_return string and a TypeInfo list that starts empty.
 */
package com.dalrolor.iot.business.devices.Module;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TypeResponse implements Serializable {

        public String extend_return;
        public List<TypeInfo> menu_listlist = new ArrayList<TypeInfo>();
}
