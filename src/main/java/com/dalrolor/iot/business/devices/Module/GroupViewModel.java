/*
 * Binding model for one room or router group entry. Both constructors flatten the group into the
 * same groupid, groupname and mcunum fields, so the view treats rooms and routers alike. A tap
 * packs the event name, group name and id into a Bundle and hands it to the callback given at
 * construction, not to the page.
 */
package com.dalrolor.iot.business.devices.Module;

import android.os.Bundle;

import androidx.databinding.BaseObservable;

import com.dalrolor.iot.business.devices.Interface.ICallback;
import com.dalrolor.iot.business.devices.Interface.IPage;
import com.dalrolor.iot.business.devices.Interface.PageName;

public class GroupViewModel extends BaseObservable {
    private final String TAG = "GroupViewModel";
    public static final String GROUP_EVENT = "GROUP_EVENT";
    public static final String GROUP_NAME = "GROUP_NAME";
    public static final String GROUP_ID = "GROUP_ID";

    protected IPage page;

    public int mcunum;
    public String groupname;
    public String groupid;
    private ICallback myCallback;

    //RoomGroup
    public GroupViewModel(IPage page, GroupResponse.RoomGroup item, ICallback callback) {
        this.page = page;
        this.mcunum = item.mcunum;
        this.groupname = item.roomname;
        this.groupid = item.roomid;
        this.myCallback = callback;
    }

    //RouterGroup
    public GroupViewModel(IPage page, GroupResponse.RouterGroup item, ICallback callback) {
        this.page = page;
        this.mcunum = item.mcunum;
        this.groupname = item.routername;
        this.groupid = item.routerid;
        this.myCallback = callback;
    }

    public void imgOnClick() {
        // With no page nothing is sent; with a page but no callback, the Bundle is built and then
        // dropped.
        if (page == null) return;
        Bundle bundle = new Bundle();
        bundle.putString(GROUP_EVENT, PageName.SELECT_GROUP_CLICK);
        bundle.putString(GROUP_NAME, groupname);
        bundle.putString(GROUP_ID, groupid);
        if (myCallback != null) {
            myCallback.callback(bundle);
        }
    }
}
