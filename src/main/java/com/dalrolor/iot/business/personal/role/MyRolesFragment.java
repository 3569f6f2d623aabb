/*
 * Lists the logged-in user's roles, lets the user open a role for editing, and lets the user add a
 * new role after choosing a game from the server's game list. initView wires the title bar, a list
 * footer holding the add button and the list adapter, then initData loads the roles for the
 * session user. The edit and create screens are started for result; when either returns RESULT_OK,
 * the list is reloaded and this screen also sets RESULT_OK, so its own caller learns the roles
 * changed. The modified flag carries that state to the back button.
 */
package com.dalrolor.iot.business.personal.role;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.business.personal.info.EditRoleInfoActivity;
import com.dalrolor.iot.business.personal.info.EditRoleInfoActivity_;
import com.dalrolor.iot.business.personal.info.RoleItemView;
import com.dalrolor.iot.business.personal.info.RoleItemView_;
import com.dalrolor.iot.business.personal.info.UpdateRoleInfoActivity_;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.constant.ActivityRequestCode;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.widget.ListDialog;
import com.dalrolor.iot.common.widget.ListDialogItem;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.model.RoleInfo;
import com.dalrolor.iot.model.request.QueryRoleInfoRequest;
import com.dalrolor.iot.model.response.GetGameListResponse;
import com.dalrolor.iot.model.response.QueryRoleInfoResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.xwidget.SimpleArrayAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_my_roles)
public class MyRolesFragment extends BaseFragment {

    @ViewById(R.id.title_bar) TitleBar titleBar;
    @ViewById(R.id.no_role_layout) LinearLayout no_role_layout;
    @ViewById(R.id.list) ListView list;
    private SimpleArrayAdapter<RoleInfo, RoleItemView> roleListAdapter;
    /**
     * Becomes true once a create or modify screen returns RESULT_OK; it is never reset.
     */
    private boolean modified;
    /**
     * Stays null when no login status is present, and that null is what the role query then sends.
     */
    private String userId;

    /**
     * Starts the screen for result with request code CHECK_ROLES and empty arguments.
     */
    public static void go(Fragment fragment) {
        GenericFragmentActivity.startForResult(fragment, ActivityRequestCode.CHECK_ROLES, MyRolesFragment_.class, new Bundle());
    }

    @AfterViews void initView() {
        if(Session.loginStatus != null) {
            userId = Session.loginStatus.userId;
        }

        titleBar.setLeftButtonClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // RESULT_OK is also set when a change is made, so other ways of leaving report it
                // too.
                if (modified) {
                    getActivity().setResult(Activity.RESULT_OK);
                }
                getActivity().finish();
            }
        });

        // The footer is added before setAdapter, which older Android versions require for footer
        // views.
        initFooterView();

        roleListAdapter = new SimpleArrayAdapter<RoleInfo, RoleItemView>(getActivity()) {
            @Override
            protected RoleItemView build(Context context) {
                return RoleItemView_.build(context);
            }
        };
        list.setAdapter(roleListAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Opens the role editor for the tapped row with request code MODIFY_ROLE; the result
            // is handled in onActivityResult.
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RoleInfo roleInfo = roleListAdapter.getItem(position);
                QueryRoleInfoRequest request = new QueryRoleInfoRequest();
                request.gameId = roleInfo.gameId;
                request.areaId = roleInfo.areaId;
                request.serverId = roleInfo.serverId;
                request.roleId = roleInfo.roleId;
                request.userId = userId;
                UpdateRoleInfoActivity_.intent(MyRolesFragment.this)
                        .roleInfo(roleInfo)
                        .startForResult(ActivityRequestCode.MODIFY_ROLE);
            }
        });

        initData();
    }

    /**
     * Builds the add-role footer: a tap fetches the game list, asks the user to pick one, then
     * opens the role editor in create mode.
     */
    private void initFooterView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.part_btn_add_role, null);
        list.addFooterView(view);

        RelativeLayout add_role_layout = (RelativeLayout) view.findViewById(R.id.add_role_layout);

        add_role_layout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                NetworkServiceApi.getGameList(MyRolesFragment.this, new GReqCallback<GetGameListResponse>(MyRolesFragment.this) {
                    @Override protected void onSuccess(GetGameListResponse resp) {
                        // A null response, a null list or an empty game list only shows a toast,
                        // and no dialog opens.
                        if(resp == null || resp.gameList == null || resp.gameList.size() < 1) {
                            App.showToast("未配置闪优！");
                            return;
                        }

                        ListDialog.show(getActivity(), "分类", "请选择所属分类", resp.gameList, new ListDialog.ItemSelectedCallback() {
                            @Override public void callback(DialogFragment dialog, ListDialogItem.Item item) {
                                // Items in the dialog come from resp.gameList, so the cast gives
                                // back the chosen Game; the new RoleInfo carries only its game id
                                // and name into the create screen.
                                GetGameListResponse.Game game = (GetGameListResponse.Game) item;
                                RoleInfo roleInfo = new RoleInfo();
                                roleInfo.gameId = game.gameId;
                                roleInfo.gameName = game.gameName;
                                EditRoleInfoActivity_.intent(MyRolesFragment.this).createType(EditRoleInfoActivity.CREATE_ROLE).roleInfo(roleInfo).startForResult(ActivityRequestCode.CREATE_ROLE);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Clears the adapter before querying, so a reload after a create or modify replaces the rows
     * instead of appending duplicates.
     */
    private void initData() {
        roleListAdapter.clear();
        QueryRoleInfoRequest request = new QueryRoleInfoRequest();
        request.userId = userId;
        NetworkServiceApi.queryRoleInfo(this, request, new GReqCallback<QueryRoleInfoResponse>(this) {
            @Override protected void onSuccess(QueryRoleInfoResponse resp) {
                // A non-empty role list hides the empty-state layout and fills the adapter; a null
                // or empty list shows the empty-state layout.
                if(resp.roleList != null && resp.roleList.size() > 0) {
                    no_role_layout.setVisibility(View.GONE);
                    roleListAdapter.addAll(resp.roleList);
                } else {
                    no_role_layout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed child screens leave the list untouched.
        if(resultCode != Activity.RESULT_OK) {
            return;
        }
        // Only CREATE_ROLE and MODIFY_ROLE results trigger a reload; any other request code is
        // ignored.
        switch (requestCode) {
            case ActivityRequestCode.CREATE_ROLE:
            case ActivityRequestCode.MODIFY_ROLE:
                //刷新页面
                modified = true;
                getActivity().setResult(Activity.RESULT_OK);
                initData();
                break;
        }
    }

}
