/*
 * Keeps app-wide Gask state in static members. Login state is read from BaseGaskHttpQuery, the
 * chosen game is kept in preferences through PreferenceUtil, flags for new questions and adoptions
 * live only in memory, and an image loader serves HTML text. The chosen game has a permanent entry
 * and a temporary one. The getters prefer the temporary entry, then fall back to the permanent
 * one, then to the GAMENO_DN defaults. setGameId clears the temporary entry, so choosing a
 * permanent game ends any temporary choice.
 */
package com.dalrolor.iotaccountkey.business.gask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.dalrolor.iotaccountkey.business.PreferenceUtil;
import com.dalrolor.iotaccountkey.business.http.gask.BaseGaskHttpQuery;
import com.dalrolor.iotaccountkey.business.model.gask.Post;
import com.dalrolor.iotaccountkey.business.model.gask.User;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ApiClient {

	private final static String GAME_ID = "gask_game_id";
	private final static String GAME_NAME = "gask_game_name";

	public final static String DEFAULT_GAME_ID = "gask_default_game_id";
	public final static String DEFAULT_GAME_NAME = "gask_default_game_name";
	private final static String TMP_GAME_ID = "gask_game_id_tmp";
	private final static String TMP_GAME_NAME = "gask_game_name_tmp";
	public final static String GASK_SEEN_INTRO = "gask_seen_intro";

	public static final int GAMENO_DN = 89;
	public static final String GAMENO_DN_NAME = "龙之谷";
	public static final int GASK_SEEN_INTRO_NUM = 1;
	private static boolean isNewQues = false;
	private static boolean isGameChanged = false;
	private static int questionId;
	private static int questionAdopteUserId;
	private static boolean isNewAdopted = false;

	public static boolean isNewQues() {
		return isNewQues;
	}

	public static void setNewQues(boolean isNewQues) {
		ApiClient.isNewQues = isNewQues;
	}
	public static boolean isGameChanged() {
		return isGameChanged;
	}

	public static void setGameChanged(boolean isGameChanged) {
		ApiClient.isGameChanged = isGameChanged;
	}


	/**
	 * 判断当前是否登录
	 */
	public static boolean isLogin() {
		// Any positive user id counts as logged in; zero or a negative value means no login.
		return BaseGaskHttpQuery.mLoginedUserId > 0;
	}

	public static int getLoginUid() {
		return BaseGaskHttpQuery.mLoginedUserId;
	}


	/**
	 * The permanent id is stored as a string and the temporary id as an int, so each must be read
	 * with the matching PreferenceUtil getter.
	 */
	public static void setGameId(int gameId){
		clearTmpGame();
		PreferenceUtil.setStringValue(GAME_ID, gameId+"", null);
	}

	public static void setTmpGameId(int gameId){
		PreferenceUtil.setIntValue(TMP_GAME_ID, gameId, null);
	}
	/**
	 * Checks only the permanent entry, so a temporary game alone still reports false.
	 */
	public static boolean hasChooseGame(){
		String gameIdStr = PreferenceUtil.getStringValue(GAME_ID, "", null);
		if(StringUtils.isEmpty(gameIdStr)){
			return false;
		}
		return true;
	}
	/**
	 * Sentinel stored under the temporary key to mean that no temporary game is set.
	 */
	private static final int NOGAME = -9999;
	/**
	 * Example: after clearTmpGame the temporary value is -9999, so the permanent string is parsed
	 * instead. If that string is empty, the result is GAMENO_DN, 89.
	 */
	public static int getGameId(){
		int tmp = PreferenceUtil.getIntValue(TMP_GAME_ID, NOGAME, null);
		if(tmp != NOGAME){
			return tmp;
		}
		String gameIdStr = PreferenceUtil.getStringValue(GAME_ID, "", null);
		if(StringUtils.isEmpty(gameIdStr)){
			return GAMENO_DN;
		}else{
			return Integer.parseInt(gameIdStr);
		}
	}
	public static int getTmpGameId() {
		return PreferenceUtil.getIntValue(TMP_GAME_ID, NOGAME, null);
	}
	/**
	 * Unlike setGameId, this does not clear the temporary name, which still takes precedence in
	 * getGameName.
	 */
	public static void setGameName(String gameName){
		PreferenceUtil.setStringValue(GAME_NAME, gameName, null);
	}

	public static void setTmpGameName(String gameName){
		PreferenceUtil.setStringValue(TMP_GAME_NAME, gameName, null);
	}

	public static String getGameName(){

		String tmp = PreferenceUtil.getStringValue(TMP_GAME_NAME, "", null);
		if(!StringUtils.isEmpty(tmp)){
			return tmp;
		}

		String gameName = PreferenceUtil.getStringValue(GAME_NAME, "", null);
		if(StringUtils.isEmpty(gameName)){
			return GAMENO_DN_NAME;
		}else{
			return gameName;
		}
	}



	/**
	 * Resets both temporary entries to the values the getters treat as unset: an empty name and
	 * NOGAME.
	 */
	public static void clearTmpGame(){
		setTmpGameName("");
		setTmpGameId(NOGAME);
	}

	/**
	 * 获取当前用户的信息
	 */
	public static User getLoginInfo() {
		// Returns an empty User rather than null when nobody is logged in.
		if (BaseGaskHttpQuery.mLoginedUserInfo == null)
			return new User();
		return BaseGaskHttpQuery.mLoginedUserInfo;
	}

	/**
	 * 清除列表中与指定帖子相同的帖子的新消息数
	 *
	 * @param list
	 * @param msg
	 */
	public static void clearCommentNum(List<Post> list, Post msg) {
		// Every post with the same id is reset, not just the first. Neither argument may be null.
		for (Post msgRefer : list) {
			if (msgRefer.getId() == msg.getId()) {
				msgRefer.setNews(0);
			}
		}
	}

	/**
	 * Downloads the image synchronously on the calling thread and sizes the drawable to the
	 * bitmap's pixels. On any failure it returns null. The client's connections are shut down in
	 * the finally block either way.
	 */
	public static final Html.ImageGetter imageGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			HttpClient client = new DefaultHttpClient();
			InputStream in = null;
			try {
				HttpGet get = new HttpGet(source);
				HttpResponse execute = client.execute(get);
				in = execute.getEntity().getContent();
				Bitmap bitmap = BitmapFactory.decodeStream(in);

				drawable = new BitmapDrawable(bitmap);
				drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				}
				client.getConnectionManager().shutdown();
			}
			return drawable;
		}
	};

	public final static int MERGE_TIME = 0;
	/**
	 * Five minutes in milliseconds: 1000 * 60 * 5 = 300000.
	 */
	public final static int SHOW_TIME = 1000 * 60 * 5;

	public static int getQuestionId() {
		return questionId;
	}

	public static void setQuestionId(int questionId) {
		ApiClient.questionId = questionId;
	}

	public static int getQuestionAdopteUserId() {
		return questionAdopteUserId;
	}

	public static void setQuestionAdopteUserId(int questionAdopteUserId) {
		ApiClient.questionAdopteUserId = questionAdopteUserId;
	}

	public static boolean isNewAdopted() {
		return isNewAdopted;
	}

	public static void setNewAdopted(boolean isNewAdopted) {
		ApiClient.isNewAdopted = isNewAdopted;
	}

	final public static int PAGE_SIZE = 20;
}
