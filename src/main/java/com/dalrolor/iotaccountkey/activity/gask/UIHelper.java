/*
 * Static helpers shared by the ask screens: they start detail, list, rank, browser and image
 * screens with the extras those screens read, show toasts, and hand user cards to a listener
 * registered on Gask. The LISTVIEW_DATA_* values are stored as a ListView's tag to record load
 * state, while the LISTVIEW_ACTION_* values tell a loader how to merge a result. The two sets
 * reuse 1 to 4, so a tag must be compared only with the DATA values.
 */
package com.dalrolor.iotaccountkey.activity.gask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.dalrolor.iotaccountkey.Gask;
import com.dalrolor.iotaccountkey.business.PreferenceUtil;
import com.dalrolor.iotaccountkey.business.gask.StringUtils;
import com.dalrolor.iotaccountkey.business.model.gask.Post;
import com.dalrolor.iotaccountkey.business.model.gask.User;
import com.dalrolor.mcommon.support.image.Image;
import com.dalrolor.mcommon.support.image.ShowImageActivity;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 应用程序UI工具包：封装UI相关的一些操作
 */
public class UIHelper {

	public static final int LISTVIEW_DATA_MORE = 0x01;
	public static final int LISTVIEW_DATA_LOADING = 0x02;
	public static final int LISTVIEW_DATA_FULL = 0x03;
	public static final int LISTVIEW_DATA_EMPTY = 0x04;

	public static final int LISTVIEW_ACTION_INIT = 0x01;
	public static final int LISTVIEW_ACTION_REFRESH = 0x02;
	public static final int LISTVIEW_ACTION_SCROLL = 0x03;
	public static final int LISTVIEW_ACTION_CHANGE_CATALOG = 0x04;
	public static final int LISTVIEW_ACTION_INITREFRESH = 0x05;
	public static final int LISTVIEW_ACTION_GETQUESTION = 0x06;
	public static final int LISTVIEW_ACTION_GETNEWANS = 0x07;
	public static final int LISTVIEW_ACTION_SCROLLUP = 12;//下拉列表滑动
	
	public static final String CARD_FROM = "card_from";
	public static final int CARD_FROM_GASK = 0x01;//评论
	public static final int CARD_FROM_SAMECITY = 0x02;//同城动态
	public static final int CARD_FROM_SAMECITY_MEMBERLIST = 0x03;//同城会员列表
	public static final int CARD_FROM_MSG = 0x04;//私信	
	
	/**
	 * Matches a bracketed decimal number such as "[12]", capturing "12" in group 1; "[a]" and "[]"
	 * do not match.
	 */
	private static Pattern facePattern = Pattern.compile("\\[{1}([0-9]\\d*)\\]{1}");
	
	/**
	 * 显示指定消息的对话窗口
	 * @param cxt
	 * @param curQuestion
	 * @param from
	 */
	public static void showQuestionDetail(Context cxt, Post curQuestion, String from) {
		// Both flags default to false.
		showQuestionDetail(cxt, curQuestion, from, false, false);
	}

	/**
	 * 显示指定消息的对话窗口
	 * @param cxt
	 * @param curQuestion
	 * @param from
	 * @param isOnlyAdoption
	 */
	public static void showQuestionDetail(Context cxt, Post curQuestion, String from, boolean isOnlyAdoption) {
		showQuestionDetail(cxt, curQuestion, from, isOnlyAdoption, false);
	}
	
	/**
	 * 显示指定消息的对话窗口
	 * @param cxt
	 * @param curQuestion
	 * @param from
	 * @param isOnlyAdoption
	 * @param isShowInputKey
	 */
	public static void showQuestionDetail(Context cxt, Post curQuestion, String from, boolean isOnlyAdoption, boolean isShowInputKey) {
		// The detail screen reads these four keys; the from text travels under "title".
		Intent intent = new Intent(cxt, MessageDetail_.class);
		intent.putExtra("post", curQuestion);
		intent.putExtra("title", from);
		intent.putExtra("isOnlyAdoption", isOnlyAdoption);
		intent.putExtra("isShowInputKey", isShowInputKey);
		cxt.startActivity(intent);
	}
	
	/**
	 * setPackage limits the ASK action to activities in the caller's own package, so no other
	 * installed app can answer it.
	 */
	public static void showQuestionPub(Context cxt, String catalog, String title) {
		// The host app's ask editor takes this action (its manifest entry).
		cxt.startActivity(new Intent("com.dalrolor.iotaccountkey.action.ASK").setPackage(cxt.getPackageName()));
	}
	
	/**
	 * 显示消息对话窗口（指定消息数据）
	 * @param cxt
	 * @param catalog
	 * @param userId
	 */
	public static void showQuestionList(Context cxt, int catalog, int userId) {
		GaskQuestionList_.intent(cxt).curCatalog(catalog).curUserId(userId).start();
	}
	
	public static void showQuestionList(Context cxt, int catalog, int userId, boolean isSelf) {
		GaskQuestionList_.intent(cxt).curCatalog(catalog).curUserId(userId).isSelf(isSelf).start();
	}
	
	public static void showSearchList(Context cxt, int catalog, final User user, String keyWord) {
		GaskQuestionList_.intent(cxt).curCatalog(catalog).curUser(user).keyword(keyWord).start();
	}
	
	/**
	 * GaskRankList receives only the catalog, which becomes its curCatalog extra.
	 */
	public static void showRank(Context cxt, int catalog, final User user) {
		GaskRankList_.intent(cxt).curCatalog(catalog).start();
	}

	public static void showTempEditContent(Activity cxt, EditText editer, String fileName) {
	}
	
	public static TextWatcher getTextWatcher(final Activity cxt, final String temlKey)
	{
		return new TextWatcher(){
			
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
 
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each text change saves the whole current text under temlKey; the before and
				// after callbacks do nothing.
				PreferenceUtil.setStringValue(temlKey, s.toString(), null);
				
			}};
		
	}
	/**
	 * 打开浏览器
	 * @param context
	 * @param url
	 */
	public static void openBrowser(Context context,String url){
		// Any failure, for example ActivityNotFoundException when no app can view the URI, is
		// caught, printed and reported in a toast instead of reaching the caller.
		try{
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW,uri);
			context.startActivity(it);
		}catch(Exception e){
			e.printStackTrace();
			ToastMessage(context, "无法浏览此网页", 500);
		}
	}


	private static void sendCardLog(int ref)
	{
	}
	/**
	 * 显示用户名片
	 * @param cxt
	 * @param userId
	 */
	public static void showUserCard(Context cxt,final String userId)
	{
		// Does nothing when Gask has no user card listener registered.
		if (Gask.getUserCardListener() != null)
		{
			Gask.getUserCardListener().showUserCard(cxt, userId);
		}
	}
	/**
	 * 显示帮助
	 * @param cxt
	 */
	public static void showHelp(Context cxt){
	}

	public static void ToastMessage(Context cont,String msg){
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}
	private static void ToastMessage(Context cont,String msg,int time){
		Toast.makeText(cont, msg, time).show();
	}
	
	/**
	 * 显示经验界面
	 * @param cxt
	 * @param type
	 * @param user
	 */
	public static void showExp(final Context cxt, int type, User user) {

	}

	private static SpannableStringBuilder parseFaceByText(Context cxt, String text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = facePattern.matcher(text);
		int i = 0;
		while (matcher.find()) {
			i = StringUtils.toInt(matcher.group(1));
			if (i >65) {
			}
		}
		return builder;
	}

	public static void showImageZoomDialog(Context cxt, String imgUrl) {
		// Returns at once when StringUtils.isEmpty reports the URL empty.
		if (StringUtils.isEmpty(imgUrl)) {
			return;
		}
		ArrayList<Image> imageList = new ArrayList<Image>(1);
		imageList.add(new Image(imgUrl, imgUrl));
		// cxt must be an Activity or the cast throws ClassCastException; the single image opens at
		// index 0, with the URL passed as both Image arguments.
		ShowImageActivity.go((Activity) cxt, 0, imageList);
	}
	
	public static void showLocalImageZoomDialog(Context cxt, String imgPath) {
		if (StringUtils.isEmpty(imgPath)) {
			return;
		}
	}
}
