/*
 * Request body for creating a find-friend post, with an addFilter helper that keeps filter keys
 * unique. A transient map indexes the filter list by key, so a repeated key updates the existing
 * entry instead of adding another.
 */
package com.dalrolor.iot.model.request;

import com.dalrolor.iot.model.KeyValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>发起交友请求
 */
public class SendFindFriendPostRequest {
    public static final String GENDER_KEY = "genderLimit";

    public int limits;
    public String postId;
    public int gameId;
    public int areaId;
    public int serverId;
    public String roleId;
    public int category; // 1找好友 2找师父 3找徒弟 4找情侣;
    /**
     * 过滤
     * [{key:"" ,value: ""},{ key: "", value: "" }]
     */
    public List<KeyValue> filter;
    public String content;
    public List<String> pictures;

    /**
     * Transient, so it is left out of Java serialization; it is built lazily and tracks only
     * entries added through addFilter, not ones already placed in filter.
     */
    private transient Map<String, KeyValue> filterMap;

    public SendFindFriendPostRequest() {
        this.limits = -1;
    }

    /**
     * Null input is ignored. A new key is appended to filter and indexed; an existing key has its
     * value overwritten in place, keeping its position. E.g. adding ("genderLimit", "1") then
     * ("genderLimit", "2") leaves one entry with value "2".
     */
    public void addFilter(KeyValue filterKeyValue) {
        if (filterKeyValue == null) {
            return;
        }
        if (filter == null) {
            filter = new ArrayList<>(5);
        }
        if (filterMap == null) {
            filterMap = new HashMap<>(5);
        }

        // Matching is by key only; the stored entry object is kept and only its value changes.
        if (filterMap.containsKey(filterKeyValue.key)) {
            KeyValue keyValue = filterMap.get(filterKeyValue.key);
            keyValue.value = filterKeyValue.value;
        } else {
            filter.add(filterKeyValue);
            filterMap.put(filterKeyValue.key, filterKeyValue);
        }
    }
}
