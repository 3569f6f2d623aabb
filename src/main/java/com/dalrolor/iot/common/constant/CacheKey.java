package com.dalrolor.iot.common.constant;

/**
 * 缓存的键值
 *
 */

public class CacheKey {
    /**
     * The stored key is the literal string. Renaming it leaves values cached under the old key
     * unreadable.
     */
    public static final String DAILY_TASK_CHECKED = "DAILY_TASK_CHECKED";
    public static final String SELECTED_GAME_HISTORY = "SELECTED_GAME_HISTORY";
}
