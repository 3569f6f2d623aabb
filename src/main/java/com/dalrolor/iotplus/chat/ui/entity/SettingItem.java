package com.dalrolor.iotplus.chat.ui.entity;

/**
 * One row of the room settings list: its id, title and optional subtitle (shown as a number).
 * A row without an id and title is a gap between groups.
 */
public class SettingItem {
	private int id;
	private String title;
	private String subTitle;

	public SettingItem(int id, String title) {
		this(id, title, null);
	}

	public SettingItem(int id, String title, String subTitle) {
		this.id = id;
		this.title = title;
		this.subTitle = subTitle;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getNumber() {
		return subTitle;
	}

	public boolean isPlaceholder() {
		return title == null;
	}
}
