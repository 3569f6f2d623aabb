package com.dalrolor.iot.service;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.model.ChatMessage;
import com.dalrolor.iot.model.ChatMessageSys;
import com.dalrolor.iot.model.UserInfo;
import com.dalrolor.iotplus.chat.api.BaseChatSdk;
import com.dalrolor.iotplus.chat.api.callback.ClearPrivateLocalTalksCallback;
import com.dalrolor.iotplus.chat.api.callback.ClearUnreadFlagCallback;
import com.dalrolor.iotplus.chat.api.callback.GetUnreadCountCallback;
import com.dalrolor.iotplus.chat.api.callback.InitializeCallback;
import com.dalrolor.iotplus.chat.api.callback.LoginCallback;
import com.dalrolor.iotplus.chat.api.callback.LogoutCallback;
import com.dalrolor.iotplus.chat.api.callback.OpenCallback;
import com.dalrolor.iotplus.chat.api.callback.SearchAllChatListCallback;
import com.dalrolor.iotplus.chat.api.callback.SearchPrivateChatDetailCallback;
import com.dalrolor.iotplus.chat.api.callback.UpdateUserInfoCallback;
import com.dalrolor.iotplus.chat.api.receiver.TalkReceiver;
import com.dalrolor.iotplus.chat.ui.ChatActivity;
import com.dalrolor.iotplus.chat.ui.api.Chat;
import com.dalrolor.mcommon.util.TimeHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's way to the chat SDK: login, the conversation list, unread counts, the chat window,
 * and the system events (kick-out, level-up, badge, device notice) pushed as talks.
 */
public class ServiceChatApi {
    private static final String APP_ID = "1314";
    /** The user system messages come from. */
    public static final String SYSTEM_USER_ID = "system";
    /** The notifier users that tell of a new friend request, comment or praise, as the system user tells of system messages. */
    public static final String FRIEND_REQUEST_USER_ID = "friendrequest";
    public static final String COMMENT_USER_ID = "comment";
    public static final String PRAISE_USER_ID = "praise";
    private static final int SYS_PAGE_SIZE = 20;

    public interface ChatUnreadCountListener {
        void onUnreadCountUpdate(int count);
    }

    public interface SystemEventListener {
        void onLogout(String title, String content);

        void onLevelUp(ChatMessageSys.ExtraInfoLevelUp info);

        void onGetBedge(ChatMessageSys.ExtraInfoGetBedge info);

        void onMcuNotify(ChatMessageSys.ExtraInfoMcuNotify info);
    }

    public interface ChatMessageListener {
        void onMessageReceived(ChatMessage message);
    }

    public interface ChatWindowListener {
        void onChatWindowClosed(String userId);
    }

    private static final Handler uiHandler = new Handler(Looper.getMainLooper());
    private static final List<ChatUnreadCountListener> unreadCountListeners = new CopyOnWriteArrayList<ChatUnreadCountListener>();
    private static SystemEventListener systemEventListener;
    private static ChatMessageListener messageListener;
    private static ChatWindowListener chatWindowListener;
    private static boolean initialized;

    private static final TalkReceiver talkReceiver = new TalkReceiver() {
        @Override
        public void talkReceived(String talkId, final String fromUserId, String chatId, int messageType, final String message,
                                 String createTime, Bundle data) {
            final String extraInfo = data == null ? null : data.getString("extraInfo");
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchTalk(fromUserId, message, extraInfo);
                    notifyUnreadCount(App.getInstance());
                }
            });
        }
    };

    private static final Handler chatWindowHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == ChatActivity.MSG_ON_DESDROY && chatWindowListener != null) {
                chatWindowListener.onChatWindowClosed(parseUserId((String) msg.obj));
            }
        }
    };

    private static void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        Bundle extras = new Bundle();
        extras.putString("deviceId", App.getDeviceIdEx());
        Chat.initialize(context.getApplicationContext(), new InitializeCallback() {
            @Override
            public void initializeCallback(int code, String msg, Bundle data) {
            }
        }, APP_ID, APP_ID, extras);
        Chat.setTalkReceiver(talkReceiver);
        ChatActivity.setMessageHandler(chatWindowHandler);
    }

    /**
     * Logs the current user into the chat server; the app session id serves as the ticket. The
     * callers call this just before they store the login status, so it runs once they are done.
     */
    public static void login(final Context context) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                loginNow(context);
            }
        });
    }

    private static void loginNow(final Context context) {
        if (Session.loginStatus == null || TextUtils.isEmpty(Session.loginStatus.userId)) {
            return;
        }
        init(context);
        Bundle extras = new Bundle();
        extras.putString("ticket", Session.loginStatus.BpeSessionId);
        UserInfo userInfo = Session.loginStatus.userInfo;
        if (userInfo != null) {
            extras.putString("nickName", userInfo.nickName);
            extras.putString("iconUrl", userInfo.thumbnail);
        }
        BaseChatSdk.login(context.getApplicationContext(), new LoginCallback() {
            @Override
            public void loginCallback(int code, String msg, Bundle data) {
                if (code == 0) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyUnreadCount(context);
                        }
                    });
                }
            }
        }, areaId(), Session.loginStatus.userId, extras);
    }

    public static void logout(Context context) {
        if (!initialized) {
            return;
        }
        BaseChatSdk.logout(context.getApplicationContext(), new LogoutCallback() {
            @Override
            public void logoutCallback(int code, String msg, Bundle data) {
            }
        });
    }

    /**
     * Sends the user's new nickname and portrait to the chat server.
     */
    public static void updateUserInfo(Activity activity, String userId) {
        if (!initialized || Session.loginStatus == null || Session.loginStatus.userInfo == null) {
            return;
        }
        Bundle info = new Bundle();
        info.putString("nickName", Session.loginStatus.userInfo.nickName);
        info.putString("iconUrl", Session.loginStatus.userInfo.thumbnail);
        BaseChatSdk.updateUserInfo(activity, new UpdateUserInfoCallback() {
            @Override
            public void updateUserInfoCallback(int code, String msg, Bundle data) {
            }
        }, info);
    }

    /**
     * Opens the chat window with a user.
     */
    public static void contactUser(final Activity activity, String userId) {
        if (activity == null || TextUtils.isEmpty(userId)) {
            return;
        }
        init(activity);
        Bundle extras = new Bundle();
        extras.putString("userId", userId);
        Chat.open(activity, new OpenCallback() {
            @Override
            public void openCallback(int code, final String msg, Bundle data) {
                if (code != 0) {
                    App.showToast(msg);
                }
            }
        }, "5", extras);
    }

    public static void setSystemEventListener(SystemEventListener listener) {
        systemEventListener = listener;
    }

    public static void addUnreadCountListener(Context context, ChatUnreadCountListener listener) {
        if (!unreadCountListeners.contains(listener)) {
            unreadCountListeners.add(listener);
        }
        notifyUnreadCount(context);
    }

    public static void removeUnreadCountListener(ChatUnreadCountListener listener) {
        unreadCountListeners.remove(listener);
    }

    public static void setMessageListener(ChatMessageListener listener) {
        messageListener = listener;
    }

    public static void setChatWindowListener(ChatWindowListener listener) {
        chatWindowListener = listener;
    }

    /**
     * The conversations: one row per user talked with; the system and notifier users' rows are
     * the system message, friend request, comment and praise rows.
     */
    public static void getMsgList(Activity activity, final GReqCallback<List<ChatMessage>> callback) {
        if (!initialized) {
            callback.onResponse(new ArrayList<ChatMessage>());
            return;
        }
        Chat.searchAllChatList(activity, new SearchAllChatListCallback() {
            @Override
            public void searchAllChatListCallback(final int code, final String msg, final Bundle data) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code != 0) {
                            callback.onFailure(new ServiceException(code, msg));
                            return;
                        }
                        callback.onResponse(parseChatList(data));
                    }
                });
            }
        });
    }

    private static List<ChatMessage> parseChatList(Bundle data) {
        List<ChatMessage> list = new ArrayList<ChatMessage>();
        String rooms = data == null ? null : data.getString("roomList");
        if (TextUtils.isEmpty(rooms)) {
            return list;
        }
        for (String record : rooms.split("\t")) {
            // 2^$^userId^$^updateTime^$^unreadCount^$^iconUrl
            String[] fields = record.split("\\^\\$\\^", -1);
            if (fields.length < 5) {
                continue;
            }
            ChatMessage message = new ChatMessage();
            message.userId = fields[1];
            message.type = typeOf(parseUserId(fields[1]));
            message.subject = subjectOf(message.type, fields[1]);
            message.lastMsgTime = TimeHelper.convertTimestamp(fields[2]);
            try {
                message.unreadCount = Integer.parseInt(fields[3]);
            } catch (NumberFormatException e) {
                message.unreadCount = 0;
            }
            message.iconUrl = "0".equals(fields[4]) ? null : fields[4];
            String lastTalk = data.getString("lastTalk-" + fields[1]);
            if (lastTalk != null) {
                int split = lastTalk.indexOf("^$^");
                message.lastMsg = split >= 0 ? lastTalk.substring(split + 3) : lastTalk;
            }
            list.add(message);
        }
        return list;
    }

    /**
     * A page (from 1) of the system user's messages.
     */
    public static void getSysMsgList(Activity activity, int pageNo, final GReqCallback<List<ChatMessageSys>> callback) {
        if (!initialized) {
            callback.onResponse(new ArrayList<ChatMessageSys>());
            return;
        }
        Chat.searchPrivateChatDetail(activity, new SearchPrivateChatDetailCallback() {
            @Override
            public void searchPrivateChatDetailCallback(final int code, final String msg, final Bundle data) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code != 0) {
                            callback.onFailure(new ServiceException(code, msg));
                            return;
                        }
                        String json = data == null ? null : data.getString("talkList");
                        List<ChatMessageSys> list = TextUtils.isEmpty(json) ? null
                                : new Gson().<List<ChatMessageSys>>fromJson(json, new TypeToken<List<ChatMessageSys>>() {
                                }.getType());
                        callback.onResponse(list == null ? new ArrayList<ChatMessageSys>() : list);
                    }
                });
            }
        }, SYSTEM_USER_ID, pageNo, SYS_PAGE_SIZE);
    }

    public static void deleteTalk(Activity activity, final String userId, final GReqCallback<String> callback) {
        Chat.clearPrivateLocalTalks(activity, new ClearPrivateLocalTalksCallback() {
            @Override
            public void clearPrivateLocalTalksCallback(final int code, final String msg, Bundle data) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code != 0) {
                            callback.onFailure(new ServiceException(code, msg));
                        } else {
                            callback.onResponse(userId);
                        }
                        notifyUnreadCount(App.getInstance());
                    }
                });
            }
        }, userId, true, false);
    }

    public static void clearUnreadFlag(final Activity activity, String userId) {
        Chat.clearPrivateChatUnreadFlag(activity, new ClearUnreadFlagCallback() {
            @Override
            public void clearUnreadFlagCallback(int code, String msg, Bundle data) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyUnreadCount(App.getInstance());
                    }
                });
            }
        }, userId);
    }

    public static void clearAllHistory(Activity activity, final GReqCallback<String> callback) {
        deleteTalk(activity, "all", callback);
    }

    private static void notifyUnreadCount(Context context) {
        if (!initialized || unreadCountListeners.isEmpty() || Chat.getCurrentUser() == null) {
            return;
        }
        Chat.getUnreadCount(context, new GetUnreadCountCallback() {
            @Override
            public void getUnreadCountCallback(int code, String msg, final Bundle data) {
                if (code != 0 || data == null) {
                    return;
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (ChatUnreadCountListener listener : unreadCountListeners) {
                            listener.onUnreadCountUpdate(data.getInt("count"));
                        }
                    }
                });
            }
        });
    }

    private static void dispatchTalk(String fromUserId, String content, String extraInfo) {
        String userId = parseUserId(fromUserId);
        if (SYSTEM_USER_ID.equals(userId) && extraInfo != null && systemEventListener != null) {
            ChatMessageSys sys = new ChatMessageSys();
            sys.from = userId;
            sys.message = content;
            sys.extraInfo = extraInfo;
            ChatMessageSys.ExtraInfo info = null;
            try {
                info = sys.getExtraInfo();
            } catch (RuntimeException e) {
                // not an event
            }
            if (info != null && info.type != null) {
                if (ChatMessageSys.MSG_TYPE_KICK_OUT.equals(info.type)) {
                    systemEventListener.onLogout(info.title, ((ChatMessageSys.ExtraInfoNormal) info).text);
                } else if (ChatMessageSys.MSG_TYPE_LEVEL_UP.equals(info.type)) {
                    systemEventListener.onLevelUp((ChatMessageSys.ExtraInfoLevelUp) info);
                } else if (ChatMessageSys.MSG_TYPE_GET_BEDGE.equals(info.type)) {
                    systemEventListener.onGetBedge((ChatMessageSys.ExtraInfoGetBedge) info);
                } else if (ChatMessageSys.MSG_TYPE_MCU_NOTIFY.equals(info.type)) {
                    systemEventListener.onMcuNotify((ChatMessageSys.ExtraInfoMcuNotify) info);
                }
            }
        }
        if (messageListener != null) {
            ChatMessage message = new ChatMessage();
            message.userId = userId;
            message.type = typeOf(userId);
            message.lastMsg = content;
            message.lastMsgTime = TimeHelper.getNow();
            messageListener.onMessageReceived(message);
        }
    }

    /** The row type of a conversation with userId: its own for the system and notifier users, else a contact. */
    private static int typeOf(String userId) {
        if (SYSTEM_USER_ID.equals(userId)) {
            return ChatMessage.TYPE_SYSTEM;
        } else if (FRIEND_REQUEST_USER_ID.equals(userId)) {
            return ChatMessage.TYPE_FRIEND_REQUEST;
        } else if (COMMENT_USER_ID.equals(userId)) {
            return ChatMessage.TYPE_COMMENT;
        } else if (PRAISE_USER_ID.equals(userId)) {
            return ChatMessage.TYPE_PRAISE;
        }
        return ChatMessage.TYPE_USER;
    }

    private static String subjectOf(int type, String userName) {
        Context context = App.getInstance();
        switch (type) {
            case ChatMessage.TYPE_SYSTEM:
                return "系统消息";
            case ChatMessage.TYPE_FRIEND_REQUEST:
                return context.getString(R.string.app_msg_friend_request);
            case ChatMessage.TYPE_COMMENT:
                return context.getString(R.string.app_msg_comment);
            case ChatMessage.TYPE_PRAISE:
                return context.getString(R.string.app_msg_praise);
            default:
                return Chat.getNickName(context, userName);
        }
    }

    /** "appId-areaId-userId" → userId; a plain user id stays as it is. */
    private static String parseUserId(String userName) {
        if (userName == null) {
            return null;
        }
        int first = userName.indexOf('-');
        int second = first < 0 ? -1 : userName.indexOf('-', first + 1);
        return second < 0 ? userName : userName.substring(second + 1);
    }

    private static int areaId() {
        return Session.loginStatus.areaId;
    }
}
