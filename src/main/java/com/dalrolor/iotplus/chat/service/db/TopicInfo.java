/*
 * Holds a topic URL and a web height read from a cursor whose first two columns follow
 * queryFields. mcuid is not read from the cursor, while clone copies all three fields.
 */
package com.dalrolor.iotplus.chat.service.db;

import android.database.Cursor;

public class TopicInfo {
    public String  topicurl = "";
    public int     webheight = 0;
    public String  mcuid = "";
    public static String[] queryFields = {
        "topicurl", "webheight"
    };
    public static boolean isSend = false;
    public TopicInfo() {
        topicurl = "";
        webheight = 0;
    }
    /**
     * If a read fails, the error is printed and any field not yet read keeps its initializer
     * value.
     */
    public TopicInfo(Cursor cursor) {
        try {
            topicurl = cursor.getString(0);
            webheight = cursor.getInt(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public TopicInfo clone() {
        TopicInfo topicInfo = new TopicInfo();
        topicInfo.topicurl = topicurl;
        topicInfo.webheight = webheight;
        topicInfo.mcuid = mcuid;
        return topicInfo;
    }
    @Override
    public String toString() {
        return "topicurl="+topicurl+",webheight="+webheight+",";
    }
}
