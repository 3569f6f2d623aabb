/*
 * Builds and parses user names of the form app-area-id and lists of such names joined by tab
 * characters. The parsers take a name apart by its first two dashes. The list helpers either
 * prefix raw ids with an app and area, or strip names back to bare ids.
 */
package com.dalrolor.iotplus.chat.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Helpers for user names of the form app-area-id, and for lists of them joined by tabs.
 */
public class UserUtils {

	/**
	 * The list is wrapped in tabs so that only whole entries match. For example, "1-2-ab" is not
	 * found in "1-2-abc". A null list counts as empty.
	 */
	public static boolean checkInclude(String userNames, String userName) {
		userNames = null == userNames ? "" : userNames;
		String temp = "\t" + userNames + "\t";
		return temp.indexOf("\t" + userName + "\t") >= 0;
	}

	public static boolean checkInclude(String userNames, String userNames2, String userName) {
		userNames = null == userNames ? "" : userNames;
		userNames2 = null == userNames2 ? "" : userNames2;
		// The two lists are joined with a tab between them, so an entry can never match across the
		// join.
		String all = "\t" + userNames2 + "\t" + userNames + "\t";
		return (all.indexOf("\t" + userName + "\t") >= 0);
	}

	/**
	 * Builds "app-area-id", e.g. 1, 2, "abc" gives "1-2-abc".
	 */
	public static String toUserName(int appId, int areaId, String userId) {
		return appId + "-" + areaId + "-" + userId;
	}

	public static String toUserName(String appId, String areaId, String userId) {
		return appId + "-" + areaId + "-" + userId;
	}

	public static String toUserNames(int appId, int areaId, String ss) {
		StringBuilder sb = new StringBuilder();
		String userNames[] = StringUtils.splitString(ss, "\t");
		for (String userName : userNames) {
			sb.append("\t").append(toUserName(appId, areaId, userName));
		}
		String userNamesR = sb.toString();
		// Drops the leading tab added before the first entry. For example, 1, 2 and "a\tb" give
		// "1-2-a\t1-2-b".
		return userNamesR.length() > 0 ? userNamesR.substring(1) : userNamesR;
	}

	public static int parseAreaId(String userName) {
		// Returns the text between the first and second dash, so "1-2-abc" gives 2. It throws if
		// the name has fewer than two dashes or that text is not a number.
		String temp = userName.substring(userName.indexOf("-") + 1);
		return Integer.parseInt(temp.substring(0, temp.indexOf("-")));
	}

	public static String parseUserId(String userName) {
		if (TextUtils.isEmpty(userName))
			return "";
		String[] split = StringUtils.splitString(userName, "-");
		if (split.length < 3)
			return userName;
		// Everything after the second dash is the id, dashes included, so "1-2-a-b" gives "a-b".
		String rt = userName.substring(userName.indexOf("-") + 1);
		return rt.substring(rt.indexOf("-") + 1);
	}

	public static List<String> parseUserIdsListFromUserNames(String ss) {
		List<String> list = new ArrayList<String>();
		if (TextUtils.isEmpty(ss))
			return list;

		String userNames[] = StringUtils.splitString(ss, "\t");
		for (String userName : userNames) {
			if (TextUtils.isEmpty(userName))
				continue;
			list.add(parseUserId(userName));
		}
		return list;
	}

	public static boolean checkDuplicated(String userNames) {
		HashSet<String> set = new HashSet<String>();
		for (String userName : StringUtils.splitString(userNames, "\t")) {
			if (set.contains(userName)) {
				// Stops at the first repeated entry.
				return true;
			}
			set.add(userName);
		}
		return false;
	}

	public static String parseUserIds(String ss) {
		String rr = "";

		List<String> userIds = parseUserIdsListFromUserNames(ss);
		for (String userId : userIds) {
			if (TextUtils.isEmpty(userId))
				continue;
			// Every id, including the last, is followed by a tab, so "1-2-a\t1-2-b" gives
			// "a\tb\t". An empty input gives "".
			rr += userId + "\t";
		}
		return rr;
	}

}
