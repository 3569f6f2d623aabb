/*
 * Turns each app action into one HTTP POST against a fixed host under the base path, and returns
 * nothing: every outcome comes back through the caller's callback. Most methods build an
 * ApiParams, either from loose arguments or from a whole request object, pick an endpoint suffix
 * through formatedUrl, and hand off to GHttp, which gets the params serialized with toString(), or
 * to GAuthHttp, which gets the ApiParams object itself. The class keeps no state of its own. The
 * only shared state it touches is Session.loginStatus (the two user-info writers and browsePost)
 * and the App cache (browsePost). A few methods leave this pattern: uploadGaskImage calls a
 * separate host through Http and parses the reply by hand, sendWeexData flattens arbitrary JSON
 * into params, and getIp and getconfig post to fixed URLs.
 */
package com.dalrolor.iot.service;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.business.devices.Module.BannerResponse;
import com.dalrolor.iot.business.devices.Module.CircleInfoResponse;
import com.dalrolor.iot.business.devices.Module.GroupResponse;
import com.dalrolor.iot.business.devices.Module.McuDataResponse;
import com.dalrolor.iot.business.devices.Module.McuRegistedResponse;
import com.dalrolor.iot.business.devices.Module.MessageResponse;
import com.dalrolor.iot.business.devices.Module.NotifyResponse;
import com.dalrolor.iot.business.devices.Module.SceneResponse;
import com.dalrolor.iot.business.devices.Module.StatusChangedResponse;
import com.dalrolor.iot.common.network.GAuthHttp;
import com.dalrolor.iot.common.network.GHttp;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.model.FeudPost;
import com.dalrolor.iot.model.FeudPostTemplate;
import com.dalrolor.iot.model.FindFriendPostFilterTemplate;
import com.dalrolor.iot.model.FindFriendPostTemplate;
import com.dalrolor.iot.model.FreshNewsDetail;
import com.dalrolor.iot.model.LoginStatus;
import com.dalrolor.iot.model.RoleInfo;
import com.dalrolor.iot.model.RoleTemplate;
import com.dalrolor.iot.model.UserInfo;
import com.dalrolor.iot.model.request.ApplyFriendRequest;
import com.dalrolor.iot.model.request.CreateFeudPostRequest;
import com.dalrolor.iot.model.request.CreateFeudTalkRequest;
import com.dalrolor.iot.model.request.CreateFreshNewsRequest;
import com.dalrolor.iot.model.request.DeleteRoleInfoRequest;
import com.dalrolor.iot.model.request.GetFeudPostListRequest;
import com.dalrolor.iot.model.request.GetFreshFriendPostListRequest;
import com.dalrolor.iot.model.request.GetFreshPostListRequest;
import com.dalrolor.iot.model.request.GetFriendPostListRequest;
import com.dalrolor.iot.model.request.GetHotPostListRequest;
import com.dalrolor.iot.model.request.GetMyPostsRequest;
import com.dalrolor.iot.model.request.GetRelatedPostsRequest;
import com.dalrolor.iot.model.request.GetUserQrcodeResponse;
import com.dalrolor.iot.model.request.ProcessFriendRequest;
import com.dalrolor.iot.model.request.QueryCardInfoResponse;
import com.dalrolor.iot.model.request.QueryRoleInfoRequest;
import com.dalrolor.iot.model.request.SendFindFriendPostRequest;
import com.dalrolor.iot.model.request.UpdateRoleInfoRequest;
import com.dalrolor.iot.model.request.processFriendRequestDirectly;
import com.dalrolor.iot.model.response.CheckClientVersionResponse;
import com.dalrolor.iot.model.response.CheckRoleExistResponse;
import com.dalrolor.iot.model.response.CreatePostResponse;
import com.dalrolor.iot.model.response.ExperienceResponse;
import com.dalrolor.iot.model.response.GetAdListResponse;
import com.dalrolor.iot.model.response.GetAreaServerListResponse;
import com.dalrolor.iot.model.response.GetBrowserListResponse;
import com.dalrolor.iot.model.response.GetFeudPostListResponse;
import com.dalrolor.iot.model.response.GetFeudPostRemarkListResponse;
import com.dalrolor.iot.model.response.GetFeudPostSupportsCountResponse;
import com.dalrolor.iot.model.response.GetFeudTalkListResponse;
import com.dalrolor.iot.model.response.GetFreshPostListResponse;
import com.dalrolor.iot.model.response.GetFriendListResponse;
import com.dalrolor.iot.model.response.GetFriendPostListResponse;
import com.dalrolor.iot.model.response.GetFriendRequestListResponse;
import com.dalrolor.iot.model.response.GetGameListResponse;
import com.dalrolor.iot.model.response.GetLevelListResponse;
import com.dalrolor.iot.model.response.GetPostsResponse;
import com.dalrolor.iot.model.response.GetPraiseListResponse;
import com.dalrolor.iot.model.response.GetPushBuddyRequestListResponse;
import com.dalrolor.iot.model.response.GetRandomValidateTextResponse;
import com.dalrolor.iot.model.response.GetUserBedgeListResponse;
import com.dalrolor.iot.model.response.GetUserPraisesResponse;
import com.dalrolor.iot.model.response.GetUserRemarksResponse;
import com.dalrolor.iot.model.response.GetWealthListResponse;
import com.dalrolor.iot.model.response.QueryRoleInfoResponse;
import com.dalrolor.iot.model.response.UploadGaskImageResponse;
import com.dalrolor.iot.model.response.UploadImageResponse;
import com.dalrolor.iot.model.response.userIdResponse;
import com.dalrolor.mcommon.network.Http;
import com.dalrolor.mcommon.network.ResultCode;
import com.dalrolor.mcommon.util.L;
import com.dalrolor.mcommon.util.VersionUtil;
import com.dalrolor.whq.android.util.NetworkUtil;
import com.squareup.okhttp.Request;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网络服务接口
 */
public class NetworkServiceApi {

    /**
     * Log tag for the debug lines in sendWeexData; uploadGaskImage logs under its own literal tag
     * instead, so renaming this does not affect it.
     */
    private static final String TAG = "NetworkServiceApi";

    /**
     * Joined between the host and the suffix in formatedUrl. getconfig spells the same path out in
     * full, so changing this constant does not move that one call.
     */
    public static final String URI_PREFIX = "/api/gfriend/";

    /**
     * Plain string concatenation with no encoding and no slash handling: "logout" becomes host +
     * "/api/gfriend/logout". A suffix that starts with "/" would produce a double slash.
     * sendWeexData passes its caller's action string through here unchecked.
     */
    private static String formatedUrl(String apiSuffix) {
        return "http://api.service.example" + URI_PREFIX + apiSuffix;
    }

    /**
     * Sends the ticket and session id as a serialized string through GHttp. This method does not
     * store the returned LoginStatus in Session; the callback has to do that if it is needed.
     */
    public static void login(Object tag, String ticket, String BpeSessionId, ReqCallback<LoginStatus> callback) {
        ApiParams params = new ApiParams();
        params.add("ticket", ticket);
        params.add("BpeSessionId", BpeSessionId);
        GHttp.post(tag, formatedUrl("loginMobile"), params.toString(), callback);
    }

    /**
     * Sends only the session id and leaves Session untouched, so any local sign-out state is the
     * caller's job.
     */
    public static void logout(Object tag, String BpeSessionId, ReqCallback<Void> callback) {
        ApiParams params = new ApiParams();
        params.add("BpeSessionId", BpeSessionId);
        GHttp.post(tag, formatedUrl("logout"), params.toString(), callback);
    }

    /**
     * The whole UserInfo is turned into params by the object constructor of ApiParams. The
     * caller's callback is wrapped in a GReqCallback bound to the activity, so local state can be
     * updated before the caller hears of success.
     */
    public static void createUserInfo(final Activity activity, final UserInfo userInfo, final ReqCallback<Void> cb) {
        ApiParams params = new ApiParams(userInfo);
        GAuthHttp.post(activity, formatedUrl("createUserInfo"), params, new GReqCallback<Void>(activity) {
            @Override
            protected void onSuccess(Void result) {
                // With no login status there is nothing to update locally, but the caller still
                // receives onResponse. When a status exists, the info is stored and persisted
                // before cb runs, so code in cb that reads Session already sees the new UserInfo.
                if (Session.loginStatus != null) {
                    Session.loginStatus.userInfo = userInfo;
                    Session.saveLoginStatus();
                }
                cb.onResponse(result);
            }
            @Override
            public void onFailure(ServiceException e) {
                // The wrapper's own failure handling runs first, then the caller's, so the caller
                // is notified on top of whatever GReqCallback does by default.
                super.onFailure(e);
                cb.onFailure(e);
            }
        });
    }

    /**
     * Sends a single userId key and passes the reply through unchanged as a UserInfo; Session is
     * not touched here.
     */
    public static void queryUserInfo(Object tag, String userId, ReqCallback<UserInfo> callback) {
        ApiParams params = new ApiParams("userId", userId);
        GAuthHttp.post(tag, formatedUrl("getUserInfo"), params, callback);
    }

    /**
     * Same flow as createUserInfo but against the update endpoint, with one extra step on success.
     */
    public static void updateUserInfo(final Activity activity, final UserInfo userInfo, final ReqCallback<Void> cb) {
        ApiParams params = new ApiParams(userInfo);
        GAuthHttp.post(activity, formatedUrl("updateUserInfo"), params, new GReqCallback<Void>(activity) {
            @Override
            protected void onSuccess(Void result) {
                if (Session.loginStatus != null) {
                    Session.loginStatus.userInfo = userInfo;
                    Session.saveLoginStatus();
                    // Runs only when a login status exists, and only after the new info is saved,
                    // using the session's own userId rather than anything taken from userInfo.
                    ServiceChatApi.updateUserInfo(activity, Session.loginStatus.userId);
                }
                cb.onResponse(result);
            }
            @Override
            public void onFailure(ServiceException e) {
                super.onFailure(e);
                cb.onFailure(e);
            }
        });
    }

    /**
     * type and memo are forwarded exactly as given, with no validation. The suffix string is the
     * server's endpoint name, so editing it changes which endpoint is hit.
     */
    public static void reportIllegalUser(Object tag, String userId, int type, String memo, ReqCallback<Void> callback) {
        ApiParams params = new ApiParams();
        params.add("userId", userId);
        params.add("type", type);
        params.add("memo", memo);
        GAuthHttp.post(tag, formatedUrl("informAgaintUserInfo"), params, callback);
    }

    /**
     * The four role methods serialize their request object whole through the ApiParams object
     * constructor, so the field names of each request class become the parameter keys.
     */
    public static void queryRoleInfo(Object tag, QueryRoleInfoRequest req, ReqCallback<QueryRoleInfoResponse> callback) {
        ApiParams params = new ApiParams(req);
        GAuthHttp.post(tag, formatedUrl("queryRoleInfo"), params, callback);
    }

    public static void updateRoleInfo(Object tag, UpdateRoleInfoRequest req, ReqCallback<Void> callback) {
        ApiParams params = new ApiParams(req);
        GAuthHttp.post(tag, formatedUrl("updateRoleInfo"), params, callback);
    }

    public static void createRoleInfo(Object tag, RoleInfo info, ReqCallback<Void> callback) {
        ApiParams params = new ApiParams(info);
        GAuthHttp.post(tag, formatedUrl("createRoleInfo"), params, callback);
    }

    public static void deleteRoleInfo(Object tag, DeleteRoleInfoRequest req, ReqCallback<Void> callback) {
        ApiParams params = new ApiParams(req);
        GAuthHttp.post(tag, formatedUrl("deleteRoleInfo"), params, callback);
    }

    /**
     * All four template getters share the getTemplate endpoint and differ only in the fixed "type"
     * value: 1 here for roles, 2 for feud posts, 3 for find-friend posts, 4 for the find-friend
     * filter. Each callback type has to match the type number, or the reply is parsed into the
     * wrong class.
     */
    public static void getRoleTemplate(Object tag, int gameId, ReqCallback<RoleTemplate> callback) {
        ApiParams params = new ApiParams();
        params.add("gameId", gameId);
        params.add("type", 1);
        GHttp.post(tag, formatedUrl("getTemplate"), params.toString(), callback);
    }

    /**
     * Type 3: the find-friend post template.
     */
    public static void getFindFriendPostTemplate(Object tag, int gameId, ReqCallback<FindFriendPostTemplate> callback) {
        ApiParams params = new ApiParams();
        params.add("gameId", gameId);
        params.add("type", 3);
        GHttp.post(tag, formatedUrl("getTemplate"), params.toString(), callback);
    }

    /**
     * Type 2: the feud post template.
     */
    public static void getFeudPostTemplate(Object tag, int gameId, ReqCallback<FeudPostTemplate> callback) {
        ApiParams params = new ApiParams();
        params.add("gameId", gameId);
        params.add("type", 2);
        GHttp.post(tag, formatedUrl("getTemplate"), params.toString(), callback);
    }

    /**
     * Type 4: the find-friend filter template.
     */
    public static void getFindFriendPostFilterTemplate(Object tag, int gameId, ReqCallback<FindFriendPostFilterTemplate> callback) {
        ApiParams params = new ApiParams();
        params.add("gameId", gameId);
        params.add("type", 4);
        GHttp.post(tag, formatedUrl("getTemplate"), params.toString(), callback);
    }

    /**
     * Sends an empty parameter set, still serialized through toString(), via GHttp.
     */
    public static void getGameList(Object tag, ReqCallback<GetGameListResponse> callback) {
        ApiParams params = new ApiParams();
        GHttp.post(tag, formatedUrl("getGameList"), params.toString(), callback);
    }

    /**
     * One of the few non-template lookups that goes through GHttp with a string body.
     */
    public static void getAreaServerList(Object tag, int gameId, ReqCallback<GetAreaServerListResponse> callback) {
        ApiParams params = new ApiParams();
        params.add("gameId", gameId);
        GHttp.post(tag, formatedUrl("getServerList"), params.toString(), callback);
    }

    /**
     * Goes through GAuthHttp even though it only carries a userId key.
     */
    public static void getBedgeList(Object tag, String userId, ReqCallback<GetUserBedgeListResponse> callback) {
        ApiParams params = new ApiParams();
        params.add("userId", userId);
        GAuthHttp.post(tag, formatedUrl("getBedgeList"), params, callback);
    }

    /**
     * Shares SendFindFriendPostRequest with updateFindFriendPost but targets sendFriendPost and
     * expects a CreatePostResponse back; the update returns Void.
     */
    public static void createFindFriendPost(Object tag, SendFindFriendPostRequest req, ReqCallback<CreatePostResponse> callback) {
        ApiParams params = new ApiParams(req);
        GAuthHttp.post(tag, formatedUrl("sendFriendPost"), params, callback);
    }

    /**
     * pageContext is forwarded untouched; this method neither builds nor inspects it.
     */
    public static void getPushBuddyRequestList(Object tag, String pageContext, ReqCallback<GetPushBuddyRequestListResponse> callback) {
        ApiParams params = new ApiParams();
        params.add("pageContext", pageContext);
        GAuthHttp.post(tag, formatedUrl("getPushBuddyRequests"), params, callback);
    }

    /**
     * Same request class as createFindFriendPost, sent to the update endpoint.
     */
    public static void updateFindFriendPost(Object tag, SendFindFriendPostRequest req, ReqCallback<Void> callback) {
        ApiParams params = new ApiParams(req);
        GAuthHttp.post(tag, formatedUrl("updateFriendPost"), params, callback);
    }

    /**
     * The request object becomes the whole parameter set.
     */
    public static void getFriendPostList(Object tag, GetFriendPostListRequest req, ReqCallback<GetFriendPostListResponse> callback) {
        ApiParams params = new ApiParams(req);
        GAuthHttp.post(tag, formatedUrl("getFriendPostList"), params, callback);
    }

    /**
     * Uses the request-object flow against sendFriendRequest. sendFriendRequestDirectly further
     * down takes a bare userId or phone instead.
     */
    public static void applyFriend(Object tag, ApplyFriendRequest req, ReqCallback<Void> callback) {
        ApiParams params = new ApiParams(req);
        GAuthHttp.post(tag, formatedUrl("sendFriendRequest"), params, callback);
    }

    /**
     * postId, requestStatus and pageContext are sent as three separate keys, with requestStatus
     * kept as an int.
     */
    public static void getFriendRequestList(Object tag, String postId, int requestStatus, String pageContext,
        ReqCallback<GetFriendRequestListResponse> callback) {
        ApiParams params = new ApiParams();
        params.add("postId", postId);
        params.add("requestStatus", requestStatus);
        params.add("pageContext", pageContext);
        GAuthHttp.post(tag, formatedUrl("getFriendRequestList"), params, callback);
    }

    /**
     * The reply is parsed into the nested Post type of the list response, so the detail and list
     * screens share one model.
     */
    public static void getFriendPostDetail(Object tag, String postId, ReqCallback<GetFriendPostListResponse.Post> callback) {
        ApiParams params = new ApiParams("postId", postId);
        GAuthHttp.post(tag, formatedUrl("getFriendPostDetail"), params, callback);
    }

    /**
     * Shares GetPostsResponse with getRelatedPosts, getHotPostList and getFreshFriendPostList.
     */
    public static void getMyPosts(Object tag, GetMyPostsRequest req, ReqCallback<GetPostsResponse> callback) {
        ApiParams params = new ApiParams(req);
        GAuthHttp.post(tag, formatedUrl("getMyPosts"), params, callback);
    }

    /**
     * Request-object flow; same response type as getMyPosts.
     */
    public static void getRelatedPosts(Object tag, GetRelatedPostsRequest req, ReqCallback<GetPostsResponse> callback) {
        ApiParams params = new ApiParams(req);
        GAuthHttp.post(tag, formatedUrl("getRelatedPosts"), params, callback);
    }

    /**
     * Feud methods map onto forum-named endpoints; this one is getAllForumPosts.
     */
    public static void getFeudPostList(Object tag, GetFeudPostListRequest req, ReqCallback<GetFeudPostListResponse> callback) {
        ApiParams params = new ApiParams(req);
        GAuthHttp.post(tag, formatedUrl("getAllForumPosts"), params, callback);
    }

    /**
     * Returns Void. createFreshFeudPost sends the same request class elsewhere and gets a
     * CreatePostResponse back.
     */
    public static void createFeudPost(Object tag, CreateFeudPostRequest req, ReqCallback<Void> callback) {
        ApiParams params = new ApiParams(req);
        GAuthHttp.post(tag, formatedUrl("createForumPost"), params, callback);
    }

    /**
     * The single postId key goes through the two-argument ApiParams constructor rather than add().
     */
    public static void getFeudPostDetail(Object tag, String postId, ReqCallback<FeudPost> callback) {
        ApiParams params = new ApiParams("postId", postId);
        GAuthHttp.post(tag, formatedUrl("getForumPostDetails"), params, callback);
    }

    /**
     * Request-object flow against publishTalk.
     */
    public static void createFeudTalk(Object tag, CreateFeudTalkRequest req, ReqCallback<Void> callback) {
        ApiParams params = new ApiParams(req);
        GAuthHttp.post(tag, formatedUrl("publishTalk"), params, callback);
    }

    /**
     * Paged by pageContext, passed through unchanged.
     */
    public static void getFeudTalkList(Object tag, String postId, String pageContext, ReqCallback<GetFeudTalkListResponse> callback) {
        ApiParams params = new ApiParams();
        params.add("postId", postId);
        params.add("pageContext", pageContext);
        GAuthHttp.post(tag, formatedUrl("getTalks"), params, callback);
    }

    /**
     * Reads the support count for one post.
     */
    public static void getFeudPostSupportsCount(Object tag, String postId, ReqCallback<GetFeudPostSupportsCountResponse> callback) {
        ApiParams params = new ApiParams();
        params.add("postId", postId);
        GAuthHttp.post(tag, formatedUrl("getSupportsCount"), params, callback);
    }

    /**
     * The poll reply is parsed as the same type as getFeudPostSupportsCount, so the caller gets
     * counts back from the vote itself. pollStatus is forwarded as an int.
     */
    public static void feudPostPoll(Object tag, String postId, int pollStatus, ReqCallback<GetFeudPostSupportsCountResponse> callback) {
        ApiParams params = new ApiParams();
        params.add("postId", postId);
        params.add("pollStatus", pollStatus);
        GAuthHttp.post(tag, formatedUrl("poll"), params, callback);
    }

    /**
     * replyTo is sent alongside the content. The reply is an ExperienceResponse, the same type
     * sign returns.
     */
    public static void createFeudPostRemark(Object tag, String postId, String content, String replyTo, ReqCallback<ExperienceResponse> callback) {
        ApiParams params = new ApiParams();
        params.add("postId", postId);
        params.add("content", content);
        params.add("replyTo", replyTo);
        GAuthHttp.post(tag, formatedUrl("remarkOn"), params, callback);
    }

    /**
     * Unlike the other remark and feud calls, this one goes through GHttp with a string body.
     */
    public static void getFeudPostRemarkList(Object tag, String postId, String pageContext, ReqCallback<GetFeudPostRemarkListResponse> callback) {
        ApiParams params = new ApiParams();
        params.add("postId", postId);
        params.add("pageContext", pageContext);
        GHttp.post(tag, formatedUrl("getRemarks"), params.toString(), callback);
    }

    /**
     * There are separate close endpoints for forum posts, friend posts, generic posts (closePost)
     * and gask posts; each sends postId under the same key.
     */
    public static void closeFeudPost(Object tag, String postId, ReqCallback<Void> callback) {
        ApiParams params = new ApiParams();
        params.add("postId", postId);
        GAuthHttp.post(tag, formatedUrl("closeForumPost"), params, callback);
    }

    /**
     * Friend-post variant of the close calls.
     */
    public static void closeFriendPost(Object tag, String postId, ReqCallback<Void> callback) {
        ApiParams params = new ApiParams();
        params.add("postId", postId);
        GAuthHttp.post(tag, formatedUrl("closeFriendPost"), params, callback);
    }

    /**
     * Same key set as reportIllegalUser but keyed by postId and sent to the post report endpoint.
     */
    public static void reportPost(Object tag, String postId, int type, String memo, ReqCallback<Void> callback) {
        ApiParams params = new ApiParams();
        params.add("postId", postId);
        params.add("type", type);
        params.add("memo", memo);
        GAuthHttp.post(tag, formatedUrl("informAgaintPosts"), params, callback);
    }

    /**
     * The game, area and server ids are sent as ints and the role name as a string.
     */
    public static void checkRoleExist(Object tag, int gameId, int areaId, int serverId, String roleName, ReqCallback<CheckRoleExistResponse> callback) {
        ApiParams params = new ApiParams();
        params.add("gameId", gameId);
        params.add("areaId", areaId);
        params.add("serverId", serverId);
        params.add("roleName", roleName);
        GAuthHttp.post(tag, formatedUrl("checkRoleInfoExist"), params, callback);
    }

    /**
     * Request-object flow. The next method sends a differently shaped request to a parallel
     * endpoint.
     */
    public static void processFriendRequest(Object tag, ProcessFriendRequest req, ReqCallback<Void> callback) {
        ApiParams params = new ApiParams(req);
        GAuthHttp.post(tag, formatedUrl("processFriendRequest"), params, callback);
    }

    /**
     * The request class has a lower-case name that matches this method; its fields become the
     * keys.
     */
    public static void processFriendRequestDirectly(Object tag, processFriendRequestDirectly req, ReqCallback<Void> callback) {
        ApiParams params = new ApiParams(req);
        GAuthHttp.post(tag, formatedUrl("processFriendRequestDirectly"), params, callback);
    }


    /**
     * Takes GReqCallback rather than the wider ReqCallback and sends no parameters.
     */
    public static void getuserqrcode(Object tag, GReqCallback<GetUserQrcodeResponse> callback) {
        ApiParams params = new ApiParams();
        GAuthHttp.post(tag, formatedUrl("getuserqrcode"), params, callback);
    }


    /**
     * The argument named qrcode is sent under the key "qrcodeid".
     */
    public static void qrcodeidtouserid(Object tag, String qrcode,
                                        GReqCallback<userIdResponse> callback) {
        ApiParams params = new ApiParams();
        params.add("qrcodeid", qrcode);
        GAuthHttp.post(tag, formatedUrl("qrcodeidtouserid"), params, callback);
    }

    /**
     * Sends both userId and postId in the card lookup.
     */
    public static void queryCardInfo(Object tag, String userId, String postId, ReqCallback<QueryCardInfoResponse> callback) {
        ApiParams params = new ApiParams();
        params.add("userId", userId);
        params.add("postId", postId);
        GAuthHttp.post(tag, formatedUrl("queryNameCardInfo"), params, callback);
    }

    /**
     * The note name goes out under the key "memo" to setUserMemo, so a server-side rename of
     * "memo" breaks only the key, not the method name.
     */
    public static void setUserNoteName(Object tag, String userId, String userNoteName, ReqCallback<Void> callback) {
        ApiParams params = new ApiParams();
        params.add("userId", userId);
        params.add("memo", userNoteName);
        GAuthHttp.post(tag, formatedUrl("setUserMemo"), params, callback);
    }

    /**
     * The friend's id is sent as "targetUserId", not "userId".
     */
    public static void deleteFriend(Object tag, String userId, ReqCallback<Void> callback) {
        ApiParams params = new ApiParams();
        params.add("targetUserId", userId);
        GAuthHttp.post(tag, formatedUrl("deleteFriendRelationship"), params, callback);
    }

    /**
     * Calls getBuddies with no parameters.
     */
    public static void getFriendList(Object tag, ReqCallback<GetFriendListResponse> callback) {
        ApiParams params = new ApiParams();
        GAuthHttp.post(tag, formatedUrl("getBuddies"), params, callback);
    }

    /**
     * 申请执行找回角色
     * @param tag     标识
     * @param userId  申诉人id
     * @param roleId  待找回角色id
     * @param picId1  上传图片1ID
     * @param picId2  上传图片2ID
     * @param callback
     */
    public static void getBackRole(Object tag, String userId, String roleId, String picId1, String picId2, ReqCallback<Void> callback) {
        // The two picture ids are forwarded as given next to the user and role ids.
        ApiParams params = new ApiParams();
        params.add("userId", userId);
        params.add("roleId", roleId);
        params.add("picId1", picId1);
        params.add("picId2", picId2);
        GAuthHttp.post(tag, formatedUrl("sendGetBackRoleRequest"), params, callback);
    }

    /**
     * Takes an Activity and sends the raw bytes as the body with null params, through the
     * GAuthHttp overload that accepts data.
     */
    public static void uploadImage(Activity activity, byte[] data, ReqCallback<UploadImageResponse> callback) {
        GAuthHttp.post(activity, formatedUrl("uploadFile"), null, data, callback);
    }

    /**
     * Same byte upload as uploadImage, aimed at the head-portrait endpoint.
     */
    public static void uploadHeadPortrait(Activity activity, byte[] data, ReqCallback<UploadImageResponse> callback) {
        GAuthHttp.post(activity, formatedUrl("uploadHeadPortrait"), null, data, callback);
    }

    /**
     * The text goes out under the key "feedback".
     */
    public static void sendUserFeedback(Object tag, String content, ReqCallback<Void> callback) {
        ApiParams params = new ApiParams();
        params.add("feedback", content);
        GAuthHttp.post(tag, formatedUrl("sendUserFeedback"), params, callback);
    }

    /**
     * Sends one bedgeId key.
     */
    public static void setDefaultBedge(Object tag, String bedgeId, ReqCallback<Void> callback) {
        ApiParams params = new ApiParams();
        params.add("bedgeId", bedgeId);
        GAuthHttp.post(tag, formatedUrl("setDefaultBedge"), params, callback);
    }

    /**
     * versionCode is sent as a String through GHttp.
     */
    public static void checkClientVersion(Object tag, String versionCode, ReqCallback<CheckClientVersionResponse> callback) {
        ApiParams params = new ApiParams();
        params.add("versionCode", versionCode);
        GHttp.post(tag, formatedUrl("checkClientVersion"), params.toString(), callback);
    }

    /**
     * Sends roleId and expects the text back in the response type.
     */
    public static void getRandomValidateText(Object tag, String roleId, ReqCallback<GetRandomValidateTextResponse> callback) {
        ApiParams params = new ApiParams();
        params.add("roleId", roleId);
        GAuthHttp.post(tag, formatedUrl("getRandomValidateText"), params, callback);
    }

    /**
     * Takes no arguments beyond tag and callback and calls sendNotifyGuid.
     */
    public static void sendSysMsgReadNotify(Object tag, ReqCallback<Void> callback) {
        ApiParams params = new ApiParams();
        GAuthHttp.post(tag, formatedUrl("sendNotifyGuid"), params, callback);
    }

    /**
     * Paged browse list for one post, using the same two keys as getPraiseList.
     */
    public static void getBrowserList(Object tag, String postId, String pageContext, ReqCallback<GetBrowserListResponse> callback) {
        ApiParams params = new ApiParams();
        params.add("postId", postId);
        params.add("pageContext", pageContext);
        GAuthHttp.post(tag, formatedUrl("getBrowserList"), params, callback);
    }

    /**
     * Fire-and-forget view report with no callback parameter, de-duplicated per session and post
     * through the App cache.
     */
    public static void browsePost(Object tag, String postId) {
        // Without a login status there is no key to de-duplicate on, so every call posts.
        if (Session.loginStatus != null) {
            // For example, session "S1" and post "P9" give the key "S1-P9". The same post viewed
            // in another session gets its own entry.
            String key = Session.loginStatus.BpeSessionId + "-" + postId;
            Object obj = App.getCache().getCache(key);
            // A hit means this session already reported the post within the entry's lifetime, so
            // no request is made.
            if (obj != null) {
                return;
            }
            // The entry is written before the request is sent, so a failed request still
            // suppresses retries until the entry expires. The lifetime passed is 24*60*60 = 86400,
            // which is one day if the cache counts seconds.
            App.getCache().putCache(key, "e", 24*60*60);
        }
        ApiParams params = new ApiParams();
        params.add("postId", postId);
        // Success is ignored. onFailure is not overridden, so failures get only GReqCallback's own
        // handling.
        GAuthHttp.post(tag, formatedUrl("browsePost"), params, new GReqCallback<Object>() {
            @Override
            protected void onSuccess(Object result) {}
        });
    }

    /**
     * Sends one postId key.
     */
    public static void praisePost(Object tag, String postId, ReqCallback<Void> callback) {
        ApiParams params = new ApiParams();
        params.add("postId", postId);
        GAuthHttp.post(tag, formatedUrl("praisePost"), params, callback);
    }

    /**
     * Paged praise list for one post.
     */
    public static void getPraiseList(Object tag, String postId, String pageContext, ReqCallback<GetPraiseListResponse> callback) {
        ApiParams params = new ApiParams();
        params.add("postId", postId);
        params.add("pageContext", pageContext);
        GAuthHttp.post(tag, formatedUrl("getPraiseList"), params, callback);
    }

    /**
     * Calls getHeadLines with an empty serialized body through GHttp.
     */
    public static void getAdList(Object tag, ReqCallback<GetAdListResponse> callback) {
        ApiParams params = new ApiParams();
        GHttp.post(tag, formatedUrl("getHeadLines"), params.toString(), callback);
    }

    /**
     * Request-object flow; the reply shares GetPostsResponse with the other post lists.
     */
    public static void getHotPostList(Object tag, GetHotPostListRequest req, ReqCallback<GetPostsResponse> callback) {
        ApiParams params = new ApiParams(req);
        GAuthHttp.post(tag, formatedUrl("getHotPostList"), params, callback);
    }

    /**
     * Unlike most post lists, this one has its own GetFreshPostListResponse type.
     */
    public static void getFreshPostList(Object tag, GetFreshPostListRequest req, ReqCallback<GetFreshPostListResponse> callback) {
        ApiParams params = new ApiParams(req);
        GAuthHttp.post(tag, formatedUrl("getFreshPostList"), params, callback);
    }

    /**
     * Calls sendFreshPost and returns the created post as a CreatePostResponse.
     */
    public static void createFreshNews(Object tag, CreateFreshNewsRequest req, ReqCallback<CreatePostResponse> callback) {
        ApiParams params = new ApiParams(req);
        GAuthHttp.post(tag, formatedUrl("sendFreshPost"), params, callback);
    }

    /**
     * Shares the endpoint with sendFriendRequestDirectlyByPhone; the two differ only in whether
     * "userId" or "phone" is the key sent.
     */
    public static void sendFriendRequestDirectly(Object tag, String userId, ReqCallback<Void> callback) {
        ApiParams params = new ApiParams();
        params.add("userId", userId);
        GAuthHttp.post(tag, formatedUrl("sendFriendRequestDirectly"), params, callback);
    }

    /**
     * Same endpoint as the method above, keyed by "phone".
     */
    public static void sendFriendRequestDirectlyByPhone(Object tag, String phone, ReqCallback<Void> callback) {
        ApiParams params = new ApiParams();
        params.add("phone", phone);
        GAuthHttp.post(tag, formatedUrl("sendFriendRequestDirectly"), params, callback);
    }

    /**
     * Calls getFreshPostDetail and parses the reply as FreshNewsDetail.
     */
    public static void getFreshNewsPostDetail(Object tag, String postId, ReqCallback<FreshNewsDetail> callback) {
        ApiParams params = new ApiParams();
        params.add("postId", postId);
        GAuthHttp.post(tag, formatedUrl("getFreshPostDetail"), params, callback);
    }

    /**
     * Takes no parameters. The reply is an ExperienceResponse, as with createFeudPostRemark.
     */
    public static void sign(Object tag, ReqCallback<ExperienceResponse> callback) {
        ApiParams params = new ApiParams();
        GAuthHttp.post(tag, formatedUrl("sign"), params, callback);
    }

    /**
     * Generic close endpoint; the typed variants are closeFeudPost, closeFriendPost and
     * closeGaskPost.
     */
    public static void closePost(Object tag, String postId, ReqCallback<Void> callback) {
        ApiParams params = new ApiParams();
        params.add("postId", postId);
        GAuthHttp.post(tag, formatedUrl("closePost"), params, callback);
    }

    /**
     * Same request class as createFeudPost, but it calls sendFreshForumPost and returns a
     * CreatePostResponse instead of Void.
     */
    public static void createFreshFeudPost(Object tag, CreateFeudPostRequest req, ReqCallback<CreatePostResponse> callback) {
        ApiParams params = new ApiParams(req);
        GAuthHttp.post(tag, formatedUrl("sendFreshForumPost"), params, callback);
    }

    /**
     * Posts to a fixed URL outside the base path, with no callback parameter; the reply is
     * discarded and failures get only GReqCallback's default handling.
     */
    public static void getIp(Object tag) {
        GHttp.post(tag, "http://api.service.example/getip", new ApiParams().toString(), new GReqCallback<Object>() {
            @Override
            protected void onSuccess(Object result) {}
        });
    }

    /**
     * pageNo and pageSize go out as ints with no bounds checks; the same pair is used by the next
     * three ranking and history lists.
     */
    public static void getWealthList(Object tag, int pageNo, int pageSize, ReqCallback<GetWealthListResponse> callback) {
        ApiParams params = new ApiParams();
        params.add("pageNo", pageNo);
        params.add("pageSize", pageSize);
        GAuthHttp.post(tag, formatedUrl("getWealthList"), params, callback);
    }

    /**
     * Same paging pair as getWealthList.
     */
    public static void getLevelList(Object tag, int pageNo, int pageSize, ReqCallback<GetLevelListResponse> callback) {
        ApiParams params = new ApiParams();
        params.add("pageNo", pageNo);
        params.add("pageSize", pageSize);
        GAuthHttp.post(tag, formatedUrl("getLevelList"), params, callback);
    }

    /**
     * Same paging pair, for the user's remarks.
     */
    public static void getUserRemarks(Object tag, int pageNo, int pageSize, ReqCallback<GetUserRemarksResponse> callback) {
        ApiParams params = new ApiParams();
        params.add("pageNo", pageNo);
        params.add("pageSize", pageSize);
        GAuthHttp.post(tag, formatedUrl("getUserRemarks"), params, callback);
    }

    /**
     * Same paging pair, for the user's praises.
     */
    public static void getUserPraises(Object tag, int pageNo, int pageSize, ReqCallback<GetUserPraisesResponse> callback) {
        ApiParams params = new ApiParams();
        params.add("pageNo", pageNo);
        params.add("pageSize", pageSize);
        GAuthHttp.post(tag, formatedUrl("getUserPraises"), params, callback);
    }


    /**
     * gameId is a String here, unlike the int gameId used by the template and server lookups.
     */
    public static void closeGaskPost(Object tag, String postId, String userId, String gameId, ReqCallback<Void> callback) {
        ApiParams params = new ApiParams();
        params.add("postId", postId);
        params.add("userId", userId);
        params.add("gameId", gameId);
        GAuthHttp.post(tag, formatedUrl("closeGaskPost"), params, callback);
    }

    /**
     * 取得寻友新鲜事列表
     * @param req 请求参数
     * @param callback
     */
    public static void getFreshFriendPostList(Object tag, GetFreshFriendPostListRequest req, ReqCallback<GetPostsResponse> callback) {
        // Request-object flow; shares GetPostsResponse with the other post lists.
        ApiParams params = new ApiParams(req);
        GAuthHttp.post(tag, formatedUrl("getFreshFriendPostList"), params, callback);
    }

    /**
     * Does not use GHttp or GAuthHttp. It posts the bytes through Http to a separate host with
     * hand-built headers and turns the raw string reply into an UploadGaskImageResponse itself.
     */
    public static void uploadGaskImage(Object tag, byte[] data, final ReqCallback<UploadGaskImageResponse> cb) {
        // Sized for the four headers put below.
        Map<String, String> headers = new HashMap<String, String>(4);
        headers.put("OperationSystem", "android");
        // The app's version name, read through the application instance.
        headers.put("OperationVersion", VersionUtil.getVersionName(App.getInstance()));
        // The device's local IP as reported by NetworkUtil.
        headers.put("OperationIP", NetworkUtil.getLocalIpAddress(App.getInstance()));
        // A new SimpleDateFormat is built on each call and uses the device's default time zone, so
        // the header carries local wall-clock time.
        headers.put("OperationLocalTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

        String url = "http://ask.service.example/uploadpicture.ashx";
        // Every path through this callback ends in exactly one call to cb, except where
        // cb.onResponse itself throws.
        Http.post(url, headers, data, new Http.StringCallback() {
            @Override
            public void onResponse(String result) {
                // A null, empty or whitespace-only body fails at once with the fixed error code,
                // before any parsing.
                if (result == null || TextUtils.isEmpty(result.trim())) {
                    cb.onFailure(new ServiceException(-10297302));
                    return;
                }
                // 去掉控制字符和 HTML 标签，再去掉首尾各一个字符得到 JSON
                result = result.replaceAll("\\p{Cntrl}", "");
                try {
                    // The lazy pattern strips each tag on its own, so text between two tags
                    // survives.
                    String resultHtml = result.replaceAll("<(.|\n)*?>", "");
                    // Drops exactly one character from each end: a 12-character string keeps the
                    // characters at positions 1 through 10. If fewer than two characters are left,
                    // substring throws and the catch below turns that into the generic failure.
                    String json = resultHtml.substring(1, resultHtml.length()-1);
                    Type type = new TypeToken<UploadGaskImageResponse>(){}.getType();
                    // Gson returns null for empty input, which is why the next check exists.
                    UploadGaskImageResponse response =  App.gson.fromJson(json, type);
                    // Turns a null parse into an exception so it takes the same failure path and
                    // code as malformed JSON.
                    if (response == null) {
                        throw new JsonSyntaxException("Error format.");
                    }
                    // A Code of zero means success. Any other value is reported with the server's
                    // own code and message.
                    if (response.Code != 0) {
                        cb.onFailure(new ServiceException(response.Code, response.Message));
                    } else {
                        cb.onResponse(response);
                    }
                } catch (Exception e) {
                    // Everything thrown inside the try ends here and is reported with the same
                    // fixed code, including bounds errors, JSON errors and an exception thrown by
                    // cb.onResponse itself, so cb can see onResponse and then onFailure.
                    L.e("GHttp", e.getMessage(), e);
                    cb.onFailure(new ServiceException(-10297302));
                }
            }

            // Transport-level failures carry the ResultCode from Http rather than a server code.
            @Override
            public void onFailure(Request request, ResultCode errorCode, Exception e) {
                cb.onFailure(new ServiceException(errorCode));
            }
        });
    }

    /**
     * Paired with cancelHotPost; both send only postId.
     */
    public static void setHotPost(Object tag, String postId, ReqCallback<Void> callback) {
        ApiParams params = new ApiParams();
        params.add("postId", postId);
        GAuthHttp.post(tag, formatedUrl("setHotPost"), params, callback);
    }

    /**
     * The cancel call hits unsetHotPost.
     */
    public static void cancelHotPost(Object tag, String postId, ReqCallback<Void> callback) {
        ApiParams params = new ApiParams();
        params.add("postId", postId);
        GAuthHttp.post(tag, formatedUrl("unsetHotPost"), params, callback);
    }


    /**
     * The remark id is sent as "remarkId" to deleteRemarkPostOwner.
     */
    public static void deleteRemark(Object tag, String remarkId, ReqCallback<Void> callback) {
        ApiParams params = new ApiParams();
        params.add("remarkId", remarkId);
        GAuthHttp.post(tag, formatedUrl("deleteRemarkPostOwner"), params, callback);
    }


    /**
     * 取圈子信息
     * @param tag
     * @param callback
     */
    public static void getcircleinfobygameid(Object tag, ReqCallback<CircleInfoResponse> callback) {
        // Sends no parameters at all, not even a game id.
        ApiParams params = new ApiParams();
        GAuthHttp.post(tag, formatedUrl("getcircleinfobygameid"), params, callback);
    }


    /**
     * 取群聊里的所有公告
     * @param tag
     * @param callback
     */
    public static void getNoticeByCircleId(Object tag, ReqCallback<Void> callback) {
        // Sends no parameters, and the callback type is Void, so no typed result reaches the
        // caller.
        ApiParams params = new ApiParams();
        GAuthHttp.post(tag, formatedUrl("getNoticeByCircleId"), params, callback);
    }


    /**
     * 取首页的广告
     * @param tag
     * @param callback
     */
    public static void querycirclefirstad(Object tag, ReqCallback<BannerResponse> callback) {
        // Sends no parameters; the reply is parsed as a BannerResponse.
        ApiParams params = new ApiParams();
        GAuthHttp.post(tag, formatedUrl("querycirclefirstad"), params, callback);
    }


    /**
     * Sends no parameters; the reply is parsed as a SceneResponse.
     */
    public static void querydisplayscenes(Object tag, ReqCallback<SceneResponse> callback) {
        ApiParams params = new ApiParams();
        GAuthHttp.post(tag, formatedUrl("querydisplayscenes"), params, callback);
    }


    /**
     * 根据群ID 取群聊首页的历史消息
     * @param tag
     * @param callback
     */
    public static void queryfirstmix(Object tag, String groupId, ReqCallback<MessageResponse> callback) {
        // The key is "groupId" in camel case, while querydevices sends "groupid" in lower case.
        ApiParams params = new ApiParams();
        params.add("groupId", groupId);
        GAuthHttp.post(tag, formatedUrl("queryfirstmix"), params, callback);
    }


    /**
     * 取用户已安装的游戏列表及圈信息
     * @param tag
     * @param callback
     */
    public static void queryGameListAndCirleInfo(Object tag, ReqCallback<Void> callback) {
        // Sends no parameters and uses a Void callback.
        ApiParams params = new ApiParams();
        GAuthHttp.post(tag, formatedUrl("queryGameListAndCirleInfo"), params, callback);
    }


    /**
     * 用户已安装的游戏，设置默认圈
     * @param tag
     * @param callback
     */
    public static void setDefaultCircle(Object tag, ReqCallback<Void> callback) {
        // Sends no parameters, so no circle choice is carried in the request.
        ApiParams params = new ApiParams();
        GAuthHttp.post(tag, formatedUrl("setDefaultCircle"), params, callback);
    }

    /**
     * 取得MCU最后数据
     * @param tag  标识
     * @param mcuid
     * @param callback
     */
    public static void getdevicedata(Object tag, String mcuid, GReqCallback<McuRegistedResponse> callback) {
        // Overloads getdevicedata. This form sends only mcuid and takes a GReqCallback; a
        // three-argument call resolves here.
        ApiParams params = new ApiParams();
        params.add("mcuid", mcuid);
        GAuthHttp.post(tag, formatedUrl("getdevicedata"), params, callback);
    }

    /**
     * 取得模块实时数据
     * @param tag  标识
     * @param mcuid
     * @param datatype
     * @param callback
     */
    public static void getdevicedata(Object tag, String mcuid, int datatype, ReqCallback<McuRegistedResponse> callback) {
        // Same endpoint and response type as the overload above, with datatype added as an int and
        // a wider ReqCallback accepted.
        ApiParams params = new ApiParams();
        params.add("mcuid", mcuid);
        params.add("datatype", datatype);
        GAuthHttp.post(tag, formatedUrl("getdevicedata"), params, callback);
    }

    /**
     * 控制模块
     * @param tag  标识
     * @param mcuid
     * @param datatype
     * @param datapoint
     * @param callback
     */
    public static void setdevicedata(Object tag, String mcuid, int datatype, String datapoint, GReqCallback<Void> callback) {
        // datatype goes out as an int and datapoint as a string, both passed through unchanged.
        ApiParams params = new ApiParams();
        params.add("mcuid", mcuid);
        params.add("datatype", datatype);
        params.add("datapoint", datapoint);
        GAuthHttp.post(tag, formatedUrl("setdevicedata"), params, callback);
    }


    /**
     * 把 JSON 里的各个字段作为参数发送到指定接口
     * @param tag
     * @param action 接口名
     * @param json
     * @param callback
     */
    public static void sendWeexData(Object tag, String action, String json, Http.StringCallback callback) {
        // Each top-level JSON field becomes one parameter, and the raw reply string goes to an
        // Http.StringCallback. For {"a":1,"b":true,"c":{"d":2}} the fields become a=1 as a long,
        // b="true" and c="{\"d\":2}".
        ApiParams params = new ApiParams();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            Iterator<?> iterator = jsonObject.keys();
            // Returns before any request is sent, so the callback is never called on this path.
            if (iterator == null) {
                return;
            }
            // Keys are sent in org.json's iteration order, and each key and value is written to
            // the debug log.
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                Object value = jsonObject.get(key);
                L.d(TAG, "sendWeexData key=" + key + ",value=" + value);
                // Only Integer and Long are kept as numbers, widened to long. A Double such as 1.5
                // falls to the string branch as "1.5".
                if (value instanceof Integer || value instanceof Long) {
                    params.add(key, ((Number) value).longValue());
                } else {
                    // Booleans, nested objects, arrays and JSONObject.NULL are all sent as their
                    // string forms; NULL becomes "null".
                    params.add(key, "" + value);
                }
            }
        } catch (Exception e) {
            // The exception is only printed, and execution continues to the post. A string that
            // fails to parse therefore still sends a request, with no fields.
            e.printStackTrace();
        }
        // action goes straight into formatedUrl, so it must be a bare endpoint suffix.
        GAuthHttp.post(tag, formatedUrl(action), params, callback);
    }


    /**
     * 我加入的物联网组列表
     * @param tag
     * @param callback
     */
    public static void querymyrooms(Object tag, ReqCallback<GroupResponse> callback) {
        // Sends no parameters; shares GroupResponse with queryallrouters.
        ApiParams params = new ApiParams();
        GAuthHttp.post(tag, formatedUrl("querymyrooms"), params, callback);
    }


    /**
     * 所有物联网组列表
     * @param tag
     * @param callback
     */
    public static void queryallrouters(Object tag, ReqCallback<GroupResponse> callback) {
        // Same response type as querymyrooms and no parameters.
        ApiParams params = new ApiParams();
        GAuthHttp.post(tag, formatedUrl("queryallrouters"), params, callback);
    }


    /**
     * 执行情景模式
     * @param tag
     * @param sceneid
     * @param callback
     */
    public static void excutescene(Object tag, String sceneid, GReqCallback<Void> callback) {
        // The scene id goes out under the lower-case key "sceneid".
        ApiParams params = new ApiParams();
        params.add("sceneid", sceneid);
        GAuthHttp.post(tag, formatedUrl("excutescene"), params, callback);
    }


    /**
     * 物联网组下的 设备列表
     * @param tag
     * @param groupid
     * @param callback
     */
    public static void querydevices(Object tag, String groupid, GReqCallback<McuDataResponse> callback) {
        // The key is the lower-case "groupid"; queryfirstmix uses "groupId".
        ApiParams params = new ApiParams();
        params.add("groupid", groupid);
        GAuthHttp.post(tag, formatedUrl("querydevices"), params, callback);
    }


    /**
     * 删除MCU
     * @param tag
     * @param mcuid
     * @param callback
     */
    public static void deletedevice(Object tag, String mcuid, GReqCallback<Void> callback) {
        // Sends one mcuid key and uses a Void callback.
        ApiParams params = new ApiParams();
        params.add("mcuid", mcuid);
        GAuthHttp.post(tag, formatedUrl("deletedevice"), params, callback);
    }


    /**
     * 取得配置
     * @param tag
     * @param callback
     */
    public static void getconfig(Object tag, ReqCallback<NotifyResponse> callback) {
        // Sends an empty string body through GHttp with no ApiParams, and the full path is written
        // out here rather than built by formatedUrl.
        GHttp.post(tag, "http://api.service.example/api/gfriend/getconfig", "", callback);
    }


    /**
     * 场景状态和连接状态
     * @param tag
     * @param callback
     */
    public static void statuschanged(Object tag, ReqCallback<StatusChangedResponse> callback) {
        // Sends no parameters; the reply is parsed as a StatusChangedResponse.
        ApiParams params = new ApiParams();
        GAuthHttp.post(tag, formatedUrl("statuschanged"), params, callback);
    }


}
