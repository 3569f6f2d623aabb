/*
 * Carries a message-list reply: raw resource_list text, a count, paging fields, and a parsed
 * MessageExt list that starts empty.
 */
package com.dalrolor.iot.business.devices.Module;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageResponse implements Serializable {
        public String resource_list;
        public int count;
        public String extend_return;
        public String return_page_lastid;

    public List<MessageExt> resource_list_list = new ArrayList<MessageExt>();
}
