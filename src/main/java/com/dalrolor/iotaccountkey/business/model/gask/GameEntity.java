/*
 * Builds game entries from JSON objects that carry an app id, a count and a name, and flags each
 * entry as selected unless its app id is in a given exclusion array. parse turns one object into
 * an entity, or returns null when any of the three keys is missing or of the wrong type. parseList
 * runs parse on each array element, skips the nulls, clears the flag for matching ids, and keeps
 * the array order. Entities compare by ascending count.
 */
package com.dalrolor.iotaccountkey.business.model.gask;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameEntity implements Serializable, Comparable<GameEntity> {
	private static final long serialVersionUID = -4485498145483250719L;
	private String appid;// 游戏id
	private int count;// 此游戏用户可抢答题目总数
	private String name;// 游戏名称
	/**
	 * Starts true so that parseList leaves entries selected unless their id is listed in
	 * arrAppids.
	 */
	private boolean isSelected = true;// 是否选中

	public static GameEntity parse(JSONObject jsonObject) {
		GameEntity gameEntity = new GameEntity();
		try {
			gameEntity.setAppid(jsonObject.getString("appid"));
			gameEntity.setCount(jsonObject.getInt("count"));
			gameEntity.setName(jsonObject.getString("name"));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return gameEntity;
	}

	public static ArrayList<GameEntity> parseList(JSONArray array,
			String[] arrAppids) {
		ArrayList<GameEntity> list = new ArrayList<GameEntity>();
		try {
			for (int i = 0; i < array.length(); i++) {
				GameEntity gameEntity = GameEntity.parse(array.getJSONObject(i));
				if (gameEntity == null) {
					continue;
				}
				// arrAppids must not be null, or the for-each throws; several equal ids just clear
				// the flag again.
				for (String appid : arrAppids) {// 设置是否选中
					if (appid.equals(gameEntity.getAppid())) {
						gameEntity.setSelected(false);
					}
				}
				list.add(gameEntity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public int compareTo(GameEntity another) {// 根据count从小到大排序
		// Subtracting gives the order, e.g. counts 3 and 5 give -2, so the entry with 3 sorts
		// first.
		return getCount() - another.getCount();
	}

}
