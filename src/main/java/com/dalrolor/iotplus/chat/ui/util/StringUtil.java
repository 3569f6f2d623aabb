/*
 * Static helpers for strings and app info: null and empty checks, fixed-length splitting, URL and
 * integer checks, substring position search, version lookup through PackageManager, username
 * validation, special-character stripping, and "time ago" labels for IM messages. The two
 * getMessageTimeString overloads use the same seconds-based buckets. The String overload first
 * parses the text with TimeUtils.ConverToDate and returns the raw text if that yields null. Each
 * bucket calls IsChinese to choose simplified Chinese, traditional Chinese or English wording. No
 * state is kept, so the methods can be called in any order.
 */
package com.dalrolor.iotplus.chat.ui.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dalrolor.iotplus.chat.util.TimeUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符处理.
 * 
 */
public class StringUtil {
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() < 1;
	}

	/**
	 * 按固定长度分次整个字串为子串.
	 * 
	 * @param str
	 *            数据字串
	 * @param len
	 *            截取长度
	 * @return 字串数组
	 */
	public static String[] splitString(String str, int len) {
		// The array holds one more slot than the number of full chunks: "abcdefg" with len 3 gives
		// "abc", "def", "g", while "abcdef" gives "abc", "def" and a trailing empty string; len 0
		// throws ArithmeticException.
		int sub_count = str.length() / len;
		String[] tempStrings = new String[sub_count + 1];
		int i;

		for (i = 0; i < sub_count; i++) {
			tempStrings[i] = str.substring(i * len, (i + 1) * len);
		}
		// After the loop i equals sub_count, so this takes whatever remains past the last full
		// chunk, which may be empty.
		tempStrings[i] = str.substring(i * len);
		return tempStrings;
	}

	/**
	 * url地址验证.
	 * 
	 * @param url
	 *            地址字串
	 * @return true-有效/false-无效
	 */
	public static boolean urlIsValid(String url) {
		try {
			// The URL constructor only parses the text, with no network access, and throws
			// MalformedURLException for a missing or unknown protocol.
			new URL(url);
			return true;
		} catch (MalformedURLException e) {
			return false;
		}
	}

	/**
	 * 判断是否为数字型字
	 * 
	 * @param str
	 *            待判数据
	 * @return true-是数字/false-不是数字
	 */
	public static boolean isNumberStr(String str) {
		try {
			// parseInt accepts a leading sign, so "-5" passes, but decimals and values outside the
			// int range fail; null also lands in the catch and yields false.
			Integer.parseInt(str);
			return true;

		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 查找源字串中所有指定字串的位置.
	 * 
	 * @param str
	 *            源字串
	 * @param substr
	 *            指定查找的字串
	 * @return 位置索引数组列表
	 */
	public static Vector<Integer> findStringIndex(String str, String substr) {
		int index = 0;
		Vector<Integer> indexList = new Vector<Integer>();
		// The search resumes past the end of each match, so matches never overlap: "aaaa" with
		// "aa" gives 0 and 2.
		while ((index = str.indexOf(substr, index)) != -1) {
			indexList.add(index);
			index += substr.length();
		}

		return indexList;
	}

	/**
	 * 获取APP版本名称.
	 * 
	 * @param context
	 *            Context
	 * @return 返回结果
	 */
	public static String getVersionName(Context context) {
		String verName = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			verName = info.versionName;
		} catch (Exception e) {
			// Any lookup failure turns the initial empty string into null, so callers must handle
			// null.
			verName = null;
		}
		return verName;
	}

	/**
	 * 获取APP版本名称和编码.
	 * 
	 * @param context
	 *            Context
	 * @return 返回结果
	 */
	public static String getVersionNameCode(Context context) {
		String verName = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			verName = info.versionName;
			verName += ".";
			// The result joins name and code with a dot, e.g. versionName "1.2" and versionCode 5
			// give "1.2.5".
			verName += info.versionCode;
		} catch (Exception e) {
			verName = null;
		}
		return verName;
	}

	/**
	 * 判断是否是合法的用户名.
	 * 
	 * @param str
	 *            字串
	 * @param minLen
	 *            字串最小长度
	 * @param maxLen
	 *            字串最大长度
	 * @return true-成功/false-失败
	 */
	public static boolean checkUserName(String str, int minLen, int maxLen) {
		try {
			// The first character is tested with isNumberStr, so "1abc" is rejected; an empty
			// string with minLen 0 makes substring throw, which the catch turns into false, as it
			// does for null.
			if (str.length() > maxLen || str.length() < minLen
					|| (isNumberStr(str.substring(0, 1)))) {
				return false;
			}
			// matches() requires the whole string to be ASCII letters or digits, so underscores,
			// spaces and non-Latin letters fail.
			Pattern p = Pattern.compile("([a-z]|[A-Z]|[0-9])+");
			Matcher m = p.matcher(str);
			if (m.matches()) {
				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * 清除特殊字符.
	 * 
	 * @param s
	 *            待处理字串
	 * @return 返回处理后字串
	 */
	public static String clearSpecialChars(String s) {
		String regEx = "[`~@#$%^&*()+=|{}':;'\\[\\]<>/~@#￥%……&*（）——+|{}【】‘；：”“’、]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(s);
		// Each listed character becomes a space and only the ends are trimmed, so "a#b$" becomes
		// "a b".
		return m.replaceAll(" ").trim();
	}

	/********************* IM **************************/

	/**
	 * 如果语言是中文：<br>
	 * 1，检测当前手机系统，如果是中国简体(内地)返回0，香港或台湾繁体返回2<br>
	 * 2，其他语言返回1
	 * 
	 * */
	public static int IsChinese() {
		int language = 0;
		Locale locale = Locale.getDefault();
		String lang = locale.toString();
		// Locale.toString gives forms such as "zh_CN" (0), "zh_TW" or "zh_HK" (2) and "en_US" (1);
		// lowercasing lets a "Hant" script tag match too.
		if (!lang.toLowerCase().contains("zh")) {
			language = 1;
		} else if (lang.toLowerCase().contains("tw")
				|| lang.toLowerCase().contains("hk")
				|| lang.toLowerCase().contains("hant")) {
			language = 2;
		} else {
			language = 0;
		}

		return language;
	}

	/**
	 * IM显示的信息发送时间
	 * 
	 * @param dateTime
	 *            信息发送时间
	 */
	public static String getMessageTimeString(String dateTime) {
		String strTime = "";
		// Text that ConverToDate cannot parse is returned unchanged rather than as a label.
		Date date = TimeUtils.ConverToDate(dateTime);
		if (date == null) {
			return dateTime;

		}
		Calendar currentTime = Calendar.getInstance();

		// The difference is in whole seconds; a date in the future gives a negative value and
		// falls through to the "0 min" branch.
		long nearTime = currentTime.getTime().getTime() / 1000
				- date.getTime() / 1000;

		// Each bucket needs strictly more seconds than its unit and divides down: 90000 gives 1
		// day, while exactly 3600 is not over an hour and shows as 60 minutes.
		if (nearTime > 31536000) {// 一年
			if (IsChinese() == 0) {
				strTime = (nearTime / 31536000) + "年前";

			} else if (IsChinese() == 2) {
				strTime = (nearTime / 31536000) + "年前";
			} else {
				strTime = (nearTime / 31536000) + "year before";
			}
		} else if (nearTime > 2592000) {// 月
			if (IsChinese() == 0) {
				strTime = (nearTime / 2592000) + "月前";
			} else if (IsChinese() == 2) {
				strTime = (nearTime / 2592000) + "月前";
			} else {
				strTime = (nearTime / 2592000) + "month before";
			}
		} else if (nearTime > 86400) {// 天
			if (IsChinese() == 0) {
				strTime = (nearTime / 86400) + "天前";
			} else if (IsChinese() == 2) {
				strTime = (nearTime / 86400) + "天前";
			} else {
				strTime = (nearTime / 86400) + "day before";
			}

		} else if (nearTime > 3600) {// 小时
			if (IsChinese() == 0) {
				strTime = (nearTime / 3600) + "小时前";
			} else if (IsChinese() == 2) {
				strTime = (nearTime / 3600) + "小時前";
			} else {
				strTime = (nearTime / 3600) + "hour before";
			}
		} else if (nearTime > 60) {// 分钟
			if (IsChinese() == 0) {
				strTime = (nearTime / 60) + "分钟前";
			} else if (IsChinese() == 2) {
				strTime = (nearTime / 60) + "分鐘前";
			} else {
				strTime = (nearTime / 60) + "min before";
			}
		} else

		{
			if (IsChinese() == 0) {
				strTime = "0分钟前";
			} else if (IsChinese() == 2) {
				strTime = "0分鐘前";
			} else {
				strTime = "0 min before";
			}
		}
		return strTime;

	}

	public static String getMessageTimeString(Date date) {
		String strTime = "";

		if (date == null) {
			// Unlike the String overload, a null date yields an empty label.
			return "";
		}
		Calendar currentTime = Calendar.getInstance();

		// Same bucketing as the String overload, with 31536000 seconds as 365 days and 2592000 as
		// 30 days.
		long nearTime = currentTime.getTime().getTime() / 1000
				- date.getTime() / 1000;

		if (nearTime > 31536000) {// 一年
			if (IsChinese() == 0) {
				strTime = (nearTime / 31536000) + "年前";

			} else if (IsChinese() == 2) {
				strTime = (nearTime / 31536000) + "年前";
			} else {
				strTime = (nearTime / 31536000) + "year before";
			}
		} else if (nearTime > 2592000) {// 月
			if (IsChinese() == 0) {
				strTime = (nearTime / 2592000) + "月前";
			} else if (IsChinese() == 2) {
				strTime = (nearTime / 2592000) + "月前";
			} else {
				strTime = (nearTime / 2592000) + "month before";
			}
		} else if (nearTime > 86400) {// 天
			if (IsChinese() == 0) {
				strTime = (nearTime / 86400) + "天前";
			} else if (IsChinese() == 2) {
				strTime = (nearTime / 86400) + "天前";
			} else {
				strTime = (nearTime / 86400) + "day before";
			}

		} else if (nearTime > 3600) {// 小时
			if (IsChinese() == 0) {
				strTime = (nearTime / 3600) + "小时前";
			} else if (IsChinese() == 2) {
				strTime = (nearTime / 3600) + "小時前";
			} else {
				strTime = (nearTime / 3600) + "hour before";
			}
		} else if (nearTime > 60) {// 分钟
			if (IsChinese() == 0) {
				strTime = (nearTime / 60) + "分钟前";
			} else if (IsChinese() == 2) {
				strTime = (nearTime / 60) + "分鐘前";
			} else {
				strTime = (nearTime / 60) + "min before";
			}
		} else

		{
			if (IsChinese() == 0) {
				strTime = "0分钟前";
			} else if (IsChinese() == 2) {
				strTime = "0分鐘前";
			} else {
				strTime = "0 min before";
			}
		}

		return strTime;

	}
}
