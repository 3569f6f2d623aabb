/*
 * Binding model for one device row, built from a McuData. init copies each field through its
 * setter, turning the HTML note into a SpannableString and the datapoint JSON into an int status.
 * A tap builds a small JSON object from the name, id and status, and asks the page to open the
 * device's own Weex page with it.
 */
package com.dalrolor.iot.business.devices.Module;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;

import androidx.databinding.BaseObservable;

import com.dalrolor.iot.business.devices.Interface.IPage;
import com.dalrolor.iot.business.devices.Interface.PageName;
import com.dalrolor.iotplus.util.JsonUtils;

public class McuDataViewModel extends BaseObservable {
    private final String TAG = "McuDataViewModel";
    public static final String GROUP_ID = "GROUP_ID";

    private IPage page;

    /**
     * Weex page URL for this device; when it is null or empty, tapping the row does nothing.
     */
    private String goUrl;
    public String mcuid;
    public int isonline;
    public String mcuname;
    public String pictureurl;
    public String roomid;
    public String roomname;
    public int datatype;
    /**
     * Derived from the status key of datapoint, and 0 when that key is absent or unreadable; it is
     * also sent in the tap's extra_info.
     */
    public int status;
    public String datapoint;
    public SpannableString note;
    public int isshare;

    public McuDataViewModel(McuData data, IPage page) {
        this.page = page;
        init(data);
    }

    private void init(McuData data) {
        setGoUrl(data.gourl);
        setMcuid(data.mcuid);
        setIsonline(data.isonline);
        setMcuname(data.mcuname);
        setPictureurl(data.pictureurl);
        setRoomname(data.roomname);
        setRoomid(data.roomid);
        setDatatype(data.datatype);
        setDatapoint(data.datapoint);
        setNote(data.note);
        setIsshare(data.isshare);
        // Runs last and parses the raw datapoint again, so status is always derived from it rather
        // than copied from McuData.
        setStatus(data.datapoint);
    }

    public int getIsshare() {
        return isshare;
    }

    public void setIsshare(int isshare) {
        this.isshare = isshare;
    }

    public String getGoUrl() {
        return goUrl;
    }

    public void setGoUrl(String goUrl) {
        this.goUrl = goUrl;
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

    public SpannableString getNote() {
        return note;
    }

    public void setNote(String note) {
        // A null note leaves the field as it was, so on first build it stays null. HTML tags
        // become spans: "<b>on</b>" shows a bold "on".
        if (note != null) {
            this.note = new SpannableString(Html.fromHtml(note));
        }
    }

    public void setStatus(String datapoint) {
        String s = JsonUtils.getValue(datapoint, "status");
        // parseInt fails on null, empty or non-numeric text, and every such failure sets status 0;
        // a status value of "1" gives 1, while "on" gives 0.
        try {
            this.status = Integer.parseInt(s);
        } catch (Exception e) {
            e.printStackTrace();
            this.status = 0;
        }
    }

    public int getStatus() {
        return this.status;
    }

    public void itemOnClick() {
        if (page == null) return;

        if (goUrl != null && goUrl.length() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("OPEN_URL", goUrl);
            // Builds extra_info by hand. For mcuname Lamp, mcuid 42 and status 1 it gives
            // {"title":"Lamp","mcuid":"42","status":"1"}, with the status quoted as a string.
            StringBuilder sb = new StringBuilder();
            sb.append("{\"title\":\"");
            sb.append(mcuname);
            sb.append("\",\"mcuid\":\"");
            sb.append(mcuid);
            sb.append("\",\"status\":\"");
            sb.append(status);
            sb.append("\"}");
            bundle.putString("extra_info", sb.toString());
            // PageController reads OPEN_URL and extra_info from this Bundle and launches the page
            // with ADD_DEVICE_RESULT.
            page.go(PageName.OPEN_DEVICE_SETTING, bundle, null);
        }
    }
}
