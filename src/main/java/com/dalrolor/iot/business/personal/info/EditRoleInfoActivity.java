/*
 * Lets the user create, edit, claim or, during onboarding, create a role record: a game, an
 * optional area and server, a role name, template-driven extra fields and screenshots up to a
 * template-defined limit. initView sets up the buttons for the current createType, then initData
 * fetches the game's RoleTemplate, whose fields decide which selectors appear and which dynamic
 * views are built. The area and server dialogs, the name field and the template fields all write
 * into the shared roleInfo and roleTemplate objects. Once game, visible area and server, and name
 * are all set, checkRoleExist queries the server and either auto-fills an unbound existing role or
 * offers recovery for a bound one. Submitting runs checkParams, then sends an update, or a create
 * preceded by an existence check.
 */
package com.dalrolor.iot.business.personal.info;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.base.AbstractSelectImageActivity;
import com.dalrolor.iot.business.HomeActivity;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.common.util.TemplateUtil;
import com.dalrolor.iot.common.widget.CustomEditText;
import com.dalrolor.iot.common.widget.ListDialog;
import com.dalrolor.iot.common.widget.ListDialogItem;
import com.dalrolor.iot.common.widget.SelectButton;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.model.ImageInfo;
import com.dalrolor.iot.model.KeyValue;
import com.dalrolor.iot.model.RoleInfo;
import com.dalrolor.iot.model.RoleTemplate;
import com.dalrolor.iot.model.TemplateField;
import com.dalrolor.iot.model.request.DeleteRoleInfoRequest;
import com.dalrolor.iot.model.request.UpdateRoleInfoRequest;
import com.dalrolor.iot.model.response.CheckRoleExistResponse;
import com.dalrolor.iot.model.response.GetAreaServerListResponse;
import com.dalrolor.iot.model.response.GetGameListResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.support.image.add.AddImageFragment;
import com.dalrolor.mcommon.util.L;
import com.dalrolor.mcommon.xwidget.LoadingLayout;
import com.dalrolor.mcommon.xwidget.OptionDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑职位信息界面
 */
public class EditRoleInfoActivity extends AbstractSelectImageActivity {
    public final String TAG = getClass().getSimpleName();
    /**
     * Values for createType. In initView, CREATE_ROLE and any unlisted value take the final else
     * branch. GUIDE_CREATE_ROLE turns the right button into a skip and saves through deleteRole
     * instead.
     */
    public static final int CREATE_ROLE = 0;
    public static final int MODIFY_ROLE = 1;
    public static final int CLAIM_ROLE = 2;
    public static final int GUIDE_CREATE_ROLE = 3;
    /**
     * This is static and not final, and initTemplate overwrites it with the template's images
     * maxCount. The value set by one screen is therefore what the next instance of this activity
     * starts with, including the pictureMap capacity in initView.
     */
    private static int MAX_IMAGE_COUNT = 3;

    @Override
    public int getMaxImageCount() {
        return MAX_IMAGE_COUNT;
    }


    /**
     * Shared record that every selector, the name field and the submit paths read and mutate. It
     * must be set before initView, which dereferences it right away.
     */
    RoleInfo roleInfo;
    int createType;

    TitleBar titleBar;
    SelectButton select_game;
    SelectButton select_area;
    SelectButton select_server;
    CustomEditText et_role_name;
    LinearLayout dynamic_layout;
    LoadingLayout viewLoading;
    TextView tv_max_image_count;
    LinearLayout game_layout;
    Button btn_delete_role;
    AddImageFragment fragment_add_image;
    /**
     * Cache of the first game entry from getAreaServerList, reused by both the area and server
     * dialogs. select_game resets it to null when the game changes, so the list is fetched again
     * for the new gameId.
     */
    private GetAreaServerListResponse.Game selectedGame;
    /**
     * Assigned only by a successful getRoleTemplate. checkParams, calculateIntegrity,
     * checkRoleExist and clearInputInfo dereference it, so they assume the template has loaded.
     */
    private RoleTemplate roleTemplate;
    /**
     * Holds the role name whose unbound existing record was last auto-filled. While it is
     * non-null, editing the name to any other text clears the auto-filled values.
     */
    private String roleNameUsedQueryRole;
    /**
     * Integrity points from the template's images field. They are added to the template's own
     * integrity only when at least one picture is selected.
     */
    private int rolePicIntegrity;// 图片完整度

    /**
     * Expects roleInfo and createType to be set already. Mode-specific setup comes first, then the
     * listeners, and initData runs last, so the template request starts only after the UI is
     * wired.
     */
    void initView() {

        // Recreated on each call, sized with the static limit as it stands before this screen's
        // template has loaded.
        pictureMap = new HashMap<>(MAX_IMAGE_COUNT);

        if (createType == CLAIM_ROLE) {
            select_game.setClickable(false);
            et_role_name.setNotModified();
            btn_delete_role.setVisibility(View.GONE);

        } else if (createType == MODIFY_ROLE) {
            select_game.setClickable(false);
            select_area.setClickable(false);
            select_server.setClickable(false);
            btn_delete_role.setVisibility(View.VISIBLE);

            // When editing, pictureMap is seeded with the ids parsed from the role's current
            // picture URLs.
            Map<String, String> picIdMap = roleInfo.getPicIdMapFromUrls();
            if (picIdMap != null) {
                pictureMap.putAll(picIdMap);
            }
        } else if (createType == GUIDE_CREATE_ROLE) {
            // In guide mode the delete button becomes the save action (see deleteRole), and the
            // right button becomes skip.
            btn_delete_role.setText("保存，并开始寻找好友");
            titleBar.setLeftButtonText("返回");
            titleBar.setRightButtonText("跳过");
        } else {
            btn_delete_role.setVisibility(View.GONE);
        }

        titleBar.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // In guide mode the right button goes home without saving anything.
        if (createType == GUIDE_CREATE_ROLE) {
            titleBar.setRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goHome();
                }
            });
        } else {
            titleBar.setRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Modify sends an update. Every other non-guide mode first checks the role and
                    // creates it only when it is not already bound to another account.
                    if (checkParams()) {
                        if (createType == MODIFY_ROLE) {
                            // Gathers the dynamic template values into roleExtInfo, passing the
                            // three ids whose values roleInfo already holds in dedicated fields.
                            roleInfo.roleExtInfo = TemplateUtil.collectResult(roleTemplate.fields, new String[]{"areaId", "serverId", "roleName"});

                            UpdateRoleInfoRequest model = new UpdateRoleInfoRequest();
                            model.roleExtInfoList = UpdateRoleInfoRequest.convertToExtInfoList(roleInfo.roleId, roleInfo.roleExtInfo);
                            model.rolePicList = UpdateRoleInfoRequest.convertToPicList(roleInfo.roleId, getSelectedPicIds());

                            // The request has already copied the ext info and picture ids into its
                            // own lists. Clearing these fields afterwards means the roleInfo added
                            // to roleInfoList carries neither them nor the display names.
                            roleInfo.gameName=null;
                            roleInfo.areaName=null;
                            roleInfo.serverName=null;
                            roleInfo.roleExtInfo=null;
                            roleInfo.rolePicList=null;
                            roleInfo.screenshotURLs=null;
                            // For example, a template integrity of 60 plus a rolePicIntegrity of
                            // 20 with two pictures gives IntegrityDegree "80"; with no pictures it
                            // stays "60".
                            int integ = calculateIntegrity();

                            if (model.rolePicList != null && model.rolePicList.size() > 0)
                                integ += rolePicIntegrity;

                            roleInfo.IntegrityDegree = String.valueOf(integ);
                            model.roleInfoList = new ArrayList<>(1);
                            model.roleInfoList.add(roleInfo);
                            NetworkServiceApi.updateRoleInfo(EditRoleInfoActivity.this, model, new GReqCallback<Void>(EditRoleInfoActivity.this) {
                                @Override
                                protected void onSuccess(Void response) {
                                    App.showToast("修改角色成功！");
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                        } else {
                            // Values are collected before the check, so the createRoleInfo inside
                            // the callback sends the current form. The right button is disabled
                            // while the requests run, and each failure path re-enables it.
                            collectResultForCreateRole();
                            // 创建角色
                            titleBar.setRightButtonClickable(false);
                            NetworkServiceApi.checkRoleExist(EditRoleInfoActivity.this, roleInfo.gameId, roleInfo.areaId, roleInfo.serverId, roleInfo.roleName, new GReqCallback<CheckRoleExistResponse>(EditRoleInfoActivity.this) {
                                @Override
                                protected void onSuccess(CheckRoleExistResponse response) {
                                    // roleId is copied even when no role exists, so createRoleInfo
                                    // sends whatever id the check returned.
                                    roleInfo.roleId = response.roleId;
                                    // Only a role that both exists and is bound stops the create
                                    // and offers recovery. An existing but unbound role falls
                                    // through to createRoleInfo.
                                    if (response.isExist == 1 && response.isBind == 1) {
                                        titleBar.setRightButtonClickable(true);
                                        showRoleExistDialog();
                                    } else {
                                        NetworkServiceApi.createRoleInfo(EditRoleInfoActivity.this, roleInfo, new GReqCallback<Void>(EditRoleInfoActivity.this) {
                                            @Override
                                            protected void onSuccess(Void response) {
                                                App.showToast("角色创建成功！");
                                                setResult(RESULT_OK);
                                                finish();

                                            }

                                            @Override
                                            public void onFailure(ServiceException ex) {
                                                super.onFailure(ex);

                                                titleBar.setRightButtonClickable(true);
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onFailure(ServiceException ex) {
                                    super.onFailure(ex);

                                    titleBar.setRightButtonClickable(true);
                                }
                            });
                        }
                    }
                }
            });
        }

        select_game.setValue(roleInfo.gameName);

        // Leaving the name field triggers an existence check. The check returns early until every
        // visible selector and the name are filled.
        et_role_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                L.v(TAG, "hasFocus=" + hasFocus);
                if (hasFocus == false)
                    checkRoleExist();
            }
        });

        et_role_name.setTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String currentText = s.toString();
                // Only after an auto-fill, when the marker is non-null, does changing the name to
                // a different text wipe the auto-filled template values. This keeps them from
                // being submitted under another name.
                if (roleNameUsedQueryRole != null && roleNameUsedQueryRole.equals(currentText) == false) {
                    clearInputInfo();
                }
            }
        });

        initData();
    }

    /**
     * Fills roleInfo for the create request, with the pictures selected now, so a retry after a
     * failed create sends the current ones.
     * Integrity goes in as an "IntegrityDegree" ext-info entry here, while the modify path sets
     * roleInfo.IntegrityDegree instead.
     */
    private void collectResultForCreateRole() {
        roleInfo.roleExtInfo = TemplateUtil.collectResult(roleTemplate.fields, new String[]{"areaId", "serverId", "roleName"});
        roleInfo.rolePicList = getSelectedPicIds();

        // collectResult may return null. An empty list is created so the integrity entry can
        // always be appended.
        if (roleInfo.roleExtInfo == null)
            roleInfo.roleExtInfo = new ArrayList<>(1);

        int integ = calculateIntegrity();

        if (roleInfo.rolePicList != null && roleInfo.rolePicList.size() > 0)
            integ += rolePicIntegrity;

        roleInfo.roleExtInfo.add(new KeyValue("IntegrityDegree", String.valueOf(integ)));
    }

    /**
     * Opens the home screen and closes this one. Used by guide mode's skip and after a guide-mode
     * create succeeds.
     */
    private void goHome() {
        HomeActivity.goHome(this);
        finish();
    }

    /**
     * Resets the form for the current roleInfo.gameId. Area and server stay hidden and dynamic
     * views are removed until the template says which exist. Outside guide mode the right button
     * stays disabled until the template arrives, since submitting needs roleTemplate. Called from
     * initView, from the retry button and after the game changes.
     */
    private void initData() {
        viewLoading.showLoadingView();
        select_area.setVisibility(View.GONE);
        select_server.setVisibility(View.GONE);
        dynamic_layout.removeAllViews();
        if (GUIDE_CREATE_ROLE != createType)
            titleBar.setRightButtonClickable(false);
        NetworkServiceApi.getRoleTemplate(this, roleInfo.gameId, new GReqCallback<RoleTemplate>() {
            @Override
            protected void onSuccess(RoleTemplate response) {
                viewLoading.hideLoadingView();

                if (GUIDE_CREATE_ROLE != createType)
                    titleBar.setRightButtonClickable(true);
                roleTemplate = response;
                // In modify mode the template is filled from roleInfo before the views are built,
                // so they show current values. The existing screenshots are then shown in the
                // image fragment.
                if (createType == MODIFY_ROLE) {
                    roleTemplate.fillValue(roleInfo);
                    initTemplate();
                    initAddImageFragment(roleInfo.screenshotURLs);
                } else {
                    initTemplate();
                }
            }

            @Override
            public void onFailure(ServiceException ex) {
                super.onFailure(ex);

                // The timeout view's button reruns initData, which repeats the full reset and
                // request.
                viewLoading.setButton1ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
                viewLoading.showView(LoadingLayout.ViewType.Timeout);
            }
        });
    }

    /**
     * Converts each ImageInfo into an ImageItem with its small and large URLs and hands all of
     * them to the fragment in one batch. A null or empty list adds nothing.
     */
    private void initAddImageFragment(List<ImageInfo> screenshotURLs) {
        if (screenshotURLs == null || screenshotURLs.size() < 1) {
            return;
        }

        List<AddImageFragment.ImageItem> items = new ArrayList<>(screenshotURLs.size());
        for (ImageInfo imageInfo : screenshotURLs) {
            AddImageFragment.ImageItem imageItem = new AddImageFragment.ImageItem();
            imageItem.setUrl(imageInfo.small, imageInfo.large);
            items.add(imageItem);
        }

        fragment_add_image.addImage(items);
    }

    /**
     * Walks the template fields in order. The ids areaId, serverId, roleName and images configure
     * fixed views. Any other field gets a view built into dynamic_layout, created as for a new
     * role unless in modify mode. The area, server and name views keep their TemplateField in the
     * view tag, which checkParams later reads back.
     */
    private void initTemplate() {
        if (roleTemplate == null || roleTemplate.fields.size() < 1)
            return;
        boolean isCreating = (createType != MODIFY_ROLE);
        for (TemplateField templateField : roleTemplate.fields) {
            if ("areaId".equals(templateField.id)) {
                select_area.setTag(templateField);
                select_area.setTitle(templateField.text);
                select_area.setVisibility(View.VISIBLE);
                select_area.setValue(roleInfo.areaName);
            } else if ("serverId".equals(templateField.id)) {
                select_server.setTag(templateField);
                select_server.setTitle(templateField.text);
                select_server.setVisibility(View.VISIBLE);
                select_server.setValue(roleInfo.serverName);
            } else if ("roleName".equals(templateField.id)) {
                et_role_name.setTitle(templateField.text);
                et_role_name.setHint(templateField.hint);
                et_role_name.setValue(roleInfo.roleName);
                et_role_name.setTag(templateField);
                if (templateField.maxLength > 0)
                    et_role_name.setInputMaxLength(templateField.maxLength);
                // Only NUMBER changes the keyboard; every other input type keeps the field's
                // default.
                TemplateField.InputType inputType = TemplateField.InputType.convert(templateField.inputType);
                switch (inputType) {
                    case NUMBER:
                        et_role_name.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;
                }
            } else if ("images".equals(templateField.id)) {
                // Updates the static image limit and its label. The pictureMap built in initView
                // is not resized here.
                rolePicIntegrity = templateField.integrity;
                MAX_IMAGE_COUNT=templateField.maxCount;
                tv_max_image_count.setText("最多"+MAX_IMAGE_COUNT+"张");
            } else {
                TemplateUtil.createFieldViewForEdit(dynamic_layout, templateField, EditRoleInfoActivity.this, isCreating);
            }
        }
    }

    /**
     * Copies the UI state into the template fields before validating. A visible, non-empty area or
     * server becomes that field's innerSelectValue (id as text plus name); for example, areaId 12
     * named East becomes SelectValue("12", "East"). The trimmed role name becomes the name field's
     * innerInputValue and is also written back to roleInfo, so the submit paths send the trimmed
     * name. The result is TemplateUtil.check over all fields.
     */
    private boolean checkParams() {
        if (select_area.getVisibility() == View.VISIBLE && TextUtils.isEmpty(select_area.getValue()) == false) {
            // 将选择的值赋值给缓存
            TemplateField templateField = (TemplateField) select_area.getTag();
            templateField.innerSelectValue = new TemplateField.SelectValue(String.valueOf(roleInfo.areaId), roleInfo.areaName);
        }
        if (select_server.getVisibility() == View.VISIBLE && TextUtils.isEmpty(select_server.getValue()) == false) {
            // 将选择的值赋值给缓存
            TemplateField templateField = (TemplateField) select_server.getTag();
            templateField.innerSelectValue = new TemplateField.SelectValue(String.valueOf(roleInfo.serverId), roleInfo.serverName);
        }
        roleInfo.roleName = et_role_name.getValue().toString();
        if (roleInfo.roleName != null)
            roleInfo.roleName = roleInfo.roleName.trim();
        TemplateField templateField = (TemplateField) et_role_name.getTag();
        if (templateField != null)
            templateField.innerInputValue = roleInfo.roleName;

        if (TemplateUtil.check(roleTemplate.fields) == false)
            return false;
        return true;
    }

    private int calculateIntegrity() {
        return roleTemplate.calculateIntegrity();
    }

    /**
     * Fetches the game list on every tap and ignores an empty or missing response. Picking a
     * different game resets area, server, name and the area cache, then reloads the template
     * through initData. Picking the same game only refreshes the label.
     */
    void select_game() {
        NetworkServiceApi.getGameList(this, new GReqCallback<GetGameListResponse>(this) {
            @Override
            protected void onSuccess(GetGameListResponse response) {
                if (response == null || response.gameList == null || response.gameList.size() < 1)
                    return;
                ListDialog.show(EditRoleInfoActivity.this, "闪优", "请选择角色所属分类", response.gameList, new ListDialog.ItemSelectedCallback() {
                    @Override
                    public void callback(DialogFragment fragment, ListDialogItem.Item item) {
                        GetGameListResponse.Game game = (GetGameListResponse.Game) item;
                        select_game.setValue(game.gameName);
                        if (game.gameId != roleInfo.gameId) {
                            roleInfo.gameId = game.gameId;
                            roleInfo.gameName = game.gameName;
                            roleInfo.areaId = 0;
                            roleInfo.areaName = null;
                            roleInfo.serverId = 0;
                            roleInfo.serverName = null;
                            select_area.setValue("");
                            select_server.setValue("");
                            et_role_name.setValue("");
                            selectedGame = null;
                            initData();
                        }
                    }
                });
            }
        });
    }

    /**
     * Does a different job depending on mode. In modify mode it deletes the role after
     * confirmation. In guide mode the same button validates and creates the role directly, without
     * the existence check the right button uses, and then goes home. In the other modes initView
     * hides the button and this method does nothing.
     */
    void deleteRole() {
        if (createType == MODIFY_ROLE) {
            OptionDialog.build(this, R.layout.dialog_prompt3).cancelable(false)
                    .text(R.id.tv_content, "角色删除后将不可恢复，如需再次绑定请重新添加该角色。")
                    .onClickListener(R.id.btn_confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The delete request takes a list; it carries just this one role id.
                            List<String> roleIds = new ArrayList<>(1);
                            roleIds.add(roleInfo.roleId);
                            DeleteRoleInfoRequest model = new DeleteRoleInfoRequest();
                            model.roleIds = roleIds;
                            NetworkServiceApi.deleteRoleInfo(EditRoleInfoActivity.this, model, new GReqCallback<Void>(EditRoleInfoActivity.this) {
                                @Override
                                protected void onSuccess(Void response) {
                                    App.showToast(getString(R.string.app_delete_success));
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                        }
                    })
                    .onClickListener(R.id.btn_cancel, null)
                    .show();
        } else if (createType == GUIDE_CREATE_ROLE) {
            if (checkParams()) {
                collectResultForCreateRole();
                // 创建角色
                titleBar.setRightButtonClickable(false);
                NetworkServiceApi.createRoleInfo(EditRoleInfoActivity.this, roleInfo, new GReqCallback<Void>(EditRoleInfoActivity.this) {
                    @Override
                    protected void onSuccess(Void response) {
                        goHome();
                    }

                    @Override
                    public void onFailure(ServiceException ex) {
                        super.onFailure(ex);
                        titleBar.setRightButtonClickable(true);
                    }
                });
            }
        }
    }

    /**
     * Uses the cached game entry when present. Otherwise it fetches the area and server list for
     * roleInfo.gameId, caches the first game in the response, and then shows that game's areas.
     */
    void select_area() {
        if (selectedGame != null) {
            showAreaListDialog(selectedGame.areaList);
        } else {
            NetworkServiceApi.getAreaServerList(this, roleInfo.gameId, new GReqCallback<GetAreaServerListResponse>(this) {
                @Override
                protected void onSuccess(GetAreaServerListResponse response) {
                    if (response == null || response.gameList == null || response.gameList.size() < 1) {
                        App.showToast("无大区数据！");
                        return;
                    }
                    selectedGame = response.gameList.get(0);
                    showAreaListDialog(selectedGame.areaList);
                }
            });
        }
    }

    private void showAreaListDialog(List<GetAreaServerListResponse.Area> areaList) {
        if (areaList == null || areaList.size() < 1) {
            App.showToast("无大区数据！");
            return;
        }
        ListDialog.show(this, "大区", areaList, new ListDialog.ItemSelectedCallback() {
            @Override
            public void callback(DialogFragment fragment, ListDialogItem.Item item) {
                GetAreaServerListResponse.Area area = (GetAreaServerListResponse.Area) item;
                // A new area clears the chosen server and any auto-filled values, then retries the
                // existence check. That check stops early while the now-empty server selector is
                // visible. Picking the same area changes nothing.
                if (roleInfo.areaId != area.areaId) {
                    roleInfo.areaId = area.areaId;
                    roleInfo.areaName = area.areaName;
                    select_area.setValue(area.areaName);
                    roleInfo.serverId = 0;
                    roleInfo.serverName = null;
                    select_server.setValue("");

                    clearInputInfo();
                    checkRoleExist();
                }
            }
        });
    }

    /**
     * Requires an area first whenever the area selector is visible. The server list comes from the
     * cached or freshly fetched game entry, looked up by roleInfo.areaId. A toast is shown when no
     * matching area is found.
     */
    void select_server() {
        if (select_area.getVisibility() == View.VISIBLE && TextUtils.isEmpty(select_area.getValue())) {
            App.showToast("请先选择栏目！");
            return;
        }
        if (selectedGame != null) {
            GetAreaServerListResponse.Area area = selectedGame.get(roleInfo.areaId);
            if (area == null) {
                App.showToast("无领域数据！");
                return;
            }
            showServerListDialog(area.serverList);
        } else {
            NetworkServiceApi.getAreaServerList(this, roleInfo.gameId, new GReqCallback<GetAreaServerListResponse>(this) {
                @Override
                protected void onSuccess(GetAreaServerListResponse response) {
                    if (response == null || response.gameList == null || response.gameList.size() < 1) {
                        App.showToast("无领域数据！");
                        return;
                    }
                    selectedGame = response.gameList.get(0);
                    GetAreaServerListResponse.Area area = selectedGame.get(roleInfo.areaId);
                    if (area == null) {
                        App.showToast("无领域数据！");
                        return;
                    }
                    showServerListDialog(area.serverList);
                }
            });
        }
    }

    private void showServerListDialog(List<GetAreaServerListResponse.Server> serverList) {
        if (serverList == null || serverList.size() < 1) {
            App.showToast("无技能器数据！");
            return;
        }
        ListDialog.show(this, "技能", serverList, new ListDialog.ItemSelectedCallback() {
            @Override
            public void callback(DialogFragment fragment, ListDialogItem.Item item) {
                GetAreaServerListResponse.Server server = (GetAreaServerListResponse.Server) item;
                // Choosing the server that is already set does nothing. A new one clears
                // auto-filled values and retries the existence check.
                if (roleInfo.serverId != server.serverId) {
                    select_server.setValue(server.serverName);
                    roleInfo.serverId = server.serverId;
                    roleInfo.serverName = server.serverName;

                    clearInputInfo();
                    checkRoleExist();
                }
            }
        });
    }

    /**
     * Runs only when the key is complete: each visible selector needs a non-zero id, and the name
     * must be non-empty (untrimmed here, unlike in checkParams). For an existing role, the
     * returned ext info is loaded into the template fields and roleId is recorded. A bound role
     * opens the recovery dialog without refreshing the views. An unbound one pushes the values
     * into the dynamic views and remembers the name. A role that does not exist changes nothing.
     */
    private void checkRoleExist() {
        if (select_area.getVisibility() == View.VISIBLE && roleInfo.areaId == 0) {
            L.v(TAG, "技能未选择");
            return;
        }
        if (select_server.getVisibility() == View.VISIBLE && roleInfo.serverId == 0) {
            L.v(TAG, "领域未选择");
            return;
        }
        roleInfo.roleName = et_role_name.getValue().toString();
        if (TextUtils.isEmpty(roleInfo.roleName)) {
            L.v(TAG, "职业名未填写");
            return;
        }
        // 检测该角色是否已存在。
        NetworkServiceApi.checkRoleExist(this, roleInfo.gameId, roleInfo.areaId, roleInfo.serverId, roleInfo.roleName, new GReqCallback<CheckRoleExistResponse>(this) {
            @Override
            protected void onSuccess(CheckRoleExistResponse response) {
                if (response.isExist == 1) {
                    TemplateUtil.fillValue(roleTemplate.fields, response.roleExtInfo);
                    roleInfo.roleId = response.roleId;
                    if (response.isBind == 1) {
                        showRoleExistDialog();
                    } else {
                        autoFillRoleInfo();
                        roleNameUsedQueryRole = new String(roleInfo.roleName);
                    }
                }
            }
        });
    }

    /**
     * Confirm hands roleInfo to one of two identification screens, chosen by gameId, and closes
     * this screen. Cancel empties the name and clears the template values and the auto-fill
     * marker.
     */
    private void showRoleExistDialog() {
        OptionDialog.build(this, R.layout.dialog_prompt3).cancelable(false)
                .text(R.id.tv_content, "该职位昵称\"" + roleInfo.roleName + "\"已被其他账号绑定，请确定是否需要通过认证找回。\n")
                .onClickListener(R.id.btn_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (roleInfo.gameId == 991002506) {
                            // 英雄联盟
                            RoleIdenHeroUnionFragment.go(EditRoleInfoActivity.this, roleInfo);
                        } else {
                            RoleIdentificationFragment.go(EditRoleInfoActivity.this, roleInfo);
                        }
                        finish();
                    }
                })
                .onClickListener(R.id.btn_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        et_role_name.setValue("");
                        clearInputInfo();
                    }
                })
                .show();
    }

    /**
     * Syncs each dynamic view from the TemplateField in its tag. Edit texts get innerInputValue,
     * select buttons get innerSelectValue.text, and null values show as empty. Other view types
     * are left untouched. Edit-text and select-button children must carry a non-null TemplateField
     * tag.
     */
    private void autoFillRoleInfo() {
        int childCount = dynamic_layout.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View view = dynamic_layout.getChildAt(index);

            TemplateField templateField = (TemplateField) view.getTag();
            if (view instanceof CustomEditText) {
                CustomEditText editText = (CustomEditText) view;
                if (templateField.innerInputValue != null) {
                    editText.setValue(templateField.innerInputValue);
                } else {
                    editText.setValue("");
                }
            } else if (view instanceof SelectButton) {
                SelectButton selectButton = (SelectButton) view;
                if (templateField.innerSelectValue != null) {
                    selectButton.setValue(templateField.innerSelectValue.text);
                } else {
                    selectButton.setValue("");
                }
            }
        }
    }

    /**
     * Order matters: template values are cleared first, so autoFillRoleInfo then blanks the views.
     * Dropping the marker stops the name watcher from clearing again. Needs roleTemplate to be
     * loaded.
     */
    private void clearInputInfo() {
        TemplateUtil.clear(roleTemplate.fields);
        autoFillRoleInfo();
        roleNameUsedQueryRole = null;
    }

    /**
     * The right button is disabled from the start of an image upload until it ends, so a submit
     * waits for uploads. In guide mode this also blocks skip.
     */
    @Override
    protected void beginImageUpload() {
        titleBar.setRightButtonClickable(false);
    }

    @Override
    protected void endImagesUpload() {
        titleBar.setRightButtonClickable(true);
    }
}
