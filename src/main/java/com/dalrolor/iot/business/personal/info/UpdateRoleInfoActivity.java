/*
 * Edits an existing game role. It fetches the game's role template, fills it from the role, builds
 * an editable view per field in dynamic_layout, and seeds the image fragment with the saved
 * screenshots. The title bar's back button acts as save: it validates, compares the current fields
 * and pictures with the originals, and sends an update only when something differs; otherwise it
 * just finishes. Text fields open InputFragment, and the value comes back through onActivityResult
 * to the button stored in inputSelectButton. Deleting asks for confirmation first, then sends a
 * one-id delete request.
 */
package com.dalrolor.iot.business.personal.info;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.base.AbstractSelectImageActivity;
import com.dalrolor.iot.business.personal.role.InputFragment;
import com.dalrolor.iot.common.constant.ActivityRequestCode;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.common.util.TemplateUtil;
import com.dalrolor.iot.common.widget.SelectButton;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.model.ImageInfo;
import com.dalrolor.iot.model.KeyValue;
import com.dalrolor.iot.model.RoleInfo;
import com.dalrolor.iot.model.RoleTemplate;
import com.dalrolor.iot.model.TemplateField;
import com.dalrolor.iot.model.request.DeleteRoleInfoRequest;
import com.dalrolor.iot.model.request.UpdateRoleInfoRequest;
import com.dalrolor.iot.model.response.GetAreaServerListResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.support.image.add.AddImageFragment;
import com.dalrolor.mcommon.util.PicassoUtil;
import com.dalrolor.mcommon.xwidget.LoadingLayout;
import com.dalrolor.mcommon.xwidget.OptionDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateRoleInfoActivity extends AbstractSelectImageActivity {

    public final String TAG = getClass().getSimpleName();

    /**
     * Static, and initTemplate overwrites it with the template's maxCount, so the value carries
     * over to later instances. pictureMap's capacity in initView uses whatever value is current at
     * that moment.
     */
    private static int MAX_IMAGE_COUNT = 3;
    RoleInfo roleInfo;
    LoadingLayout viewLoading;
    LinearLayout dynamic_layout;
    Button btn_delete_role;
    TitleBar titleBar;
    TextView tv_max_image_count;

    ImageView game_image;
    TextView game_name;
    TextView game_area;

    AddImageFragment fragment_add_image;

    private RoleTemplate roleTemplate;
    /**
     * Integrity points of the template's images field, added to the total only when the update
     * carries at least one picture.
     */
    private int rolePicIntegrity;
    private List<GetAreaServerListResponse.Server> serverList;
    /**
     * The button whose InputFragment result is pending; onActivityResult writes the returned value
     * into it.
     */
    private SelectButton inputSelectButton;

    void initView() {
        // Seeded with the old picture ids so unchanged pictures compare equal in checkModified;
        // oldPicIdMap stays as the separate baseline.
        pictureMap = new HashMap<String, String>(MAX_IMAGE_COUNT);

        final Map<String, String> oldPicIdMap = roleInfo.getPicIdMapFromUrls();
        if (oldPicIdMap != null) {
            pictureMap.putAll(oldPicIdMap);
        }

        titleBar.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If checkParams fails, the screen stays open so the user can correct the input.
                if (checkParams()) {
                    // 检测是否有修改
                    if (checkModified(roleInfo.roleExtInfo, oldPicIdMap, pictureMap)) {
                        // Saved because roleExtInfo is replaced with the collected values and then
                        // nulled before sending; onFailure puts this back.
                        final List<KeyValue> oldExtInfo = roleInfo.roleExtInfo;
                        roleInfo.roleExtInfo = TemplateUtil
                                .collectResult(roleTemplate.fields, new String[]{"areaId", "serverId", "roleName"});

                        UpdateRoleInfoRequest request = new UpdateRoleInfoRequest();
                        // Converted before roleExtInfo is nulled below, so this order matters.
                        request.roleExtInfoList = UpdateRoleInfoRequest.convertToExtInfoList(roleInfo.roleId,
                                roleInfo.roleExtInfo);
                        request.rolePicList = UpdateRoleInfoRequest.convertToPicList(roleInfo.roleId,
                                getSelectedPicIds());

                        // These fields are cleared before roleInfo joins the request, so the role
                        // entry carries none of them; ext info and pictures travel in their own
                        // lists built above.
                        roleInfo.gameName = null;
                        roleInfo.areaName = null;
                        roleInfo.serverName = null;

                        roleInfo.roleExtInfo = null;
                        roleInfo.rolePicList = null;
                        roleInfo.screenshotURLs = null;

                        // For example, a template total of 60 with rolePicIntegrity 20 gives "80"
                        // when at least one picture is sent, and "60" when none is.
                        int integrity = roleTemplate.calculateIntegrity(); // 模板的角色完整度
                        if (request.rolePicList != null && request.rolePicList.size() > 0) {
                            integrity += rolePicIntegrity;
                        }

                        roleInfo.IntegrityDegree = String.valueOf(integrity);

                        request.roleInfoList = new ArrayList<RoleInfo>(1);
                        request.roleInfoList.add(roleInfo);
                        NetworkServiceApi.updateRoleInfo(UpdateRoleInfoActivity.this, request,
                                new GReqCallback<Void>(UpdateRoleInfoActivity.this) {

                                    @Override
                                    protected void onSuccess(Void result) {
                                        App.showToast("修改角色成功！");

                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    }

                                    @Override
                                    public void onFailure(ServiceException error) {
                                        // Keeps the old ext info as the baseline for the next save.
                                        roleInfo.roleExtInfo = oldExtInfo;
                                        super.onFailure(error);
                                    }
                                });
                    } else {
                        finish();
                    }
                }
            }
        });

        initData();
    }

    @Override
    public int getMaxImageCount() {
        return MAX_IMAGE_COUNT;
    }

    /**
     * Field pass: each child of dynamic_layout is compared with the old key-value map, except
     * roleName. INPUT fields compare innerInputValue and SELECTOR fields compare
     * innerSelectValue.id; other types are ignored. The pass is skipped when there are no children
     * or kvList is null. Picture pass: a different count means modified. With equal counts, every
     * current id must appear among the old values; for example, old {a:1,b:2} and now {a:1,c:3}
     * returns true because 3 is missing.
     */
    private boolean checkModified(List<KeyValue> kvList, Map<String, String> oldImageIds, Map<String, String> nowImageIds) {
        int count = dynamic_layout.getChildCount();
        if (count > 0 && kvList != null) {
            Map<String, String> kvMap = new HashMap<String, String>(kvList.size());
            for (KeyValue kv : kvList) {
                kvMap.put(kv.key, kv.value);
            }

            for (int i = 0; i < count; i++) {
                View view = dynamic_layout.getChildAt(i);
                // The cast assumes each child's tag is its TemplateField.
                TemplateField tf = (TemplateField) view.getTag();
                if (!"roleName".equals(tf.id)) { // 不比较角色名字段
                    String value = kvMap.get(tf.id);
                    TemplateField.Type type = TemplateField.Type.convert(tf.type);
                    switch (type) {
                        case INPUT:
                            // A missing old value counts as unchanged while the input stays empty.
                            // An old value against a null input counts as changed.
                            if (value != null) {
                                if (!value.equals(tf.innerInputValue)) {
                                    return true;
                                }
                            } else if (!TextUtils.isEmpty(tf.innerInputValue)) {
                                return true;
                            }
                            break;
                        case SELECTOR:
                            if (value != null) {
                                if (tf.innerSelectValue == null) {
                                    return true;
                                } else {
                                    if (!value.equals(tf.innerSelectValue.id)) {
                                        return true;
                                    }
                                }
                            } else if (tf.innerSelectValue != null) {
                                return true;
                            }
                            break;
                        default:
                            break;
                    }
                }

            }
        }

        if (oldImageIds != null && nowImageIds != null) {
            if (oldImageIds.size() != nowImageIds.size()) {
                return true;
            } else {
                Collection<String> values = nowImageIds.values();
                if (values != null) {
                    for (String value : values) {
                        if (!oldImageIds.containsValue(value)) {
                            return true;
                        }
                    }
                }
            }
        } else if (oldImageIds == null && nowImageIds != null && nowImageIds.size() > 0) {
            return true;
        }

        return false;
    }

    private void initData() {
        viewLoading.showLoadingView();
        // Cleared first so a retry after a failed load does not duplicate field views.
        dynamic_layout.removeAllViews();
        PicassoUtil.show(game_image, this, roleInfo.roleThumbnail);
        game_name.setText(roleInfo.gameName);
        game_area.setText(roleInfo.getAreaAndServer());

        NetworkServiceApi.getRoleTemplate(this, roleInfo.gameId, new GReqCallback<RoleTemplate>() {
            @Override
            protected void onSuccess(RoleTemplate result) {
                viewLoading.hideLoadingView();
                roleTemplate = result;
                // Must run before initTemplate, which reads the filled values such as
                // innerInputValue.
                roleTemplate.fillValue(roleInfo);
                initTemplate();
                initAddImageFragment(roleInfo.screenshotURLs);
            }

            @Override
            public void onFailure(ServiceException error) {
                super.onFailure(error);
                // On failure, the timeout view's button reruns the whole load.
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

    private void initAddImageFragment(List<ImageInfo> images) {

        // A null or empty list leaves the fragment untouched; otherwise each ImageInfo becomes one
        // item with its small and large URL.
        if (images == null || images.size() < 1) {
            return;
        }

        List<AddImageFragment.ImageItem> imageItems = new ArrayList<AddImageFragment.ImageItem>(images.size());
        for (ImageInfo ii : images) {
            AddImageFragment.ImageItem ai = new AddImageFragment.ImageItem();
            ai.setUrl(ii.small, ii.large);
            imageItems.add(ai);
        }

        fragment_add_image.addImage(imageItems);
    }

    /**
     * Handles each field in turn. areaId and serverId get select values from roleInfo and add no
     * view. images sets the picture limit and integrity and adds no view. A modifiable INPUT field
     * gets a SelectButton that opens InputFragment. Every other field goes to
     * TemplateUtil.createFieldViewForEdit.
     */
    private void initTemplate() {
        if (roleTemplate == null || roleTemplate.fields.size() < 1) {
            return;
        }

        for (final TemplateField field : roleTemplate.fields) {

            final TemplateField.Type type = TemplateField.Type.convert(field.type);

            if ("areaId".equals(field.id)) { // 区域
                // Only the id comes from roleInfo; the label is left null.
                field.innerSelectValue = new TemplateField.SelectValue(
                        String.valueOf(roleInfo.areaId), null);
            } else if ("serverId".equals(field.id)) {
                field.innerSelectValue = new TemplateField.SelectValue(
                        String.valueOf(roleInfo.serverId), null);
            } else if ("images".equals(field.id)) { // 图片
                rolePicIntegrity = field.integrity;
                MAX_IMAGE_COUNT = field.maxCount;
                tv_max_image_count.setText("最多" + MAX_IMAGE_COUNT + "张");
            } else if (type == TemplateField.Type.INPUT && field.allowModify == 1) {
                final SelectButton selectButton = new SelectButton(this);
                selectButton.setTag(field);
                selectButton.setTitle(field.text);
                selectButton.setValue(field.innerInputValue);

                selectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Remembered so that onActivityResult knows which button and field to
                        // update.
                        inputSelectButton = selectButton;
                        InputFragment.go(UpdateRoleInfoActivity.this, field);
                    }
                });

                dynamic_layout.addView(selectButton);
            } else {
                TemplateUtil.createFieldViewForEdit(dynamic_layout, field, this, false);
            }
        }
    }

    /**
     * Template checks are skipped if the template never loaded; the upload check always runs,
     * after the field checks.
     */
    private boolean checkParams() {

        if (roleTemplate != null) {

            if (!TemplateUtil.check(roleTemplate.fields)) {
                return false;
            }
        }

        if (!checkUploadFinished()) {
            App.showToast("图片还未上传完成，请稍候！");
            return false;
        }

        return true;
    }

    /**
     * Shows a non-cancelable confirmation. Confirm deletes this one role and, on success, returns
     * RESULT_OK and finishes; the cancel button gets no listener of its own.
     */
    void deleteRole() {

        OptionDialog.build(this, R.layout.dialog_prompt3)
                .cancelable(false)
                .text(R.id.tv_content, "角色删除后将不可恢复，如需再次绑定请重新添加该角色。\n角色删除后，以该角色发布的帖子也会关闭，请谨慎操作。")
                .onClickListener(R.id.btn_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        List<String> roleIds = new ArrayList<String>(1);
                        roleIds.add(roleInfo.roleId);

                        DeleteRoleInfoRequest request = new DeleteRoleInfoRequest();
                        request.roleIds = roleIds;

                        NetworkServiceApi.deleteRoleInfo(UpdateRoleInfoActivity.this, request,
                                new GReqCallback<Void>(UpdateRoleInfoActivity.this) {
                                    @Override
                                    protected void onSuccess(Void result) {
                                        App.showToast(getString(R.string.app_delete_success));

                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    }
                                });
                    }
                })
                .onClickListener(R.id.btn_cancel, null)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Called before the OK check, so the superclass sees every result, cancels included.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        // 1016: result of InputFragment
        if (requestCode == ActivityRequestCode.INPUT && inputSelectButton != null) {
            String value = data.getStringExtra("VALUE");
            inputSelectButton.setValue(value);
            ((TemplateField) inputSelectButton.getTag()).innerInputValue = value;
        }
    }
}
