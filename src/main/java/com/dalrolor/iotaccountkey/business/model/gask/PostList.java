/*
 * Holds integer codes for the kinds of question lists and for the sort orders, with no instance
 * state beyond what Entity provides.
 */
package com.dalrolor.iotaccountkey.business.model.gask;

public class PostList extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * The codes are not contiguous (0, then 4 to 11), so they cannot be used as array indexes.
	 */
	public static final int CATALOG_WAIT=0;
	public static final int CATALOG_MYASK=4;
	public static final int CATALOG_MYANS=5;
	public static final int CATALOG_HOME=6;
	public static final int CATALOG_SEARCH=7;
	public static final int CATALOG_EXP=8;
	public static final int CATALOG_RANK=9;
	/**
	 * 回答
	 */
	public static final int CATALOG_MYACCEPT=10;
	/**
	 * 已完成,带给分
	 */
	public static final int CATALOG_MYACCEPTED=11;
	
	/**
	 * Sort order codes; 1 is not defined here.
	 */
	public static final int ORDER_DEFAULT=0;
	public static final int ORDER_TIME=2;

}
