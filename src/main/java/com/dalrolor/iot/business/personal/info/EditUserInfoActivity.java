/*
 * Creates or edits the logged-in user's profile. isCreate picks the mode. In edit mode initData
 * fetches the profile, keeps the server object in oldUserInfo, feeds it to the working userInfo
 * and fills the widgets. Each picker (date, region, voice mode, gender, and the signature editor
 * through onActivityResult) writes into both userInfo and its widget. The left title button then
 * creates the profile, or updates it only when checkModified sees a difference from oldUserInfo.
 * Image results pass through onActivityResult into crop and upload, and the returned picId counts
 * as a change.
 */
package com.dalrolor.iot.business.personal.info;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.base.BaseActivity;
import com.dalrolor.iot.common.constant.ActivityRequestCode;
import com.dalrolor.iot.common.listener.DateSetListener;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.widget.CustomEditText;
import com.dalrolor.iot.common.widget.ListDialog;
import com.dalrolor.iot.common.widget.ListDialogItem;
import com.dalrolor.iot.common.widget.SelectButton;
import com.dalrolor.iot.common.widget.SelectRegionDialog;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.model.UserInfo;
import com.dalrolor.iot.model.response.UploadImageResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.util.BitmapUtil;
import com.dalrolor.mcommon.util.ImageSelecter;
import com.dalrolor.mcommon.util.L;
import com.dalrolor.mcommon.util.PicassoUtil;
import com.dalrolor.mcommon.util.TimeHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EditUserInfoActivity extends BaseActivity {
    SelectButton audio_tool;
    SelectButton birth_date;
    SelectButton gender;
    /**
     * True selects create mode: initData skips the fetch, and saving calls createUserInfo after a
     * non-empty nickname check instead of updateUserInfo.
     */
    boolean isCreate;
    CustomEditText nickname;
    /**
     * Holds the profile as returned by queryUserInfo. It stays null until that call succeeds, and
     * while it is null checkModified reports no change, so saving in edit mode just finishes.
     */
    private UserInfo oldUserInfo;
    SelectButton region;
    SelectButton signature;
    TitleBar titleBar;
    ImageView user_image;
    /**
     * Holds the working copy that the pickers edit and the save button sends. In edit mode it is
     * filled by init with the fetched profile.
     */
    private UserInfo userInfo = new UserInfo();
    private DatePickerDialog.OnDateSetListener setDateCallBack = new DateSetListener() {

        @Override
        public void onDateSelected(DatePicker datePicker, int year, int month, int dayOfMonth) {
            // DatePicker months are zero-based like Calendar's, so month goes straight into
            // Calendar.set. The date is then formatted by TimeHelper.convertDate and stored in
            // both userInfo.birth and the widget.
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, dayOfMonth);
            Date time = calendar.getTime();
            EditUserInfoActivity.this.userInfo.birth = TimeHelper.convertDate(time);
            EditUserInfoActivity.this.birth_date.setValue(EditUserInfoActivity.this.userInfo.birth);
        }
    };

    /**
     * Gives numeric codes for the profile fields, from NICKNAME 1 through ROLE 8.
     */
    public static class IntegritySet {
        public static final int AUDIO_TOOL = 7;
        public static final int BIRTH = 5;
        public static final int GENDER = 4;
        public static final int NICKNAME = 1;
        public static final int PORTRAIT = 2;
        public static final int REGION = 6;
        public static final int ROLE = 8;
        public static final int SIGNATURE = 3;
    }

    /**
     * Wires the save button and then loads data. The widgets must already be bound, since initData
     * and its callback write into them.
     */
    void initView() {
        this.titleBar.setLeftButtonClickListener(new View.OnClickListener() {

            // The left title button also saves. Create mode needs a non-empty nickname. Edit mode
            // sends an update only when checkModified finds a change, and otherwise just finishes.
            // RESULT_OK is set only after the server call succeeds.
            public void onClick(View view) {
                if (EditUserInfoActivity.this.isCreate) {
                    // Create mode reads the nickname from the field only now, at save time.
                    EditUserInfoActivity.this.userInfo.nickName = EditUserInfoActivity.this.nickname.getValue().toString();
                    if (TextUtils.isEmpty(EditUserInfoActivity.this.userInfo.nickName)) {
                        App.showToast(EditUserInfoActivity.this.getString(R.string.app_nickname_not_empty));
                    } else {
                        NetworkServiceApi.createUserInfo(EditUserInfoActivity.this, EditUserInfoActivity.this.userInfo, new GReqCallback<Void>() {

                            protected void onSuccess(Void result) {
                                EditUserInfoActivity.this.setResult(Activity.RESULT_OK);
                                EditUserInfoActivity.this.finish();
                            }
                        });
                    }
                } else if (!EditUserInfoActivity.this.checkModified()) {
                    EditUserInfoActivity.this.finish();
                } else {
                    NetworkServiceApi.updateUserInfo(EditUserInfoActivity.this, EditUserInfoActivity.this.userInfo, new GReqCallback<Void>() {

                        protected void onSuccess(Void result) {
                            EditUserInfoActivity.this.setResult(Activity.RESULT_OK);
                            EditUserInfoActivity.this.finish();
                        }
                    });
                }
            }
        });
        initData();
    }

    /**
     * Runs only in edit mode with a logged-in session. It runs again after a CREATE_ROLE or
     * CHECK_ROLE_CARD result, which replaces oldUserInfo and calls init again.
     */
    private void initData() {
        if (!this.isCreate) {
            this.nickname.setNotModified();
            if (Session.loginStatus != null) {
                NetworkServiceApi.queryUserInfo(this, Session.loginStatus.userId, new GReqCallback<UserInfo>(this) {

                    protected void onSuccess(UserInfo userInfo) {
                        if (userInfo != null) {
                            // Pickers edit userInfo, not this object, so later comparisons are
                            // against the fetched values.
                            EditUserInfoActivity.this.oldUserInfo = userInfo;
                            EditUserInfoActivity.this.userInfo.init(userInfo);
                            PicassoUtil.show(EditUserInfoActivity.this.user_image, EditUserInfoActivity.this, userInfo.thumbnail, R.drawable.man);
                            EditUserInfoActivity.this.nickname.setValue(userInfo.nickName);
                            if (!TextUtils.isEmpty(userInfo.signature)) {
                                EditUserInfoActivity.this.signature.setValue(userInfo.signature);
                            }
                            // Any other value leaves the gender field as it was.
                            if (userInfo.gender == Gender.MALE) {
                                EditUserInfoActivity.this.gender.setValue(EditUserInfoActivity.this.getString(R.string.gender_male));
                            } else if (userInfo.gender == Gender.FEMALE) {
                                EditUserInfoActivity.this.gender.setValue(EditUserInfoActivity.this.getString(R.string.gender_female));
                            }
                            if (!TextUtils.isEmpty(userInfo.birth)) {
                                EditUserInfoActivity.this.birth_date.setValue(userInfo.birth);
                            }
                            if (!TextUtils.isEmpty(userInfo.region)) {
                                // The region is only shown for Chinese locales
                                if (App.IsChinese() == 0 || App.IsChinese() == 2) {
                                    EditUserInfoActivity.this.region.setValue(userInfo.region);
                                } else {
                                    EditUserInfoActivity.this.region.setValue("--");
                                }
                            }
                            // For codes outside 0 to 3 convert returns "", and the widget keeps
                            // its current text.
                            String convert = AudioTool.convert(EditUserInfoActivity.this, userInfo.useVoiceType);
                            if (!TextUtils.isEmpty(convert)) {
                                EditUserInfoActivity.this.audio_tool.setValue(convert);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Compares userInfo with oldUserInfo field by field and returns true at the first difference.
     * A non-empty picId, set only by a successful upload, counts as a change on its own. For
     * strings, a null new value differs only from a non-empty old one: old signature "" with new
     * null gives false, while old "hi" with new null gives true. Gender and voice type compare as
     * ints. The nickname is not among the compared fields.
     */
    private boolean checkModified() {
        UserInfo previousInfo = this.oldUserInfo;
        if (previousInfo == null) {
            return false;
        }
        if (!TextUtils.isEmpty(this.userInfo.picId)) {
            return true;
        }
        String newSignature = this.userInfo.signature;
        String oldSignature = this.oldUserInfo.signature;
        // A non-null new value is compared with equals, so a new "" against an old null counts as
        // a change.
        if (newSignature != null && !newSignature.equals(oldSignature)) {
            return true;
        }
        if (this.userInfo.signature == null && !TextUtils.isEmpty(this.oldUserInfo.signature)) {
            return true;
        }
        if (this.userInfo.gender != this.oldUserInfo.gender) {
            return true;
        }
        if (this.userInfo.birth != null && !this.userInfo.birth.equals(this.oldUserInfo.birth)) {
            return true;
        }
        if (this.userInfo.birth == null && !TextUtils.isEmpty(this.oldUserInfo.birth)) {
            return true;
        }
        if (this.userInfo.region != null && !this.userInfo.region.equals(this.oldUserInfo.region)) {
            return true;
        }
        if (this.userInfo.region == null && !TextUtils.isEmpty(this.oldUserInfo.region)) {
            return true;
        }
        if (this.userInfo.useVoiceType != this.oldUserInfo.useVoiceType) {
            return true;
        }
        return false;
    }

    /**
     * Opens a date picker preset to the stored birth date, or to a default when none is set. The
     * stored text must split on "-" into exactly three parts, year, month and day. The month is
     * lowered by one for the zero-based picker, so "1990-06-15" opens at year 1990, month index 5,
     * day 15. Any other shape is logged and no dialog opens. A non-numeric part makes parseInt
     * throw NumberFormatException.
     */
    void birth_date() {
        if (TextUtils.isEmpty(this.userInfo.birth)) {
            // Month 5 is zero-based, so the default is 15 June 1990.
            new DatePickerDialog(this, this.setDateCallBack, 1990, 5, 15).show();
            return;
        }
        String[] split = this.userInfo.birth.split("-");
        if (split == null || split.length != 3) {
            L.e("EditUserInfoActivity", "userInfo.birth format error!");
            return;
        }
        new DatePickerDialog(this, this.setDateCallBack, Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2])).show();
    }

    /**
     * A region dialog opens only when App.IsChinese() returns 0 or 2, and the chosen region goes
     * into both the widget and userInfo.region. For any other value the tap does nothing, which
     * matches initData showing "--" in that case.
     */
    void select_region() {
        if (App.IsChinese() == 0) {
            SelectRegionDialog.show(this, new SelectRegionDialog.Callback() {

                @Override
                public void callback(String selectedRegion) {
                    EditUserInfoActivity.this.region.setValue(selectedRegion);
                    EditUserInfoActivity.this.userInfo.region = selectedRegion;
                }
            });
        } else if (App.IsChinese() == 2) {
            SelectRegionDialog.show(this, new SelectRegionDialog.Callback() {

                @Override
                public void callback(String selectedRegion) {
                    EditUserInfoActivity.this.region.setValue(selectedRegion);
                    EditUserInfoActivity.this.userInfo.region = selectedRegion;
                }
            });
        }
    }

    /**
     * Offers codes 1 to 3 only. NO_LIMIT (0) can still appear when the server returns it, but it
     * cannot be picked here. The chosen id goes into userInfo.useVoiceType, which checkModified
     * compares as an int.
     */
    void audio_tool() {
        ArrayList arrayList = new ArrayList(4);
        arrayList.add(new AudioTool(AudioTool.NOT_LOGIN, AudioTool.convert(this, AudioTool.NOT_LOGIN)));
        arrayList.add(new AudioTool(AudioTool.TALK, AudioTool.convert(this, AudioTool.TALK)));
        arrayList.add(new AudioTool(AudioTool.UNDER_COMMAND, AudioTool.convert(this, AudioTool.UNDER_COMMAND)));
        ListDialog.show(this, getString(R.string.app_edit_audio_tool), arrayList, new ListDialog.ItemSelectedCallback() {

            @Override
            public void callback(DialogFragment dialogFragment, ListDialogItem.Item item) {
                AudioTool audioTool = (AudioTool) item;
                EditUserInfoActivity.this.userInfo.useVoiceType = audioTool.id;
                EditUserInfoActivity.this.audio_tool.setValue(audioTool.value);
            }
        });
    }

    /**
     * Opens the signature editor with a 50-character limit. The edited text comes back in
     * onActivityResult under MODIFY_SIGNATURE.
     */
    void edit_signature() {
        ModifyPersonalInfoFragment.go(this, this.userInfo.signature, 50);
    }

    /**
     * Stores Gender.MALE (0) or FEMALE (1) into userInfo.gender and puts the matching label in the
     * widget.
     */
    void select_gender() {
        ArrayList arrayList = new ArrayList(2);
        arrayList.add(new Gender.GenderItem(Gender.MALE, getString(R.string.gender_male)));
        arrayList.add(new Gender.GenderItem(Gender.FEMALE, getString(R.string.gender_female)));
        ListDialog.show(this, getString(R.string.app_sex), arrayList, new ListDialog.ItemSelectedCallback() {

            @Override
            public void callback(DialogFragment dialogFragment, ListDialogItem.Item item) {
                Gender.GenderItem genderItem = (Gender.GenderItem) item;
                EditUserInfoActivity.this.userInfo.gender = genderItem.id;
                EditUserInfoActivity.this.gender.setValue(genderItem.text);
            }
        });
    }

    /**
     * Only shows a not-supported toast, with Chinese text when App.IsChinese() is 0 or 2 and
     * English text otherwise.
     */
    void edit_user_image() {
        if (App.IsChinese() == 0 || App.IsChinese() == 2) {
            App.showToast("暂不支持!");
        } else {
            App.showToast("Don't support!");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        L.v("onActivityResult", "requestCode=" + requestCode);
        // Requests 1 and 2 lead to a crop, and request 3 returns the cropped file for upload. A
        // result other than RESULT_OK on any of them shows a retry toast.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == ImageSelecter.REQUEST_CODE_LOCAL || requestCode == ImageSelecter.REQUEST_CODE_PHOTO
                    || requestCode == ImageSelecter.REQUEST_CODE_CROP) {
                App.showToast(getString(R.string.app_opt_retry));
            }
        } else if (requestCode == ImageSelecter.REQUEST_CODE_LOCAL) {
            ImageSelecter.cropImage(this, ImageSelecter.getFilePath4Local(this, intent), true);
        } else if (requestCode == ImageSelecter.REQUEST_CODE_PHOTO) {
            // For a camera result the camera check runs first. If it fails a toast is shown and
            // nothing is cropped.
            if (!ImageSelecter.cameraIsCanUse()) {
                App.showToast("获取摄像头权限失败!");
            } else {
                ImageSelecter.cropImage(this, ImageSelecter.getPhotoImagePathWithRotate(this), true);
            }
        } else if (requestCode == ImageSelecter.REQUEST_CODE_CROP) {
            uploadImage(ImageSelecter.getCropImagePath(intent));
        } else if (requestCode == ActivityRequestCode.MODIFY_SIGNATURE) {
            // Depends on ModifyPersonalInfoFragment returning its text under the VALUE key. This
            // branch runs only with RESULT_OK, which that fragment sets only from its right
            // button.
            String stringExtra = intent.getStringExtra("VALUE");
            this.userInfo.signature = stringExtra;
            this.signature.setValue(stringExtra);
        } else if (requestCode == ActivityRequestCode.CREATE_ROLE || requestCode == ActivityRequestCode.CHECK_ROLE_CARD) {
            initData();
        }
    }

    /**
     * Shrinks the cropped file with BitmapUtil.getSmallImage and sends it as JPEG bytes. Only on
     * success does it show the bitmap and record picId, which makes checkModified report a change.
     * Thumbnail and portrait both take file.large when the response carries a file.
     */
    private void uploadImage(String path) {
        L.v("EditUserInfoActivity", "uploadImage path=" + path);
        final Bitmap smallImage = BitmapUtil.getSmallImage(path);
        NetworkServiceApi.uploadHeadPortrait(this, BitmapUtil.getJpegBytes(smallImage), new GReqCallback<UploadImageResponse>(this) {

            protected void onSuccess(UploadImageResponse uploadImageResponse) {
                EditUserInfoActivity.this.user_image.setImageBitmap(smallImage);
                EditUserInfoActivity.this.userInfo.picId = uploadImageResponse.picId;
                if (uploadImageResponse.file != null) {
                    EditUserInfoActivity.this.userInfo.thumbnail = uploadImageResponse.file.large;
                    EditUserInfoActivity.this.userInfo.portrait = uploadImageResponse.file.large;
                }
            }
        });
    }
}
