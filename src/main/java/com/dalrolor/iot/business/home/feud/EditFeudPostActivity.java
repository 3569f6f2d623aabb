/*
 * Screen for writing a feud post about another player: it builds one CreateFeudPostRequest that
 * the role, anonymity, area, server, tag, text and picture controls all write into, and submits it
 * from the title bar button. Startup fetches a post template for gameId; its areaId, serverId and
 * roleName fields are bound to fixed widgets and every other field becomes a view in
 * dynamic_layout. Once area, server (when shown) and the other party's name are all set, the
 * server is asked whether that role exists, and a match fills the template fields and locks them
 * if the role is bound. Submitting runs collectResult, then checkParams, then the network call, in
 * that order.
 */
package com.dalrolor.iot.business.home.feud;

import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.business.HomeActivity;
import com.dalrolor.iot.business.home.ask.AbstractEditPostActivity;
import com.dalrolor.iot.common.constant.EditPostType;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.common.util.TemplateUtil;
import com.dalrolor.iot.common.util.ToastUtil;
import com.dalrolor.iot.common.widget.CustomEditText;
import com.dalrolor.iot.common.widget.ListDialog;
import com.dalrolor.iot.common.widget.ListDialogItem;
import com.dalrolor.iot.common.widget.SelectButton;
import com.dalrolor.iot.common.widget.SelectRoleDialog;
import com.dalrolor.iot.common.widget.TagsViewGroup;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.model.FeudPostTemplate;
import com.dalrolor.iot.model.RoleInfo;
import com.dalrolor.iot.model.TemplateField;
import com.dalrolor.iot.model.request.CreateFeudPostRequest;
import com.dalrolor.iot.model.response.CheckRoleExistResponse;
import com.dalrolor.iot.model.response.CreatePostResponse;
import com.dalrolor.iot.model.response.GetAreaServerListResponse;
import com.dalrolor.iot.model.response.QueryRoleInfoResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.util.KeyboardUtil;
import com.dalrolor.mcommon.util.L;
import com.dalrolor.mcommon.util.ScreenUtil;
import com.dalrolor.mcommon.xwidget.LoadingLayout;
import com.dalrolor.mcommon.xwidget.emotionpanel.EmotionPanelStateChangeListener;
import com.dalrolor.mcommon.xwidget.emotionpanel.EmotionPanelView;
import com.dalrolor.mcommon.xwidget.emotionpanel.container.EmotionInfo;
import com.dalrolor.mcommon.xwidget.spannable.SpannableEditText;

import java.util.ArrayList;
import java.util.List;

public class EditFeudPostActivity extends AbstractEditPostActivity {
    public final String TAG = getClass().getSimpleName();

    /**
     * Shared cap for the description: enforced by the input length filter and by the emotion
     * insert check, so neither typing nor emoticons can pass 700 characters.
     */
    private final static int MAX_CONTENT_LENGTH = 700;
    private static int MAX_IMAGE_COUNT = 9;

    /**
     * Upper bound on attachable pictures, used by the base image picker.
     */
    @Override
    public int getMaxImageCount() {
        return MAX_IMAGE_COUNT;
    }

    /**
     * Hands the base class the same role response that seeds the default role and the role
     * selector dialog.
     */
    @Override
    public QueryRoleInfoResponse getRoleList() {
        return queryRoleInfoResponse;
    }

    EmotionPanelView emotion_panel_vew;

    ImageView iv_expression;

    TitleBar titleBar;

    RelativeLayout et_content_layout;

    SpannableEditText et_content;


    ScrollView scrollView;
    SelectButton select_role;
    SelectButton select_anonymous;
    CustomEditText participant_role_name;
    SelectButton select_area_for_participant;
    SelectButton select_server_for_participant;
    TagsViewGroup tags_view_group;
    LinearLayout dynamic_layout;

    /**
     * Game id sent with the template, area/server list and role-exist requests.
     */
    int gameId;
    /**
     * Single request object that every selector and collectResult write into; it is reused on each
     * submit attempt, not rebuilt.
     */
    private CreateFeudPostRequest createRequest;
    private KeyboardUtil keyboardUtil;
    private FeudPostTemplate template;
    QueryRoleInfoResponse queryRoleInfoResponse;
    /**
     * Servers of the currently chosen participant area; null means the server selector must fetch
     * the list again.
     */
    private List<GetAreaServerListResponse.Server> serverList;
    /**
     * Role the poster picked; initTemplate reads it to prefill area and server once the template
     * arrives.
     */
    private RoleInfo mSelectedRole;

    /**
     * Wires every widget and then starts the template request, so the template-dependent widgets
     * are only configured after the async response.
     */
    void initView() {
        keyboardUtil = new KeyboardUtil(this);
        createRequest = new CreateFeudPostRequest();
        // Returning false lets the scroll view still scroll; a finger lift anywhere in it just
        // closes the emotion panel.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideEmotionPanelView();
                }
                return false;
            }
        });
        initTitleBar(titleBar, EditPostType.Feud);
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a loaded template the submit does nothing, since collectResult and
                // checkParams both read template.fields.
                if (template == null) {
                    return;
                }
                collectResult();
                if (!checkParams()) {
                    return;
                }

                // Disabled before the request to stop double posts; only onFailure re-enables it,
                // as success leaves the screen for HomeActivity.
                titleBar.setRightButtonClickable(false);
                NetworkServiceApi.createFreshFeudPost(EditFeudPostActivity.this, createRequest, new GReqCallback<CreatePostResponse>(EditFeudPostActivity.this) {
                    @Override
                    protected void onSuccess(CreatePostResponse data) {
                        ToastUtil.showExperience(EditFeudPostActivity.this, "发帖成功！", data.experience, data.soap);
                        HomeActivity.go(EditFeudPostActivity.this);
                    }

                    @Override
                    public void onFailure(ServiceException exception) {
                        super.onFailure(exception);
                        titleBar.setRightButtonClickable(true);
                    }
                });
            }
        });


        // Default shown text matches the request's starting anonymity choice at index 0 ("no") in
        // select_anonymous.
        select_anonymous.setValue("否");

        // Leaving the participant name field stores its text and retries the role-exist check,
        // which is one of three triggers along with area and server picks.
        participant_role_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                L.v(TAG, "hasFocus=" + hasFocus);
                if (!hasFocus) {
                    createRequest.toRoleName = participant_role_name.getValue().toString();
                    checkParticipantRoleExist();
                }
            }
        });


        // The first entry is the no-topic choice that collectResult turns into a null posttag.
        List<String> tags = new ArrayList<>(8);
        tags.add("不加主题");
        tags.add("#好人卡#");
        tags.add("#挂机狗#");
        tags.add("#大美女#");
        tags_view_group.updateTagList(tags);

        // Defaults the poster's role to the first one in the list, which also seeds the
        // participant area and server with that role's values.
        if (queryRoleInfoResponse != null && queryRoleInfoResponse.roleList != null && queryRoleInfoResponse.roleList.size() > 0) {
            setSelectedRole(queryRoleInfoResponse.roleList.get(0));
        }


        et_content.setHint("描述一下你和他发生的事...");

        et_content.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(MAX_CONTENT_LENGTH),
        });
        // Tapping the text closes the panel at once (no animation) so it does not overlap the
        // keyboard, and scrolls the text block to the top of the view.
        et_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideEmotionPanelViewNoAnimation();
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
                // Emoticons are appended only when the whole name fits: with 695 characters typed,
                // a 6-character name makes 701 > 700 and is dropped, never cut.
                if (et_content.getText().length() + emotionInfo.getName().length() <= MAX_CONTENT_LENGTH) {
                    et_content.appendText(emotionInfo.getName());
                }
            }
        });

        initTemplate();
    }

    /**
     * Copies the widget values into createRequest just before validation; content and name are
     * trimmed so whitespace-only text counts as empty in checkParams.
     */
    private void collectResult() {
        createRequest.toRoleName = participant_role_name.getValue().toString().trim();


        createRequest.content = et_content.getText().toString().trim();
        createRequest.pictures = getSelectedPicIds();


        // The extra participant info comes from the template fields, passing the ids of the three
        // fields that have their own fixed widgets.
        createRequest.toRoleExtInfo = TemplateUtil.collectResult(template.fields, new String[]{"areaId", "serverId", "roleName"});


        String tag = tags_view_group.getSelectedTag();
        // An empty selection, the no-tag entry or the bare "##" sends no posttag.
        createRequest.posttag = null;
        if (!TextUtils.isEmpty(tag) && !"不加主题".equals(tag) && !"##".equals(tag)) {
            createRequest.posttag = tag;
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast: poster role chosen, then
     * text or at least one picture, then the template's own rules.
     */
    private boolean checkParams() {
        if (TextUtils.isEmpty(select_role.getValue())) {
            App.showToast("未选择事发职业昵称！");
            return false;
        }

        if (TextUtils.isEmpty(createRequest.content) && (createRequest.pictures == null || createRequest.pictures.size() < 1)) {
            App.showToast("请输入详细描述或者添加图片！");
            return false;
        }

        // Area and server ids live in createRequest, so they are copied into the fields kept as
        // view tags before TemplateUtil.check inspects them; hidden or empty selectors are
        // skipped.
        if (select_area_for_participant.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(select_area_for_participant.getValue())) {
            ((TemplateField) select_area_for_participant.getTag()).innerSelectValue = new TemplateField.SelectValue(String.valueOf(createRequest.toRoleAreaId), null);
        }
        if (select_server_for_participant.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(select_server_for_participant.getValue())) {
            ((TemplateField) select_server_for_participant.getTag()).innerSelectValue = new TemplateField.SelectValue(String.valueOf(createRequest.toRoleServerId), null);
        }

        // The tag is only set once the template holds a roleName field, hence the null check.
        TemplateField templateField = (TemplateField) participant_role_name.getTag();
        if (templateField != null) {
            templateField.innerInputValue = createRequest.toRoleName;
        }

        if (!TemplateUtil.check(template.fields)) {
            return false;
        }


        return true;
    }

    LoadingLayout viewLoading;

    /**
     * Shows the loader, fetches the template and routes each field by id: areaId, serverId and
     * roleName go to the fixed widgets, anything else is built into dynamic_layout.
     */
    private void initTemplate() {
        viewLoading.showLoadingView();
        NetworkServiceApi.getFeudPostTemplate(this, gameId, new GReqCallback<FeudPostTemplate>() {
            @Override
            protected void onSuccess(FeudPostTemplate data) {
                viewLoading.hideLoadingView();

                template = data;
                // A null template or field list leaves the loader hidden and no fields shown, and
                // submit stays inert because of the null check on the title button.
                if (template != null && template.fields != null) {
                    for (TemplateField field : template.fields) {
                        if ("areaId".equals(field.id)) {//领域
                            select_area_for_participant.setTitle(field.text);
                            // The field is stored as the view tag so checkParams can later write
                            // the chosen id back into it.
                            select_area_for_participant.setTag(field);
                            select_area_for_participant.setVisibility(View.VISIBLE);
                            if (mSelectedRole != null) {
                                select_area_for_participant.setValue(mSelectedRole.areaName);
                            }
                        } else if ("serverId".equals(field.id)) {//技能
                            select_server_for_participant.setTitle(field.text);
                            select_server_for_participant.setTag(field);
                            select_server_for_participant.setVisibility(View.VISIBLE);
                            if (mSelectedRole != null) {
                                select_server_for_participant.setValue(mSelectedRole.serverName);
                            }
                        } else if ("roleName".equals(field.id)) {//当事人昵称
                            participant_role_name.setTitle(field.text);
                            participant_role_name.setHint(field.hint);
                            participant_role_name.setTag(field);
                            // A maxLength of zero or less leaves the widget's own limit in place.
                            if (field.maxLength > 0) {
                                participant_role_name.setInputMaxLength(field.maxLength);
                            }

                            TemplateField.InputType inputType = TemplateField.InputType.convert(field.inputType);
                            // Only NUMBER changes the keyboard; any other input type keeps the
                            // default.
                            switch (inputType) {
                                case NUMBER:
                                    participant_role_name.setInputType(InputType.TYPE_CLASS_NUMBER);
                                    break;
                            }
                        } else {
                            TemplateUtil.createFieldViewForEdit(dynamic_layout, field, EditFeudPostActivity.this, true);
                        }
                    }

                }
            }

            @Override
            public void onFailure(ServiceException exception) {
                super.onFailure(exception);
                // On failure the timeout view's button simply reruns initTemplate, which shows the
                // loader again.
                viewLoading.setButton1ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initTemplate();
                    }
                });
                viewLoading.showView(LoadingLayout.ViewType.Timeout);
            }
        });
    }

    /**
     * Applies the poster's role to the selector and the request, and also resets the participant
     * area and server to that role's values, so an earlier area or server pick for the other party
     * is replaced.
     */
    private void setSelectedRole(RoleInfo roleInfo) {
        mSelectedRole = roleInfo;

        String text = roleInfo.showText();
        SpannableStringBuilder span = new SpannableStringBuilder(text);
        // Text after the first newline is shrunk to 12dp: for "Name\nArea Server" the span runs
        // from index 5 to the end; with no newline indexOf gives -1, so the span starts at 0 and
        // covers everything.
        span.setSpan(new AbsoluteSizeSpan(ScreenUtil.convertDipToPixel(this, 12)), text.indexOf("\n") + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        select_role.setValue(span);

        createRequest.gameId = roleInfo.gameId;
        createRequest.areaId = roleInfo.areaId;
        createRequest.serverId = roleInfo.serverId;
        createRequest.roleId = roleInfo.roleId;


        createRequest.toRoleAreaId = roleInfo.areaId;
        createRequest.toRoleServerId = roleInfo.serverId;

        select_area_for_participant.setValue(roleInfo.areaName);
        select_server_for_participant.setValue(roleInfo.serverName);

        // The cached servers belonged to the old area, so clearing forces
        // select_server_for_participant to fetch for the new toRoleAreaId.
        serverList = null;
    }

    /**
     * Focuses the text first so emoticons land in it, then toggles the panel by checking for GONE.
     */
    void clickExpression() {
        et_content.requestFocus();
        if (emotion_panel_vew.getVisibility() == View.GONE) {
            showEmotionPanelView();
        } else {
            hideEmotionPanelView();
        }
    }

    /**
     * Hides the keyboard first so the panel and keyboard never show together; the panel only
     * becomes VISIBLE when the enter animation ends, so during the animation it still reads as
     * hidden.
     */
    public void showEmotionPanelView() {
        if (keyboardUtil.isShow()) {
            keyboardUtil.hideAlways(this);
        }
        if (emotion_panel_vew.getVisibility() == View.VISIBLE) {
            return;
        }
        iv_expression.setImageResource(R.drawable.face_blue);

        Animation enterAnimation = AnimationUtils.loadAnimation(this, R.anim.enter_from_down);
        enterAnimation.setAnimationListener(new Animation.AnimationListener() {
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
        emotion_panel_vew.startAnimation(enterAnimation);

    }


    /**
     * Used when the keyboard is about to open: switches the icon and hides immediately instead of
     * waiting for an exit animation.
     */
    private void hideEmotionPanelViewNoAnimation() {
        if (emotion_panel_vew.getVisibility() != View.VISIBLE) {
            return;
        }
        iv_expression.setImageResource(R.drawable.face_grey);
        emotion_panel_vew.setVisibility(View.GONE);
    }

    /**
     * The icon turns grey at once, but visibility changes to GONE only when the exit animation
     * ends.
     */
    public void hideEmotionPanelView() {
        if (emotion_panel_vew.getVisibility() != View.VISIBLE) {
            return;
        }
        iv_expression.setImageResource(R.drawable.face_grey);

        Animation exitAnimation = AnimationUtils.loadAnimation(this, R.anim.exit_to_down);
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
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
        emotion_panel_vew.startAnimation(exitAnimation);
    }


    /**
     * Opens the role dialog on the same role list; a pick goes through setSelectedRole, so it
     * resets the participant area and server too.
     */
    void select_role() {
        SelectRoleDialog.show(this, "选择事发当时的职业昵称", queryRoleInfoResponse.roleList, new SelectRoleDialog.ItemSelectedCallback() {
            @Override
            public void callback(DialogFragment dialog, RoleInfo item) {
                setSelectedRole(item);
            }
        });
    }


    /**
     * The two items are built so their ids equal their list positions (0 = no, 1 = yes), which
     * lets the current IsRoleAnonymous value index the item that gets the check mark.
     */
    void select_anonymous() {
        ListDialogItem.CommonItem no = new ListDialogItem.CommonItem(0, "否");
        ListDialogItem.CommonItem yes = new ListDialogItem.CommonItem(1, "是");
        List<ListDialogItem.Item> list = new ArrayList<>(2);
        list.add(no);
        list.add(yes);
        ((ListDialogItem.CommonItem) list.get(createRequest.IsRoleAnonymous)).rightImageResId = R.drawable.select_icon;
        ListDialog.show(this, "职业匿名", list, new ListDialog.ItemSelectedCallback() {
            @Override
            public void callback(DialogFragment dialog, ListDialogItem.Item item) {
                ListDialogItem.CommonItem commonItem = (ListDialogItem.CommonItem) item;
                select_anonymous.setValue(commonItem.showText());
                createRequest.IsRoleAnonymous = commonItem.id;
            }
        });
    }


    /**
     * Fetches the area list each time and uses only the first game in the response; an empty
     * response or empty area list shows a toast and opens nothing.
     */
    void select_area_for_participant() {
        NetworkServiceApi.getAreaServerList(this, gameId, new GReqCallback<GetAreaServerListResponse>(this) {
            @Override
            protected void onSuccess(GetAreaServerListResponse data) {
                if (data == null || data.gameList == null || data.gameList.size() < 1) {
                    App.showToast("无领域数据！");
                    return;
                }

                final GetAreaServerListResponse.Game game = data.gameList.get(0);
                if (game.areaList == null || game.areaList.size() < 1) {
                    App.showToast("无领域数据！");
                    return;
                }
                ListDialog.show(EditFeudPostActivity.this, "领域", game.areaList, new ListDialog.ItemSelectedCallback() {
                    @Override
                    public void callback(DialogFragment dialog, ListDialogItem.Item item) {
                        final GetAreaServerListResponse.Area area = (GetAreaServerListResponse.Area) item;
                        select_area_for_participant.setValue(area.areaName);
                        // Caches this area's servers so the server selector can open without
                        // another request.
                        serverList = area.serverList;
                        // Choosing a different area clears the server (id -1 and blank text)
                        // because the old server may not exist there; reselecting the same area
                        // keeps it.
                        if (createRequest.toRoleAreaId != area.areaId) {
                            createRequest.toRoleAreaId = area.areaId;
                            createRequest.toRoleServerId = -1;
                            select_server_for_participant.setValue("");
                        }
                        checkParticipantRoleExist();
                    }
                });
            }
        });
    }


    /**
     * Uses the cached server list when present; otherwise fetches and looks up the area currently
     * in toRoleAreaId, e.g. after setSelectedRole cleared the cache.
     */
    void select_server_for_participant() {
        if (serverList != null) {
            showServerListDialog(serverList);
        } else {
            NetworkServiceApi.getAreaServerList(this, gameId, new GReqCallback<GetAreaServerListResponse>(this) {
                @Override
                protected void onSuccess(GetAreaServerListResponse data) {
                    if (data == null || data.gameList == null || data.gameList.size() < 1) {
                        App.showToast("无技能数据！");
                        return;
                    }

                    final GetAreaServerListResponse.Game game = data.gameList.get(0);
                    if (game.areaList == null || game.areaList.size() < 1) {
                        App.showToast("无技能数据！");
                        return;
                    }

                    serverList = game.get(createRequest.toRoleAreaId).serverList;
                    showServerListDialog(serverList);
                }
            });
        }


    }

    /**
     * An empty list shows a toast instead of an empty dialog.
     */
    private void showServerListDialog(List<GetAreaServerListResponse.Server> serverList) {
        if (serverList == null || serverList.size() < 1) {
            App.showToast("无技能数据！");
            return;
        }
        ListDialog.show(this, "技能", serverList, new ListDialog.ItemSelectedCallback() {
            @Override
            public void callback(DialogFragment dialog, ListDialogItem.Item item) {
                GetAreaServerListResponse.Server server = (GetAreaServerListResponse.Server) item;
                select_server_for_participant.setValue(server.serverName);
                createRequest.toRoleServerId = server.serverId;

                checkParticipantRoleExist();
            }
        });
    }


    /**
     * Checks only once the inputs are complete: -1 marks an unselected area or server, and that
     * only blocks the check while that selector is visible; an empty name also skips the request.
     */
    private void checkParticipantRoleExist() {
        if (select_area_for_participant.getVisibility() == View.VISIBLE && (createRequest.toRoleAreaId == -1)) {
            L.v(TAG, "领域未选择");
            return;
        }

        if (select_server_for_participant.getVisibility() == View.VISIBLE && (createRequest.toRoleServerId == -1)) {
            L.v(TAG, "技能未选择");
            return;
        }

        if (TextUtils.isEmpty(createRequest.toRoleName)) {
            L.v(TAG, "当事人职业昵称未填写");
            return;
        }
        NetworkServiceApi.checkRoleExist(this, gameId, createRequest.toRoleAreaId, createRequest.toRoleServerId, createRequest.toRoleName, new GReqCallback<CheckRoleExistResponse>(this) {
            @Override
            protected void onSuccess(CheckRoleExistResponse data) {
                // Nothing changes when the role is not found or no template is loaded; when it is
                // found, the template fields are filled first so fillParticipantRoleInfo can read
                // their values.
                if (data.isExist == 1) {
                    if (template != null && template.fields != null) {
                        TemplateUtil.fillValue(template.fields, data.roleExtInfo);

                        if (data.isBind == 1) {
                            fillParticipantRoleInfo(true);
                        } else {
                            fillParticipantRoleInfo(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * @param notModified 是否已经绑定
     */
    private void fillParticipantRoleInfo(boolean notModified) {
        // Walks the views that initTemplate built in dynamic_layout, each tagged with its
        // TemplateField, and refreshes only those that now hold an input or select value; bound
        // roles lock them (edit texts not modified, selectors not clickable), unbound roles leave
        // them editable.
        int count = dynamic_layout.getChildCount();
        for (int i = 0; i < count; ++i) {
            View view = dynamic_layout.getChildAt(i);
            TemplateField templateField = (TemplateField) view.getTag();
            if (!TextUtils.isEmpty(templateField.innerInputValue) || templateField.innerSelectValue != null) {
                if (view instanceof CustomEditText) {
                    CustomEditText edit = (CustomEditText) view;
                    edit.setValue(templateField.innerInputValue);
                    if (notModified) {
                        edit.setNotModified();
                    } else {
                        edit.setModified(true);
                    }
                } else if (view instanceof SelectButton) {
                    SelectButton selectButton = (SelectButton) view;
                    if (templateField.innerSelectValue != null) {
                        selectButton.setValue(templateField.innerSelectValue.text);
                    }
                    if (notModified) {
                        selectButton.setClickable(false);
                    } else {
                        selectButton.setClickable(true);
                    }
                }
            }
        }
    }

    /**
     * Touches that no child consumed also close the emotion panel.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hideEmotionPanelView();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Posting is blocked while pictures upload and allowed again when they finish, so a post never
     * goes out with a half-done picture list.
     */
    @Override
    protected void beginImageUpload() {
        titleBar.setRightButtonClickable(false);
    }

    @Override
    protected void endImagesUpload() {
        titleBar.setRightButtonClickable(true);
    }

    /**
     * Hint text for the base class, shown with the picture area.
     */
    @Override
    public String getHint() {
        return "配上图片更易获得支持~";
    }
}
