/*
 * Holds one posted question read from a JSON object: its author, reward values, counters,
 * timestamps, image URLs and the adopted answer. parse(String) logs the text and hands the
 * JSONObject to parse(JSONObject). That method needs a nested "User" object and "CreateDate" and
 * "LastReviewTime" strings, and returns null without them. Most other keys are read with opt*
 * calls, so missing keys become 0, false or "". Image URLs are read from a main key and, when that
 * is blank, from a second key. Derived getters pick a status icon, work out answer timings in
 * seconds and check whether the image-show data can be used.
 */
package com.dalrolor.iotaccountkey.business.model.gask;

import android.util.Log;

import com.dalrolor.iotaccountkey.R;
import com.dalrolor.iotaccountkey.business.gask.StringUtils;
import com.dalrolor.whq.android.util.StringUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Post extends Entity {
	/**
	 * A status equal to this value marks the question complete; isComplete and
	 * getStatusListImageResourceId both test it.
	 */
	public static final int STATUS_COMPLETE = 1;
	public static final String NODE_NEWS = "News";
	public static final String NODE_MYREVIEWNEWS = "myreviewnews";
	public static final String NODE_ISTOP = "IsTop";
	public static final String NODE_ISRECOMMEND = "IsRecommend";
	public static final String NODE_ID = "ID";
	public static final String NODE_CREATEDATE = "CreateDate";
	public static final String NODE_FIRSTVIEWTIME="FirstReviewTime";
	public static final String NODE_VIEWCOUNT = "ViewCount";
	/**
	 * parse reads this literal exactly as spelled, so changing its text changes which JSON key is
	 * looked up.
	 */
	public static final String NODE_ANSWERCOUNT = "AnstwerCount";
	public static final String NODE_ADOPTIONUSERID = "AdoptionUserId";
	public static final String NODE_FORMATTITLE = "FormatTitle";
	public static final String NODE_GAMENO = "GameNo";
	public static final String NODE_GOLD = "Gold";
	public static final String NODE_SOAP = "Soap";
	public static final String NODE_STATUS = "Status";
	public static final String NODE_IMGURL = "ImgUrl";
	public static final String NODE_CAIHONGID = "CaiHongId";
	public static final String NODE_LASTREVIEWCONTENT = "LastReviewContent";
	public static final String NODE_LASTREVIEWTIME = "LastReviewTime";
	public static final String NODE_USER = "User";
	/**
	 * NickName and UserId are read from the top-level post object, not from the nested User
	 * object.
	 */
	private static final String NODE_NICKNAME = "NickName";
	private static final String NODE_USERID = "UserId";
	public static final String NODE_IMAGESHOWTYPEURL = "ImageShowTypeUrl";
	public static final String NODE_IMAGESHOWTYPE = "ImageShowType";
	public static final String NODE_IMGSHOWURL01 = "ImgShowUrl01";
	public static final String NODE_IMGSHOWURL02 = "ImgShowUrl02";
	public static final String NODE_IMGSHOWURL03 = "ImgShowUrl03";
	public static final String NODE_IMGSHOWSTATUS = "ImgShowStatus";
	public static final String NODE_IMGFILTERURL01="ImgFilterUrl01";
	public static final String NODE_IMGFILTERURL02="ImgFilterUrl02";
	public static final String NODE_IMGFILTERURL03="ImgFilterUrl03";
	public static final String NODE_ISNEWREVIEW = "IsNewReview";
	private static final String NODE_ISMEREVIEW = "IsMeReview";
	/**
	 * isMeReview() returns true only when the stored flag equals this value.
	 */
	private static final int ISMEREVIEW = 1;
	/**
	 * isImgShowValid accepts only this status before it checks the first image URL.
	 */
	private static final int IMG_SHOW_STATUS_VALID = 1;
	/**
	 * The ImageShow0x and ImageFilter0x keys are fallbacks, read only when the matching
	 * ImgShowUrl0x or ImgFilterUrl0x value is blank.
	 */
	private static final String NODE_IMAGESHOW01 = "ImageShow01";
	private static final String NODE_IMAGESHOW02 = "ImageShow02";
	private static final String NODE_IMAGESHOW03 = "ImageShow03";
	private static final String NODE_IMAGEFILTER01 = "ImageFilter01";
	private static final String NODE_IMAGEFILTER02 = "ImageFilter02";
	private static final String NODE_IMAGEFILTER03 = "ImageFilter03";
	private static final String NODE_BIGIMGURL = "BigImgUrl";
	public static final String NODE_IMAGEADVICE="Advice";
	private static final long serialVersionUID = 1L;
	private String title;
	private String formatTitle;
	private int gold;
	private int Soap;
	private int id;
	private int gameNo = 0;
	private int status;
	private String imgUrl;
	private int support;
	private int viewCount;
	private int anstwerCount;
	private Date createDate;
	/**
	 * parse does not fill this field; it is set only through setCreateDateStr.
	 */
	private String createDateStr;
	private Date lastReviewTime;
	private Date firstReviewTime;
	private boolean isTop;
	private boolean isRecommend;
	private int userId = 0;
	private String nickName;
	private int adoptionUserId = 0;
	private String photoHead;// 发问题的用户头像
	
	/**
	 * This class has no setter for it, so isShowHead returns true unless code outside the class
	 * changes it.
	 */
	private boolean showHead = true;
	
	private int news = 0;
	private int myreviewnews = 0;
	private String caihongId;
	private String imgShowUrl01;
	private String imgShowUrl02;
	private String imgShowUrl03;
	private String imgFilterUrl01;
	private String imgFilterUrl02;
	private String imgFilterUrl03;
	private String imageShowTypeUrl;
	private String keyword;
	
	private int cate = 0;
	private User postAuther = null;
	/**
	 * parse overwrites this with optString, which also gives "" when the key is missing.
	 */
	private String lastReviewContent = "";
	private boolean isNewReview = false;
	/**
	 * 问美图图片的显示状态
	 */
	private int imgShowStatus = 0;
	private int imageShowType = 0;
	private String userUploadImgBig;
	private int isMeReview = 0;
	private String imgShowAdvice = "";//产品的建议
	/**
	 * Stays null unless the JSON has an "AdoptionReview" object.
	 */
	private Comment adoptedComment;//最佳回答者的回答
	/**
	 * parse leaves these two flags unset; callers set them through the setters to record image
	 * loading state.
	 */
	private boolean loadingFilterImgComplete=false;
	private boolean loadingTypeImgComplete=false;

	public User getPostAuther() {
		return postAuther;
	}

	public void setPostAuther(User postAuther) {
		this.postAuther = postAuther;
	}

	public int getCate() {
		return cate;
	}

	public void setCate(int cate) {
		this.cate = cate;
	}

	public int getMyreviewnews() {
		return myreviewnews;
	}

	public void setMyreviewnews(int myreviewnews) {
		this.myreviewnews = myreviewnews;
	}

	public int getNews() {
		return news;
	}

	public void setNews(int news) {
		this.news = news;
	}

	public int getStatus() {
		return status;
	}
	public boolean isComplete(){
		return status == STATUS_COMPLETE;
	}
	

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isShowHead() {
		return showHead;
	}

	public String getPhotoHead() {
		return photoHead;
	}

	public void setPhotoHead(String photoHead) {
		this.photoHead = photoHead;
	}

	/**
	 * Overrides the base Entity getter, so code that works on Entity sees the ID read from the
	 * JSON.
	 */
	@Override
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getGameNo() {
		return gameNo;
	}

	public void setGameNo(int gameId) {
		this.gameNo = gameId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getGold() {
		return gold;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int uid) {
		this.userId = uid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String name) {
		this.nickName = name;
	}

	public int getAdoptionUserId() {
		return adoptionUserId;
	}

	public void setAdoptionUserId(int adopUserId) {
		this.adoptionUserId = adopUserId;
	}

	public int getSupport() {
		return support;
	}

	public void setSupport(int support) {
		this.support = support;
	}

	public int getAnstwerCount() {
		return anstwerCount;
	}

	public void setAnstwerCount(int answercount) {
		this.anstwerCount = answercount;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewcount) {
		this.viewCount = viewcount;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getLastReviewTime() {
		return lastReviewTime;
	}

	public void setLastReviewTime(Date reviewDate) {
		this.lastReviewTime = reviewDate;
	}

	public String getFormatTitle() {
		return formatTitle;
	}

	public void setFormatTitle(String formatTitle) {
		this.formatTitle = formatTitle;
	}

	public String getCreateDateStr() {
		return createDateStr;
	}

	public void setCreateDateStr(String createDate) {
		this.createDateStr = createDate;
	}

	public boolean isTop() {
		return isTop;
	}

	public void setTop(boolean isTop) {
		this.isTop = isTop;
	}

	public boolean isRecommend() {
		return isRecommend;
	}

	public void setRecommend(boolean isRecommend) {
		this.isRecommend = isRecommend;
	}

	public String getLastReviewContent() {
		return lastReviewContent;
	}

	public void setLastReviewContent(String lastReviewContent) {
		this.lastReviewContent = lastReviewContent;
	}

	public boolean isNewReview() {
		return isNewReview;
	}

	public void setNewReview(boolean isNewReview) {
		this.isNewReview = isNewReview;
	}

	/**
	 * Every exception inside is caught and logged, including invalid JSON text, so a caller gets
	 * null, not an exception, for input that cannot be parsed.
	 */
	public static Post parse(String content) throws IOException {
		JSONObject jsonObject;
		Post post = null;
		try {
			Log.d("POST", content);
			jsonObject = new JSONObject(content);
			post = parse(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return post;
	}

	public static Post parse(JSONObject jsonObject) {
		Post post = null;
		try {
			// If "User" is missing or is not an object, the method returns null before any Post is
			// built.
			JSONObject user = null;
			try {
				user = jsonObject.getJSONObject(NODE_USER);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			post = new Post();
			post.setId(jsonObject.optInt(NODE_ID));
			post.setGameNo(jsonObject.optInt(NODE_GAMENO));
			// The title comes from the FormatTitle key; the separate formatTitle field is not
			// filled here.
			post.setTitle(jsonObject.optString(NODE_FORMATTITLE));
			post.setImgUrl(jsonObject.optString(NODE_IMGURL));
			post.setGold(jsonObject.optInt(NODE_GOLD));
			post.setSoap(jsonObject.optInt(NODE_SOAP));
			post.setUserId(jsonObject.optInt(NODE_USERID));
			post.setNickName(jsonObject.optString(NODE_NICKNAME));
			post.setAdoptionUserId(jsonObject.optInt(NODE_ADOPTIONUSERID));
			// getString throws when CreateDate is missing; the outer catch then turns the whole
			// result into null.
			Log.d("Date", jsonObject.getString(NODE_CREATEDATE));

			post.setCreateDate(StringUtils.ConvertJSONDateToJSDateObject(jsonObject
					.getString(NODE_CREATEDATE)));

			post.setLastReviewTime(StringUtils.ConvertJSONDateToJSDateObject(jsonObject
					.getString(NODE_LASTREVIEWTIME)));
			// This check calls a method on the converted value, so a null return from the
			// converter throws here and the outer catch discards the post.
			if (post.getLastReviewTime().getTime() < 0) {// 有的问题没有回答，lastReviewTime为空，那么就赋值为创建日期
				post.setLastReviewTime(StringUtils
						.ConvertJSONDateToJSDateObject(jsonObject
								.getString(NODE_CREATEDATE)));
			}
			post.setAnstwerCount(jsonObject.optInt(NODE_ANSWERCOUNT));
			post.setViewCount(jsonObject.optInt(NODE_VIEWCOUNT));
			// The author photo comes from the nested User object, the same object that builds
			// postAuther below.
			post.setPhotoHead(user.optString("PhotoHead"));
			post.setTop(jsonObject.optBoolean(NODE_ISTOP));
			post.setRecommend(jsonObject.optBoolean(NODE_ISRECOMMEND));
			post.setStatus(jsonObject.optInt(NODE_STATUS));
			
			post.setNews(jsonObject.optInt(NODE_NEWS));
			post.setMyreviewnews(jsonObject.optInt(NODE_MYREVIEWNEWS));
			post.setPostAuther(User.parseSimple(user));
			post.setUserUploadImgBig(jsonObject.optString(Post.NODE_BIGIMGURL));
			// The has check keeps the default false when the key is absent; a value that
			// getBoolean cannot read as a boolean throws and drops the post.
			if (jsonObject.has(NODE_ISNEWREVIEW)) {
				post.setNewReview(jsonObject.getBoolean(NODE_ISNEWREVIEW));
			}
			// caihongId stays null when the key is absent, unlike the opt* fields, which default
			// to "".
			if(jsonObject.has(NODE_CAIHONGID)){
				post.setCaihongId(jsonObject.getString(NODE_CAIHONGID));
			}
			// A missing ImgShowUrl01 makes optString give "", which counts as blank, so
			// ImageShow01 is read next; the same two-step rule follows for slots 02, 03 and the
			// three filter URLs.
			post.setImgShowUrl01(jsonObject.optString(NODE_IMGSHOWURL01));
			if(StringUtil.isBlank(post.getImgShowUrl01())){
				post.setImgShowUrl01(jsonObject.optString(NODE_IMAGESHOW01));
			}
			post.setImgShowUrl02(jsonObject.optString(NODE_IMGSHOWURL02));
			if(StringUtil.isBlank(post.getImgShowUrl02())){
				post.setImgShowUrl02(jsonObject.optString(NODE_IMAGESHOW02));
			}
			post.setImgShowUrl03(jsonObject.optString(NODE_IMGSHOWURL03));
			if(StringUtil.isBlank(post.getImgShowUrl03())){
				post.setImgShowUrl03(jsonObject.optString(NODE_IMAGESHOW03));
			}
			post.setImgFilterUrl01(jsonObject.optString(NODE_IMGFILTERURL01));
			if(StringUtil.isBlank(post.getImgFilterUrl01())){
				post.setImgFilterUrl01(jsonObject.optString(NODE_IMAGEFILTER01));
			}
			post.setImgFilterUrl02(jsonObject.optString(NODE_IMGFILTERURL02));
			if(StringUtil.isBlank(post.getImgFilterUrl02())){
				post.setImgFilterUrl02(jsonObject.optString(NODE_IMAGEFILTER02));
			}
			post.setImgFilterUrl03(jsonObject.optString(NODE_IMGFILTERURL03));
			if(StringUtil.isBlank(post.getImgFilterUrl03())){
				post.setImgFilterUrl03(jsonObject.optString(NODE_IMAGEFILTER03));
			}
			post.setImgShowStatus(jsonObject.optInt(NODE_IMGSHOWSTATUS));
			post.setImageShowType(jsonObject.optInt(NODE_IMAGESHOWTYPE));
			post.setImageShowTypeUrl(jsonObject.optString(NODE_IMAGESHOWTYPEURL));
			post.setIsMeReview(jsonObject.optInt(NODE_ISMEREVIEW));
			
			// A Comment is made on every parse but is stored only when AdoptionReview exists, so
			// getAdoptedComment returns null for posts with no adopted answer.
			Comment adoptedComment=new Comment();;
			JSONObject adpotedReviewJson=jsonObject.optJSONObject("AdoptionReview");
			if(adpotedReviewJson!=null){
				// The author comes from the separate AdoptionUser object, and its name is then
				// replaced with the NickName inside the review object.
				adoptedComment.setAutherUser(User.parse(jsonObject.optJSONObject("AdoptionUser")));
				adoptedComment.getAutherUser().setName(adpotedReviewJson.optString("NickName"));
				adoptedComment.setContent(Comment.pText(adpotedReviewJson.optString("Content")));//解析一下格式
				adoptedComment.setId(adpotedReviewJson.optInt("ID"));
				adoptedComment.setUserUploadImg(adpotedReviewJson.optString("ThumbImgUrl"));//最佳回答的问者上传图
				adoptedComment.setUserUploadImgBig(adpotedReviewJson.optString("BigThumbImgUrl"));
				post.setAdoptedComment(adoptedComment);
			}
			
			post.setImgShowAdvice(jsonObject.optString(NODE_IMAGEADVICE));
			post.setLastReviewContent(jsonObject.optString(NODE_LASTREVIEWCONTENT));
			// The format is local to this call, since SimpleDateFormat is not thread-safe. A
			// missing FirstReviewTime gives "", parse throws ParseException, the exception is
			// ignored and firstReviewTime stays null; getFirstAnswerTimeDiffSecond then returns 0.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date first = null;
			try { 
					String dateval = jsonObject.optString(NODE_FIRSTVIEWTIME); 
					first = format.parse(dateval); 
					post.setFirstReviewTime(first); 
			} catch (ParseException e) { }
			 
			
		} catch (Exception e) {
			e.printStackTrace();
			post = null;
		}

		return post;
	}
	
	public String getUserUploadImgBig() {
		return userUploadImgBig;
	}

	public void setUserUploadImgBig(String userUploadImgBig) {
		this.userUploadImgBig = userUploadImgBig;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getCaihongId() {
		return caihongId;
	}

	public void setCaihongId(String caihongId) {
		this.caihongId = caihongId;
	}

	/**
	 * Completion is checked before answers, e.g. status 1 with 0 answers gives the ok icon, status
	 * 0 with 3 answers gives the no icon, and status 0 with 0 answers gives the ask icon.
	 */
	public int getStatusListImageResourceId() {
		if (status == STATUS_COMPLETE) {
			return R.drawable.txz_g_ok;
		} else if (getAnstwerCount() > 0) {
			return R.drawable.txz_g_no;
		} else {
			return R.drawable.txz_g_ask;
		}
	}

	/**
	 * Whole seconds from creation to the first answer, truncated, e.g. creation at 10:00:00 and
	 * first answer at 10:02:30 give 150000 ms and so 150.
	 */
	public int getFirstAnswerTimeDiffSecond() {
		if(firstReviewTime==null||createDate==null){//一条也没回答,或者后台没返回创建时间
			return 0;
		}
		long diff = firstReviewTime.getTime() - createDate.getTime();
		return (int) (diff / 1000);
	}

	/**
	 * Returns -1 when the creation date is unknown; otherwise gives whole seconds from creation to
	 * the current device clock.
	 */
	public int getNoAnswerTimeDiffSecond() {
		if(createDate==null){
			return -1;
		}
		long diff = new Date().getTime() - createDate.getTime();
		return (int) (diff / 1000);
	}

	public String getImgShowUrl01() {
		return imgShowUrl01;
	}

	public void setImgShowUrl01(String imgShowUrl01) {
		this.imgShowUrl01 = imgShowUrl01;
	}

	/*包括没传图的情况,默认""*/
	public String getImgShowUrl02() {
		return imgShowUrl02;
	}

	public void setImgShowUrl02(String imgShowUrl02) {
		this.imgShowUrl02 = imgShowUrl02;
	}

	public String getImgShowUrl03() {
		return imgShowUrl03;
	}

	public void setImgShowUrl03(String imgShowUrl03) {
		this.imgShowUrl03 = imgShowUrl03;
	}

	public String getImgFilterUrl01() {
		return imgFilterUrl01;
	}

	public void setImgFilterUrl01(String imgFilterUrl01) {
		this.imgFilterUrl01 = imgFilterUrl01;
	}
	
	public String getImgFilterUrl02() {
		return imgFilterUrl02;
	}

	public void setImgFilterUrl02(String imgFilterUrl02) {
		this.imgFilterUrl02 = imgFilterUrl02;
	}

	public String getImgFilterUrl03() {
		return imgFilterUrl03;
	}

	public void setImgFilterUrl03(String imgFilterUrl03) {
		this.imgFilterUrl03 = imgFilterUrl03;
	}

	public String getImageShowTypeUrl() {
		return imageShowTypeUrl;
	}

	public void setImageShowTypeUrl(String imageShowTypeUrl) {
		this.imageShowTypeUrl = imageShowTypeUrl;
	}

	public int getImgShowStatus() {
		return imgShowStatus;
	}

	/**
	 * Only the first image URL is checked, e.g. status 1 with imgShowUrl01 "" gives false, and
	 * status 1 with a non-blank URL gives true.
	 */
	public boolean isImgShowValid() {
		//不是有效状态则直接返回false
		if(this.imgShowStatus!=IMG_SHOW_STATUS_VALID){
			return false;
		}
		return !StringUtil.isBlank(imgShowUrl01);
	}

	public void setImgShowStatus(int imgStatus) {
		this.imgShowStatus = imgStatus;
	}

	public int getImageShowType() {
		return imageShowType;
	}

	public void setImageShowType(int imageShowType) {
		this.imageShowType = imageShowType;
	}

	public int getIsMeReview() {
		return isMeReview;
	}

	public void setIsMeReview(int isMeReview) {
		this.isMeReview = isMeReview;
	}
	public boolean isMeReview(){
		return ISMEREVIEW == this.isMeReview;
	}

	public Date getFirstReviewTime() {
		return firstReviewTime;
	}

	public void setFirstReviewTime(Date firstReviewTime) {
		this.firstReviewTime = firstReviewTime;
	}

	public boolean isLoadingFilterImgComplete() {
		return loadingFilterImgComplete;
	}

	public void setLoadingFilterImgComplete(boolean loadingFilterImgComplete) {
		this.loadingFilterImgComplete = loadingFilterImgComplete;
	}

	public boolean isLoadingTypeImgComplete() {
		return loadingTypeImgComplete;
	}

	public void setLoadingTypeImgComplete(boolean loadingTypeImgComplete) {
		this.loadingTypeImgComplete = loadingTypeImgComplete;
	}

	/**
	 * null and the literal text "null" or "NULL" are all turned into "", so callers can show the
	 * result without checking it.
	 */
	public String getImgShowAdvice() {
		if(imgShowAdvice==null){
			return "";
		}
		if("null".equals(imgShowAdvice)||"NULL".equals(imgShowAdvice)){
			return "";
		}
		return imgShowAdvice;
	}

	public void setImgShowAdvice(String imgShowAdvice) {
		this.imgShowAdvice = imgShowAdvice;
	}

	public Comment getAdoptedComment() {
		return adoptedComment;
	}

	public void setAdoptedComment(Comment adoptedComment) {
		this.adoptedComment = adoptedComment;
	}

	public int getSoap() {
		return Soap;
	}

	public void setSoap(int soap) {
		Soap = soap;
	}
	
}
