/*
 * Holds a user's profile, login and activity data, and builds it from a JSON object through two
 * static factories. parse reads the full record and requires nearly every key. parseSimple reads
 * only identity, GM and expert fields plus badge, level and soap, leaving counters and the pt
 * fields at their defaults. Both pass the comma-separated ExpertGameNo text to
 * setExpertGameNo(String), which fills the list that isGameExpert searches.
 */
package com.dalrolor.iotaccountkey.business.model.gask;

import com.dalrolor.iotaccountkey.business.gask.StringUtils;
import com.dalrolor.whq.android.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户数据及其JSON解析
 */
public class User  extends Base {

    /**
     * IsExpert
     */
    public static final String NODE_ISEXPERT = "IsExpert";

    /**
    * UserId
    */
    public static final String NODE_USERID = "UserId";
    /**
     * NickName
     */
    public static final String NODE_NICKNAME = "NickName";
    /**
     * PhotoHead
     */
    public static final String NODE_PHOTOHEAD = "PhotoHead";
    /**
     * CountAsk
     */
    public static final String NODE_COUNTASK = "CountAsk";
    /**
     * CountAccept
     */
    public static final String NODE_COUNTACCEPT = "CountAccept";
    /**
     * CountAnswer
     */
    public static final String NODE_COUNTANSWER = "CountAnswer";
    /**
     * CountParticipation
     */
    public static final String NODE_COUNTPARTICIPATION = "CountParticipation";
    /**
     * CountAccepted
     */
    public static final String NODE_COUNTACCEPTED = "CountAccepted";
    /**
     * CountMark
     */
    public static final String NODE_COUNTMARK = "CountMark";
    /**
     * IsGM
     */
    public static final String NODE_ISGM = "IsGM";

    /**
     * ExpertGameNo
     */
    public static final String NODE_EXPERTGAMENO = "ExpertGameNo";
    /**
     * Level, Soap and BedgeUrl are the only keys both factories read with optInt or optString, so
     * they may be missing: an absent Level or Soap gives 0 and an absent BedgeUrl gives an empty
     * string.
     */
    public static final String NODE_LEVEL = "Level";
    public static final String NODE_SOAP = "Soap";
    /**
     * The key text is BedgeUrl while the field is badgeUrl; lookups use this exact text.
     */
    public static final String NODE_BADGE_URL = "BedgeUrl";

    /**
     * Only parse reads this key, and with getString, so parse fails with a JSONException when it
     * is absent.
     */
    private static final String NODE_PTUSERNAME = "ptusername";
    public static final String NODE_PTUSERID = "ptuserid";

    /**
     * parse and parseSimple assign the public hjyUserId field directly instead of calling
     * setHjyUserId.
     */
    public static final String NODE_HJYUSERID = "hjyUserId";

    private static final long serialVersionUID = 1L;
    // 用户ID
    private int uid;
    // 位置
    private String location;
    // 显示名
    private String name;
    // 头像
    private String face;
    // 帐号
    private String account;
    // 密码
    private String pwd;
    // 询问数
    private int countAsk;
    // 采纳数
    private int countAccept;
    // 回答数
    private int countAnswer;
    // 参与数
    private int countParticipation;
    // 被采纳数
    private int countAccepted;
    // 评价数
    private int countMark;
    // 最后登陆IP
    private String ip;
    // 第一次登录时间（REG）
    private Date dateFirstLogin;
    // 最近一次登录时间
    private Date dateLastLogin;
    // 黑名单时间
    private Date dateBlackList;
    // 被封状态
    private int status;
    private int flag;
    // 用户登录时，令牌
    private String accessToken;
    // 会话令牌
    private String sessionToken;
    // 同步登录相关的内容，用于跳转
    private String loginGameInfo;
    private boolean isRememberMe;
    private String friendlyNickName;
    private Result validate;
    /**
     * 是否GM
     */
    private boolean isGM;
    /**
     * 是否专家
     */
    private boolean isExpert;
    /**
     * 作为专家所属的游戏编号
     */
    private List<Integer> expertGameNo;
    
    private String ptuserid;
    private String ptusername;
    //hjy用户id
    public String hjyUserId;
    
    private String badgeUrl;
    private int level;
    private int soap;
    
	public boolean isGM() {
		return isGM;
	}
	public void setGM(boolean isGM) {
		this.isGM = isGM;
	}
	public boolean isExpert() {
		return isExpert;
	}
	public void setExpert(boolean isExpert) {
		this.isExpert = isExpert;
	}
	/**
	 * Returns null until either setExpertGameNo overload runs; the String overload always leaves a
	 * list, possibly empty.
	 */
	public List<Integer> getExpertGameNo() {
		return expertGameNo;
	}
	public void setExpertGameNo(List<Integer> expertGameNo) {
		this.expertGameNo = expertGameNo;
	}
	/**
	 * Always starts from a fresh empty list, so a previous list is replaced even when the text is
	 * empty. Pieces between commas that StringUtil.isBlank reports blank are skipped: "3,,17"
	 * gives [3, 17].
	 */
	public void setExpertGameNo(String expertGameNo){
		this.expertGameNo = new ArrayList<Integer>();
		if(StringUtils.isEmpty(expertGameNo))
			return;
		try{
			String[] nos = expertGameNo.split(",");
			for(int i =0;i<nos.length;i++){
				// Integer.parseInt does not trim, so a piece such as " 17" or "x" throws
				// NumberFormatException and lands in the catch below.
				if(!StringUtil.isBlank(nos[i]))
					this.expertGameNo.add(Integer.parseInt(nos[i]));
			}
		}catch(Exception e){
			e.printStackTrace();
			// Numbers added before the failing piece are dropped too, so "3,x" ends as an empty
			// list rather than [3].
			this.expertGameNo = new ArrayList<Integer>();
		}
	}

	/**
	 * gameNo is boxed to Integer for contains, which compares by value; a null list, as before any
	 * setter call, means not an expert of any game.
	 */
	public boolean isGameExpert(int gameNo){
		if(expertGameNo == null){
			return false;
		}
		return expertGameNo.contains(gameNo);
	}
	public Result getValidate() {
		return validate;
	}

	public void setValidate(Result validate) {
		this.validate = validate;
	}

	public String getFriendlyNickName() {
		return friendlyNickName;
	}

	public void setFriendlyNickName(String friendlyNickName) {
		this.friendlyNickName = friendlyNickName;
	}

	public boolean isRememberMe() {
		return isRememberMe;
	}

	public void setRememberMe(boolean isRememberMe) {
		this.isRememberMe = isRememberMe;
	}

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getCountAsk() {
        return countAsk;
    }

    public void setCountAsk(int countAsk) {
        this.countAsk = countAsk;
    }

    public int getCountAccept() {
        return countAccept;
    }

    public void setCountAccept(int countAccept) {
        this.countAccept = countAccept;
    }

    public int getCountAnswer() {
        return countAnswer;
    }

    public void setCountAnswer(int countAnswer) {
        this.countAnswer = countAnswer;
    }

    public int getCountParticipation() {
        return countParticipation;
    }

    public void setCountParticipation(int countParticipation) {
        this.countParticipation = countParticipation;
    }

    public int getCountAccepted() {
        return countAccepted;
    }

    public void setCountAccepted(int countAccepted) {
        this.countAccepted = countAccepted;
    }

    public int getCountMark() {
        return countMark;
    }

    public void setCountMark(int countMark) {
        this.countMark = countMark;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public Date getDateFirstLogin() {
        return dateFirstLogin;
    }

    public void setDateFirstLogin(Date dateFirstLogin) {
        this.dateFirstLogin = dateFirstLogin;
    }

    public Date getDateLastLogin() {
        return dateLastLogin;
    }

    public void setDateLastLogin(Date dateLastLogin) {
        this.dateLastLogin = dateLastLogin;
    }

    public Date getDateBlackList() {
        return dateBlackList;
    }

    public void setDateBlackList(Date dateBlackList) {
        this.dateBlackList = dateBlackList;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLoginGameInfo() {
        return loginGameInfo;
    }

    public void setLoginGameInfo(String loginGameInfo) {
        this.loginGameInfo = loginGameInfo;
    }

    public String getPtusername() {
        return ptusername;
    }

    public void setPtusername(String ptusername) {
        this.ptusername = ptusername;
    }

    public String getPtuserid() {
        return ptuserid;
    }

    public void setPtuserid(String ptuserid) {
        this.ptuserid = ptuserid;
    }

    public String getAccessToken() {
        return accessToken;
    }

	public void setAccessToken(String accessToken) {
	    this.accessToken = accessToken;
	}
	
	public String getSessionToken() {
        return sessionToken;
	}
	
	public void setSessionToken(String sessionToken) {
	    this.sessionToken = sessionToken;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

    public String getBadgeUrl() {
        return badgeUrl;
    }

    public void setBadgeUrl(String badgeUrl) {
        this.badgeUrl = badgeUrl;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getSoap() {
        return soap;
    }

    public void setSoap(int soap) {
        this.soap = soap;
    }
    public String getHjyUserId() {
        return hjyUserId;
    }
    public void setHjyUserId(String hjyUserId) {
        this.hjyUserId = hjyUserId;
    }

    /**
     * Every key read with getInt, getString or getBoolean must be present with a usable value, or
     * a JSONException is thrown and no User is returned; only BedgeUrl, Level and Soap may be
     * missing.
     */
    public static User parse(JSONObject json) throws IOException, JSONException {
        User user = new User();
        user.setUid(json.getInt(NODE_USERID));
        user.setName(json.getString(NODE_NICKNAME));
        user.setFace(json.getString(NODE_PHOTOHEAD));
        user.setCountAsk(json.getInt(NODE_COUNTASK));
        user.setCountAccept(json.getInt(NODE_COUNTACCEPT));
        user.setCountAnswer(json.getInt(NODE_COUNTANSWER));
        user.setCountParticipation(json.getInt(NODE_COUNTPARTICIPATION));
        user.setCountAccepted(json.getInt(NODE_COUNTACCEPTED));
        user.setCountMark(json.getInt(NODE_COUNTMARK));
        user.setGM(json.getBoolean(NODE_ISGM));
        user.setExpert(json.getBoolean(NODE_ISEXPERT));
        // ExpertGameNo arrives as comma-separated text and is converted by the String overload, so
        // a malformed list yields an empty list instead of an exception.
        user.setExpertGameNo(json.getString(NODE_EXPERTGAMENO));
        user.hjyUserId = json.getString(NODE_HJYUSERID);
        user.setBadgeUrl(json.optString(NODE_BADGE_URL));
        user.setLevel(json.optInt(NODE_LEVEL));
        user.setSoap(json.optInt(NODE_SOAP));
        // ptuserid is read twice; a value that StringUtils.isEmpty treats as empty is stored as
        // the empty string, and any other value is stored as read.
        if (StringUtils.isEmpty(json.getString(NODE_PTUSERID))) {
            user.setPtuserid("");
        } else {
            user.setPtuserid(json.getString(NODE_PTUSERID));
        }
        
        // Set last, after all other fields; a missing ptusername key still throws here, so a
        // partly filled user is never returned.
        user.setPtusername(json.getString(NODE_PTUSERNAME));
        return user;
    }


    /**
     * Reads a smaller set of keys: the counters, ptuserid and ptusername are not read, so they
     * stay 0 or null in the returned user.
     */
    public static User parseSimple(JSONObject json) throws IOException, JSONException {
        User user = new User();
        user.setUid(json.getInt(NODE_USERID));
        user.setName(json.getString(NODE_NICKNAME));
        user.setFace(json.getString(NODE_PHOTOHEAD));
        user.setGM(json.getBoolean(NODE_ISGM));
        user.hjyUserId = json.getString(NODE_HJYUSERID);
        // IsExpert is optional here, unlike in parse; when it is absent, isExpert keeps its
        // default false.
        if(json.has(NODE_ISEXPERT)){
        	user.setExpert(json.getBoolean(NODE_ISEXPERT));        	
        }
        // ExpertGameNo, by contrast, is still read with getString, so a missing key throws
        // JSONException.
        user.setExpertGameNo(json.getString(NODE_EXPERTGAMENO));
        user.setBadgeUrl(json.optString(NODE_BADGE_URL));
        user.setLevel(json.optInt(NODE_LEVEL));
        user.setSoap(json.optInt(NODE_SOAP));

        return user;
    }
}
