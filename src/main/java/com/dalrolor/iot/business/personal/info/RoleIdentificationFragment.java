/*
 * Runs the screen where the user proves they own a game role. It shows the role's game, area,
 * server and name, fetches a random text from the server and embeds it in the instructions, and
 * lets the user pick two screenshots from the camera or local storage. Each screenshot is uploaded
 * and the returned picture id is stored for its slot. The title bar's right button sends both ids
 * through getBackRole. go() packs the RoleInfo into the arguments, and initView reads it back
 * before anything else uses it; clickPointId carries the chosen slot from the tap, through the
 * picker, to the upload.
 */
package com.dalrolor.iot.business.personal.info;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.util.TextUtil;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.model.RoleInfo;
import com.dalrolor.iot.model.response.GetRandomValidateTextResponse;
import com.dalrolor.iot.model.response.UploadImageResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.support.image.Image;
import com.dalrolor.mcommon.support.image.ShowImageActivity;
import com.dalrolor.mcommon.util.BitmapUtil;
import com.dalrolor.mcommon.util.ImageSelecter;
import com.dalrolor.mcommon.xwidget.OptionDialog;

import java.util.ArrayList;

public class RoleIdentificationFragment extends BaseFragment {

    /**
     * Bundle key that go() writes and initView reads, so the two must stay in step.
     */
    private static final String ROLE_INFO = "ROLE_INFO";
    private static final String TAG = RoleIdentificationFragment.class.getSimpleName();

    TextView tv_game_area_server;

    TextView tv_role_name;

    TextView tv_random;

    ImageView iv_role_image1;

    ImageView iv_role_image2;

    TitleBar titleBar;

    /**
     * Ids returned by the server for each uploaded screenshot. They stay null until an upload for
     * that slot succeeds, and both must be non-empty before submitting.
     */
    private String picId1;
    private String picId2;

    /**
     * Serializes the role into the arguments and opens RoleIdentificationFragment_ inside
     * GenericFragmentActivity.
     */
    public static void go(Activity activity, RoleInfo roleInfo) {

        Bundle bundle = new Bundle();
        bundle.putSerializable(ROLE_INFO, roleInfo);
        GenericFragmentActivity.start(activity, RoleIdentificationFragment_.class, bundle);
    }

    private RoleInfo roleInfo;
    private ArrayList<Image> exampleImageList;
    /**
     * Records which image slot the current pick belongs to. It is set before the picker opens and
     * read when the upload starts, so each upload keeps its own slot.
     */
    private int clickPointId;

    void initView() {
        // Every later method dereferences roleInfo, so the arguments must carry ROLE_INFO.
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
                // Submitting needs both slots filled; otherwise only a toast is shown and no
                // request is sent.
                if (TextUtils.isEmpty(picId1) || TextUtils.isEmpty(picId2)) {
                    App.showToast("未上传图片！");
                    return;
                }
                // With no login status, userId is sent as null.
                String userId = Session.loginStatus != null ? Session.loginStatus.userId : null;
                NetworkServiceApi.getBackRole(RoleIdentificationFragment.this, userId, roleInfo.roleId, picId1, picId2,
                        new GReqCallback<Void>(RoleIdentificationFragment.this) {
                            @Override
                            protected void onSuccess(Void result) {
                                // The dialog is not cancelable, so confirming (which finishes the
                                // activity) is the way out after a successful submit.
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

        // Must follow the roleInfo assignment above, because initData reads it.
        initData();
    }

    private void initData() {
        tv_game_area_server.setText(getGameAreaServer());
        tv_role_name.setText(roleInfo.roleName);
        NetworkServiceApi.getRandomValidateText(this, roleInfo.roleId,
                new GReqCallback<GetRandomValidateTextResponse>() {
                    @Override
                    protected void onSuccess(GetRandomValidateTextResponse result) {

                        // The server text goes through TextUtil.toSBC and is then placed inside a
                        // coloured font span, which Html.fromHtml renders.
                        String content = TextUtil.toSBC(result.randomText);
                        tv_random.setText(Html.fromHtml("２使用该角色在闪优内公共聊天频道喊话“<font color=#348CD0>" +
                                content + "</font>”，并将带有该喊话记录的整个闪优窗口截图上传"));
                    }
                });

    }

    /**
     * The slot must be recorded before the picker opens, because onActivityResult gets no hint of
     * which image was tapped.
     */
    void role_image1() {

        clickPointId = R.id.iv_role_image1;
        showAddPicDialog();
    }

    void role_image2() {

        clickPointId = R.id.iv_role_image2;
        showAddPicDialog();
    }

    /**
     * Offers camera or local storage; the result returns to onActivityResult under ImageSelecter's
     * request codes.
     */
    private void showAddPicDialog() {

        OptionDialog.build(getActivity(), R.layout.mc_add_pic_dialog)
                .onClickListener(R.id.mc_take_photo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageSelecter.imageFromPhoto(RoleIdentificationFragment.this);
                    }
                })
                .onClickListener(R.id.mc_take_pic_from_local, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageSelecter.imageFromLocal(RoleIdentificationFragment.this);
                    }
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any non-OK result, cancel included, shows a retry toast and returns before the super
        // call.
        if (resultCode != Activity.RESULT_OK) {
            App.showToast(getString(R.string.app_opt_retry));
            return;
        }

        // 1: picture from local storage, 2: picture from camera
        if (requestCode == ImageSelecter.REQUEST_CODE_LOCAL) {
            uploadImage(ImageSelecter.getFilePathFromContentUri(data.getData(), getActivity().getContentResolver()));

        } else if (requestCode == ImageSelecter.REQUEST_CODE_PHOTO) {
            // Camera usability is checked only after the camera result returns; if the check
            // fails, nothing is uploaded.
            if (!ImageSelecter.cameraIsCanUse()) {
                App.showToast("获取摄像头权限失败!");
                return;
            }

            uploadImage(ImageSelecter.getPhotoImagePathWithRotate(getActivity()));
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Scales the picture down and uploads it as JPEG bytes. The bitmap is final so the callback
     * can show the exact image that was sent.
     */
    private void uploadImage(String picPath) {

        final Bitmap bitmap = BitmapUtil.getSmallImage(picPath);
        if (bitmap == null) {
            App.showToast("图片异常！");
            return;
        }

        // Copied now because clickPointId can change while the request runs. For example, tap slot
        // 1 and pick, then tap slot 2 before the reply: the first reply still fills slot 1.
        final int slotId = clickPointId;
        NetworkServiceApi.uploadImage(getActivity(), BitmapUtil.getJpegBytes(bitmap),
                new GReqCallback<UploadImageResponse>(this) {
                    @Override
                    protected void onSuccess(UploadImageResponse result) {

                        // The slot is the one picked when this upload started. Re-picking a slot
                        // overwrites its earlier picture id.
                        if (slotId == R.id.iv_role_image1) {
                            picId1 = result.picId;
                            iv_role_image1.setImageBitmap(bitmap);
                        } else if (slotId == R.id.iv_role_image2) {
                            picId2 = result.picId;
                            iv_role_image2.setImageBitmap(bitmap);
                        }
                    }
                });
    }

    /**
     * Builds bracketed segments, skipping an empty area or server. For example, gameName "G",
     * areaName "" and serverName "S" give "[G][S]". gameName is appended unconditionally.
     */
    private String getGameAreaServer() {

        StringBuilder sb = new StringBuilder();

        sb.append("[");
        sb.append(roleInfo.gameName);
        sb.append("]");

        if (!TextUtils.isEmpty(roleInfo.areaName)) {
            sb.append("[");
            sb.append(roleInfo.areaName);
            sb.append("]");
        }

        if (!TextUtils.isEmpty(roleInfo.serverName)) {
            sb.append("[");
            sb.append(roleInfo.serverName);
            sb.append("]");
        }

        return sb.toString();
    }

    /**
     * The four example handlers open the same viewer list at indexes 0 to 3.
     */
    void clickExampleImage1() {

        createExampleImageList();
        ShowImageActivity.go(getActivity(), 0, exampleImageList);
    }

    void clickExampleImage2() {

        createExampleImageList();
        ShowImageActivity.go(getActivity(), 1, exampleImageList);
    }

    void clickExampleImage3() {

        createExampleImageList();
        ShowImageActivity.go(getActivity(), 2, exampleImageList);
    }

    void clickExampleImage4() {

        createExampleImageList();
        ShowImageActivity.go(getActivity(), 3, exampleImageList);
    }

    /**
     * Builds the list once and reuses it afterwards. Each entry pairs a "_normal" drawable with a
     * second drawable for the same example.
     */
    private void createExampleImageList() {

        if (exampleImageList == null) {
            exampleImageList = new ArrayList<Image>(4);
            exampleImageList.add(new Image(R.drawable.role_identify_1_normal, R.drawable.role_identify_1));
            exampleImageList.add(new Image(R.drawable.role_identify_2_normal, R.drawable.role_identify_2));
            exampleImageList.add(new Image(R.drawable.role_identify_3_normal, R.drawable.role_identify_3));
            exampleImageList.add(new Image(R.drawable.role_identify_4_normal, R.drawable.role_identify_4));
        }
    }
}
