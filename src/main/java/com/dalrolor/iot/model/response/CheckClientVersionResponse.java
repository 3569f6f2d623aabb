/*
 * Result of a client version check, with the new version, its download link and change notes.
 */
package com.dalrolor.iot.model.response;

public class CheckClientVersionResponse
{
    /** 是否需要升级 */
    public int needUpgrade;
    public String newVersion;
    public String downloadUrl;
    public String changeText;
}
