/*
 * Holds a single numeric game identifier shared as a compile-time constant.
 */
package com.dalrolor.iot.common.constant;

/**
 * 游戏ID
 *
 */

public class GameId {
    public static final int HERO_UNION = 991002506;
}
