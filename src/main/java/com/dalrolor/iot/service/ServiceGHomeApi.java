/*
 * Manages user login and logout through the GHome SDK and the app's own server. Login runs in two
 * stages: the SDK initializes and logs in to yield a ticket and user id, then NetworkServiceApi
 * exchanges the ticket for a LoginStatus. loginGFriendSuccess stores that status in Session and
 * sets the static isLogin flag, and chat login starts alongside it. autoLogin follows the same
 * server stage but gets its ticket from GamePlus. Clearing resets isLogin and Session together,
 * and callers learn outcomes through LoginCallback, LogoutCallback and TicketCallback.
 */
package com.dalrolor.iot.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dalrolor.ghome.sdk.GHome;
import com.dalrolor.ghome.sdk.common.IGHomeApi;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.application.ErrorCode;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.business.HomeActivity;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.model.LoginStatus;
import com.dalrolor.iotaccountkey.Gask;
import com.dalrolor.iotplus.GamePlus;
import com.dalrolor.mcommon.util.TimeHelper;

import java.util.Map;

public class ServiceGHomeApi {
    /**
     * This process-wide flag is shared by all static methods. It is set only in
     * loginGFriendSuccess and reset in onlyClearGFriendLoginStatus, and while it is true login
     * skips both the SDK and the server round trips.
     */
    private static boolean isLogin = false;

    public static void login(final Activity activity, final LoginCallback callback) {
        loginInternal(activity, callback);
    }

    public static boolean isLogin() {
        return isLogin;
    }

    private static void loginInternal(final Activity activity, final LoginCallback callback) {
        // When already logged in, callback runs at once and no request is sent.
        if (isLogin) {
            callback.callback();
        } else {
            loginGHome(activity, new GHomeLoginCallback() {
                @Override
                public void onSuccess(Map<String, String> data) {
                    final String ticket = data.get("ticket");
                    final String mid = data.get("userid");
                    // The SDK ticket is exchanged for a server session. A server failure cancels
                    // the caller the same way an SDK failure does.
                    NetworkServiceApi.login(activity, ticket, null, new GReqCallback<LoginStatus>(activity) {
                        @Override
                        protected void onSuccess(LoginStatus loginStatus) {
                            ServiceChatApi.login(activity);
                            loginGFriendSuccess(loginStatus, mid, callback);
                        }

                        @Override
                        public void onFailure(ServiceException e) {
                            super.onFailure(e);
                            callback.cancel();
                        }
                    });
                }

                @Override
                public void onFailed(int code, String message) {
                    callback.cancel();
                }
            });
        }
    }

    public static void loginGFriendSuccess(LoginStatus loginStatus, String mid, LoginCallback callback) {
        // The flag and session are set before callback.callback runs, so the callback already sees
        // the user as logged in.
        isLogin = true;
        Session.loginStatus = loginStatus;
        // When isTodaySign equals 1, the current time is stored as todaySignTime before the status
        // is saved.
        if (Session.loginStatus.isTodaySign == 1) {
            Session.loginStatus.todaySignTime = TimeHelper.convertTimestamp(TimeHelper.getNow());
        }
        Session.saveLoginStatus();
        callback.callback();

        // Stored Gask login info is cleared only when its user id differs from the new session's
        // userId; a null userId leaves it untouched.
        Gask.setUserInfo(mid);
        if (Session.loginStatus.userId != null) {
            if (!Session.loginStatus.userId.equals(Gask.getLoginInfo().getHjyUserId())) {
                Gask.clearLoginInfo();
            }
        }
    }

    public interface GHomeLoginCallback {
        void onFailed(int errorno, String errorString);
        void onSuccess(Map<String, String> data);
    }

    public static void loginGHome(final Activity activity, final GHomeLoginCallback callback) {
        // While the kick dialog is showing, this returns without invoking either callback, so the
        // caller receives neither success nor failure.
        if (HomeActivity.showingKickDialog) {
            return;
        }

        // Each call initializes the SDK before logging in. An init failure reports the same error
        // code and message as a login failure.
        GHome.getInstance().initialize(activity, String.valueOf(1314), new IGHomeApi.Callback() {
            @Override
            public void callback(int errorNo, String errorMessage, Map<String, String> data) {
                if (errorNo == 0) {
                    GHome.getInstance().login(activity, new IGHomeApi.Callback() {
                        @Override
                        public void callback(int errorNo, String errorMessage, Map<String, String> data) {
                            if (errorNo == 0) {
                                callback.onSuccess(data);
                            } else if(errorNo == -100) {
                                callback.onFailed(-10297306, ErrorCode.getErrorMsg(-10297306));
                            }
                        }
                    });
                } else {
                    callback.onFailed(-10297306, ErrorCode.getErrorMsg(-10297306));
                }
            }
        });
    }

    /**
     * Local and chat state are cleared before the GHome logout starts; the session is kept aside so
     * the server logout still goes out. logoutCallback runs once in every branch, whether or not
     * the server logout succeeds.
     */
    public static void logout(final Activity activity, final LogoutCallback logoutCallback) {
        final LoginStatus loginStatus = Session.loginStatus;
        clearLoginStatus();
        GHome.getInstance().logout(activity, new IGHomeApi.Callback() {
            @Override
            public void callback(int errorNo, String errorMessage, Map<String, String> data) {
                if (loginStatus != null) {
                    NetworkServiceApi.logout(activity, loginStatus.BpeSessionId, new GReqCallback<Void>(activity) {
                        @Override
                        protected void onSuccess(Void aVoid) {
                            logoutCallback.callback();
                        }

                        @Override
                        public void onFailure(ServiceException e) {
                            super.onFailure(e);
                            logoutCallback.callback();
                        }
                    });
                } else {
                    logoutCallback.callback();
                }
            }
        });
    }

    public interface TicketCallback {
        void getTicket(String ticket);
    }

    public static void getTicket(final Activity activity, String appId, String scope, final TicketCallback callback) {
        GHome.getInstance().getTicket(activity, appId, scope, new IGHomeApi.Callback() {
            @Override
            public void callback(int errorNo, String errorMessage, Map<String, String> data) {
                // An empty or missing ticket triggers recovery: local state is cleared and a fresh
                // SDK login is tried. The new ticket is passed on, or an empty string if that
                // login fails.
                final String ticket = data.get("ticket");
                if (TextUtils.isEmpty(ticket)) {
                    clearLoginStatus();
                    loginGHome(activity, new GHomeLoginCallback() {
                        @Override
                        public void onSuccess(Map<String, String> data) {
                            String newTicket = data.get("ticket");
                            callback.getTicket(newTicket);
                        }

                        @Override
                        public void onFailed(int errorno, String errorString) {
                            callback.getTicket("");
                        }
                    });
                } else {
                    callback.getTicket(ticket);
                }
            }
        });
    }

    public static void onlyClearGFriendLoginStatus() {
        // Unlike clearLoginStatus, this resets only the flag and the saved session and leaves chat
        // logged in.
        isLogin = false;
        Session.loginStatus = null;
        Session.saveLoginStatus();
    }

    public static void clearLoginStatus() {
        onlyClearGFriendLoginStatus();
        ServiceChatApi.logout(App.getInstance());
    }

    public static void autoLogin(final Context context, final LoginCallback callback) {
        // GamePlus is initialized with the same numeric value that loginGHome gives the GHome SDK,
        // before the silent login.
        GamePlus.my_initGame(context, String.valueOf(1314));
        GamePlus.my_autoLogin(context, new com.dalrolor.iotplus.callback.LoginCallback() {
            @Override
            public void callback(int errorno, String errorString, Map<String, String> data) {
                if (errorno == 0) {
                    String ticket = data.get("ticket");
                    final String mid = data.get("userid");
                    // Only a Context is available here, so the request callback is built without
                    // an activity, unlike the one in loginInternal.
                    NetworkServiceApi.login(context, ticket, null, new GReqCallback<LoginStatus>() {
                        @Override
                        protected void onSuccess(LoginStatus loginStatus) {
                            ServiceChatApi.login(context);
                            loginGFriendSuccess(loginStatus, mid, callback);
                        }

                        @Override
                        public void onFailure(ServiceException e) {
                            super.onFailure(e);
                            callback.cancel();
                        }
                    });
                } else {
                    // Any non-zero auto-login result cancels the caller.
                    callback.cancel();
                }
            }
        });
    }

    /**
     * callbackWithTicket and cancel have empty defaults, so subclasses override them only when
     * needed; this class invokes only callback and cancel.
     */
    public static abstract class LoginCallback {
        public abstract void callback();

        public void callbackWithTicket(String ticket) {}

        public void cancel() {}
    }

    public static abstract class LogoutCallback {
        public abstract void callback();

        public void cancel() {}
    }
}
