/*
 * Small string helpers for comma-separated id lists: splitting on a literal separator, testing
 * whether a whole item is in the list, and quoting each item.
 */
package com.dalrolor.iotplus.chat.util;

import java.util.ArrayList;

public class StringUtils
{
	/**
	 * 分隔字符串
	 * @param param 待分隔参数
	 * @param key 分隔符
	 */
	public static String[] splitString(String param, String key)
	{
		if (param == null) return new String[0];
		ArrayList<String> list = new ArrayList<String>();
		int keylen = key.length();
		// Unlike String.split, the separator is literal and trailing empty pieces are kept, so
		// "a,,b," split on "," gives "a", "", "b", "".
		int i = param.indexOf(key);
		while (i >= 0)
		{
			String temp = param.substring(0, i);
			list.add(temp);
			param = param.substring(i + keylen);
			i = param.indexOf(key);
		}
		list.add(param);		
		return list.toArray(new String[0]);
	}
	
	/**
	 * 判断逗号分隔的列表中是否包含指定项
	 * @param sourceUserids 逗号分隔的列表
	 * @param matchUserid 待匹配项
	 */
	public static boolean checkInclude(String sourceUserids, String matchUserid)
	{
		// Wrapping both sides in commas makes only whole items match. In "12,3" the id "2" becomes
		// ",2,", which ",12,3," does not contain.
		sourceUserids = "," + sourceUserids + ",";
		String matchString = "," + matchUserid + ",";
		int index = sourceUserids.indexOf(matchString);
		if (index >= 0)
			return true;
		else
			return false;
	}
	
	/**
	 * 转换字符串，格式： uu1,uu2,uu3 ==> 'uu1','uu2','uu3'
	 * @param sourceUserids 逗号分隔的字符串
	 */
	public static String addQuota(String sourceUserids)
	{
		String[] results = sourceUserids.split(",");
		String changed = "";
		for (int i=0;i<results.length;i++)
		{
			changed = changed + ",'" + results[i] + "'";
		}
		// Each item got a leading comma, so the first comma is dropped, and "a,b" becomes
		// "'a','b'".
		if (changed.length() > 0)
			changed = changed.substring(1);
		return changed;
	}

}
