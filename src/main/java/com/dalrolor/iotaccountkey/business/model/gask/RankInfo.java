/*
 * Holds one leaderboard entry for a user: id, nickname, rank value, GM and game-expert flags, logo
 * id and rank position, each behind a plain getter and setter. The NODE_ constants hold key names
 * matching most of these fields, but no code in this class reads them.
 */
package com.dalrolor.iotaccountkey.business.model.gask;

/**
 * 排名数据
 *
 */
public class RankInfo extends Entity{
	/**
	 * LogoId
	 */
	public static final String NODE_LOGOID = "LogoId";
	/**
	 * UserId
	 */
	public static final String NODE_USERID = "UserId";
	/**
	 * IsExpertByGame
	 */
	public static final String NODE_ISEXPERT = "IsExpertByGame";
	/**
	 * NickName
	 */
	public static final String NODE_NICKNAME = "NickName";
	/**
	 * RankValue
	 */
	public static final String NODE_RANKVALUE = "RankValue";
	/**
	 * IsGM
	 */
	public static final String NODE_ISGM = "IsGM";
	private static final long serialVersionUID = 1L;
	
	//用户ID
	private int userId;
	//昵称
	private String nickname;
	//等级分
	private int rankValue;
	//是否GM
	private boolean isGM;
	//是否本游戏专家
	private boolean isExpertByGame;
	//logoid
	private int logoId;
	//排名
	private int rank;
	
	
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public int getRankValue() {
		return rankValue;
	}
	public void setRankValue(int rankValue) {
		this.rankValue = rankValue;
	}
	public boolean isGM() {
		return isGM;
	}
	/**
	 * The setter is named setGM and the getter isGM, so the bean property name is GM rather than
	 * isGM.
	 */
	public void setGM(boolean isGM) {
		this.isGM = isGM;
	}

	public boolean isExpertByGame() {
		return isExpertByGame;
	}
	public void setExpertByGame(boolean isExpertByGame) {
		this.isExpertByGame = isExpertByGame;
	}
	public int getLogoId() {
		return logoId;
	}
	public void setLogoId(int logoId) {
		this.logoId = logoId;
	}
	/**
	 * Unlike the other fields, rank has no NODE_ key constant among those declared here, so it is
	 * not paired with a named key.
	 */
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	} 
}
