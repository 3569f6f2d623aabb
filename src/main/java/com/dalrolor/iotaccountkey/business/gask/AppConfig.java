/*
 * Holds string key names for temporary values: a tweet image, a message, and a post's title,
 * catalog and content.
 */
package com.dalrolor.iotaccountkey.business.gask;

public class AppConfig {


	public final static String TEMP_TWEET_IMAGE = "temp_tweet_image";
	public final static String TEMP_MESSAGE = "temp_message";
	public final static String TEMP_POST_TITLE = "temp_post_title";// 帖子标题
	public final static String TEMP_POST_CATALOG = "temp_post_catalog";
	public final static String TEMP_POST_CONTENT = "temp_post_content";// 帖子内容


}
