/*
 * Screen for writing and sending a find-friend post. initView creates the keyboard helper and the
 * request object, wires the send button, touch handling and emoticon panel, applies defaults, and
 * then loads a per-game template whose fields become editors in dynamic_layout. Every user choice
 * goes straight into the single sendFindFriendPostRequest: the role, the category, and the filter
 * returned by the template editor through onActivityResult. The send button adds the trimmed
 * content and picture ids, validates, and posts. initView must run before the other methods,
 * because they use the objects it creates.
 */
package com.dalrolor.iot.business.home.findFriend;

import android.content.Intent;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.fragment.app.DialogFragment;

import com.dalrolor.iot.R;
import com.dalrolor.iot.business.HomeActivity;
import com.dalrolor.iot.business.home.ask.AbstractEditPostActivity;
import com.dalrolor.iot.common.constant.ActivityRequestCode;
import com.dalrolor.iot.common.constant.EditPostType;
import com.dalrolor.iot.common.constant.FindFriendPostType;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.common.util.TemplateUtil;
import com.dalrolor.iot.common.util.ToastUtil;
import com.dalrolor.iot.common.widget.ListDialog;
import com.dalrolor.iot.common.widget.ListDialogItem;
import com.dalrolor.iot.common.widget.SelectButton;
import com.dalrolor.iot.common.widget.SelectRoleDialog;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.model.FindFriendPostTemplate;
import com.dalrolor.iot.model.RoleInfo;
import com.dalrolor.iot.model.KeyValue;
import com.dalrolor.iot.model.TemplateField;
import com.dalrolor.iot.model.request.SendFindFriendPostRequest;
import com.dalrolor.iot.model.response.CreatePostResponse;
import com.dalrolor.iot.model.response.QueryRoleInfoResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.util.KeyboardUtil;
import com.dalrolor.mcommon.util.ScreenUtil;
import com.dalrolor.mcommon.xwidget.LoadingLayout;
import com.dalrolor.mcommon.xwidget.emotionpanel.EmotionPanelStateChangeListener;
import com.dalrolor.mcommon.xwidget.emotionpanel.EmotionPanelView;
import com.dalrolor.mcommon.xwidget.emotionpanel.container.EmotionInfo;
import com.dalrolor.mcommon.xwidget.spannable.SpannableEditText;

import java.util.ArrayList;
import java.util.List;

public class EditFindFriendPostActivity extends AbstractEditPostActivity {

    /**
     * The 140-character limit is enforced by the input filter and also checked before an emoticon
     * name is appended.
     */
    private static final int MAX_CONTENT_LENGTH = 140;
    /**
     * Given to the base class through getMaxImageCount.
     */
    private static final int MAX_IMAGE_COUNT = 9;

    TitleBar titleBar;
    LoadingLayout viewLoading;
    ScrollView scrollView;
    SpannableEditText et_content;
    RelativeLayout et_content_layout;
    LinearLayout dynamic_layout;
    SelectButton select_role;
    SelectButton friend_request;
    SelectButton select_friend_type;
    ImageView iv_expression;
    EmotionPanelView emotion_panel_vew;

    /**
     * Provides the roles for the default selection and for the select_role dialog, and is returned
     * by getRoleList.
     */
    QueryRoleInfoResponse queryRoleInfoResponse;
    /**
     * Used as the game for the template request and for the filter editor.
     */
    int gameId;

    private KeyboardUtil keyboardUtil;

    private FindFriendPostTemplate findFriendPostTemplate;
    /**
     * One request object gathers every choice made on this screen and is sent as it stands.
     */
    private SendFindFriendPostRequest sendFindFriendPostRequest;

    @Override
    public QueryRoleInfoResponse getRoleList() {
        return queryRoleInfoResponse;
    }

    void initView() {
        keyboardUtil = new KeyboardUtil(this);
        sendFindFriendPostRequest = new SendFindFriendPostRequest();

        initTitleBar(titleBar, EditPostType.FindFriend);
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only text count as empty in checkParams.
                sendFindFriendPostRequest.content = et_content.getText().toString();
                if (sendFindFriendPostRequest.content != null) {
                    sendFindFriendPostRequest.content = sendFindFriendPostRequest.content.trim();
                }
                // The base class supplies the ids of the selected pictures.
                sendFindFriendPostRequest.pictures = getSelectedPicIds();

                if (!checkParams()) {
                    return;
                }

                // The button stays disabled while the post is sent and is enabled again only on
                // failure, because success moves to HomeActivity.
                titleBar.setRightButtonClickable(false);
                NetworkServiceApi.createFindFriendPost(EditFindFriendPostActivity.this, sendFindFriendPostRequest, new GReqCallback<CreatePostResponse>(EditFindFriendPostActivity.this) {
                    @Override
                    protected void onSuccess(CreatePostResponse response) {
                        // Shows a success toast with the experience and soap values from the
                        // response.
                        ToastUtil.showExperience(
                                EditFindFriendPostActivity.this,
                                "发帖成功！",
                                response.experience,
                                response.soap
                        );
                        HomeActivity.go(EditFindFriendPostActivity.this);
                    }

                    @Override
                    public void onFailure(ServiceException exception) {
                        super.onFailure(exception);
                        titleBar.setRightButtonClickable(true);
                    }
                });
            }
        });

        // Returning false lets the scroll view keep handling the touch; releasing a touch anywhere
        // in it closes the emoticon panel.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideEmotionPanelView();
                }
                return false;
            }
        });
        et_content.setHint("您可以简单介绍下自己，并描述下对好友的要求");
        et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_CONTENT_LENGTH)});
        // Tapping the text field hides the panel at once, with no animation, greys the icon and
        // scrolls the field into view. Returning false lets the field still take focus.
        et_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    iv_expression.setImageResource(R.drawable.face_grey);
                    emotion_panel_vew.setVisibility(View.GONE);
                    scrollView.smoothScrollTo(et_content_layout.getLeft(), et_content_layout.getTop());
                }
                return false;
            }
        });
        emotion_panel_vew.setEmotionPanelStateChangeListener(new EmotionPanelStateChangeListener() {
            @Override
            public void onPageChange(int pageIndex, int oldPageIndex) {

            }

            @Override
            public void onEmotionItemSelected(EmotionInfo emotionInfo) {
                // An emoticon is appended only if its whole name fits. With 135 characters typed,
                // a 5-character name gives 140 and is added, while a 6-character name gives 141
                // and is skipped.
                if (et_content.getText().length() + emotionInfo.getName().length() <= MAX_CONTENT_LENGTH) {
                    et_content.appendText(emotionInfo.getName());
                }
            }
        });
        // Defaults are set before initData, which is asynchronous, so the request already has a
        // role and category when the template loads.
        setDefaultValue();
        initData();
    }

    private void setDefaultValue() {
        // The first role is preselected when the list has at least one; with no roles the
        // request's role ids stay unset.
        if (queryRoleInfoResponse != null && queryRoleInfoResponse.roleList != null && queryRoleInfoResponse.roleList.size() > 0) {
            setSelectedRole(queryRoleInfoResponse.roleList.get(0));
        }
        // The category starts as FRIEND and its label is set, so the check for an empty type in
        // checkParams passes by default.
        sendFindFriendPostRequest.category = FindFriendPostType.FRIEND;
        select_friend_type.setValue("找好友");
    }

    /**
     * Fails when the type label is empty, or when the content is empty and there is no picture.
     * Empty text with one picture passes, and so does text with no pictures.
     */
    private boolean checkParams() {
        if (TextUtils.isEmpty(select_friend_type.getValue())) {
            showMessage("征友类型不能为空！");
            return false;
        } else if (TextUtils.isEmpty(sendFindFriendPostRequest.content) &&
                (sendFindFriendPostRequest.pictures == null || sendFindFriendPostRequest.pictures.size() < 1)) {
            showMessage("请输入征友描述或添加图片！");
            return false;
        }
        return true;
    }

    private void initData() {
        // The loading view stays until the template request ends.
        viewLoading.showLoadingView();
        NetworkServiceApi.getFindFriendPostTemplate(this, gameId, new GReqCallback<FindFriendPostTemplate>() {
            @Override
            protected void onSuccess(FindFriendPostTemplate data) {
                viewLoading.hideLoadingView();
                findFriendPostTemplate = data;
                // Selector defaults are set before initTemplate builds the editors from the same
                // field objects.
                setTemplateDefaultValue();
                initTemplate();
            }

            @Override
            public void onFailure(ServiceException exception) {
                super.onFailure(exception);
                // On failure the timeout view is shown, and its button runs initData again.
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

    private void initTemplate() {
        if (findFriendPostTemplate != null) {
            // A null template leaves dynamic_layout without fields.
            TemplateUtil.createUIForEdit(dynamic_layout, findFriendPostTemplate.fields, this, true);
        }
    }

    // Preselects the first value of every selector field
    private void setTemplateDefaultValue() {
        if (findFriendPostTemplate != null && findFriendPostTemplate.fields != null && findFriendPostTemplate.fields.size() > 0) {
            for (TemplateField field : findFriendPostTemplate.fields) {
                if (TemplateField.Type.convert(field.type) == TemplateField.Type.SELECTOR && field.values != null && field.values.size() > 0) {
                    field.innerSelectValue = field.values.get(0);
                }
            }
        }
    }

    /**
     * Reads queryRoleInfoResponse.roleList directly, so the role list has to be present before
     * this dialog is opened.
     */
    void select_role() {
        SelectRoleDialog.show(this, "选择征友角色", queryRoleInfoResponse.roleList, new SelectRoleDialog.ItemSelectedCallback() {
            @Override
            public void callback(DialogFragment dialog, RoleInfo roleInfo) {
                setSelectedRole(roleInfo);
            }
        });
    }

    private void setSelectedRole(RoleInfo roleInfo) {
        String roleInfoText = roleInfo.showText();
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(roleInfoText);
        // Text after the first newline is drawn at 12dp. For "Name\nServer" the span starts at
        // index 5; with no newline, indexOf gives -1, so the span starts at 0 and covers the whole
        // text.
        spanBuilder.setSpan(new AbsoluteSizeSpan(ScreenUtil.convertDipToPixel(this, 12f)), roleInfoText.indexOf("\n") + 1, roleInfoText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        select_role.setValue(spanBuilder);
        // The chosen role's game, area, server and role ids go straight into the outgoing request.
        sendFindFriendPostRequest.gameId = roleInfo.gameId;
        sendFindFriendPostRequest.areaId = roleInfo.areaId;
        sendFindFriendPostRequest.serverId = roleInfo.serverId;
        sendFindFriendPostRequest.roleId = roleInfo.roleId;
    }

    void select_friend_type() {
        // The dialog offers four categories. The chosen item's id becomes the request category and
        // its text becomes the label.
        List<ListDialogItem.Item> data = new ArrayList<>(4);
        data.add(new ListDialogItem.CommonItem(FindFriendPostType.FRIEND, FindFriendPostType.getMsg(FindFriendPostType.FRIEND)));
        data.add(new ListDialogItem.CommonItem(FindFriendPostType.MASTER, FindFriendPostType.getMsg(FindFriendPostType.MASTER)));
        data.add(new ListDialogItem.CommonItem(FindFriendPostType.DISCIPLE, FindFriendPostType.getMsg(FindFriendPostType.DISCIPLE)));
        data.add(new ListDialogItem.CommonItem(FindFriendPostType.MATE, FindFriendPostType.getMsg(FindFriendPostType.MATE)));
        ListDialog.show(this, "征友类型", data, new ListDialog.ItemSelectedCallback() {
            @Override
            public void callback(DialogFragment dialog, ListDialogItem.Item itemEntity) {
                ListDialogItem.CommonItem item = (ListDialogItem.CommonItem) itemEntity;
                select_friend_type.setValue(item.text);
                sendFindFriendPostRequest.category = item.id;
            }
        });
    }

    void gotoFriendRequest() {
        // Passes the current filter, which is null before the first edit; the edited filter comes
        // back through onActivityResult.
        EditPostTemplateFragment.go(this, gameId, (ArrayList<KeyValue>) sendFindFriendPostRequest.filter);
    }

    void clickExpression() {
        if (emotion_panel_vew.getVisibility() == View.GONE) {
            showEmotionPanelView();
        } else {
            hideEmotionPanelView();
        }
    }

    public void showEmotionPanelView() {
        // The keyboard is hidden first, even when the panel is already visible and the method
        // returns right after.
        if (keyboardUtil.isShow()) {
            keyboardUtil.hideAlways(this);
        }
        if (emotion_panel_vew.getVisibility() == View.VISIBLE) {
            return;
        }

        iv_expression.setImageResource(R.drawable.face_blue);
        // The panel is set VISIBLE only when the slide-in animation ends, so visibility checks
        // made during the animation still see GONE.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.enter_from_down);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                emotion_panel_vew.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        emotion_panel_vew.startAnimation(animation);
    }

    public void hideEmotionPanelView() {
        // Does nothing unless the panel is visible, so the touch handlers can call it on every
        // release.
        if (emotion_panel_vew.getVisibility() != View.VISIBLE) {
            return;
        }

        iv_expression.setImageResource(R.drawable.face_grey);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.exit_to_down);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                emotion_panel_vew.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The panel is set GONE only when the slide-out animation ends.
        emotion_panel_vew.startAnimation(animation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled results are ignored, so the filter and its summary keep their values.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            // result of the friend request template editor
            case ActivityRequestCode.EDIT_FRIEND_POST_TEMPLATE:
                // RESULT carries the filter as a list of KeyValue and RESULT_MSG carries its
                // summary; an empty summary shows the fallback label.
                List<KeyValue> fields = (List<KeyValue>) intent.getSerializableExtra("RESULT");
                sendFindFriendPostRequest.filter = fields;
                String msg = intent.getStringExtra("RESULT_MSG");
                if (!TextUtils.isEmpty(msg)) {
                    friend_request.setBriefValue(msg);
                } else {
                    friend_request.setBriefValue("不限");
                }
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Releasing a touch that reaches the activity also closes the emoticon panel.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hideEmotionPanelView();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public String getHint() {
        return "配上图片更易找到好友~";
    }

    @Override
    public int getMaxImageCount() {
        return MAX_IMAGE_COUNT;
    }

    /**
     * The send button stays disabled while images upload, so the post cannot be sent until
     * endImagesUpload enables it again.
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
