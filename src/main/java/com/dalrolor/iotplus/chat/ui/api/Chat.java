/*
 * Static front end for the chat UI, built on BaseChatSdk, which receives one-to-one messages and
 * opens chat pages. A static block registers myReceiver with BaseChatSdk when the class is first
 * loaded. From then on, each incoming message can update the sender's topic info and is then
 * passed to the inner receivers and finally to the single app-level receiver. initialize wraps the
 * caller's callback so that two specific result codes trigger a logout and close the chat page.
 * open needs a logged-in user. It picks an activity from showNavBar and pageId, reports success or
 * failure, then launches the page.
 */
package com.dalrolor.iotplus.chat.ui.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.dalrolor.iotplus.chat.api.BaseChatSdk;
import com.dalrolor.iotplus.chat.api.callback.InitializeCallback;
import com.dalrolor.iotplus.chat.api.callback.LogoutCallback;
import com.dalrolor.iotplus.chat.api.callback.OpenCallback;
import com.dalrolor.iotplus.chat.api.receiver.TalkReceiver;
import com.dalrolor.iotplus.chat.service.CallbackUtil;
import com.dalrolor.iotplus.chat.service.db.TopicInfo;
import com.dalrolor.iotplus.chat.ui.ChatActivity;
import com.dalrolor.iotplus.chat.ui.LobbyActivity;
import com.dalrolor.iotplus.chat.ui.MainActivity;
import com.dalrolor.iotplus.chat.ui.entity.ChatRoomInfo;
import com.dalrolor.iotplus.chat.ui.util.CallbackHelper;
import com.dalrolor.iotplus.chat.ui.util.IChatRoomCallback;
import com.dalrolor.iotplus.chat.ui.util.MessageInfoUtil;
import com.dalrolor.iotplus.chat.util.UserUtils;
import com.dalrolor.mcommon.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gchat的功能的核心类.
 */
public class Chat extends BaseChatSdk {
    /**
     * Values sent as the "chatInfo" extra to LobbyActivity: 10 for pageId 6, 11 for pageId 1, 12
     * for pageId 3 and 13 for pageId 2.
     */
    public static final int CHAT_ALL_INFO = 10;
    public static final int CHAT_ALL_ROOM = 12;
    public static final int CHAT_MY_OWNE = 13;
    public static final int CHAT_MY_ROOM = 11;

    /**
     * Only one app-level receiver is kept; each setTalkReceiver call replaces it, and it is
     * notified after every inner receiver.
     */
    private static TalkReceiver outerTalkReceiver;
    /**
     * Raw list that holds only TalkReceiver instances, since both adders cast or add that type;
     * order of addition is the order of notification.
     */
    private static ArrayList innerTalkReceivers = new ArrayList();
    /**
     * The setter replaces the whole map and the getter returns that same stored reference.
     */
    private static Map<String, Handler> sMapSpecialUserHandler = new HashMap<>();

    public static void setSpecialUserHandler(Map<String, Handler> hs) {
        sMapSpecialUserHandler = hs;
    }

    public static Map<String, Handler> getSpecialUserHandler() {
        return sMapSpecialUserHandler;
    }

    /**
     * Duplicates are found by identity (==), so the same instance is added once, but two distinct
     * instances are both kept even if they are equal.
     */
    public static void addInnerTalkReceiver(TalkReceiver talkReceiver) {
        for (int i = 0; i < innerTalkReceivers.size(); i++) {
            if (innerTalkReceivers.get(i) == talkReceiver) {
                return;
            }
        }
        innerTalkReceivers.add(talkReceiver);
    }

    public static void removeInnerTalkReceiver(TalkReceiver talkReceiver) {
        // Walks from the end so that removing an element does not shift an unvisited one; every
        // occurrence of the instance is removed.
        for (int i = innerTalkReceivers.size() - 1; i >= 0; i--) {
            if (innerTalkReceivers.get(i) == talkReceiver) {
                innerTalkReceivers.remove(i);
            }
        }
    }

    // 这里提供留给app层的接收器回调。实现talkReceiver接口。
    public static void setTalkReceiver(TalkReceiver talkReceiver) {
        outerTalkReceiver = talkReceiver;
    }

    private static TalkReceiver myReceiver = new TalkReceiver() {
        @Override
        public void talkReceived(String talkId, String fromId, String chatId, int messageType, String message,
                String createTime, Bundle extraInfo) {
            // Topic info is stored only when the bundle carries an "extraInfo" string that parses
            // into a TopicInfo; it is keyed by the user id parsed from fromId.
            if (null != extraInfo) {
                String extraInfoStr = extraInfo.getString("extraInfo");
                TopicInfo topicInfo = MessageInfoUtil.getTopicInfoFromExtraInfo(extraInfoStr);
                if (topicInfo != null) {
                    String userId = UserUtils.parseUserId(fromId);
                    setTopicInfo(impl.getAppCtx(), null, userId, topicInfo.topicurl, topicInfo.webheight);
                }
            }
            // Inner receivers always hear a message before the app-level receiver does.
            for (int i = 0; i < innerTalkReceivers.size(); i++) {
                TalkReceiver rev = (TalkReceiver) innerTalkReceivers.get(i);
                rev.talkReceived(talkId, fromId, chatId, messageType, message, createTime, extraInfo);
            }
            if (outerTalkReceiver != null) {
                outerTalkReceiver.talkReceived(talkId, fromId, chatId, messageType, message, createTime, extraInfo);
            }
        }
    };

    static {
        // 设置单聊的消息监听器
        BaseChatSdk.setTalkReceiver(myReceiver);
    }

    /*
     * 初始化接口。若初始化返回用户名或会话错误，则登出并关闭聊天页，登出结果回调给调用者；否则直接回调初始化结果。
     * 
     * @param appCtx 应用程序的全局上下文。 @param callback 
     * 初始化结果的回调，需要app层实现回调接口。 @param appId 用来标识app层的唯一标示。 @param appKey 
     * 跟appId配套的另一个参数，一起验证app层开发者身份。用来校验。 @param extraInfo 额外的参数，如果确实可以传入null.
     */
    public static void initialize(final Context ctx, final InitializeCallback callback, String appId, String appKey,
            Bundle extraInfo) {

        BaseChatSdk.initialize(ctx, new InitializeCallback() {
            // The caller's callback is held weakly; if it has been collected by the time a result
            // arrives, that result is dropped without notice.
            final WeakReference<InitializeCallback> wCallback = new WeakReference<InitializeCallback>(callback);

            @Override
            public void initializeCallback(int code, String errorMessage, Bundle extraInfo) {
                Log.d("GCHAT", "initialize callback resultCode=" + code);
                // For either of these two codes the caller never sees the initialize result; it
                // gets the logout callback's code, message and bundle instead.
                if (code == -10215045
                        || code == -10215021) {
                    BaseChatSdk.logout(ctx, new LogoutCallback() {

                        @Override
                        public void logoutCallback(int resultCode, String message, Bundle extra) {
                            if (wCallback.get() != null) {
                                wCallback.get().initializeCallback(resultCode, message, extra);
                            }
                        }
                    });
                    // Runs right after logout is requested, without waiting for the logout
                    // callback.
                    close(ctx);
                } else {
                    if (wCallback.get() != null) {
                        wCallback.get().initializeCallback(code, errorMessage, extraInfo);
                    }

                }

            }
        }, appId, appKey, extraInfo);
    }

    public static void close(Context ctx) {
        Log.d("GCHAT", "close");
        // Does nothing when no chat activity is recorded in the static field.
        if (null != ChatActivity.sChatActivity) {
            ChatActivity.sChatActivity.finish();
        }
    }

    /*
     * 打开聊天页。
     * @param ctx 这个是应用程序的全局上下文。
     * @param callback 回调接口。
     * @param pageId 打开的页面的id，取值1到6。
     * @param extraInfo 额外的参数。showNavBar=1时打开带导航栏的主界面，可传入showCreateChatRoomButton=1或0(默认为1)。
     * 当pageid为1，可传入showCreateChatRoomButton=1或0(默认为1),
     * 当pageId为4时，extraInfo要传入chatId，表示聊天室id, showSettingButton=0或1,不传，表示1,表示右上角的设置按钮， topicUrl表示网页地址，webHeight表示网页高度。
     * 当pageId为5时，extraInfo要传入userId，表示要进行谈话的用户id，不能是自身的id.
     * 当pageId为5时，可以选择传入mcuid表示被聊人的实物id，以及topicUrl和webHeight。
     * 当pageId为6时，extraInfo没有限制
     * 
     */
    public static void open(final Context ctx, final OpenCallback callback, String pageId,
            Bundle extraInfo) {
        Log.d("chat", "open pageid=" + pageId);
        // 首先检测是不是登录过了。
        if (getCurrentUser() == null) {
            // The login check comes before every other check, so a missing user wins over an empty
            // pageId; nothing is opened in that case.
            CallbackUtil.notLoginCallback(callback);
            return;
        }
        if (TextUtils.isEmpty(pageId)) {
            CallbackUtil.onFail(callback, -1007, "pageId不能为空");
            return;
        }
        // A null bundle becomes an empty one, so later lookups return their defaults: showNavBar
        // becomes 0, and pages 4 and 5 then fail for a missing id.
        if (null == extraInfo) {
            extraInfo = new Bundle();
        }
        // showNavBar is read as an int (default 0) and turned into text; any value other than 0 or
        // 1, for example 2, ends in the final -1007 "参数错误" branch.
        String showNavMenue = extraInfo.getInt("showNavBar", 0) + "";
        if (showNavMenue.equals("1")) {
            // Either a String or an int is accepted; a String takes precedence, and an int of -1
            // counts as absent, so with neither given the value is "1". Example: an int 0 gives
            // "0".
            String showCreateRoomStr = extraInfo
                    .getString("showCreateChatRoomButton");
            if (null == showCreateRoomStr) {
                int showNumber = extraInfo.getInt("showCreateChatRoomButton", -1);
                if (showNumber != -1) {
                    showCreateRoomStr = showNumber + "";
                } else {
                    showCreateRoomStr = "1";
                }
            }
            // With the nav bar, pageId goes to MainActivity unchecked; any non-empty value is
            // accepted here.
            Intent intent = new Intent(ctx, MainActivity.class);
            intent.putExtra("pageId", pageId);
            intent.putExtra("showCreateChatRoomButton", showCreateRoomStr);
            // Success is reported before the activity is started.
            CallbackUtil.onSuccess(callback);
            startPage(ctx, intent);
        } else if (showNavMenue.equals("0")) {
            // 不要导航栏
            if (pageId.equals("1")) {
                // 我的创建聊天室
                Intent intent = new Intent(ctx, LobbyActivity.class);
                String showCreateRoomStr = extraInfo
                        .getString("showCreateChatRoomButton");
                if (null == showCreateRoomStr) {
                    int showNumber = extraInfo.getInt("showCreateChatRoomButton", -1);
                    if (showNumber != -1) {
                        showCreateRoomStr = showNumber + "";
                    } else {
                        showCreateRoomStr = "1";
                    }
                }
                intent.putExtra("chatInfo", CHAT_MY_ROOM);
                intent.putExtra("showCreateChatRoomButton", showCreateRoomStr);
                CallbackUtil.onSuccess(callback);
                startPage(ctx, intent);
            } else if (pageId.equals("2")) {
                Intent intent = new Intent(ctx, LobbyActivity.class);
                intent.putExtra("chatInfo", CHAT_MY_OWNE);
                CallbackUtil.onSuccess(callback);
                startPage(ctx, intent);

            } else if (pageId.equals("3")) {
                Intent intent = new Intent(ctx, LobbyActivity.class);
                intent.putExtra("chatInfo", CHAT_ALL_ROOM);
                CallbackUtil.onSuccess(callback);
                startPage(ctx, intent);
            } else if (pageId.equals("4")) {
                // 直接进入聊天对话框
                String chatId = extraInfo.getString("chatId");
                // chatId must be stored as a String; if it is missing, nothing opens and -1007 is
                // reported.
                if (null == chatId) {
                    CallbackUtil.onFail(callback, -1007, "chatId不能为空");
                    return;
                }
                // Same String-or-int resolution as showCreateChatRoomButton, defaulting to "1".
                String showSettingStr = extraInfo.getString("showSettingButton");
                if (null == showSettingStr) {
                    int showNumber = extraInfo.getInt("showSettingButton", -1);
                    if (showNumber != -1) {
                        showSettingStr = showNumber + "";
                    } else {
                        showSettingStr = "1";
                    }
                }
                Log.d("chat", "chatid=" + chatId);
                Intent intent = new Intent(ctx, ChatActivity.class);
                intent.putExtra("chatId", chatId);
                intent.putExtra("showSettingButton", showSettingStr);
                String topicUrl = extraInfo.getString("topicUrl");
                // -1 marks webHeight as absent, so it is forwarded only when given; an explicit -1
                // is treated as absent too.
                int webHeight = extraInfo.getInt("webHeight", -1);
                if (null != topicUrl) {
                    intent.putExtra("topicUrl", topicUrl);
                }
                if (webHeight != -1) {
                    intent.putExtra("webHeight", webHeight);
                }
                CallbackUtil.onSuccess(callback);
                startPage(ctx, intent);
            } else if (pageId.equals("5")) {
                final String userId = extraInfo.getString("userId");
                final String mcuid = extraInfo.getString("mcuid");
                if (null == userId) {
                    CallbackUtil.onFail(callback, -1007, "userId不能为空");
                    return;
                }
                // A user cannot open a one-to-one chat with themselves; the check compares against
                // the logged-in user's id.
                if (userId.equals(getCurrentUser().userId)) {
                    CallbackUtil.onFail(callback, -1007, "userId不能用自身的");
                    return;
                }

                // topicUrl和webHeight取自调用者传入的参数
                final Bundle openParams = extraInfo;
                final IChatRoomCallback userInfoCallback = new IChatRoomCallback() {

                    @Override
                    public void onSuccess(Bundle extraInfo) {
                        Intent intent = new Intent(ctx, ChatActivity.class);
                        intent.putExtra("userName", userId);
                        // Image URLs come from the user-info lookup result and are put on the
                        // intent even when null.
                        String idImgUrl = extraInfo.getString("idImg");
                        String idImgDemUrl = extraInfo.getString("idImgDem");
                        Log.d("chat", "idImg=" + idImgUrl + ",idImgDem=" + idImgDemUrl);
                        intent.putExtra("idImg", idImgUrl);
                        intent.putExtra("idImgDem", idImgDemUrl);
                        // mcuid is always present on the intent, as an empty string when the
                        // caller gave none.
                        if (null == mcuid) {
                            intent.putExtra("mcuid", "");
                        } else {
                            intent.putExtra("mcuid", mcuid);
                        }
                        String topicUrl = openParams.getString("topicUrl");
                        if (null != topicUrl) {
                            intent.putExtra("topicUrl", topicUrl);
                        }
                        int webHeight = openParams.getInt("webHeight", -1);
                        if (webHeight != -1) {
                            intent.putExtra("webHeight", webHeight);
                        }
                        CallbackUtil.onSuccess(callback);
                        startPage(ctx, intent);

                    }

                    @Override
                    public void onFail(int code, String detail, Bundle extraInfo) {
                        CallbackUtil.onFail(callback, code, detail);
                    }

                };

                // For page 5, success, failure and the page launch all come from userInfoCallback
                // once the lookup answers; open itself reports nothing on this path.
                getUserInfo(ctx, new CallbackHelper(ctx, userInfoCallback).newGetUserInfoCallback(), userId);

            } else if (pageId.equals("6")) {
                Intent intent = new Intent(ctx, LobbyActivity.class);
                intent.putExtra("chatInfo", CHAT_ALL_INFO);
                CallbackUtil.onSuccess(callback);
                startPage(ctx, intent);
            } else {
                // Unrecognised pageId values under showNavBar=0 end here with -1007.
                CallbackUtil.onFail(callback, -1007, "参数错误");
            }
        } else {
            CallbackUtil.onFail(callback, -1007, "参数错误");
        }

    }

    /**
     * The application context, as open documents, needs a new task to start a page.
     */
    private static void startPage(Context ctx, Intent intent) {
        // With an Activity context the flag is left off, so the page opens in the caller's task.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    /**
     * 返回聊天消息摘要.
     */
    public static String getReadableMessage(ChatRoomInfo info) {
        // An empty latest message gives "" whatever its type; the type checks below run only when
        // there is text.
        if (StringUtil.isEmpty(info.getLeatestMsg())) {
            return "";
        } else if (info.getLeatestMsgType() == 10) {
            return "[语音]";
        } else if (info.getLeatestMsgType() == 3
                || info.getLeatestMsgType() == 7) {
            return "[图片]";
        } else if (info.getLeatestMsgType() == 1) {
            String s = info.getLeatestMsg();
            // '#' followed by at least two digits becomes the emoji label, e.g. "hi#12" →
            // "hi[表情]"; "#5" stays unchanged because it has only one digit.
            String result = s.replaceAll("#\\d+\\d+", "[表情]");// 表情情况
            // The 'b' prefix is not a digit, so "#b03" survives the first pass and is replaced
            // here as "[表情]".
            result = result.replaceAll("#b\\d+\\d+", "[表情]");// 表情情况
            return result;
        } else if (info.getLeatestMsgType() == 9) {
            return "[链接]";
        } else if (info.getLeatestMsgType() == 5) {
            return "[系统消息]";
        } else {
            // Any type not listed above, for example 2, gives this placeholder text.
            return "未知格式";
        }
    }

    public static List<ChatRoomInfo> parseRoomList(Context context, String strRoomList, Bundle extraInfo) {
        // Parsing is left entirely to MessageInfoUtil.
        return MessageInfoUtil.parseRoomList(context, strRoomList, extraInfo);
    }

    public static Activity getGchatContext() {
        // May be null; close() checks this same field before finishing it.
        return ChatActivity.sChatActivity;
    }

}
