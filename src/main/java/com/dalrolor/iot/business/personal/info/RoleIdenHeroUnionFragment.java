/*
 * Shows a role's area and name and loads an image for that role from the URL returned by
 * getRandomValidateText. The title bar's right button sends getBackRole for the current user and
 * this role; on success it shows a prompt that cannot be cancelled, and its confirm button closes
 * the page. The role comes only from the argument Bundle that go() builds.
 */
package com.dalrolor.iot.business.personal.info;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.model.RoleInfo;
import com.dalrolor.iot.model.response.GetRandomValidateTextResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.util.PicassoUtil;
import com.dalrolor.mcommon.xwidget.OptionDialog;

public class RoleIdenHeroUnionFragment extends BaseFragment {
    TitleBar titleBar;

    TextView tv_game_area_server, tv_role_name;

    ImageView iv_role_image;

    /**
     * Private key, so within this code only go() can supply the role argument.
     */
    private static final String ROLE_INFO = "ROLE_INFO";
    private RoleInfo roleInfo;

    public static void go(Activity activity, RoleInfo roleInfo) {
        Bundle args = new Bundle();
        args.putSerializable(ROLE_INFO, roleInfo);
        GenericFragmentActivity.start(activity, RoleIdenHeroUnionFragment_.class, args);
    }
    
    void initView() {
        // Expects a non-null RoleInfo; every later step dereferences it without checking.
        roleInfo = (RoleInfo) getArguments().getSerializable(ROLE_INFO);

        titleBar.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays null when no one is logged in, and the request is still sent with a null
                // userId.
                String userId = null;
                if (Session.loginStatus != null) {
                    userId = Session.loginStatus.userId;
                }
                // The fixed "no-pic" argument and the null argument are sent unchanged on every
                // request. Only success is handled here; failure is left to GReqCallback's default
                // handling.
                NetworkServiceApi.getBackRole(RoleIdenHeroUnionFragment.this, userId, roleInfo.roleId, "no-pic", null, new GReqCallback<Void>(RoleIdenHeroUnionFragment.this) {
                    @Override
                    protected void onSuccess(Void aVoid) {
                        OptionDialog.build(getActivity(), R.layout.dialog_prompt2)
                                .cancelable(false)
                                .onClickListener(R.id.btn_confirm, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getActivity().finish();
                                    }
                                })
                                .show();
                    }
                });
            }
        });

        initData();
    }

    private void initData() {
        tv_game_area_server.setText(getGameArea());
        tv_role_name.setText(roleInfo.roleName);
        // The text fields are filled at once, while the image arrives asynchronously;
        // response.randomText is passed straight to PicassoUtil as the image URL.
        NetworkServiceApi.getRandomValidateText(this, roleInfo.roleId, new GReqCallback<GetRandomValidateTextResponse>(this) {
            @Override
            protected void onSuccess(GetRandomValidateTextResponse response) {
                PicassoUtil.show(iv_role_image, getActivity(), response.randomText);
            }
        });
    }

    private String getGameArea() {
        // With gameName "A" and areaName "B" this returns "[A][B]"; a null name is rendered as
        // "null" by string concatenation.
        return "[" + roleInfo.gameName + "][" + roleInfo.areaName + "]";
    }
}
