/*
 * Serializable holder for the room groups and router groups a device list can be split by. Each
 * RoomGroup or RouterGroup pairs an id and a name with mcunum, and GroupViewModel copies all three
 * into its own shared display fields. Room_infos and Router_infos start as empty lists, so they
 * can be iterated without a null check unless something replaces them with null. The plain string
 * fields roominfos and routerinfos sit beside them.
 */
package com.dalrolor.iot.business.devices.Module;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupResponse implements Serializable {

    public String roominfos;
    public String routerinfos;
    public List<RoomGroup> Room_infos = new ArrayList<RoomGroup>();
    public List<RouterGroup> Router_infos = new ArrayList<RouterGroup>();

    public static class RoomGroup implements Serializable {
        public String roomid;
        public String roomname;
        /**
         * Copied unchanged into GroupViewModel.mcunum when a row is built from this room.
         */
        public int mcunum;

        public String getRoomname() {
            return roomname;
        }

        public void setRoomname(String roomname) {
            this.roomname = roomname;
        }

        public int getMcunum() {
            return mcunum;
        }

        public void setMcunum(int mcunum) {
            this.mcunum = mcunum;
        }

        public String getRoomid() {
            return roomid;
        }

        public void setRoomid(String roomid) {
            this.roomid = roomid;
        }
    }

    public static class RouterGroup implements Serializable {
        public String routerid;
        public String routername;
        /**
         * Copied unchanged into GroupViewModel.mcunum when a row is built from this router.
         */
        public int mcunum;

        public String getRoutername() {
            return routername;
        }

        public void setRoutername(String routername) {
            this.routername = routername;
        }

        public int getMcunum() {
            return mcunum;
        }

        public void setMcunum(int mcunum) {
            this.mcunum = mcunum;
        }

        public String getRouterid() {
            return routerid;
        }

        public void setRouterid(String routerid) {
            this.routerid = routerid;
        }
    }
}
