/*
 * Holds unread and pending counters for the question views and turns some of them into short badge
 * text. Every *Str getter and the static getNoticeStrByCount use the same three-way rule: a count
 * above MAX_SHOW_COUNT becomes "N", a count from 1 up to the limit becomes its digits, and zero or
 * a negative count becomes an empty string, which shows no badge. The counters are plain fields
 * filled through setters and start at zero.
 */
package com.dalrolor.iotaccountkey.business.model.gask;

import java.io.Serializable;

public class Notice implements Serializable {
	/**
	 * Upper bound for a numeric badge: 9 still shows "9", while 10 or more shows "N".
	 */
	private static final int MAX_SHOW_COUNT = 9;
	private static final long serialVersionUID = 1L;
	/**
	 * 待回答总数
	 */
	private int waitCount = 0;
	private int doneCount = 0;
	private int myaskCount = 0;
	private int myansCount = 0;
	private int homeCount = 0;
	private int menuCount = 0;
	private int lastId = 0;
	private int needMeHelpCount = 0;

	public int getWaitCount() {
		return waitCount;
	}

	public void setWaitCount(int waitCount) {
		this.waitCount = waitCount;
	}

	public int getDoneCount() {
		return doneCount;
	}

	public void setDoneCount(int doneCount) {
		this.doneCount = doneCount;
	}

	public int getMyaskCount() {
		return myaskCount;
	}

	/**
	 * For example, myaskCount 12 gives "N", 3 gives "3", and 0 or -1 gives "".
	 */
	public String getMyaskCountStr() {
		if (myaskCount > MAX_SHOW_COUNT) {
			return "N";
		} else if (myaskCount > 0) {
			return String.valueOf(myaskCount);
		} else {
			return "";
		}
	}

	public void setMyaskCount(int myaskCount) {
		this.myaskCount = myaskCount;
	}

	public int getMyansCount() {
		return myansCount;
	}

	public String getMyansCountStr() {
		if (myansCount > MAX_SHOW_COUNT) {
			return "N";
		} else if (myansCount > 0) {
			return String.valueOf(myansCount);
		} else {
			return "";
		}
	}

	public void setMyansCount(int myansCount) {
		this.myansCount = myansCount;
	}

	public int getHomeCount() {
		return homeCount;
	}

	public void setHomeCount(int homeCount) {
		this.homeCount = homeCount;
	}

	public int getMenuCount() {
		return menuCount;
	}

	public String getMenuCountStr() {
		if (menuCount > MAX_SHOW_COUNT) {
			return "N";
		} else if (menuCount > 0) {
			return String.valueOf(menuCount);
		} else {
			return "";
		}
	}

	public void setMenuCount(int menuCount) {
		this.menuCount = menuCount;
	}

	public int getLastId() {
		return lastId;
	}

	public void setLastId(int lastId) {
		this.lastId = lastId;
	}

	public int getNeedMeHelpCount() {
		return needMeHelpCount;
	}

	public String getNeedMeHelpCountStr() {
		if (needMeHelpCount > MAX_SHOW_COUNT) {
			return "N";
		} else if (needMeHelpCount > 0) {
			return String.valueOf(needMeHelpCount);
		} else {
			return "";
		}
	}

	public void setNeedMeHelpCount(int needMeHelpCount) {
		this.needMeHelpCount = needMeHelpCount;
	}

	/**
	 * Applies the same rule to any value without needing a Notice instance, e.g. for waitCount,
	 * doneCount or homeCount, which have no *Str getter of their own.
	 */
	public static String getNoticeStrByCount(int count) {
		if (count > MAX_SHOW_COUNT) {
			return "N";
		} else if (count > 0) {
			return String.valueOf(count);
		} else {
			return "";
		}
	}

}
