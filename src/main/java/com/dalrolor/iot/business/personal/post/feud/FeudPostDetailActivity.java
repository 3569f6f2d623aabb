/*
 * Shows one feud post in a single ListView: a header holds the title, the post view and two tab
 * labels, and the rows below switch between a talk page and a comment page. The bottom area holds
 * a talk reply bar and a comment bar. initView hooks up the back button, adds the header and
 * fetches the post. Only the fetch's success callback stores feudPost, chooses which input fits
 * the signed-in user and the post status, and builds the TabPageManager. onPageChanged then swaps
 * dividers, item clicks and the visible input, reading the shared feudPost and replyRoleId. A
 * comment tap sets commentToUserId and replyStartsStr, and the comment send button reads and
 * resets them.
 */
package com.dalrolor.iot.business.personal.post.feud;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.base.AbstractSelectImageActivity;
import com.dalrolor.iot.common.constant.ActivityRequestCode;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.util.TabPageManager;
import com.dalrolor.iot.common.widget.CommonFeudPostDetailView;
import com.dalrolor.iot.common.widget.CustomTalkView;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.model.Comment;
import com.dalrolor.iot.model.FeudPost;
import com.dalrolor.iot.model.request.CreateFeudTalkRequest;
import com.dalrolor.iot.model.response.ExperienceResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.util.KeyboardUtil;
import com.dalrolor.mcommon.xwidget.emotionpanel.EmotionPanelStateChangeListener;
import com.dalrolor.mcommon.xwidget.emotionpanel.EmotionPanelView;
import com.dalrolor.mcommon.xwidget.emotionpanel.container.EmotionInfo;
import com.dalrolor.mcommon.xwidget.spannable.SpannableEditText;

public class FeudPostDetailActivity extends AbstractSelectImageActivity implements TabPageManager.TabView {

    private static int MAX_IMAGE_COUNT = 9;
    public static final String COMMENT = "评论";
    public static final String REPLY_PARTICIPANT = "回复当事人";
    public static final String REPLY_MASTER = "回复扒主";
    /**
     * 对话标签页的索引
     */
    public static final int TAB_TALK = 0;
    /**
     * 评论标签页的索引
     */
    public static final int TAB_COMMENT = 1;
    TitleBar titleBar;
    private TextView tab_talk, tab_comment;
    ListView list;

    /**
     * Created in the post-detail success callback, so it stays null until the post has loaded.
     */
    private TabPageManager mPageManager;
    FrameLayout layout_bottom;

    ImageView iv_expression, iv_add_image;
    Button btn_send;
    CustomTalkView custom_comment_view;
    SpannableEditText et_content;
    EmotionPanelView emotion_panel_vew;
    LinearLayout layout_add_image, layout_reply;


    Fragment fragment_add_image;

    /**
     * 初始显示的标签页索引
     */
    int currentIndex;

    String postId;

    /**
     * Role id sent with talk replies: the first roleInfo entry's id for the opener, or the first
     * toRoleInfo entry's id for the party. It stays null for anyone else, which keeps the reply
     * bar hidden on the talk tab.
     */
    private String replyRoleId;
    /**
     * Prefix last written into the comment input by tapping a comment, for example 回复【扒主】：. The
     * send handler keeps commentToUserId only while the input still starts with it.
     */
    private String replyStartsStr;
    /**
     * Set only in the detail success callback; onPageChanged, the comment item click and closePost
     * all dereference it.
     */
    private FeudPost feudPost;
    private TextView titleView;
    private CommonFeudPostDetailView common_feud_detail_view;

    @Override
    public int getMaxImageCount() {
        return MAX_IMAGE_COUNT;
    }

    /**
     * 需要回复的用户的ID，如果是回复评论回复的是某人，这个值是这个人的id，否则为 "-1"
     */
    private String commentToUserId = "-1";
    private KeyboardUtil keyboardUtil;
    private String pageContext1;
    private String pageContext2;

    void initView() {
        keyboardUtil = new KeyboardUtil(this);

        titleBar.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Order matters: initHeaderView assigns titleView and common_feud_detail_view, which
        // initData's callback writes to.
        initHeaderView();
        initData();
    }

    private void initData() {
        NetworkServiceApi.getFeudPostDetail(this, postId, new GReqCallback<FeudPost>() {
            @Override
            protected void onSuccess(FeudPost data) {
                feudPost = data;
                titleView.setText(data.caption);
                common_feud_detail_view.bind(postId, feudPost);

                //如果已经关闭
                if (feudPost.postStatus == 0) {
                    layout_bottom.setVisibility(View.GONE);

                } else {

                    initBottomView();

                    //回复显示判断逻辑：开贴人回复当事人，当事人回复扒主，其他人不显示回复栏
                    if (Session.loginStatus != null && Session.loginStatus.userId != null) {
                        String startsReply = null;
                        if (Session.loginStatus.userId.equals(data.roleInfo.get(0).userId)) {//如果是开贴人
                            replyRoleId = feudPost.roleInfo.get(0).roleId;
                            startsReply = REPLY_PARTICIPANT;

                        } else if (Session.loginStatus.userId.equals(data.toRoleInfo.get(0).userId)) {//如果是当事人
                            replyRoleId = feudPost.toRoleInfo.get(0).roleId;
                            startsReply = REPLY_MASTER;

                        } else {//其他
                            layout_reply.setVisibility(View.GONE);

                        }

                        // startsReply stays null for other users, so btn_send then gets no
                        // listener.
                        if (!TextUtils.isEmpty(startsReply)) {
                            et_content.setHint(startsReply);
                            btn_send.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String content = et_content.getText().toString();
                                    // An empty reply is refused locally and no request is sent.
                                    if (TextUtils.isEmpty(content)) {
                                        showMessage("回复内容不能为空！");
                                        return;
                                    }

                                    CreateFeudTalkRequest request = new CreateFeudTalkRequest();
                                    request.postId = postId;
                                    request.roleId = replyRoleId;
                                    // The typed text and the currently selected picture ids are
                                    // packed into one content value.
                                    request.content = CreateFeudTalkRequest.convert(content, getSelectedPicIds());
                                    NetworkServiceApi.createFeudTalk(FeudPostDetailActivity.this, request, new GReqCallback<Void>(FeudPostDetailActivity.this) {
                                        @Override
                                        protected void onSuccess(Void data) {
                                            et_content.setText("");
                                            showMessage("回复成功！");
                                        }
                                    });
                                }
                            });
                        }

                    } else {
                        // With no signed-in user id, the reply bar is hidden, but initBottomView
                        // has already wired the comment bar.
                        layout_reply.setVisibility(View.GONE);
                    }
                }

                //初始化TAB切换
                mPageManager = new TabPageManager(FeudPostDetailActivity.this, list, FeudPostDetailActivity.this, new DetailTabAdapter(), currentIndex);
            }
        });
    }

    private void initHeaderView() {
        View headerView = getLayoutInflater().inflate(R.layout.part_feud_post_detail_header, null);

        tab_talk = (TextView) headerView.findViewById(R.id.tab_talk);
        tab_comment = (TextView) headerView.findViewById(R.id.tab_comment);
        titleView = (TextView) headerView.findViewById(R.id.tv_title);
        common_feud_detail_view = (CommonFeudPostDetailView) headerView.findViewById(R.id.common_feud_detail_view);

        // As a list header it shifts item positions, and getItem at the header's position returns
        // no data item.
        list.addHeaderView(headerView);
    }

    private void initBottomView() {
        et_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the text field closes both panels, so the keyboard is the only input
                // open.
                if (hasFocus) {
                    hideAddImageLayout();
                    hideEmotionPanelView();
                }
            }
        });


        iv_add_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus is cleared before toggling. The toggle reads layout_add_image's
                // visibility, which only changes once its animation ends.
                et_content.clearFocus();
                if (layout_add_image.getVisibility() == View.GONE) {
                    showAddImageLayout();
                } else {
                    hideAddImageLayout();
                }
            }
        });


        iv_expression.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_content.clearFocus();
                if (emotion_panel_vew.getVisibility() == View.GONE) {
                    showEmotionPanelView();
                } else {
                    hideEmotionPanelView();
                }
            }
        });

        emotion_panel_vew.setEmotionPanelStateChangeListener(new EmotionPanelStateChangeListener() {
            @Override
            public void onPageChange(int index, int pageSize) {

            }

            @Override
            public void onEmotionItemSelected(EmotionInfo eInfo) {
                // The selected emotion's name is appended to the reply field as text.
                et_content.appendText(eInfo.getName());
            }
        });

        //直接评论 或者 回复评论
        custom_comment_view.setInputHint("我来说一句");
        custom_comment_view.setSendBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = custom_comment_view.getInputValue().toString();
                // If the input still starts with the prefix set by a comment tap, only the text
                // after it is sent, as a reply to commentToUserId. Otherwise the prefix was edited
                // away, and the comment goes out with "-1". Example: with prefix 回复【扒主】：, the
                // input 回复【扒主】：ok sends ok, while an input equal to the bare prefix becomes empty
                // and is refused below.
                if (content != null && replyStartsStr != null && content.startsWith(replyStartsStr)) {
                    content = content.substring(replyStartsStr.length());
                } else {
                    commentToUserId = "-1";
                }

                if (TextUtils.isEmpty(content)) {
                    App.showToast("评论内容不能为空！");
                    return;
                }

                NetworkServiceApi.createFeudPostRemark(FeudPostDetailActivity.this, postId, content, commentToUserId, new GReqCallback<ExperienceResponse>(FeudPostDetailActivity.this) {
                    @Override
                    protected void onSuccess(ExperienceResponse data) {
                        App.showToast("评论成功！");
                        // Clears the reply target and the input, then reloads the list from its
                        // first page.
                        commentToUserId = "-1";
                        custom_comment_view.setInputValue("");
                        mPageManager.forceLoadFirstPage();

                    }
                });
            }
        });

    }

    /**
     * Keeps the two panels exclusive: the picture panel and the keyboard close first, then the
     * emotion panel slides in unless it is already visible.
     */
    public void showEmotionPanelView() {
        hideAddImageLayout();

        if (keyboardUtil.isShow()) {
            keyboardUtil.hideAlways(this);
        }

        if (emotion_panel_vew.getVisibility() == View.VISIBLE) {
            return;
        }

        // The icon turns blue at once, but VISIBLE is set only when the enter animation ends, so
        // visibility checks still read GONE while it runs.
        iv_expression.setImageResource(R.drawable.face_blue);

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.enter_from_down);
        anim.setAnimationListener(new Animation.AnimationListener() {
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

        emotion_panel_vew.startAnimation(anim);
    }

    /**
     * Does nothing unless the panel is visible. The grey icon is set immediately, and GONE only
     * after the exit animation.
     */
    public void hideEmotionPanelView() {
        if (emotion_panel_vew.getVisibility() != View.VISIBLE) {
            return;
        }

        iv_expression.setImageResource(R.drawable.face_grey);

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.exit_to_down);
        anim.setAnimationListener(new Animation.AnimationListener() {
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

        emotion_panel_vew.startAnimation(anim);
    }

    /**
     * Mirrors showEmotionPanelView for the picture panel and its icons.
     */
    private void showAddImageLayout() {
        hideEmotionPanelView();

        if (keyboardUtil.isShow()) {
            keyboardUtil.hideAlways(this);
        }

        if (layout_add_image.getVisibility() == View.VISIBLE) {
            return;
        }

        iv_add_image.setImageResource(R.drawable.picture_blue);

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.enter_from_down);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layout_add_image.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        layout_add_image.startAnimation(anim);
    }

    /**
     * Mirrors hideEmotionPanelView: it does nothing unless the panel is visible and sets GONE only
     * when the exit animation ends.
     */
    private void hideAddImageLayout() {
        if (layout_add_image.getVisibility() != View.VISIBLE) {
            return;
        }

        iv_add_image.setImageResource(R.drawable.picture_grey);

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.exit_to_down);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layout_add_image.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        layout_add_image.startAnimation(anim);
    }

    @Override
    public int getCount() {
        // Two tabs, indexed by TAB_TALK and TAB_COMMENT.
        return 2;
    }

    @Override
    public int getBackgroundColor() {
        return R.color.background;
    }

    @Override
    public int getCloseSmallIconResId() {
        return R.drawable.mc_picture_close;
    }

    @Override
    public View getView(int i) {
        // Returns the header label for each tab index and null for any other index.
        switch (i) {
            case TAB_TALK:
                return tab_talk;
            case TAB_COMMENT:
                return tab_comment;
        }
        return null;
    }

    @Override
    public void pageLoad(int i, boolean b) {

    }

    @Override
    public void onPageChanged(int position) {
        // On the talk tab the title shows, dividers and item clicks are off, and the comment bar
        // is hidden. The reply bar returns only for an open post whose viewer is the opener or the
        // party.
        switch (position) {
            case TAB_TALK:
                titleView.setVisibility(View.VISIBLE);
                list.setDividerHeight(0);
                list.setOnItemClickListener(null);

                custom_comment_view.setVisibility(View.GONE);

                if (feudPost.postStatus != 0 && !TextUtils.isEmpty(replyRoleId)) {
                    layout_reply.setVisibility(View.VISIBLE);
                }

                break;
            case TAB_COMMENT:
                titleView.setVisibility(View.GONE);
                list.setDividerHeight(1);

                // Tapping a comment prepares a reply. Its author's id becomes commentToUserId, and
                // a prefix naming the author goes into the input, using the role labels for the
                // opener and the party instead of their nickName.
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Comment comment = (Comment) parent.getAdapter().getItem(position);
                        // The header row has no data item, so tapping it yields null and is
                        // ignored.
                        if (comment != null) {
                            commentToUserId = comment.userId;

                            String identifyName = comment.nickName;
                            if (comment.userId.equals(feudPost.roleInfo.get(0).userId)) {
                                identifyName = "扒主";
                            } else if (comment.userId.equals(feudPost.toRoleInfo.get(0).userId)) {
                                identifyName = "当事人";
                            }
                            replyStartsStr = "回复【" + identifyName + "】：";
                            custom_comment_view.setInputValue(replyStartsStr);

                            // The prefix is written first, then the input panel is hidden.
                            custom_comment_view.hideInputPanel();
                        }
                    }
                });


                // The comment tab never shows the talk reply bar, and it shows the comment bar
                // only while the post is open.
                layout_reply.setVisibility(View.GONE);
                if (feudPost.postStatus != 0) {
                    custom_comment_view.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Marks the loaded post closed locally and hides the bottom area. Since onPageChanged checks
     * postStatus, later tab switches keep both input bars hidden.
     */
    public void closePost() {
        feudPost.postStatus = 0;
        layout_bottom.setVisibility(View.GONE);
    }

    public FeudPost getPost() {
        return feudPost;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with the COMMENT request code reloads the list's first page.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == ActivityRequestCode.COMMENT) {
            mPageManager.forceLoadFirstPage();
        }
    }
}
