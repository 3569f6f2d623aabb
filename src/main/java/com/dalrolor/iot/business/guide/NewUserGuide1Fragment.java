/*
 * First step of the guide: the user enters a nickname, which is capped at 24 UTF-8 bytes while
 * typing, and then confirms it in a non-cancelable dialog. On confirm the nickname is written into
 * the session's UserInfo and sent with updateUserInfo when userFrom is 1, or with createUserInfo
 * otherwise. On success step two opens and this activity finishes. The title bar's left button and
 * the back key both log out to LoginActivity.
 */
package com.dalrolor.iot.business.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.application.LoginActivity;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.activity.WebViewActivity;
import com.dalrolor.iot.common.listener.NoFastClickListener;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.widget.CustomEditText;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.model.UserInfo;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.iot.service.ServiceGHomeApi;
import com.dalrolor.mcommon.xwidget.OptionDialog;

/**
 * 注册-在线用户上传个人最新信息
 */
public class NewUserGuide1Fragment extends BaseFragment {

    TitleBar titleBar;
    CustomEditText nickname;
    Button btn_next;

    /**
     * Opens this step inside GenericFragmentActivity with an empty Bundle, hosting the
     * NewUserGuide1Fragment_ class.
     */
    public static void go(Activity activity) {
        Bundle bundle = new Bundle();
        GenericFragmentActivity.start(activity, NewUserGuide1Fragment_.class, bundle);
    }

    void initView() {
        // 返回按钮
        titleBar.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        // Prefills the field with the nickname the session already holds, if there is one.
        if (Session.loginStatus != null && Session.loginStatus.userInfo != null) {
            nickname.setValue(Session.loginStatus.userInfo.nickName);
        }
        //输入框限制
        nickname.setTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String strNickname = s.toString();
                if (strNickname != null) {
                    try {
                        // The limit counts bytes, not chars: a common Chinese character takes 3
                        // UTF-8 bytes, so 8 of them fit in 24 bytes and a ninth (27 bytes)
                        // triggers the cut. offsetByCodePoints steps back one whole code point, so
                        // a trailing surrogate pair is removed as a unit and not split.
                        if (strNickname.getBytes("UTF-8").length > 24) {
                            nickname.setValue(strNickname.substring(0,
                                    strNickname.offsetByCodePoints(strNickname.length(), -1)));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // 下一步
        btn_next.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                clickNext();
            }
        });
    }

    /**
     * Shared by the left button and the back key. The callback checks getActivity() because the
     * fragment may be detached by the time logout completes. Finishing the activity after
     * LoginActivity starts takes the guide off the stack.
     */
    private void logout() {
        ServiceGHomeApi.logout(getActivity(), new ServiceGHomeApi.LogoutCallback() {
            @Override
            public void callback() {
                if (getActivity() == null) return;
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
    }

    /**
     * App.IsChinese() picks the bundled agreement page: 0 gives agreement.html, 2 gives
     * agreementfan.html, and any other value gives agreementen.html.
     */
    void checkAgreement() {
        if (App.IsChinese() == 0) {
            WebViewActivity.go(getActivity(), getString(R.string.agreement_link),
                    "file:///android_asset/agreement.html");
        } else if (App.IsChinese() == 2) {
            WebViewActivity.go(getActivity(), getString(R.string.agreement_link),
                    "file:///android_asset/agreementfan.html");
        } else {
            WebViewActivity.go(getActivity(), getString(R.string.agreement_link),
                    "file:///android_asset/agreementen.html");
        }
    }

    private void clickNext() {
        // Trimming runs first, so leading and trailing spaces drop and any space left inside is
        // refused: "  Tom " becomes "Tom" and passes, while "Tom Lee" gets a toast.
        String strNickname = nickname.getValue().toString();
        if (strNickname != null) {
            strNickname = strNickname.trim();
        }
        if (TextUtils.isEmpty(strNickname)) {
            App.showToast(getString(R.string.app_nickname_not_empty));
            return;
        }
        if (strNickname.indexOf(" ") != -1) {
            App.showToast(getString(R.string.app_nickname_no_space));
            return;
        }
        final String newNickname = strNickname;

        OptionDialog.build(getActivity(), R.layout.dialog_prompt3)
                .cancelable(false)
                .text(R.id.tv_content, getString(R.string.app_nickname_not_modified))
                .onClickListener(R.id.btn_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the session holds a UserInfo, that same object is edited, so
                        // Session.loginStatus sees the new nickname before the request returns. A
                        // fresh UserInfo is used only when the session has none.
                        UserInfo info = new UserInfo();
                        if (Session.loginStatus != null && Session.loginStatus.userInfo != null) {
                            info = Session.loginStatus.userInfo;
                        }
                        info.nickName = newNickname;
                        // userFrom == 1 selects updateUserInfo. Any other value, or no login
                        // status at all, sends createUserInfo instead.
                        if (Session.loginStatus != null && Session.loginStatus.userFrom == 1) {
                            //更新用户信息
                            NetworkServiceApi.updateUserInfo(getActivity(), info, new GReqCallback<Void>() {

                                @Override
                                protected void onSuccess(Void response) {
                                    NewUserGuide2Fragment.go(NewUserGuide1Fragment.this);
                                    getActivity().finish();    // finish当前的activity
                                }
                            });
                        } else {
                            //创建用户信息
                            NetworkServiceApi.createUserInfo(getActivity(), info, new GReqCallback<Void>() {
                                @Override
                                protected void onSuccess(Void response) {
                                    NewUserGuide2Fragment.go(NewUserGuide1Fragment.this);
                                    getActivity().finish();    // finish当前的activity
                                }
                            });
                        }
                    }
                })
                .onClickListener(R.id.btn_cancel, null)
                .show();

    }

    @Override
    public boolean onBackPressed() {
        logout();
        return true;
    }
}
