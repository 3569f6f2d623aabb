/*
 * Keeps one shared, lazily created list of ChatRoomInfo entries; updateCache merges incoming rooms
 * into it by chat id and getRoom finds one by linear search.
 */
package com.dalrolor.iotplus.chat.ui.entity;

import java.util.ArrayList;
import java.util.List;

public class DataCache {
    static DataCache instance;

    List<ChatRoomInfo> rooms = new ArrayList<ChatRoomInfo>();

    private DataCache() {
    }

    public static DataCache getInstance() {
        if (instance == null) {
            instance = new DataCache();
        }
        return instance;
    }

    /**
     * Returns the live list itself, so changes made by callers change the cache.
     */
    public List<ChatRoomInfo> getChatRooms() {
        return rooms;
    }

    /**
     * Private rooms are skipped; a room whose chat id is already present replaces the old entry,
     * which moves it to the end of the list.
     */
    public void updateCache(List<ChatRoomInfo> list) {
        for (ChatRoomInfo info : list) {
            if(info.getType() == ChatRoomInfo.ROOM_PRIVATE)
                continue;
            ChatRoomInfo room = getRoom(info.getChatId());
            if (room != null) {
                rooms.remove(room);
                rooms.add(info);
            } else
                rooms.add(info);
        }
    }

    public ChatRoomInfo getRoom(String id) {
        for (ChatRoomInfo info : rooms) {
            // Null chat ids are set to an empty string in the stored entry first, so equals is
            // never called on null.
            if (info.getChatId() == null) {
                info.setChatId("");
            }
            if (info.getChatId().equals(id)) {
                return info;
            }
        }
        return null;
    }
}
