/*
 * Plain record for one device entry as listed in McuDataResponse, with getters and setters over
 * its public fields: jump URL, id, online flag, name, picture, room, data type, datapoint string,
 * note and share flag. McuDataViewModel reads these fields directly, turning datapoint into a
 * numeric status and note into styled text.
 */
package com.dalrolor.iot.business.devices.Module;

public class McuData {
    public String gourl;
    public String mcuid;
    public int isonline;
    public String mcuname;
    public String pictureurl;
    public String roomid;
    public String roomname;
    public int datatype;
    /**
     * Read as JSON by McuDataViewModel, which takes its status key; a missing or non-numeric value
     * gives status 0.
     */
    public String datapoint;
    /**
     * May hold HTML markup, which McuDataViewModel renders through Html.fromHtml.
     */
    public String note;
    public int isshare;

    public int getIsshare() {
        return isshare;
    }

    public void setIsshare(int isshare) {
        this.isshare = isshare;
    }

    public String getGourl() {
        return gourl;
    }

    public void setGourl(String gourl) {
        this.gourl = gourl;
    }

    public String getMcuid() {
        return mcuid;
    }

    public void setMcuid(String mcuid) {
        this.mcuid = mcuid;
    }

    public int getIsonline() {
        return isonline;
    }

    public void setIsonline(int isonline) {
        this.isonline = isonline;
    }

    public String getMcuname() {
        return mcuname;
    }

    public void setMcuname(String mcuname) {
        this.mcuname = mcuname;
    }

    public String getPictureurl() {
        return pictureurl;
    }

    public void setPictureurl(String pictureurl) {
        this.pictureurl = pictureurl;
    }

    public String getRoomname() {
        return roomname;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public int getDatatype() {
        return datatype;
    }

    public void setDatatype(int datatype) {
        this.datatype = datatype;
    }

    public String getDatapoint() {
        return datapoint;
    }

    public void setDatapoint(String datapoint) {
        this.datapoint = datapoint;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
