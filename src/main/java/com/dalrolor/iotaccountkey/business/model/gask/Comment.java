/*
 * Holds one comment on a question: text, author details, timestamps, attachments and adoption
 * flags. The author getters for id, name, face, GM flag, expert games and hjyUserId prefer the
 * linked autherUser when it is set and fall back to their own fields otherwise. parseList builds a
 * CommentList from a flat JSON array in which author data sits directly on each object. It
 * converts paragraph markup with pText and merges a text-only comment into the previous entry when
 * the same author posted it with an earlier timestamp. A parse error yields the list with pageSize
 * set to 0 rather than an exception.
 */
package com.dalrolor.iotaccountkey.business.model.gask;

import android.util.Log;

import com.dalrolor.iotaccountkey.business.gask.StringUtils;
import com.dalrolor.whq.android.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论对象
 * 
 */
public class Comment extends Entity {
	private static final long serialVersionUID = 1L;
	private String face;
	private String content;
	private String author;
	private String pubDate;
	private String publishIp; // 评论ip地址
	private String userUploadImg; // 评论附件图片
	private String userUploadImgBig;// 评论大图
	public String hjyUserId;// 用户id
	private int authorId;
	private Date pubDateObject; // 发布日期

	public int getAuthorId() {
		if (autherUser != null) {
			return autherUser.getUid();
		}
		return authorId;
	}

	public void setAuthorId(int authorId) {
		this.authorId = authorId;
	}

	private int id;

	private int appClient;
	private boolean isAuthor;
	/**
	 * Ids of comments folded into this one by the merge in parseList; after each merge the comment
	 * itself takes the id of the comment it absorbed.
	 */
	private List<Integer> containIds = new ArrayList<Integer>();
	private boolean isShowTime = false;// 是否显示时间

	/**
	 * Set true by the parsers only when the adoptionUserId passed in is 0.
	 */
	private boolean showAdopteBtn = false;
	private boolean isAdopted = false;
	
	private int questionId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isShowTime() {
		return isShowTime;
	}

	public void setShowTime(boolean isShowTime) {
		this.isShowTime = isShowTime;
	}

	private String soundUrl;
	private String time;
	private String soundName;

	public String getSoundUrl() {
		return soundUrl;
	}

	public void setSoundUrl(String soundUrl) {
		this.soundUrl = soundUrl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSoundName() {
		return soundName;
	}

	public void setSoundName(String soundName) {
		this.soundName = soundName;
	}

	private boolean isGM;
	private List<Integer> expertGameNo;

	public boolean isGM() {
		if (autherUser != null) {
			return autherUser.isGM();
		}
		return isGM;
	}

	public void setGM(boolean isGM) {
		this.isGM = isGM;
	}

	public List<Integer> getExpertGameNo() {
		if (autherUser != null) {
			return autherUser.getExpertGameNo();
		}
		return expertGameNo;
	}

	public void setExpertGameNo(List<Integer> expertGameNo) {
		this.expertGameNo = expertGameNo;
	}

	/**
	 * Splits on commas: "3,7" gives [3, 7]. Pieces that StringUtil.isBlank reports are skipped. A
	 * piece parseInt rejects, such as " 7" with its leading space, throws, and the catch replaces
	 * the whole list with an empty one, so "3, 7" gives []. The list is always replaced with a
	 * new, non-null list.
	 */
	public void setExpertGameNo(String ExpertGameNo) {
		expertGameNo = new ArrayList<Integer>();
		if (!StringUtil.isEmpty(ExpertGameNo)) {
			try {

				if (!StringUtils.isEmpty(ExpertGameNo)) {
					String[] temp = ExpertGameNo.split(",");

					for (int i = 0; i < temp.length; i++) {
						String str = temp[i];
						if (!StringUtil.isBlank(str)) {
							int no = Integer.parseInt(str);
							expertGameNo.add(no);
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				expertGameNo = new ArrayList<Integer>();
			}

		}

	}

	/**
	 * 是否是游戏专家
	 * 
	 * @param gameid
	 * @return
	 */
	public boolean isGameExpert(int gameid) {
		// A null list means not an expert; contains boxes gameid to an Integer, so it matches by
		// value.
		if (getExpertGameNo() == null) {
			return false;
		}
		return getExpertGameNo().contains(gameid);

	}

	public boolean isAdopted() {
		return isAdopted;
	}

	public void setAdopted(boolean isAdopted) {
		this.isAdopted = isAdopted;
	}

	public String getUserUploadImg() {
		return userUploadImg;
	}

	public void setUserUploadImg(String userUploadImg) {
		this.userUploadImg = userUploadImg;
	}

	public Date getPubDateObject() {
		return pubDateObject;
	}

	public void setPubDateObject(Date pubDateObject) {
		this.pubDateObject = pubDateObject;
	}

	public List<Integer> getContainIds() {
		return containIds;
	}

	public void setContainIds(List<Integer> containIds) {
		this.containIds = containIds;
	}

	public boolean isAuthor() {
		return isAuthor;
	}

	public void setAuthor(boolean isAuthor) {
		this.isAuthor = isAuthor;
	}

	public int getAppClient() {
		return appClient;
	}

	public void setAppClient(int appClient) {
		this.appClient = appClient;
	}

	public String getFace() {
		if (autherUser != null) {
			return autherUser.getFace();
		}
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAuthor() {
		if (autherUser != null) {
			return autherUser.getName();
		}
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	// 评论类型
	public static final int CLIENT_MOBILE = 2;// 手机端评论
	/**
	 * parseList always stores 0 in appClient, which equals none of these; CommentList.parseComment
	 * copies SubmitSource instead.
	 */
	public static final int CLIENT_ANDROID = 3;// android客户端评论
	public static final int CLIENT_IPHONE = 4;// iphone客户端评论
	public static final int CLIENT_WINDOWS_PHONE = 5;// windows_phone客户端评论

	private static final String NODE_CONTENT = "Content";
	private static final String NODE_USERID = "UserId";
	/**
	 * parseList reads the attachment from ImageUrl, while CommentList.parseComment reads ImgUrl
	 * through NODE_IMGURL.
	 */
	private static final String NODE_IMGURL2 = "ImageUrl";

	private static final String NODE_HEADPHOTO = "HeadPhoto";
	private static final String NODE_NICKNAME = "NickName";
	private static final String NODE_PHOTOHEAD = "PhotoHead";// 新接口里面的头像
	public static final String NODE_ID = "ID";

	public static final String NODE_USER = "User";
	public static final String NODE_CREATEDATE = "CreateDate";
	public static final String NODE_FORMATCONTENT = "FormatContent";
	public static final String NODE_PUBLISHIP = "PublishIP";
	public static final String NODE_IMGURL = "ImgUrl";

	public static final String NODE_BIGIMGURL = "BigImgUrl";

	public static final String NODE_SUBMITSOURCE = "SubmitSource";
	public static final String NODE_HJYUSERID = "hjyUserId";

	/**
	 * When set, the author getters defer to this user; parseList never sets it, and
	 * CommentList.parseComment always does.
	 */
	private User autherUser;

	/**
	 * 获取发表时间
	 * 
	 * @return
	 */
	public String getPubDate() {

		return pubDate;
	}

	/**
	 * 设置发表时间
	 * 
	 * @param pubDate
	 */
	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getHjyUserId() {
		if (autherUser != null) {
			return autherUser.getHjyUserId();
		}
		return hjyUserId;
	}

	public void setHjyUserId(String hjyUserId) {
		this.hjyUserId = hjyUserId;
	}

	/**
	 * Declares IOException but catches every error itself. With adoptionUserId 0 every comment
	 * gets the adopt button; otherwise none do. A comment is marked adopted when its UserId equals
	 * adoptionUserId.
	 */
	public static CommentList parseList(String jsonString, int adoptionUserId)
			throws IOException {
		CommentList list = new CommentList();
		try {
			Comment data = null;
			Log.d("Comment", jsonString + " " + adoptionUserId);

			JSONArray ja = new JSONArray(jsonString);
			// pageSize records the raw array length before merging, so it can exceed the number of
			// comments returned.
			list.pageSize = ja.length();

			if (ja.length() == 0) {
				return list;
			} else if (ja.length() == 1) {
				// A single element is parsed the same way as the first element of the longer case,
				// with no merge step.
				try {
					data = new Comment();
					JSONObject jo = ja.getJSONObject(0);
					data.setId(jo.getInt(NODE_ID));
					data.setAuthor(jo.getString(NODE_NICKNAME));
					data.setAppClient(0);
					data.setAuthorId(jo.getInt(NODE_USERID));
					data.setHjyUserId(jo.optString(NODE_HJYUSERID));
					// FormatContent wins when present; if it is absent and Content is missing too,
					// getString throws and the parse ends with the empty result.
					String content="";
					if(jo.has(NODE_FORMATCONTENT)){
						content=pText(jo.getString(NODE_FORMATCONTENT));
					}else{
						content=pText(jo.getString(NODE_CONTENT));
					}
					data.setContent(content);
					// 头像
					String face = "http://static.avatars.example/app/ask/pic/head/1.jpg";

					// PhotoHead takes priority over HeadPhoto; with neither key, the fixed default
					// avatar URL stays.
					if (jo.has(NODE_PHOTOHEAD)) {

						face = jo.getString(NODE_PHOTOHEAD);
					} else if (jo.has(NODE_HEADPHOTO)) {

						face = jo.getString(NODE_HEADPHOTO);
					}

					data.setFace(face);
					// The parsed Date is kept next to the friendly display string because the
					// merge check compares raw times.
					Date pubDate = StringUtils
							.ConvertJSONDateToJSDateObject(jo
									.getString(NODE_CREATEDATE));
					data.setPubDate(StringUtils.friendly_time2(pubDate));
					data.setPubDateObject(pubDate);

					// ImageUrl, IsGM and ExpertGameNo are required keys here: a missing one throws
					// and sends the whole parse to the pageSize-0 result.
					data.setUserUploadImg(jo.getString(NODE_IMGURL2));

					if (jo.has(NODE_BIGIMGURL)) {
						data.setUserUploadImgBig(jo.getString(NODE_BIGIMGURL));
					}

					data.setGM(jo.getBoolean("IsGM"));
					data.setExpertGameNo(jo.getString("ExpertGameNo"));

					// 是否显示采纳按钮

					if (adoptionUserId == 0) {
						data.setShowAdopteBtn(true);

					} else {
						data.setShowAdopteBtn(false);
					}

					// autherUser is still null on a freshly built Comment here, so authorId
					// decides whether it matches adoptionUserId.
					if (data.getAutherUser() != null) {
						if (data.getAutherUser().getUid() == adoptionUserId) {
							data.setAdopted(true);

						} else {
							data.setAdopted(false);
						}
					} else {
						if (data.getAuthorId() == adoptionUserId) {
							data.setAdopted(true);

						} else {
							data.setAdopted(false);
						}
					}

					list.getCommentlist().add(data);

					return list;
				} catch (Exception e) {

					// Nothing has been added yet at this point, so a failure returns an empty list
					// with pageSize 0.
					list.pageSize = 0;
					return list;
				}
			} else {
				// The first element seeds data, which collects merged text; each later item either
				// folds into data or, after data is added, becomes the new data.
				try {
					data = new Comment();

					JSONObject jo = ja.getJSONObject(0);

					data.setId(jo.getInt(NODE_ID));
					data.setAuthor(jo.getString(NODE_NICKNAME));
					data.setAppClient(0);
					data.setAuthorId(jo.getInt(NODE_USERID));
					data.setHjyUserId(jo.optString(NODE_HJYUSERID));
					String content="";
					if(jo.has(NODE_FORMATCONTENT)){
						content=pText(jo.getString(NODE_FORMATCONTENT));
					}else{
						content=pText(jo.getString(NODE_CONTENT));
					}
					data.setContent(content);

					// 头像
					String face = "http://static.avatars.example/app/ask/pic/head/1.jpg";

					if (jo.has(NODE_PHOTOHEAD)) {

						face = jo.getString(NODE_PHOTOHEAD);
					} else if (jo.has(NODE_HEADPHOTO)) {

						face = jo.getString(NODE_HEADPHOTO);
					}

					data.setFace(face);

					Date pubDate = StringUtils
							.ConvertJSONDateToJSDateObject(jo
									.getString(NODE_CREATEDATE));
					data.setPubDate(StringUtils.friendly_time2(pubDate));
					data.setPubDateObject(pubDate);

					data.setUserUploadImg(jo.getString(NODE_IMGURL2));

					if (jo.has(NODE_BIGIMGURL)) {
						data.setUserUploadImgBig(jo.getString(NODE_BIGIMGURL));
					}
					data.setGM(jo.getBoolean("IsGM"));
					data.setExpertGameNo(jo.getString("ExpertGameNo"));

					// 是否显示采纳按钮

					if (adoptionUserId == 0) {
						data.setShowAdopteBtn(true);

					} else {
						data.setShowAdopteBtn(false);
					}

					if (data.getAutherUser() != null) {
						if (data.getAutherUser().getUid() == adoptionUserId) {
							data.setAdopted(true);

						} else {
							data.setAdopted(false);
						}
					} else {
						if (data.getAuthorId() == adoptionUserId) {
							data.setAdopted(true);

						} else {
							data.setAdopted(false);
						}
					}
					for (int i = 1; i < ja.length(); i++) {

						Comment item = new Comment();

						JSONObject jo2 = ja.getJSONObject(i);

						item.setId(jo2.getInt(NODE_ID));
						item.setAuthor(jo2.getString(NODE_NICKNAME));
						item.setAppClient(0);
						item.setAuthorId(jo2.getInt(NODE_USERID));
						item.setHjyUserId(jo2.optString(NODE_HJYUSERID));
						String content2="";
						if(jo2.has(NODE_FORMATCONTENT)){
							content2=pText(jo2.getString(NODE_FORMATCONTENT));
						}else{
							content2=pText(jo2.getString(NODE_CONTENT));
						}
						item.setContent(content2);
						// 头像

						String face2 = "http://static.avatars.example/app/ask/pic/head/1.jpg";

						if (jo2.has(NODE_PHOTOHEAD)) {

							face2 = jo2.getString(NODE_PHOTOHEAD);
						} else if (jo2.has(NODE_HEADPHOTO)) {

							face2 = jo2.getString(NODE_HEADPHOTO);
						}

						item.setFace(face2);

						Date pubDate2 = StringUtils
								.ConvertJSONDateToJSDateObject(jo2
										.getString(NODE_CREATEDATE));
						item.setPubDate(StringUtils.friendly_time2(pubDate2));
						item.setPubDateObject(pubDate2);
						item.setGM(jo2.getBoolean("IsGM"));
						item.setExpertGameNo(jo2.getString("ExpertGameNo"));
						item.setUserUploadImg(jo2.getString(NODE_IMGURL2));

						if (jo2.has(NODE_BIGIMGURL)) {
							item.setUserUploadImgBig(jo2
									.getString(NODE_BIGIMGURL));
						}

						// 是否显示采纳按钮

						if (adoptionUserId == 0) {
							item.setShowAdopteBtn(true);

						} else {
							item.setShowAdopteBtn(false);
						}

						if (item.getAutherUser() != null) {
							if (item.getAutherUser().getUid() == adoptionUserId) {
								item.setAdopted(true);

							} else {
								item.setAdopted(false);
							}
						} else {
							if (item.getAuthorId() == adoptionUserId) {
								item.setAdopted(true);

							} else {
								item.setAdopted(false);
							}
						}

						// Merge example: data from user 5 at 10:05 and an item from user 5 at
						// 10:00 with no image. data keeps its date, stores its old id in
						// containIds, takes the item's id, and its content becomes "A<br/>B". An
						// equal or later time, another author or an attached image starts a new
						// entry.
						if (StringUtils.isEmpty(item.getUserUploadImg())
								&& item.getAuthorId() == data.getAuthorId()) {
							if (item.getPubDateObject().getTime()
									- data.getPubDateObject().getTime() < 0) {// 发布时间早于上一条则合并
								String content3 = data.getContent();
								data.getContainIds().add(data.getId());
								data.setId(item.getId());
								data.setContent(content3 + "<br/>"
										+ item.getContent());// 追加
								continue;
							}
						}
						// Each entry is added only when the next one starts; the final entry is
						// added after the loop.
						list.getCommentlist().add(data);
						data = item;

					}
					list.getCommentlist().add(data);

					return list;
				} catch (Exception e) {

					// Comments added before the failure stay in the list, although pageSize is
					// reset to 0.
					list.pageSize = 0;
					return list;
				}

			}
		} catch (Exception e) {
			// Input that is not a JSON array ends here with an empty list and pageSize 0.
			list.pageSize = 0;
			return list;
		}

	}

	/**
	 * Strips a leading "<p>" together with the last four characters, whatever they are. It then
	 * turns the remaining "<p>" and newlines into "<br/>" and drops "</p>". Example:
	 * "<p>a</p><p>b</p>" becomes "a</p><p>b" after substring(3, 12), then "a<br/>b".
	 */
	public static String pText(String content){
		
		String str=content;
		
		if(content.startsWith("<p>")){
			str=content.substring(3,content.length()-4) ;
		}
		return str.replace("<p>", "<br/>").replace("</p>", "").replace("\n", "<br/>");
	}

	public String getUserUploadImgBig() {
		return userUploadImgBig;
	}

	public void setUserUploadImgBig(String userUploadImgBig) {
		this.userUploadImgBig = userUploadImgBig;
	}

	public User getAutherUser() {
		return autherUser;
	}

	public void setAutherUser(User autherUser) {
		this.autherUser = autherUser;
	}

	public String getPublishIp() {
		return publishIp;
	}

	public void setPublishIp(String publishIp) {
		this.publishIp = publishIp;
	}

	private int questionUserId;

	public int getQuestionUserId() {
		return questionUserId;
	}

	public void setQuestionUserId(int questionUserId) {
		this.questionUserId = questionUserId;
	}

	public boolean isShowAdopteBtn() {
		return showAdopteBtn;
	}

	public void setShowAdopteBtn(boolean showAdopteBtn) {
		this.showAdopteBtn = showAdopteBtn;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}
}
