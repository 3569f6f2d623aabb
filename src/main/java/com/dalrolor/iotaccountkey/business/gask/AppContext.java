/*
 * Holds only the default page size of 20, the same value as ApiClient.PAGE_SIZE.
 */
package com.dalrolor.iotaccountkey.business.gask;

public class AppContext {

	public final static int PAGE_SIZE = 20;// 默认分页大小
}
