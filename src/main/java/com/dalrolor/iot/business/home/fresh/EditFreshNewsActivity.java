/*
 * Screen for writing a fresh-news post from text, pictures picked through the base class, an
 * optional topic tag and a game role. initView must run first, since it creates createRequest and
 * keyboardUtil, which setSelectedRole and showEmotionPanelView use. Tapping the title bar's right
 * button runs collectResult, then checkParams, then createFreshNews. That button is disabled while
 * a post is being sent or images are uploading. It is re-enabled when the send fails or the upload
 * ends. An emotion panel slides in and out below the text and is hidden by touches elsewhere on
 * the screen.
 */
package com.dalrolor.iot.business.home.fresh;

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
import com.dalrolor.iot.common.util.ToastUtil;
import com.dalrolor.iot.common.widget.SelectButton;
import com.dalrolor.iot.common.widget.SelectRoleDialog;
import com.dalrolor.iot.common.widget.TagsViewGroup;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.model.RoleInfo;
import com.dalrolor.iot.model.request.CreateFreshNewsRequest;
import com.dalrolor.iot.model.response.CreatePostResponse;
import com.dalrolor.iot.model.response.QueryRoleInfoResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.util.KeyboardUtil;
import com.dalrolor.mcommon.util.ScreenUtil;
import com.dalrolor.mcommon.xwidget.emotionpanel.EmotionPanelStateChangeListener;
import com.dalrolor.mcommon.xwidget.emotionpanel.EmotionPanelView;
import com.dalrolor.mcommon.xwidget.emotionpanel.container.EmotionInfo;
import com.dalrolor.mcommon.xwidget.spannable.SpannableEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *  发布新鲜事
 * </pre>
 */
public class EditFreshNewsActivity extends AbstractEditPostActivity {
    /**
     * Cap on content characters, applied both by the LengthFilter on typed text and by the size
     * check before an emotion name is appended.
     */
    private static final int MAX_CONTENT_LENGTH = 700;
    /**
     * Handed to the base class through getMaxImageCount.
     */
    private static int MAX_IMAGE_COUNT = 9;

    TitleBar titleBar;

    ScrollView scrollView;

    SpannableEditText et_content;

    RelativeLayout et_content_layout;

    EmotionPanelView emotion_panel_vew;
    ImageView iv_expression;
    @Override
    public int getMaxImageCount() {
        return MAX_IMAGE_COUNT;
    }

    /**
     * One request object created in initView and reused across publish taps: setSelectedRole
     * writes the role ids, and collectResult overwrites content, pictures and tag on each tap.
     */
    private CreateFreshNewsRequest createRequest;

    /**
     * Returned to the base class by getRoleList; initView preselects its first role and
     * select_role lists all of them.
     */
    QueryRoleInfoResponse queryRoleInfoResponse;

    SelectButton select_role;

    @Override
    public QueryRoleInfoResponse getRoleList() {
        return queryRoleInfoResponse;
    }


    TagsViewGroup tags_view_group;

    void initView() {


        keyboardUtil = new KeyboardUtil(this);
        createRequest = new CreateFreshNewsRequest();
        // A finger lifted on the scroll area hides the panel with animation; returning false
        // leaves the touch unconsumed, so scrolling still works.
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideEmotionPanelView();
                }
                return false;
            }
        });

        initTitleBar(titleBar, EditPostType.FreshNews);
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectResult();

                if (!checkParams())
                    return;

                // Disabled before sending so repeated taps cannot create duplicate posts; it is
                // re-enabled only in onFailure, because success leaves this screen for
                // HomeActivity.
                titleBar.setRightButtonClickable(false);
                NetworkServiceApi.createFreshNews(EditFreshNewsActivity.this, createRequest,
                        new GReqCallback<CreatePostResponse>(EditFreshNewsActivity.this) {

                            @Override
                            protected void onSuccess(CreatePostResponse response) {
                                ToastUtil.showExperience(EditFreshNewsActivity.this, "发帖成功！", response.experience, response.soap);
                                HomeActivity.go(EditFreshNewsActivity.this);
                            }

                            @Override
                            public void onFailure(ServiceException exception) {
                                super.onFailure(exception);
                                titleBar.setRightButtonClickable(true);
                            }
                        });
            }
        });

        // With no roles, nothing is preselected, select_role keeps an empty value and checkParams
        // blocks publishing until a role is chosen.
        if (queryRoleInfoResponse != null && queryRoleInfoResponse.roleList != null &&
                queryRoleInfoResponse.roleList.size() > 0)
            setSelectedRole(queryRoleInfoResponse.roleList.get(0));

        //加载tag列表
        List<String> tagList = new ArrayList<String>(8);
        // The first entry means no topic; collectResult maps it to a null posttag instead of
        // sending it.
        tagList.add("不加主题");
        tagList.add("#找好友#");
        tagList.add("#就是这么6#");
        tagList.add("#赞我#");
        tagList.add("#发攻略#");
        tagList.add("#求安慰#");
        tags_view_group.updateTagList(tagList);

        et_content.setHint("分享你此刻的心情");
        // Typed or pasted text is cut at MAX_CONTENT_LENGTH here, so the emotion check below only
        // has to guard appended names.
        et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_CONTENT_LENGTH)});

        et_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Hidden without animation so the panel is gone at once, then the input box is
                    // scrolled into view.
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
                // A name that would cross the cap is dropped whole rather than cut: with 695
                // characters present, a 6-character name gives 701 > 700 and nothing is appended.
                if (et_content.getText().length() + emotionInfo.getName().length() > MAX_CONTENT_LENGTH)
                    return;
                et_content.appendText(emotionInfo.getName());
            }
        });
    }

    /**
     * 收集发帖结果
     */
    private void collectResult() {
        // Trimmed so that text made only of whitespace counts as empty in checkParams.
        createRequest.content = et_content.getText().toString().trim();
        createRequest.pictures = getSelectedPicIds();
        String tag = tags_view_group.getSelectedTag();
        // posttag is set or cleared here. createRequest is reused across taps, so choosing
        // "no topic" after another tag clears the earlier tag.
        if (!TextUtils.isEmpty(tag) && !"不加主题".equals(tag) && !"##".equals(tag))
            createRequest.posttag = tag;
        else
            createRequest.posttag = null;
    }

    /**
     * Requires a chosen role and at least one of text or a picture; the tag is optional.
     */
    private boolean checkParams() {
        if (TextUtils.isEmpty(select_role.getValue())) {
            App.showToast("未选择相关角色！");
            return false;
        }

        // For example, blank text with one picture passes, while blank text with a null or empty
        // picture list is rejected.
        if (TextUtils.isEmpty(createRequest.content) && (createRequest.pictures == null || createRequest.pictures.size() < 1)) {
            App.showToast("请输入详细描述或者添加图片！");
            return false;
        }
        return true;
    }


    /**
     * Renders the part after the first newline at 12dp and copies the role's game, area, server
     * and role ids into createRequest. With no newline, indexOf gives -1, the span starts at 0 and
     * the whole text is small.
     */
    private void setSelectedRole(RoleInfo roleInfo) {
        String showText = roleInfo.showText();
        final SpannableStringBuilder style = new SpannableStringBuilder(showText);   //改变文本后半部分字体
        style.setSpan(new AbsoluteSizeSpan(ScreenUtil.convertDipToPixel(this, 12)), showText.indexOf("\n") + 1, showText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        select_role.setValue(style);
        createRequest.gameId = roleInfo.gameId;
        createRequest.areaId = roleInfo.areaId;
        createRequest.serverId = roleInfo.serverId;
        createRequest.roleId = roleInfo.roleId;
    }

    private KeyboardUtil keyboardUtil;//键盘管理类

    /**
     * Focuses the input first, then toggles the panel by its current visibility.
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
     * Hides the keyboard first, does nothing if the panel is already visible, and sets VISIBLE
     * only when the enter animation ends, so the panel stays GONE while the animation plays.
     */
    public void showEmotionPanelView() {


        if (keyboardUtil.isShow()) {
            keyboardUtil.hideAlways(this);
        }

        if (emotion_panel_vew.getVisibility() == View.VISIBLE) {
            return;
        }

        iv_expression.setImageResource(R.drawable.face_blue);

        Animation ani = AnimationUtils.loadAnimation(this, R.anim.enter_from_down);
        ani.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                emotion_panel_vew.setVisibility(View.VISIBLE);
            }
        });
        emotion_panel_vew.startAnimation(ani);


    }


    /**
     * Used when the input is tapped: the panel is removed at once, and the icon is switched back
     * to grey.
     */
    private void hideEmotionPanelViewNoAnimation() {
        if (emotion_panel_vew.getVisibility() != View.VISIBLE) {
            return;
        }
        iv_expression.setImageResource(R.drawable.face_grey);
        emotion_panel_vew.setVisibility(View.GONE);


    }

    /**
     * The icon turns grey at once, while the panel becomes GONE only when the exit animation ends.
     */
    public void hideEmotionPanelView() {
        if (emotion_panel_vew.getVisibility() != View.VISIBLE) {
            return;
        }

        iv_expression.setImageResource(R.drawable.face_grey);
        Animation ani = AnimationUtils.loadAnimation(this, R.anim.exit_to_down);
        ani.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                emotion_panel_vew.setVisibility(View.GONE);

            }
        });
        emotion_panel_vew.startAnimation(ani);


    }

    /**
     * The role picked in the dialog replaces any earlier choice through setSelectedRole.
     */
    void select_role() {

        SelectRoleDialog.show(this, "选择相关角色", queryRoleInfoResponse.roleList,
                new SelectRoleDialog.ItemSelectedCallback() {

                    @Override
                    public void callback(DialogFragment dialog, RoleInfo roleInfo) {
                        setSelectedRole(roleInfo);
                    }
                });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hideEmotionPanelView();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void beginImageUpload() {
        titleBar.setRightButtonClickable(false);
    }

    @Override
    protected void endImagesUpload() {
        titleBar.setRightButtonClickable(true);
    }

    @Override
    public String getHint() {
        return "配上图片会获得更多关注~";
    }


}
