/*
 * Plain holder for the update fields that UpdateTask compares, displays and downloads.
 */
package com.dalrolor.iotplus.chat.ui.util;

public class UpdateInfo{
	public String versionName;
	public int versionCode;
	public String description;
	
	public String url;
}
