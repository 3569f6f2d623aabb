/*
 * Serializable holder for a single user id string, stored in userid.
 */
package com.dalrolor.iot.model.response;

import java.io.Serializable;

public class userIdResponse implements Serializable
{
	// 用户ID
	public String userid;
	

}
