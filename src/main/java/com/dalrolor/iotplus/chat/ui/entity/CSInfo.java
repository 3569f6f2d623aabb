/*
 * Plain public-field holder for a username, nick name and icon URL.
 */
package com.dalrolor.iotplus.chat.ui.entity;

public class CSInfo {
    public String username;
    public String nickName;
    public String iconUrl;
}
