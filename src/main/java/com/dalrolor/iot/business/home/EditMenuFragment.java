/*
 * Offers a menu of post types, opens the matching editor and finishes its host activity after each
 * launch. Fresh-news, feud and find-friend posts need a role in the selected game. While no
 * QueryRoleInfoResponse is kept, a tap runs check, which asks the server for the user's roles. If
 * any are found, check stores the response and calls the same click handler again, which now opens
 * the editor. If none are found, a dialog offers to open role creation. The question editor opens
 * with no check. selectedGameInfo comes from Session in initView and must be set before any click.
 */
package com.dalrolor.iot.business.home;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.business.home.ask.EditAskPostActivity_;
import com.dalrolor.iot.business.home.feud.EditFeudPostActivity_;
import com.dalrolor.iot.business.home.findFriend.EditFindFriendPostActivity_;
import com.dalrolor.iot.business.home.fresh.EditFreshNewsActivity_;
import com.dalrolor.iot.business.personal.info.EditRoleInfoActivity;
import com.dalrolor.iot.business.personal.info.EditRoleInfoActivity_;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.callback.Callback;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.model.RoleInfo;
import com.dalrolor.iot.model.SelectedGameInfo;
import com.dalrolor.iot.model.request.QueryRoleInfoRequest;
import com.dalrolor.iot.model.response.QueryRoleInfoResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.xwidget.OptionDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

/**
 * 编辑菜单
 */
@EFragment(R.layout.fragment_edit_menu)
public class EditMenuFragment extends BaseFragment {
    /**
     * 检测当前游戏是否已经有角色信息的请求
     */
    private QueryRoleInfoRequest request;
    /**
     * 检测当前游戏是否已经有角色信息的响应
     */
    private QueryRoleInfoResponse response;
    private SelectedGameInfo selectedGameInfo;

    public EditMenuFragment() {
        // One request object is kept for the fragment's life; check overwrites its gameId and,
        // when logged in, its userId on each call.
        this.request = new QueryRoleInfoRequest();
    }

    /**
     * 显示发帖菜单
     *
     * @param fragment
     */
    public static void go(Fragment fragment) {
        // Starts the menu in a GenericFragmentActivity with an empty Bundle, not for a result.
        GenericFragmentActivity.start(fragment, EditMenuFragment_.class, new Bundle());
    }

    @AfterViews
    void initView() {
        selectedGameInfo = Session.getSelectedGameInfo();
    }

    /**
     * 发新鲜事
     */
    @Click
    void editFreshNewsPost() {
        // response stays null until a query finds at least one role. After that, taps skip the
        // check and open the editor with the kept response.
        if (response == null) {
            // The callback re-enters this method; by then check has stored the response, so the
            // else branch runs and the editor opens.
            check("您在【" + selectedGameInfo.gameName + "】中还未绑定角色，请添加角色后再发帖。", new Callback() {
                @Override
                public void callback() {
                    editFreshNewsPost();
                }
            });
        } else {
            EditFreshNewsActivity_.intent(getActivity()).queryRoleInfoResponse(response).start();
            // close finishes the host activity, so the menu goes away once the editor starts.
            close();
        }
    }

    /**
     * 提问
     */
    @Click
    void editQuestionPost() {
        // Questions need no role, so the editor opens at once.
        EditAskPostActivity_.intent(getActivity()).start();
        close();
    }

    /**
     * 吐槽
     */
    @Click
    void editFeudPost() {
        if (response == null) {
            check("您在【" + selectedGameInfo.gameName + "】中还未绑定角色，请添加角色后再发帖。", new Callback() {
                @Override
                public void callback() {
                    editFeudPost();
                }
            });
        } else {
            // The feud editor gets the kept role response and the selected game id.
            EditFeudPostActivity_.intent(getActivity()).queryRoleInfoResponse(response).gameId(selectedGameInfo.gameId).start();
            close();
        }
    }

    /**
     * 求好友
     */
    @Click
    void editFriendPost() {
        if (response == null) {
            check("您在【" + selectedGameInfo.gameName + "】中还未绑定角色，请添加角色后再发帖。", new Callback() {
                @Override
                public void callback() {
                    editFriendPost();
                }
            });
        } else {
            // As with feud posts, the response and the game id go to the find-friend editor.
            EditFindFriendPostActivity_.intent(getActivity()).queryRoleInfoResponse(response).gameId(selectedGameInfo.gameId).start();
            close();
        }
    }

    @Click
    void close() {
        getActivity().finish();
    }

    /**
     * 检测当前游戏是否已经有角色信息
     * if has,执行回调
     * else 提示设置角色
     *
     */
    private void check(final String errorMsg, final Callback callback) {
        request.gameId = selectedGameInfo.gameId;
        // userId is set only when a login status exists.
        if (Session.loginStatus != null) {
            request.userId = Session.loginStatus.userId;
        }
        NetworkServiceApi.queryRoleInfo(this, request, new GReqCallback<QueryRoleInfoResponse>(this) {
            @Override
            protected void onSuccess(QueryRoleInfoResponse response) {
                // Any role found is enough. The response is kept, so later taps on all three
                // role-checked buttons skip the query.
                if (response.roleList != null && response.roleList.size() >= 1) {
                    EditMenuFragment.this.response = response;
                    if (callback != null) {
                        callback.callback();
                    }
                } else {
                    // The dialog is built non-cancelable, and its cancel button gets a null
                    // listener.
                    OptionDialog.build(EditMenuFragment.this.getActivity(), R.layout.dialog_prompt3)
                            .cancelable(false)
                            .text(R.id.tv_content, errorMsg)
                            .text(R.id.btn_confirm, "添加角色")
                            .onClickListener(R.id.btn_confirm, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Clearing the kept response makes the next tap query again,
                                    // after the user has added a role.
                                    EditMenuFragment.this.response = null;
                                    // RoleInfo is prefilled with the selected game, so the role
                                    // editor opens in create mode for it.
                                    RoleInfo roleInfo = new RoleInfo(selectedGameInfo.gameId, selectedGameInfo.gameName);
                                    EditRoleInfoActivity_.intent(EditMenuFragment.this.getActivity()).createType(EditRoleInfoActivity.CREATE_ROLE).roleInfo(roleInfo).start();
                                }
                            })
                            .onClickListener(R.id.btn_cancel, null)
                            .show();
                }
            }
        });
    }
}
