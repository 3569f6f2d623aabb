/*
 * Static entry point for host apps. It forwards to AkApplication for setup, to the Gask activities
 * and UIHelper for navigation, and to the HTTP query classes for article, notice, image, invite
 * and rank requests. Most request methods build a new query object from the given context on each
 * call and deliver results through the supplied callback. Preferences and getUserInfo-style calls
 * rely on AkApplication's stored Application, so initialize must run first. The user card listener
 * is held in one static field shared by all callers.
 */
package com.dalrolor.iotaccountkey;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dalrolor.iotaccountkey.activity.gask.GAskAnimationActivity_;
import com.dalrolor.iotaccountkey.activity.gask.GaskInvitedListActivity_;
import com.dalrolor.iotaccountkey.activity.gask.GaskMainActivity;
import com.dalrolor.iotaccountkey.activity.gask.UIHelper;
import com.dalrolor.iotaccountkey.business.PreferenceUtil;
import com.dalrolor.iotaccountkey.business.gask.ApiClient;
import com.dalrolor.iotaccountkey.business.http.BaseHttpQuery;
import com.dalrolor.iotaccountkey.business.http.gask.ArticleListHttpQuery;
import com.dalrolor.iotaccountkey.business.http.gask.BaseGaskHttpQuery;
import com.dalrolor.iotaccountkey.business.http.gask.RankListHttpQuery;
import com.dalrolor.iotaccountkey.business.http.gask.SubmitArticleHttpQuery;
import com.dalrolor.iotaccountkey.business.http.gask.UserNoticeHttpQuery;
import com.dalrolor.iotaccountkey.business.model.gask.Notice;
import com.dalrolor.iotaccountkey.business.model.gask.Post;
import com.dalrolor.iotaccountkey.business.model.gask.PostList;
import com.dalrolor.iotaccountkey.business.model.gask.RankInfo;
import com.dalrolor.iotaccountkey.business.model.gask.RankInfoList;
import com.dalrolor.iotaccountkey.business.model.gask.User;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Gask {

    public static void initialize(Application instance) {
        AkApplication.initialize(instance);
    }

    public static void setUserInfo(String userInfo) {
        // Passes AkApplication.getApplication() as the context, which is null until initialize has
        // run.
        PreferenceUtil.setStringValue("txz_user_mid", userInfo, AkApplication.getApplication());
    }

    public interface UserCardListener {
        void showUserCard(Context context, String userId);
    }

    public static void setUserCardListener(UserCardListener userCardListener) {
        Gask.userCardListener = userCardListener;
    }

    public static UserCardListener getUserCardListener() {
        return userCardListener;
    }

    /**
     * A single static slot, so the last listener set replaces any earlier one, and the getter
     * returns null until one is set.
     */
    private static UserCardListener userCardListener;

    public static void goGaskMain(Context context, int gameId, String gameName) {
        GaskMainActivity.go(context, gameId, gameName);
    }

    public static void goPublishQuestion(Context context, int gameId, String gameName) {
        GaskMainActivity.goPublishQuestion(context, gameId, gameName);
    }

    public static void getArticleList(Context context, int gameId, int type, int page, BaseHttpQuery.BaseListHttpQueryCallback<Post> callback) {
        // Unlike the other requests, this first changes the game id kept in ApiClient for every
        // caller. The request then passes 0 and 20 as fixed arguments around the given page.
        ApiClient.setGameId(gameId);
        new ArticleListHttpQuery(context).request(callback, gameId, type, 0, page, 20);
    }

    public static void goPostDetail(Context context, Post post) {
        UIHelper.showQuestionDetail(context, post, "");
    }

    public static void uploadImage(Context context, File file, BaseHttpQuery.BaseObjectHttpQueryCallback callback) {
        new SubmitArticleHttpQuery(context).uploadArticleImage(callback, file);
    }

    public static void submitPost(Context context, Post post, File imageFile, BaseHttpQuery.SimpleHttpQueryCallback callback) {
        // Submits with the last two arguments as null, so only the post and the optional image
        // file are sent.
        new SubmitArticleHttpQuery(context).submitArticle(callback, post, imageFile, null, null);
    }

    public static void getNotice(Context context, int gameId, BaseHttpQuery.BaseObjectHttpQueryCallback<Notice> callback) {
        new UserNoticeHttpQuery(context).request(callback, gameId);
    }

    public static void goRelatedArticleList(Context context) {
        // Relies on ApiClient.getLoginInfo() returning a user, since getUid is called on it
        // directly. The same holds for goMyArticleList.
        UIHelper.showQuestionList(context, PostList.CATALOG_MYANS, ApiClient.getLoginInfo().getUid());
    }

    public static void goMyArticleList(Context context) {
        UIHelper.showQuestionList(context, PostList.CATALOG_MYASK, ApiClient.getLoginInfo().getUid());
    }

    public static void goInvitedList(Context context) {
        Intent i = new Intent(context, GaskInvitedListActivity_.class);
        context.startActivity(i);
    }

    public static void goAnimationAfterSubmitPost(Context context, int requestCode, int friendCount, int doctorCount, List<User> users) {
        // The ask editor passes its request code, then the G-friend and doctor counts of
        // getAnimationDataAfterSubmitPost's reply and the users told.
        GAskAnimationActivity_.intent(context).userList(users).friendCount(friendCount).doctorCount(doctorCount).startForResult(requestCode);
    }

    public static void getAnimationDataAfterSubmitPost(Context context, int postId, SubmitArticleHttpQuery.SendInviteAnswerMsgHttpQueryCallback callback) {
        // Sends an empty list with capacity 0, so only the post id identifies what the reply is
        // for.
        new SubmitArticleHttpQuery(context).sendInviteAnswerMsg(callback, new ArrayList<>(0), postId);
    }

    public static void getGodList(Context context, int gameId, int year, int month, BaseHttpQuery.BaseObjectHttpQueryCallback<RankInfoList> callback) {
        // getGodList and getActiveList differ only in the code passed to requestRankListMy, 1
        // versus 3, and both add the year and month.
        new RankListHttpQuery(context).requestRankListMy(callback, gameId, 1, year, month);
    }

    public static void getActiveList(Context context, int gameId, int year, int month, BaseHttpQuery.BaseObjectHttpQueryCallback<RankInfoList> callback) {
        new RankListHttpQuery(context).requestRankListMy(callback, gameId, 3, year, month);
    }

    public static void getAnswerList(Context context, int gameId, BaseHttpQuery.BaseListHttpQueryCallback<RankInfo> callback) {
        // getAnswerList and getJudgeList use requestRankList with codes 2 and 4. They take no year
        // or month and deliver a list callback instead of an object.
        new RankListHttpQuery(context).requestRankList(callback, gameId, 2);
    }

    public static void getJudgeList(Context context, int gameId, BaseHttpQuery.BaseListHttpQueryCallback<RankInfo> callback) {
        new RankListHttpQuery(context).requestRankList(callback, gameId, 4);
    }

    public static void goWhoseAskList(Context context, int uid, boolean isLoginUser) {
        // The four goWhose methods take an explicit uid and login flag through the four-argument
        // overload, while goMyArticleList and goRelatedArticleList always use the logged-in uid.
        UIHelper.showQuestionList(context, PostList.CATALOG_MYASK, uid, isLoginUser);
    }

    public static void goWhoseAnswerList(Context context, int uid, boolean isLoginUser) {
        UIHelper.showQuestionList(context, PostList.CATALOG_MYANS, uid, isLoginUser);
    }

    public static void goWhoseAcceptList(Context context, int uid, boolean isLoginUser) {
        UIHelper.showQuestionList(context, PostList.CATALOG_MYACCEPT, uid, isLoginUser);
    }

    public static void goWhoseAcceptedList(Context context, int uid, boolean isLoginUser) {
        UIHelper.showQuestionList(context, PostList.CATALOG_MYACCEPTED, uid, isLoginUser);
    }

    public static void clearLoginInfo() {
        BaseGaskHttpQuery.clearLoginInfo();
    }

    /**
     * Read from ApiClient, while clearLoginInfo goes through BaseGaskHttpQuery.
     */
    public static User getLoginInfo() {
        return ApiClient.getLoginInfo();
    }
}
