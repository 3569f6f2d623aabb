/*
 * Second step of the guide: the user edits birth date, gender, region, voice tool and avatar, and
 * each picker writes to both userInfo and its on-screen button. When a session exists, userInfo is
 * the session's own UserInfo object, so edits land there directly. An avatar change runs pick or
 * shoot, then crop, then upload, and the upload response fills picId and the image URLs. next
 * sends userInfo with updateUserInfo and moves to step three. The title bar's right button skips
 * to step three, and the back key logs out.
 */
package com.dalrolor.iot.business.guide;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.application.LoginActivity;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.business.personal.info.AudioTool;
import com.dalrolor.iot.business.personal.info.Gender;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.listener.DateSetListener;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.common.widget.ListDialog;
import com.dalrolor.iot.common.widget.ListDialogItem;
import com.dalrolor.iot.common.widget.SelectButton;
import com.dalrolor.iot.common.widget.SelectRegionDialog;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.model.UserInfo;
import com.dalrolor.iot.model.response.UploadImageResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.iot.service.ServiceGHomeApi;
import com.dalrolor.mcommon.util.BitmapUtil;
import com.dalrolor.mcommon.util.ImageSelecter;
import com.dalrolor.mcommon.util.PicassoUtil;
import com.dalrolor.mcommon.util.TimeHelper;
import com.dalrolor.mcommon.xwidget.OptionDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 注册-在线用户上传个人最新信息
 */
public class NewUserGuide2Fragment extends BaseFragment {

    TitleBar titleBar;
    SelectButton birth_date;
    SelectButton gender;
    SelectButton region;
    SelectButton audio_tool;
    Button btn_next;
    ImageView user_image;

    /**
     * Set in initView before any picker can run, since every dialog callback below dereferences
     * it.
     */
    private UserInfo userInfo;

    /**
     * calendar.set replaces only year, month and day and keeps the current time of day. Month is
     * zero-based as DatePicker reports it, so June 15 arrives as month 5.
     */
    private DatePickerDialog.OnDateSetListener setDateCallBack = new DateSetListener() {
        @Override
        public void onDateSelected(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, dayOfMonth);
            Date time = calendar.getTime();
            userInfo.birth = TimeHelper.convertDate(time);
            birth_date.setValue(userInfo.birth);
        }
    };

    /**
     * Both go overloads start the same screen: this one passes the calling fragment to
     * GenericFragmentActivity.start, and the other passes an Activity.
     */
    public static void go(Fragment fragment) {
        Bundle bundle = new Bundle();
        GenericFragmentActivity.start(fragment, NewUserGuide2Fragment_.class, bundle);
    }

    public static void go(Activity activity) {
        Bundle bundle = new Bundle();
        GenericFragmentActivity.start(activity, NewUserGuide2Fragment_.class, bundle);
    }

    void initView() {
        // Falls back to an empty UserInfo so the pickers work without a session. With a session,
        // the avatar view is loaded from its thumbnail.
        userInfo = new UserInfo();
        if (Session.loginStatus != null && Session.loginStatus.userInfo != null) {
            userInfo = Session.loginStatus.userInfo;
            PicassoUtil.show(user_image, getActivity(), userInfo.thumbnail, R.drawable.man);
        }
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 默认头像直接进入第三个页面，上传不上传头像都可以
                NewUserGuide3Fragment.go(getActivity());
            }
        });
    }

    /**
     * An empty birth opens the picker at 15 June 1990, since month 5 is zero-based. Otherwise the
     * stored string is parsed back through TimeHelper.convertTimestamp, so the picker starts on
     * the saved date.
     */
    void birth_date() {
        if (TextUtils.isEmpty(userInfo.birth)) {
            int year = 1990;
            int month = 5;
            int day = 15;
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), setDateCallBack, year, month, day);
            dialog.show();
        } else {
            Calendar calendar4BirthDate = Calendar.getInstance();
            calendar4BirthDate.setTime(TimeHelper.convertTimestamp(userInfo.birth));
            int year = calendar4BirthDate.get(Calendar.YEAR);
            int month = calendar4BirthDate.get(Calendar.MONTH);
            int day = calendar4BirthDate.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dialog = new DatePickerDialog(getActivity(), setDateCallBack, year, month, day);
            dialog.show();
        }
    }

    /**
     * The list holds exactly MALE and FEMALE. The chosen item's text goes to the button and its id
     * to userInfo.gender.
     */
    void select_gender() {
        List<ListDialogItem.Item> gender_items = new ArrayList<ListDialogItem.Item>(2);
        gender_items.add(new Gender.GenderItem(Gender.MALE, getString(R.string.gender_male)));
        gender_items.add(new Gender.GenderItem(Gender.FEMALE, getString(R.string.gender_female)));

        ListDialog.show(getActivity(), "性别", gender_items, new ListDialog.ItemSelectedCallback() {

            @Override
            public void callback(DialogFragment fragment, ListDialogItem.Item item) {
                Gender.GenderItem _item = (Gender.GenderItem) item;
                gender.setValue(_item.text);
                userInfo.gender = _item.id;
            }
        });
    }

    /**
     * The region name string returned by the dialog is stored as is, both in userInfo and on the
     * button.
     */
    void select_region() {
        SelectRegionDialog.show(getActivity(), new SelectRegionDialog.Callback() {
            @Override
            public void callback(String regionName) {
                userInfo.region = regionName;
                region.setValue(regionName);
            }
        });
    }

    /**
     * Offers NOT_LOGIN, TALK and UNDER_COMMAND, each labeled via AudioTool.convert. The button
     * shows the label (value), while userInfo.useVoiceType stores the id.
     */
    void audio_tool() {
        List<ListDialogItem.Item> items = new ArrayList<ListDialogItem.Item>(3);
        items.add(new AudioTool(AudioTool.NOT_LOGIN, AudioTool.convert(getActivity(), AudioTool.NOT_LOGIN)));
        items.add(new AudioTool(AudioTool.TALK, AudioTool.convert(getActivity(), AudioTool.TALK)));
        items.add(new AudioTool(AudioTool.UNDER_COMMAND, AudioTool.convert(getActivity(), AudioTool.UNDER_COMMAND)));

        ListDialog.show(getActivity(), "语音工具", items, new ListDialog.ItemSelectedCallback() {

            @Override
            public void callback(DialogFragment fragment, ListDialogItem.Item item) {
                AudioTool audio_tool_item = (AudioTool) item;
                audio_tool.setValue(audio_tool_item.value);
                userInfo.useVoiceType = audio_tool_item.id;
            }

        });
    }

    /**
     * Each choice hands this fragment to ImageSelecter, and the result is handled in
     * onActivityResult under REQUEST_CODE_PHOTO or REQUEST_CODE_LOCAL.
     */
    void edit_user_image() {
        OptionDialog.build(getActivity(), R.layout.mc_add_pic_dialog).onClickListener(R.id.mc_take_photo,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageSelecter.imageFromPhoto(NewUserGuide2Fragment.this);
                    }
                }).onClickListener(R.id.mc_take_pic_from_local, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageSelecter.imageFromLocal(NewUserGuide2Fragment.this);
            }
        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, a cancel included, ends the flow with a retry toast before the
        // request code is examined.
        if (resultCode != Activity.RESULT_OK) {
            App.showToast(getString(R.string.app_opt_retry));
            return;
        }
        // Three rounds pass through here: a local pick or a camera shot leads to cropImage, whose
        // own result returns as REQUEST_CODE_CROP and triggers the upload.
        if (requestCode == ImageSelecter.REQUEST_CODE_LOCAL) {
            // 获取图片其本地路径,进行裁剪
            String imagePath = ImageSelecter.getFilePath4Local(getActivity(), data);
            ImageSelecter.cropImage(this, imagePath, true);
        } else if (requestCode == ImageSelecter.REQUEST_CODE_PHOTO) {
            // If the camera cannot be used, the shot is dropped before its path is read.
            if (!ImageSelecter.cameraIsCanUse()) {
                App.showToast("获取摄像头权限失败!");
                return;
            }
            // 获取拍摄图片其本地路径,进行裁剪
            String imagePath = ImageSelecter.getPhotoImagePathWithRotate(getActivity());
            ImageSelecter.cropImage(this, imagePath, true);
        } else if (requestCode == ImageSelecter.REQUEST_CODE_CROP) {
            // 裁剪成功之后,并且文件上传成功之后,我们可以得到其pic_id,这样就可以显示图片了
            String imagePath = ImageSelecter.getCropImagePath(data);
            // 进行图片文件的上传
            uploadImage(imagePath);
        }
    }

    private void uploadImage(String imagePath) {
        // The reduced bitmap is final so the success callback can show it directly without
        // downloading the uploaded image.
        final Bitmap bm = BitmapUtil.getSmallImage(imagePath);
        NetworkServiceApi.uploadHeadPortrait(getActivity(), BitmapUtil.getJpegBytes(bm),
                new GReqCallback<UploadImageResponse>(this) {

                    @Override
                    protected void onSuccess(UploadImageResponse response) {
                        user_image.setImageBitmap(bm);
                        userInfo.picId = response.picId;
                        // Thumbnail and portrait both take the same large URL. A missing file
                        // leaves them unchanged, while picId is replaced on every success.
                        if (response.file != null) {
                            userInfo.thumbnail = response.file.large;
                            userInfo.portrait = response.file.large;
                        }
                    }

                });

    }

    void next() {
        // Clickable stays off while the request runs, which blocks repeated submits. It is
        // restored in both onSuccess and onFailure.
        btn_next.setClickable(false);
        NetworkServiceApi.updateUserInfo(getActivity(), userInfo, new GReqCallback<Void>() {

            @Override
            protected void onSuccess(Void response) {
                btn_next.setClickable(true);
                NewUserGuide3Fragment.go(getActivity());
            }

            @Override
            public void onFailure(ServiceException e) {
                // Keeps the base failure handling before re-enabling the button.
                super.onFailure(e);
                btn_next.setClickable(true);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        logout();
        return true;
    }

    /**
     * Same logout as step one: the null check covers a detached fragment, and the activity
     * finishes after LoginActivity starts.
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
}
