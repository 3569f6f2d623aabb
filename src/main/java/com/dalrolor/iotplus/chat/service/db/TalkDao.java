/*
 * Stores and reads chat messages in the "talk" table through one shared TalkDao, building SQL on
 * the inherited BaseDao helpers. Private one-to-one messages are rows with chatId '0', and most
 * reads, counts and updates filter on that together with the u_from and u_to columns. Ids spliced
 * into raw SQL text pass through escapeSql, while the other queries bind them as ? arguments. The
 * extraInfo column holds JSON object text: setTimeLineFlag and removeMessageLine read it through
 * queryExtraInfos as "talkId#json" strings, edit the JSON, then write it back row by row.
 */
package com.dalrolor.iotplus.chat.service.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.dalrolor.iotplus.chat.util.StringUtils;
import com.dalrolor.iotplus.chat.util.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public class TalkDao extends BaseDao {

    /**
     * Created eagerly when the class loads; getInstance returns this same object every time, so
     * all callers share it.
     */
    private static TalkDao instance = new TalkDao();
    private static String TAG = "GCHAT";

    public static TalkDao getInstance(){
        return instance;
    }

    @Override
    public String getTable() {
        return "talk";
    }

    /**
     * Column order matters: queryExtraInfos reads talkid at index 0 and extraInfo at index 1.
     */
    private String[] extraInfoQueryFields = {
        "talkid", "extraInfo"
    };

    // Doubles single quotes so a value can be placed inside a quoted SQL literal
    private static String escapeSql(String value) {
        // String.valueOf turns a null argument into the text "null" instead of throwing, so a null
        // id becomes 'null' inside the literal.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Builds one row per conversation partner of curUser from private messages. The first half
     * groups by sender and the second by receiver, each leaving out curUser and joined to its
     * unread count (ifnull gives 0 when there is none) and to the message, type and max createtime
     * of the group. Under SQLite's bare-column rule, message and messagetype come from the row
     * holding that max. The outer query groups the union by its first column, so a partner who is
     * both sender and receiver gives a single row.
     */
    public String getQuerySql(final String curUser) {
        String user = escapeSql(curUser);
        String sql = " select * from \n" +
        "( \n" +
        "select t1.u_from, ifnull(t2.read_cnt,0) read_cnt, t3.message, t3.messagetype, t3.max_createtime \n" +
        "from\n" +
        "(\n" +
        " select  u_from from "+ getTable() + " where u_from<> \'"+ user +"\' and chatId = \'0\' group by u_from \n" +
        ") t1 left join\n" +
        "(\n" +
        "select  u_from, count(readflag)  read_cnt from "+ getTable() + " where u_from <> \'" + user + "\'" + " and readflag==0 and chatId = \'0\' group by u_from\n" +
        ") t2 on t1.[u_from]=t2.u_from\n" +
        "left join \n" +
        "(\n" +
        "select u_from, message, messagetype, max(createtime) max_createtime from "+ getTable() + " \n" +
        "where u_from<> \'" + user + "\'\n" +
        "  and chatId = \'0\'  \n" +
        "group by u_from\n" +
        ") t3 on t1.[u_from]=t3.u_from\n" +
        "\n" +
        "union all\n" +
        "\n" +
        "select t1.u_to, ifnull(t2.read_cnt,0) read_cnt, t3.message, t3.messagetype, t3.max_createtime \n" +
        "from\n" +
        "(\n" +
        " select  u_to from "+ getTable() + " where u_to<> \'"+ user +"\' and chatId = \'0\' group by u_to \n" +
        ") t1 left join\n" +
        "(\n" +
        "select  u_to, count(readflag)  read_cnt from "+ getTable() + " where u_to<> \'" + user + "\'" + " and readflag==0 and chatId = \'0\' group by u_to\n" +
        ") t2 on t1.[u_to]=t2.u_to\n" +
        "left join \n" +
        "(\n" +
        "select u_to, message, messagetype, max(createtime) max_createtime from "+ getTable() + " \n" +
        "where u_to<> \'" + user + "\'\n" +
        "  and chatId = \'0\'  \n" +
        "group by u_to\n" +
        ") t3 on t1.[u_to]=t3.u_to \n" +
        ") group by u_from  ";
        return sql;
    }

    public String getQueryChatInfoSql(final String targetUserId) {
        String userId = escapeSql(targetUserId);
        // Yields at most one row: the id itself as a literal, the unread count, and the type, text
        // and receive time of the newest message by receivetime, across all chatIds. The t2 count
        // has no group by, so it always returns one row. When the user has no messages, t1 is
        // empty and the left join returns nothing.
        return " select \'" + userId+ "\', t2.read_cnt,t1.message,t1.messagetype,t1.receivetime\n" +
        "from\n" +
        "(\n" +
        " select messagetype, message,receivetime,readflag from talk where (u_from =\'" + userId+ "\' or u_to=\'" + userId+ "\') order by receivetime desc limit 1\n" +
        ") t1 left join\n" +
        "(\n" +
        " select count(readflag) read_cnt from talk where (u_from =\'" + userId+ "\' or u_to=\'" + userId+ "\') and readflag=0\n" +
        ") t2";
    }

    /**
     * Deletes every row where the user is the sender (byFrom true) or the receiver (false), except
     * the single _id that the grouped subquery returns for that user.
     */
    private String getRemoveAllButLastOne(String fromUserId, boolean byFrom) {
        String userId = escapeSql(fromUserId);
        if (byFrom) {
            return "delete from " + getTable() + " where u_from =\'" + userId + "\' and  _id <> ( select _id from "+ getTable() + " where u_from = \'" + userId + "\' group by u_from)";
        } else {
            return "delete from " + getTable() + " where u_to =\'" + userId + "\' and  _id <> ( select _id from "+ getTable() + " where u_to = \'" + userId + "\' group by u_to)";
        }
    }

    /**
     * Runs getQuerySql and turns each row into a ChatInfo. It returns null when the query throws
     * or gives no cursor, and an empty list when there are no rows.
     */
    public ArrayList queryAllChatList(Context context, String curUser, long offset) {
        Cursor cursor = null;
        Log.d(TAG, "TalkDao queryAllChatList 00 curUser="+ curUser);
        try {
            cursor = rawQuery(context, getQuerySql(curUser), null);
        } catch (Exception e) {
            Log.d(TAG, "TalkDao queryAllChatList 001, cursor="+ cursor);
            e.printStackTrace();
            return null;
        }
        if (cursor != null) {
            ArrayList result = new ArrayList();
            if (cursor.moveToFirst()) {
                do {
                    ChatInfo info = new ChatInfo( cursor);
                    // Rows whose ChatInfo has no info or an empty userId are dropped. Kept rows
                    // have updateTime passed through TimeUtils.converOffsetTime with the caller's
                    // offset.
                    if (info.info != null && info.info.userId.length() > 0) {
                        info.info.updateTime = TimeUtils.converOffsetTime(info.info.updateTime, offset);
                        result.add(info.info);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            Log.d(TAG, "TalkDao queryAllChatList= 04");
            return result;
        } else {
            return null;
        }
    }

    /**
     * Counts unread private messages where userId is the sender.
     */
    public int queryPrivateTalkUnReadCnt(Context context, String userId) {
        return queryInt(context, new String[] {"count(1)"}, " ( u_from = ? ) and chatId = \'0\' and readflag = 0", new String[] {userId}, "");
    }

    /**
     * Counts all private messages to or from userId.
     */
    public int queryPrivateTalkCnt(Context context, String userId) {
        return queryInt(context, new String[] {"count(1)"}, " ( u_from = ? or u_to = ? ) and chatId = \'0\'", new String[] {userId, userId}, "");
    }

    public ArrayList queryPrivateTalk(Context context, String userId, int pageIndex, int pageSize) {
        // Newest first in SQL with an offset of pageIndex*pageSize. For example, pageIndex 2 and
        // pageSize 20 give "limit 40,20", the 41st to 60th newest rows. The _id tiebreak fixes the
        // order among equal createtime values.
        String orderByLimit = " createtime desc, _id desc limit " + (pageIndex * pageSize) + "," + pageSize;
        Cursor cursor = query(context, Talk.queryFields,  " ( u_from = ? or u_to = ? ) and chatId = \'0\'", new String[] {userId, userId}, orderByLimit);
        if (cursor != null) {
            ArrayList result = new ArrayList();
            if (cursor.moveToFirst()) {
                do {
                    result.add(new Talk(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
            // Reversed so the returned page runs from oldest to newest.
            Collections.reverse(result);
            return result;
        } else {
            return null;
        }
    }

    /**
     * Joins the types with commas for an SQL in-list, so {3,7} gives "3,7". A null or empty array
     * gives an empty string.
     */
    private String msgToString(int[] msgTypes) {
        String converted = "";
        if (msgTypes != null && msgTypes.length > 0) {
            converted += msgTypes[0];
            for (int i=1; i<msgTypes.length; i++) {
                converted += "," + msgTypes[i];
            }
        }
        return converted;
    }

    /**
     * Like queryPrivateTalk but unpaged and limited to the given message types. The result is
     * likewise returned oldest first.
     */
    public ArrayList queryPrivateTalkByType(Context context, String userId, int[] msgTypes) {
        String strMsgTypes = msgToString(msgTypes);
        Log.d(TAG, "queryPrivateTalkByType strMsgTypes=" + strMsgTypes);
        String selection = " ( u_from = ? or u_to = ? ) and chatId = \'0\' and messagetype in ("+strMsgTypes+")";
        String orderBy = " createtime desc";
        Cursor cursor = query(context, Talk.queryFields, selection, new String[] {userId, userId}, orderBy);
        if (cursor != null) {
            ArrayList result = new ArrayList();
            if (cursor.moveToFirst()) {
                do {
                    result.add(new Talk(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
            Collections.reverse(result);
            return result;
        } else {
            return null;
        }
    }

    /**
     * Counts unread messages in every chat, not only chatId '0'. When StringUtils.addQuota returns
     * a non-empty list, messages whose sender or receiver appear in it are excluded.
     */
    public int queryAllUnreadCnt(Context context, String userNotShow) {
        String sql = " readflag = 0 ";
        userNotShow = StringUtils.addQuota(userNotShow);
        if (userNotShow.length() > 0) {
            sql += " and u_from not in ("+userNotShow+") ";
            sql += " and u_to not in ("+userNotShow+") ";
        }
        return queryInt(context, new String[] {"count(1)"}, sql, null, "");
    }

    /**
     * saveTalk uses this to skip talk ids that are already stored.
     */
    public boolean checkExist(Context context, String talkId) {
        return queryInt(context, new String[] {"count(1)"}, " talkid = ? ", new String[] {talkId}, "") > 0;
    }

    /**
     * Unpacks a Talk into the full-argument overload; returns false when its talkId is already
     * stored.
     */
    public boolean saveTalk(Context context, Talk talk) {
        return saveTalk(context, talk.talkId, talk.appId, talk.areaId,  talk.from,  talk.to,  talk.chatId,
            talk.messageType,  talk.message,  talk.createTime,  talk.receiveTime,
            talk.readFlag,  talk.toUserInChat,
            talk.topicUrl,  talk.extraInfo,  talk.failed,  talk.audioReadFlag);
    }

    /**
     * Inserts one message row unless msgId already exists, in which case nothing is written and
     * the method returns false. It returns true once the values have been passed to insert.
     */
    public boolean saveTalk(Context context, String msgId, int appId, int areaId, String userFrom,
            String userTo, String chatId, int msgType, String content, String createTime,
            String receiveTime, int msgReadflag, String toUserInChat,
            String topicUrl, String extraInfo, int failed, int audioReadFlag) {
        if (checkExist(context, msgId)) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("talkid", msgId);
        values.put("appid", appId);
        values.put("areaid", areaId);
        values.put("u_from", userFrom);
        // A null or empty receiver or chat id is stored as "0". Because of this, a row saved
        // without a chat id matches the private-talk filters on chatId '0'.
        values.put("u_to", TextUtils.isEmpty(userTo)?"0":userTo);
        values.put("chatid", TextUtils.isEmpty(chatId) ? "0":chatId);
        values.put("messagetype", msgType);
        values.put("message", content);
        values.put("createtime", createTime);
        values.put("receivetime", receiveTime);
        values.put("readFlag", msgReadflag);
        values.put("toUserInChat", toUserInChat);

        values.put("topicUrl", topicUrl);
        values.put("extraInfo", extraInfo);
        values.put("failed", failed);
        values.put("audioReadFlag", audioReadFlag);

        insert(context, values);
        return true;
    }

    /**
     * Marks as read the unread private messages received from userId. A null type covers all of
     * them; "text", "image" and "textimage" restrict messagetype to fixed lists; any other string
     * is used as a single talk id.
     */
    public void setReadFlagByUserId(Context context, String userId, String type) {
        if (type == null) {
            ContentValues values = new ContentValues();
            values.put("readflag", 1);
            update(context, values, "u_from=? and chatid = \'0\' and readflag =0", new String[] { userId });
        } else if (type.equals("text")) {
            ContentValues values = new ContentValues();
            values.put("readflag", 1);
            update(context, values, "u_from=? and chatid = \'0\' and readflag =0 and messagetype = 1", new String[] { userId });
        } else if (type.equals("image")) {
            ContentValues values = new ContentValues();
            values.put("readflag", 1);
            update(context, values, "u_from=? and chatid = \'0\' and readflag =0 and messagetype in (3,7)", new String[] { userId });
        } else if (type.equals("textimage")) {
            ContentValues values = new ContentValues();
            values.put("readflag", 1);
            update(context, values, "u_from=? and chatid = \'0\' and readflag =0 and messagetype in ( 1,3,7)", new String[] { userId });
        } else {
            ContentValues values = new ContentValues();
            values.put("readflag", 1);
            update(context, values, "u_from=? and chatid = \'0\' and readflag =0 and talkId = ?", new String[] { userId, type });
        }
    }

    /**
     * Matches on both sender and talk id, so a talk id that belongs to another sender changes
     * nothing.
     */
    public void setAudioReadFlag(Context context, String userId, String talkId) {
        ContentValues values = new ContentValues();
        values.put("audioreadflag", 1);
        update(context, values, "u_from=? and chatid = \'0\' and talkId = ?", new String[] { userId, talkId });
    }

    /**
     * Always returns true, and userId must be non-null because equals is called on it. The literal
     * "all" deletes every row in the table whatever its chatId. Otherwise, with
     * reservedLastMessage, the sender-side delete runs first and then the receiver-side one, each
     * keeping one row. Without it, every private message to or from userId is removed.
     */
    public boolean deletePrivateTalk(Context context, String userId, boolean reservedLastMessage) {
        if (userId.equals("all")) {
            delete(context, " 1=1 ", new String[] {});
        } else {
            if (reservedLastMessage) {
                execSql(context, getRemoveAllButLastOne(userId, true));
                execSql(context, getRemoveAllButLastOne(userId, false));
            } else {
                delete(context, " ( u_from = ? or u_to = ? ) and chatId = \'0\'", new String[] {userId, userId});
            }
        }
        return true;
    }

    /**
     * Deletes the row with this talk id in any chat and returns true whether or not a row matched.
     */
    public boolean deleteTalk(Context context, String talkId) {
        delete(context, " talkid = ? ", new String[] {talkId});
        return true;
    }


    /**
     * Turns a comma-separated id list into a quoted in-list, so "a,b" becomes 'a','b'. It returns
     * "talkId#extraInfo" strings, reporting a null or empty extraInfo as "{}".
     */
    public ArrayList queryExtraInfos(Context context, String talkIds) {
        String[] talkIdArray = talkIds.split(",");
        String talkIdsParam  = "";
        for (int i=0; i<talkIdArray.length; i++) {
            talkIdsParam += ",\'" + escapeSql(talkIdArray[i]) + "\'";
        }
        // Strips the comma added in front of the first id.
        if (talkIdsParam.length() > 0) {
            talkIdsParam = talkIdsParam.substring(1);
        }
        // Input made only of commas, such as ",,", splits into no ids and ends here with null.
        if (talkIdsParam.length() == 0) {
            return null;
        }
        String selection = "talkid in ("+talkIdsParam+")";
        Cursor cursor = query(context, extraInfoQueryFields, selection, null, null);
        if (cursor != null) {
            ArrayList result = new ArrayList();
            if (cursor.moveToFirst()) {
                do {
                    String talkId = cursor.getString(0);
                    String extraInfo = cursor.getString(1);
                    if (extraInfo == null) {
                        extraInfo = "";
                    }
                    if (extraInfo.length() == 0) {
                        extraInfo = "{}";
                    }
                    // Callers split at the first '#': the id is everything before it and the JSON
                    // everything after it.
                    result.add(talkId + "#" + extraInfo);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return result;
        } else {
            return null;
        }
    }

    /**
     * Applies any given column values to the row with talkId; it returns false only when update
     * throws.
     */
    public boolean update(Context context, String talkId, ContentValues values) {
        boolean result = true;
        try {
            update(context, values, "talkId = ?", new String[] {talkId});
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }



    /**
     * Replaces the extraInfo of one message; it returns false only when update throws.
     */
    public boolean updateExtraInfo(Context context, String talkId, String extraInfo) {
        try {
            ContentValues values = new ContentValues();
            values.put("extraInfo", extraInfo);
            update(context, values, "talkId = ?", new String[] {talkId});
        } catch (Exception e) {
            Log.e(TAG, "setTimeLineFlag update db error, talkId="+talkId+",extraInfo="+extraInfo);
            return false;
        }
        return true;
    }

    /**
     * Replaces the text of one message; it returns false only when update throws.
     */
    public boolean updateMessage(Context context, String talkId, String message) {
        try {
            ContentValues values = new ContentValues();
            values.put("message", message);
            update(context, values, "talkId = ?", new String[] {talkId});
        } catch (Exception e) {
            Log.e(TAG, "setTimeLineFlag update db error, talkId="+talkId+",message="+message);
            return false;
        }
        return true;
    }

    /**
     * Sets key "mlf" to 1 in the extraInfo JSON of each listed message. An entry whose JSON fails
     * to parse is logged and skipped without affecting the result; only a failed write makes it
     * false. It returns true when no rows match.
     */
    public boolean setTimeLineFlag(Context context, String talkIds) {
        boolean result = true;
        ArrayList extraInfoList = queryExtraInfos(context, talkIds);
        if (extraInfoList != null && extraInfoList.size() != 0) {
            for (int i=0; i<extraInfoList.size(); i++) {
                String infoStr = (String)extraInfoList.get(i);
                // Every entry from queryExtraInfos contains '#', so pos is never -1.
                int pos = infoStr.indexOf("#");
                String talkId = infoStr.substring(0, pos);
                String extraInfo = infoStr.substring(pos+1);
                if (extraInfo.length() == 0) {
                    extraInfo = "{}";
                }
                try {
                    JSONObject jsonObj = new JSONObject(extraInfo);
                    jsonObj.put("mlf", 1);
                    extraInfo = jsonObj.toString();
                } catch (Exception e) {
                    Log.e(TAG, "setTimeLineFlag json parse error, talkId="+talkId+",extraInfo="+extraInfo);
                    continue;
                }
                try {
                    ContentValues values = new ContentValues();
                    values.put("extraInfo", extraInfo);
                    update(context, values, "talkId = ?", new String[] {talkId});
                } catch (Exception e) {
                    Log.e(TAG, "setTimeLineFlag update db error, talkId="+talkId+",extraInfo="+extraInfo);
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Same flow as setTimeLineFlag, but removes keys "mlt" and "mlm" from each message's extraInfo
     * JSON. JSONObject.remove does nothing for a key that is absent.
     */
    public boolean removeMessageLine(Context context, String talkIds) {
        boolean result = true;
        ArrayList extraInfoList = queryExtraInfos(context, talkIds);
        if (extraInfoList != null && extraInfoList.size() != 0) {
            for (int i=0; i<extraInfoList.size(); i++) {
                String infoStr = (String)extraInfoList.get(i);
                int pos = infoStr.indexOf("#");
                String talkId = infoStr.substring(0, pos);
                String extraInfo = infoStr.substring(pos+1);
                if (extraInfo.length() == 0) {
                    extraInfo = "{}";
                }
                try {
                    JSONObject jsonObj = new JSONObject(extraInfo);
                    jsonObj.remove("mlt");
                    jsonObj.remove("mlm");
                    extraInfo = jsonObj.toString();
                } catch (Exception e) {
                    Log.e(TAG, "setTimeLineFlag json parse error, talkId="+talkId+",extraInfo="+extraInfo);
                    continue;
                }
                try {
                    ContentValues values = new ContentValues();
                    values.put("extraInfo", extraInfo);
                    update(context, values, "talkId = ?", new String[] {talkId});
                } catch (Exception e) {
                    Log.e(TAG, "setTimeLineFlag update db error, talkId="+talkId+",extraInfo="+extraInfo);
                    result = false;
                }
            }
        }
        return result;
    }
    /**
     * Returns the first row with this talk id as a Talk, or null when there is none; the cursor is
     * closed on both paths.
     */
    public Talk queryTalkByTalkId(Context context, String talkId) {
        Log.d(TAG, "queryTalkByTalkId talkId="+ talkId);
        Cursor cursor = query(context, Talk.queryFields,  " ( talkid = ? )", new String[] {talkId}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                Talk t = new Talk(cursor);
                cursor.close();
                return t;
            }
            cursor.close();
        }
        return null;
    }

    /**
     * Wraps the single row of getQueryChatInfoSql in a ChatInfo. It returns null when the query
     * throws, gives no cursor, or finds no messages for the user.
     */
    public ChatInfo queryChatInfoByUserId(Context context, String userId) {
        Log.d(TAG, "queryChatInfoByUserId userId="+ userId);
        Cursor cursor = null;
        try {
            cursor = rawQuery(context, getQueryChatInfoSql(userId), null);
        } catch (Exception e) {
            Log.d(TAG, "TalkDao queryChatInfoByUserId 001, cursor="+ cursor);
            e.printStackTrace();
            return null;
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ChatInfo info = new ChatInfo(cursor);
                cursor.close();
                return info;
            }
            cursor.close();
        }
        return null;
    }

    /**
     * Gives the same count as queryPrivateTalkUnReadCnt, with the conditions written in a
     * different order.
     */
    public int queryUnreadCntByUserId(Context context, String userId) {
        return queryInt(context, new String[] {"count(1)"}, " readflag = 0 and u_from = ? and chatId = \'0\'", new String[] {userId}, "");
    }
}
