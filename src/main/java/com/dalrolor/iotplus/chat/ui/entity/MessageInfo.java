/*
 * Carries one chat message: its type code, text, media paths and URLs, sender, timestamps and its
 * send, read and voice-playback states, each state kept as an int code defined here. equals and
 * hashCode use the same eleven fields, so two instances that differ only in, say, status, readFlag
 * or user name are equal and hash alike. clone builds a new instance field by field rather than
 * through Object.clone.
 */
package com.dalrolor.iotplus.chat.ui.entity;

import java.util.Arrays;
import java.util.Date;

public class MessageInfo {
    /**
     * Values for msgType; isTimestampMessage and isSystemMessage test for 4 and 5, and no other
     * method here reads the type.
     */
    public static final int MSG_TEXT = 1;
    public static final int MSG_VOICE = 2; // 语音
    public static final int MSG_GSON = 6;

    public static final int MSG_IMAGE = 3; // 图片

    // 时间戳
    public static final int MSG_TimestampMessage = 4;
    public static final int MSG_IMAGE_NEW = 7;
    // 系统消息
    public static final int MSG_SystemMessage = 5;

    /**
     * Values for playStatus; VOICE_NEEDPLAY also uses 1 but belongs to needPlay, so check each
     * code against its own field.
     */
    public static final int VOICE_PLAYING = 1;
    public static final int VOICE_STOP = 0;

    public static final int VOICE_NEEDPLAY = 1;

    private int msgType;
    /**
     * Values for readFlag; isUnread treats only 0 as unread.
     */
    public static final int MSG_UNREAD_FLAG = 0;
    public static final int MSG_READ_FLAG = 1;

    /**
     * Values for status; the field has no initializer, so a new instance reads 0,
     * MSG_SEND_SUCCESS, until status is set.
     */
    public static final int MSG_SENDING = 2;
    public static final int MSG_SEND_SUCCESS = 0;
    public static final int MSG_SEND_FAILURE = 1;

    public static final int MSG_HTML = 9;
    public static final int MSG_VOICE_NEW = 10;
    private String mediaFilePath;
    private String mediaFileThumbPath;
    private int voiceLong;
    private boolean isMine;
    private String user;
    private String userId;
    private String message;
    private String mediaId;
    private String small_url;
    private String large_url;
    private Date timestamp;
    private String iconUrl;
    private String talkId;
    /**
     * Starts at 0, MSG_UNREAD_FLAG, so a new message is unread until it is marked.
     */
    private int readFlag = 0;

    /**
     * Package-private fields with lower-case accessors; clone copies them but equals and hashCode
     * ignore them.
     */
    int tlf;
    int mlt;
    String mlm;

    private String itemGuid;
    // 0:send success;1:send failure;2:sending
    private int status;
    private String externMsg;
    private int small_width;
    private int small_height;
    private int playStatus;
    int imgIndex;
    private int needPlay;
    private int clickFlag;
    private long firstTimestamp;

    /**
     * True only when msgType is 4.
     */
    public boolean isTimestampMessage() {
        return this.msgType == MSG_TimestampMessage;
    }

    public boolean isSystemMessage() {
        return this.msgType == MSG_SystemMessage;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setExternMsg(String externMsg) {
        this.externMsg = externMsg;
    }

    public String getExternMsg() {
        return externMsg;
    }

    public String getMediaFilePath() {
        return mediaFilePath;
    }

    public void setMediaFilePath(String mediaFilePath) {
        this.mediaFilePath = mediaFilePath;
    }

    public int getVoiceLong() {
        return voiceLong;
    }

    public void setVoiceLong(int voiceLong) {
        this.voiceLong = voiceLong;
    }

    public boolean isMine() {
        return isMine;
    }

    public void setMine(boolean isMine) {
        this.isMine = isMine;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getItemGuid() {
        return itemGuid;
    }

    public void setItemGuid(String itemGuid) {
        this.itemGuid = itemGuid;
    }

    public int gettlf() {
        return tlf;
    }

    public void settlf(int tlf) {
        this.tlf = tlf;
    }

    public int getmlt() {
        return mlt;
    }

    public void setmlt(int mlt) {
        this.mlt = mlt;
    }

    public String getmlm() {
        return mlm;
    }

    public void setmlm(String mlm) {
        this.mlm = mlm;
    }

    public int getClickFlag() {
        return clickFlag;
    }

    public void setClickFlag(int clickFlag) {
        this.clickFlag = clickFlag;
    }

    public long getFirstTimestamp() {
        return firstTimestamp;
    }

    public void setFirstTimestamp(long firstTimestamp) {
        this.firstTimestamp = firstTimestamp;
    }

    /**
     * Compares the fields one by one through isEqual and returns false at the first difference;
     * status, readFlag, user, media paths, image sizes and the other fields outside this list do
     * not affect the result.
     */
    @Override
    public boolean equals(Object o) {
        MessageInfo tmp = (MessageInfo) o;
        if (!this.isEqual(this.getMsgType(), tmp.getMsgType())) {
            return false;
        }
        if (!this.isEqual(this.getVoiceLong(), tmp.getVoiceLong())) {
            return false;
        }
        if (!this.isEqual(this.isMine(), tmp.isMine())) {
            return false;
        }
        if (!this.isEqual(this.getUserId(), tmp.getUserId())) {
            return false;
        }
        if (!this.isEqual(this.getMessage(), tmp.getMessage())) {
            return false;
        }
        if (!this.isEqual(this.getMediaId(), tmp.getMediaId())) {
            return false;
        }
        if (!this.isEqual(this.getTimestamp(), tmp.getTimestamp())) {
            return false;
        }

        if (!this.isEqual(this.getIconUrl(), tmp.getIconUrl())) {
            return false;
        }
        if (!this.isEqual(this.getSmallUrl(), tmp.getSmallUrl())) {
            return false;
        }
        if (!this.isEqual(this.getLargeUrl(), tmp.getLargeUrl())) {
            return false;
        }
        if (!this.isEqual(this.getClickFlag(), tmp.getClickFlag())) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same eleven values that equals compares, boxed into an array in that order; a
        // field added to or dropped from one method must change in the other too, or equal
        // messages would land in different hash buckets.
        return Arrays.hashCode(new Object[] {msgType, voiceLong, isMine, userId, message, mediaId,
                timestamp, iconUrl, small_url, large_url, clickFlag});
    }

    /**
     * Primitives arrive autoboxed, so ints and booleans compare by value; null equals only null,
     * e.g. (null, "x") gives false and (null, null) gives true.
     */
    boolean isEqual(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.equals(b);
    }

    public String getSmallUrl() {
        return small_url;
    }

    public void setSmallUrl(String smallUrl) {
        this.small_url = smallUrl;
    }

    public String getLargeUrl() {
        return large_url;
    }

    public void setLargeUrl(String largeUrl) {
        this.large_url = largeUrl;
    }

    public String getMediaFileThumbPath() {
        return mediaFileThumbPath;
    }

    public void setMediaFileThumbPath(String mediaFileThumbPath) {
        this.mediaFileThumbPath = mediaFileThumbPath;
    }

    public int getImgIndex() {
        return imgIndex;
    }

    public void setImgIndex(int imgIndex) {
        this.imgIndex = imgIndex;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    /**
     * Any readFlag other than 0 counts as read, not just MSG_READ_FLAG; e.g. a readFlag of 2 gives
     * false.
     */
    public boolean isUnread() {
        return readFlag == MSG_UNREAD_FLAG;
    }

    public String getTalkId() {
        return talkId;
    }

    public void setTalkId(String talkId) {
        this.talkId = talkId;
    }

    public int getSmallWidth() {
        return small_width;
    }

    public void setSmallWidth(int smallWidth) {
        this.small_width = smallWidth;
    }

    public int getSmallHeight() {
        return small_height;
    }

    public void setSmallHeight(int smallHeight) {
        this.small_height = smallHeight;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public int getNeedPlay() {
        return needPlay;
    }

    public void setNeedPlay(int needPlay) {
        this.needPlay = needPlay;
    }

    /**
     * Copies fields one by one into a fresh instance; needPlay and firstTimestamp are not among
     * them, so the copy holds 0 for both.
     */
    @Override
    public MessageInfo clone() {
        MessageInfo info = new MessageInfo();
        info.msgType = this.msgType;
        info.mediaFilePath = this.mediaFilePath;
        info.mediaFileThumbPath = this.mediaFileThumbPath;
        info.voiceLong = this.voiceLong;
        info.isMine = this.isMine;
        info.user = this.user;
        info.userId = this.userId;
        info.message = this.message;
        info.mediaId = this.mediaId;
        // The Date reference is shared, so changing it through setTime on either object changes
        // both.
        info.timestamp = this.timestamp;
        info.iconUrl = this.iconUrl;
        info.small_url = this.small_url;
        info.large_url = this.large_url;
        info.readFlag = this.readFlag;
        info.talkId = this.talkId;
        info.imgIndex = this.imgIndex;
        info.small_width = this.small_width;
        info.small_height = this.small_height;
        info.tlf = this.tlf;
        info.mlt = this.mlt;
        info.mlm = this.mlm;
        info.itemGuid = this.itemGuid;
        info.status = this.status;
        info.externMsg = this.externMsg;
        info.playStatus = this.playStatus;
        info.clickFlag = this.clickFlag;
        return info;
    }
}
