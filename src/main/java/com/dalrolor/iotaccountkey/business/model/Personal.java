/*
 * Serializable profile holder with three static factories that read differently keyed JSON
 * objects. parse fills remark, background, phone, the two visibility flags and the login game
 * lists. parseUserCardInfo fills the user id, expert and title text, logo, level, money and the
 * four counters. parseUserCardInfoEdit fills only isPublic. Each factory returns null for a null
 * object, and any field a factory does not read keeps its default (false, 0 or null).
 */
package com.dalrolor.iotaccountkey.business.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Personal  implements Serializable{

	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 2765907405712114549L;

	private static final String TAG = Personal.class.getSimpleName();
	
	/**
	 * Set only by parseUserCardInfo from the "IsGM" key; the accessors are isGm and setGm.
	 */
	private boolean isGm = false;
	private String remark;
	private String background;
	private String phone;
	private String loginGameList;
	private JSONArray allLoginGameList;
	private boolean isShowVipLevel;
	private boolean isShowLoginGame;
	private String expertGameNo;
	private String userTitle;
	private String expertRemark;
	private String logoId;
	private String levelName;
	private int money = 0;
	private int countAsk = 0;
	private int countAnswer = 0;
	private int countAccept = 0;
	private int countAccepted = 0;
	private int userId = 0;
	/**
	 * An int flag rather than a boolean, read from "IsPublic" with a default of 0 when the key is
	 * missing.
	 */
	private int isPublic = 0;
	
	
	
	
	public int getIsPublic() {
		return isPublic;
	}
	public void setIsPublic(int isPublic) {
		this.isPublic = isPublic;
	}
	public String getExpertGameNo() {
		return expertGameNo;
	}
	public void setExpertGameNo(String expertGameNo) {
		this.expertGameNo = expertGameNo;
	}
	public boolean isGm() {
		return isGm;
	}
	public void setGm(boolean isGm) {
		this.isGm = isGm;
	}
	public String getExpertRemark() {
		return expertRemark;
	}
	public void setExpertRemark(String expertRemark) {
		this.expertRemark = expertRemark;
	}
	public String getUserTitle() {
		return userTitle;
	}
	public void setUserTitle(String userTitle) {
		this.userTitle = userTitle;
	}
	public String getLogoId() {
		return logoId;
	}
	public void setLogoId(String logoId) {
		this.logoId = logoId;
	}
	public String getLevelName() {
		return levelName;
	}
	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}
	public int getMoney() {
		return money;
	}
	public void setMoney(int money) {
		this.money = money;
	}
	public int getCountAsk() {
		return countAsk;
	}
	public void setCountAsk(int countAsk) {
		this.countAsk = countAsk;
	}
	public int getCountAnswer() {
		return countAnswer;
	}
	public void setCountAnswer(int countAnswer) {
		this.countAnswer = countAnswer;
	}
	public int getCountAccept() {
		return countAccept;
	}
	public void setCountAccept(int countAccept) {
		this.countAccept = countAccept;
	}
	public int getCountAccepted() {
		return countAccepted;
	}
	public void setCountAccepted(int countAccepted) {
		this.countAccepted = countAccepted;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getBackground() {
		return background;
	}
	public void setBackground(String background) {
		this.background = background;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public boolean isShowVipLevel() {
		return isShowVipLevel;
	}
	public void setShowVipLevel(boolean isShowVipLevel) {
		this.isShowVipLevel = isShowVipLevel;
	}
	public boolean isShowLoginGame() {
		return isShowLoginGame;
	}
	public void setShowLoginGame(boolean isShowLoginGame) {
		this.isShowLoginGame = isShowLoginGame;
	}
	public String getLoginGameList() {
		return loginGameList;
	}
	public void setLoginGameList(String loginGameList) {
		this.loginGameList = loginGameList;
	}
	public JSONArray getAllLoginGameList() {
		return allLoginGameList;
	}
	public void setAllLoginGameList(JSONArray allLoginGameList) {
		this.allLoginGameList = allLoginGameList;
	}
	
	/**
	 * Keys here are lower case ("remark", "background", "phone") and org.json keys are
	 * case-sensitive, so "Remark" would not match. optString yields "" for a missing key, so these
	 * three fields are never null after parse.
	 */
	public static Personal parse(JSONObject json) {
		Personal o = null;

		if (json == null) {
			return o;
		}

		o = new Personal();
		try {
			o.setRemark(json.optString("remark"));
			o.setBackground(json.optString("background"));
			o.setPhone(json.optString("phone"));
			// optBoolean yields false when the key is missing or its value cannot be read as a
			// boolean.
			o.setShowVipLevel(json.optBoolean("IsShowVipLevel"));
			o.setShowLoginGame(json.optBoolean("IsShowLoginGame"));
			// isNull is true for a missing key and for JSON null, so getJSONArray runs only when a
			// value exists. If that value is not an array, the JSONException skips LoginGameList,
			// but the partly filled object is still returned.
			if(!json.isNull("AllLoginGameList")){
				o.setAllLoginGameList(json.getJSONArray("AllLoginGameList"));
			}
			
			o.setLoginGameList(json.optString("LoginGameList"));
		} catch (JSONException ex) {
			Log.e(TAG, "parse json[" + json + "] exception: ", ex);
		}

		return o;
	}
	
	
	/**
	 * Reads capitalised keys. optInt yields 0 for a missing or non-numeric value, and it converts
	 * numeric strings, so {"Money":"15"} sets 15 and {"Money":"abc"} sets 0.
	 */
	public static Personal parseUserCardInfo(JSONObject json) {
		Personal o = null;

		if (json == null) {
			return o;
		}

		o = new Personal();
		try {
			o.setUserId(json.optInt("UserId"));
			o.setExpertGameNo(json.optString("ExpertGameNo"));
			o.setGm(json.optBoolean("IsGM"));
			o.setUserTitle(json.optString("UserTitle"));
			o.setExpertRemark(json.optString("ExpertRemark"));
			o.setLogoId(json.optString("LogoId"));
			o.setMoney(json.optInt("Money"));
			o.setLevelName(json.optString("LevelName"));
			o.setCountAsk(json.optInt("CountAsk"));
			o.setCountAnswer(json.optInt("CountAnswer"));
			o.setCountAccept(json.optInt("CountAccept"));
			o.setCountAccepted(json.optInt("CountAccepted"));
		} catch (Exception ex) {
			Log.e(TAG, "parse json[" + json + "] exception: ", ex);
		}

		return o;
	}
	
	/**
	 * Returns an object with only isPublic read; every other field keeps its default.
	 */
	public static Personal parseUserCardInfoEdit(JSONObject json) {
		Personal o = null;

		if (json == null) {
			return o;
		}

		o = new Personal();
		try {
			o.setIsPublic(json.optInt("IsPublic",0));
		} catch (Exception ex) {
			Log.e(TAG, "parse json[" + json + "] exception: ", ex);
		}

		return o;
	}
}
