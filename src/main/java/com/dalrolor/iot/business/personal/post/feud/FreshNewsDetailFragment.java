/*
 * Shows one post's detail screen: a list header with the post body, praise names, praise and
 * browse counts, a paged list of comments, and a bottom input for commenting or replying. go()
 * starts the host activity with the post id and an optional reply target. initView runs after view
 * injection: it reads the arguments, wires the keyboard listener, header, list and item clicks,
 * then calls initData. initData fetches the detail into freshNewsDetail, fills the header, enables
 * the menu and input only for an open post (postStatus 1), and then loads the first page through
 * pageLoad. The reply target is kept in commentToUserId, with "-1" meaning a plain comment on the
 * post, plus a typed prefix, replyStartsStr, that the send handler strips off again.
 */
package com.dalrolor.iot.business.personal.post.feud;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.business.home.browse.BrowserListFragment;
import com.dalrolor.iot.business.home.fresh.DialogUtil;
import com.dalrolor.iot.business.personal.post.praise.PraiseListFragment;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.listener.NoFastClickListener;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.common.util.ToastUtil;
import com.dalrolor.iot.common.widget.BottomDialog;
import com.dalrolor.iot.common.widget.CommonFreshNewsView;
import com.dalrolor.iot.common.widget.CustomTalkView;
import com.dalrolor.iot.common.widget.EmotionPanelWrapper;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.model.Comment;
import com.dalrolor.iot.model.FreshNewsDetail;
import com.dalrolor.iot.model.response.ExperienceResponse;
import com.dalrolor.iot.model.response.GetFeudPostRemarkListResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.xwidget.LoadingLayout;
import com.dalrolor.mcommon.xwidget.OptionDialog;
import com.dalrolor.mcommon.xwidget.PageManager;
import com.dalrolor.mcommon.xwidget.SimpleArrayAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;

import thirdpart.com.handmark.pulltorefresh.library.PullToRefreshBase;
import thirdpart.com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * AndroidAnnotations generates the subclass FreshNewsDetailFragment_, which performs the
 * injection, so go() must start that class and not this one.
 */
@EFragment(resName = "fragment_fresh_news_detail")
public class FreshNewsDetailFragment extends BaseFragment implements PageManager.PageLoadListener {

    /**
     * Bundle keys read by initArguments; only KEY_POST_ID is required, and the reply keys may be
     * absent.
     */
    public static final String KEY_POST_ID = "KEY_POST_ID";
    public static final String KEY_REPLY_TO_USER_ID = "KEY_REPLY_TO_USER_ID";
    public static final String KEY_REPLY_TO_NICKNAME = "KEY_REPLY_TO_NICKNAME";
    @ViewById
    TitleBar titleBar;
    @ViewById
    PullToRefreshListView list;
    @ViewById
    LinearLayout layout_root;
    @ViewById
    LoadingLayout viewLoading;
    @ViewById
    CustomTalkView custom_comment_view;
    private LinearLayout btn_check_browsers;
    private CommonFreshNewsView common_fresh_news_view;
    private TextView tv_praise_nickname;
    private TextView tv_praise_count;
    private TextView tv_browsers_count;
    private LinearLayout btn_praise;
    private ImageView iv_praise;
    private LinearLayout layout_check_praise_list;
    /**
     * Required; initView finishes the activity when it is empty.
     */
    private String postId;
    /**
     * Set to true when the logged-in user wrote the post and never set back to false here. It
     * decides whether tapping a comment offers delete, and it is passed to the menu dialog.
     */
    private boolean isMe;
    /**
     * Null until initData succeeds. replyComment, the menu and the header listeners all
     * dereference it, and they are only reachable after that success.
     */
    private FreshNewsDetail freshNewsDetail;
    private PageManager mPageManager;
    /**
     * Server paging cursor for comments: cleared for the first page and advanced by each non-null
     * page.
     */
    private String pageContext;

    /**
     * Reply target user id, or "-1" for a top-level comment. initArguments may overwrite it with
     * null, and initBottomViewData turns that back into "-1".
     */
    private String commentToUserId = "-1";
    private String commentToNickname;
    /**
     * Prefix written into the input when replying. The send handler sends to commentToUserId only
     * while the input still starts with it.
     */
    private String replyStartsStr;

    /**
     * Opens the detail with no reply target, so the reply keys are missing and read back as null.
     */
    public static void go(Context context, String postId) {
        Bundle args = new Bundle();
        args.putString(KEY_POST_ID, postId);
        GenericFragmentActivity.start(context, FreshNewsDetailFragment_.class, args);
    }

    /**
     * Opens the detail with a preset reply; the input is prefilled with that reply once the detail
     * loads, and only if the post is open.
     */
    public static void go(Context context, String postId, String replyToUserId, String
            replyToNickname) {
        Bundle args = new Bundle();
        args.putString(KEY_POST_ID, postId);
        args.putString(KEY_REPLY_TO_USER_ID, replyToUserId);
        args.putString(KEY_REPLY_TO_NICKNAME, replyToNickname);
        GenericFragmentActivity.start(context, FreshNewsDetailFragment_.class, args);
    }

    /**
     * Assumes getArguments() is non-null, which holds when the fragment is started through go(),
     * since both overloads pass a bundle.
     */
    private void initArguments() {
        postId = getArguments().getString(KEY_POST_ID);
        commentToUserId = getArguments().getString(KEY_REPLY_TO_USER_ID);
        commentToNickname = getArguments().getString(KEY_REPLY_TO_NICKNAME);
    }

    @AfterViews
    void initView() {
        initArguments();

        titleBar.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        /*键盘弹出处理*/
        layout_root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            // Starts at -1 so the first layout pass always counts as a change.
            int previousKeyboardHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                layout_root.getWindowVisibleDisplayFrame(r);
                int displayHeight = r.height();
                int rootViewHeight = layout_root.getHeight();
                // Keyboard height is the root height minus the visible window frame; for example,
                // a root of 1920 and a frame of 1100 give 820, while a closed keyboard gives 0.
                int keyboardHeight = rootViewHeight - displayHeight;
                if (previousKeyboardHeight != keyboardHeight) {
                    // 如果键盘的高度改变了再作处理
                    if (custom_comment_view.isInputPanelOpen() && keyboardHeight > 0) {
                        if (EmotionPanelWrapper.getInputPanelHeight() != keyboardHeight) {
                            custom_comment_view.setInputPanelHeight(keyboardHeight);
                        }
                    } else if (0 == keyboardHeight) {
                        //键盘关闭了
                        custom_comment_view.hideInputKeyboard();
                    }
                }
                // Updated on every pass, so only changes between two layouts trigger the work
                // above.
                previousKeyboardHeight = keyboardHeight;
            }
        });

        // Checked after the keyboard listener is registered, and the return skips all network
        // setup when there is no post id.
        if (TextUtils.isEmpty(postId)) {
            App.showToast("未传入postId！");
            getActivity().finish();
            return;
        }

        // The header must be added to the list before comments are bound, so it stays as the first
        // row above them.
        initHeaderView();

        // Each comment row is an ItemFreshNewsCommentView built through its generated _ class; the
        // PageManager calls pageLoad back whenever it needs a page.
        mPageManager = new PageManager<>(list, new
                SimpleArrayAdapter<Comment, ItemFreshNewsCommentView>(getActivity()) {
            @Override
            protected ItemFreshNewsCommentView build(Context context) {
                return ItemFreshNewsCommentView_.build(context);
            }
        }, 1);
        mPageManager.setPageLoadListener(this);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item is taken from the list's own adapter, which counts the header row, so
                // tapping the header yields null and is skipped by the check below.
                final Comment comment = (Comment) adapterView.getAdapter().getItem(i);
                if (comment != null) {
                    // The post author gets a sheet with reply and delete; anyone else replies
                    // straight away.
                    if (isMe) {
                        BottomDialog.show(getActivity(), "回复", new BottomDialog.Callback() {
                            @Override
                            public void callback() {
                                replyComment(comment);
                            }
                        }, "删除", new BottomDialog.Callback() {
                            @Override
                            public void callback() {
                                OptionDialog.build(getActivity(), R.layout.dialog_prompt3)
                                        .cancelable(false)
                                        .text(R.id.tv_content, "删除后您将不会再看到这条评论！")
                                        .onClickListener(R.id.btn_confirm, new View
                                                .OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Deletes on the server only after the confirm
                                                // button, then removes the comment from the adapter
                                                // locally instead of reloading the pages.
                                                NetworkServiceApi.deleteRemark
                                                        (FreshNewsDetailFragment.this, comment
                                                                        .remarkId,
                                                                new GReqCallback<Void>
                                                                        (FreshNewsDetailFragment
                                                                                .this) {
                                                                    @Override
                                                                    protected void onSuccess
                                                                            (Void aVoid) {
                                                                        App.showToast(FreshNewsDetailFragment.this.getString(R.string.app_delete_success));
                                                                        ArrayAdapter arrayAdapter =
                                                                                mPageManager
                                                                                        .getAdapter();
                                                                        arrayAdapter.remove(comment);
                                                                        arrayAdapter
                                                                                .notifyDataSetChanged();
                                                                    }
                                                                });
                                            }
                                        })
                                        .onClickListener(R.id.btn_cancel, null).show();
                            }
                        });
                    } else {
                        replyComment(comment);
                    }
                }
            }
        });
        // The detail request and browsePost are sent together; browsePost has no callback, so its
        // result is not observed here.
        initData();
        NetworkServiceApi.browsePost(this, postId);
    }

    /**
     * Needs freshNewsDetail loaded, which is guaranteed because comments only load after the
     * detail succeeds.
     */
    private void replyComment(Comment comment) {
        commentToUserId = comment.userId;

        String nickName = comment.nickName;
        String theme = "回复";
        // If the commenter is the post author (the first freshuserInfo entry), the name is shown
        // as 楼主(name); for example, replying to author Tom gives 回复【楼主(Tom)】：, and replying to
        // another user Ann gives 回复【Ann】：.
        String suffix = "【" + (comment.userId.equals(freshNewsDetail.freshuserInfo.get(0).userId) ?
                "楼主(" + comment.nickName + ")" : nickName) + "】：";
        replyStartsStr = theme + suffix;

        // The runnable reads replyStartsStr when it runs 200 ms later, so after two quick taps the
        // last comment chosen wins.
        custom_comment_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                custom_comment_view.setInputValueAndShowKeyboard(replyStartsStr);
            }
        }, 200);
    }

    /**
     * Also used as the retry action of the loading view, so it can run more than once; each
     * success rebinds the header and reloads page one.
     */
    private void initData() {
        viewLoading.showLoadingView();
        NetworkServiceApi.getFreshNewsPostDetail(this, postId, new
                GReqCallback<FreshNewsDetail>() {
                    @Override
                    protected void onSuccess(FreshNewsDetail freshNewsDetail) {
                        viewLoading.hideLoadingView();
                        FreshNewsDetailFragment.this.freshNewsDetail = freshNewsDetail;

                        // A null Session.loginStatus means no user is logged in, so isMe stays
                        // false. The author is taken from freshuserInfo.get(0), which must be
                        // present.
                        if (Session.loginStatus != null && Session.loginStatus.userId
                                .equals(freshNewsDetail.freshuserInfo.get(0).userId)) {
                            isMe = true;
                        }
                        //帖子正常时更改标题栏按钮事件
                        initHeaderViewData();
                        // For a post that is not open, the menu stays unset and the input is not
                        // configured here, but the header and comments are still shown.
                        if (freshNewsDetail.postStatus == 1) {
                            initTitleBarEvent();
                            initBottomViewData();
                        }
                        // Loaded only after the detail is stored, because the comment handlers
                        // need freshNewsDetail.
                        mPageManager.loadFirstPage();
                    }

                    @Override
                    public void onFailure(ServiceException e) {
                        super.onFailure(e);
                        App.showToast(e.getReturnMessage());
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
     * The right menu button opens the shared more dialog; NoFastClickListener guards against rapid
     * repeat taps.
     */
    private void initTitleBarEvent() {
        titleBar.setRightButtonImage(getResources().getDrawable(R.drawable.icon_menu));
        titleBar.setRightButtonClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // The manage level sent to the dialog: "1" for a GM, "2" for an expert of this
                // post's game, and an empty string otherwise.
                String gmManageable = "";
                if (Session.loginStatus != null) {
                    if (Session.loginStatus.isGM()) {
                        gmManageable = "1";
                    } else if (Session.loginStatus.isExpert(freshNewsDetail.gameId)) {
                        gmManageable = "2";
                    }
                }
                DialogUtil.showMoreDialog(getActivity(), gmManageable, isMe, postId,
                        freshNewsDetail.postStatus, freshNewsDetail.ishot == 1, new DialogUtil
                                .Callback() {
                            @Override
                            public void callback(int index) {
                                // The callback only mirrors the dialog's result locally: index 1
                                // closes the post and hides the input, 2 marks it hot, and 3
                                // unmarks it; no reload follows.
                                if (1 == index) {
                                    freshNewsDetail.postStatus = 0;
                                    custom_comment_view.setVisibility(View.GONE);
                                } else if (2 == index) {
                                    freshNewsDetail.ishot = 1;
                                } else if (3 == index) {
                                    freshNewsDetail.ishot = 0;
                                }
                            }
                        });
            }
        });
    }

    /**
     * The isMe parameter shadows the field and only picks the wording (close for the author,
     * delete for others); both paths call closePost.
     */
    private void openClosePostDialog(final boolean isMe) {
        BottomDialog.show(getActivity(), isMe ? "关闭该帖" : "删除该帖", new BottomDialog.Callback() {
            @Override
            public void callback() {
                OptionDialog.build(getActivity(), R.layout.dialog_prompt3).cancelable(false).text
                        (R.id.tv_content, isMe ? "帖子关闭后，其他人将不会再看见该帖。" : "删除后，这个帖子将不会被大家看到。\n请履行专家职责，删除不符合规则的帖子，不乱删正常帖子，保障社区环境。")
                        .onClickListener(R.id.btn_confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                NetworkServiceApi.closePost(FreshNewsDetailFragment.this, postId,
                                        new GReqCallback<Void>(FreshNewsDetailFragment.this) {
                                            @Override
                                            protected void onSuccess(Void aVoid) {
                                                App.showToast(isMe ? "成功关闭帖子！" : "成功删除帖子！");
                                                // A successful close marks the post closed, hides
                                                // the input, and disables and hides the menu, so it
                                                // cannot be used again.
                                                freshNewsDetail.postStatus = 0;
                                                custom_comment_view.setVisibility(View.GONE);
                                                titleBar.setRightButtonClickable(false);
                                                titleBar.setRightButtonVisibility(View.INVISIBLE);
                                            }
                                        });
                            }
                        })
                        .onClickListener(R.id.btn_cancel, null).show();
            }
        });
    }

    /**
     * @Description: 初始化头部view - ListView.HeaderView
     */
    private void initHeaderView() {
        // Inflated with no parent, because addHeaderView supplies the layout parent later.
        View headerView = getActivity().getLayoutInflater().inflate(R.layout
                .part_fresh_news_detail_header, null);
        headerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch going down anywhere on the header collapses the input panel; returning
                // false lets the header and its buttons still get the event.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    custom_comment_view.hideInputPanel();
                }
                return false;
            }
        });
        common_fresh_news_view = (CommonFreshNewsView) headerView.findViewById(R.id
                .common_fresh_news_view);
        tv_praise_nickname = (TextView) headerView.findViewById(R.id.tv_praise_nickname);
        tv_praise_count = (TextView) headerView.findViewById(R.id.tv_praise_count);
        tv_browsers_count = (TextView) headerView.findViewById(R.id.tv_browsers_count);
        layout_check_praise_list = (LinearLayout) headerView.findViewById(R.id
                .layout_check_praise_list);
        btn_check_browsers = (LinearLayout) headerView.findViewById(R.id.btn_check_browsers);
        btn_praise = (LinearLayout) headerView.findViewById(R.id.btn_praise);
        iv_praise = (ImageView) headerView.findViewById(R.id.iv_praise);
        list.getRefreshableView().addHeaderView(headerView);

    }

    private void initHeaderViewData() {
        common_fresh_news_view.bind(freshNewsDetail);
        // Names are joined with commas and no spaces, so ["A","B","C"] becomes "A,B,C". A null
        // list leaves whatever text the view already had.
        if (freshNewsDetail.praiseUserNickName != null) {
            StringBuilder builder = new StringBuilder();
            int length = freshNewsDetail.praiseUserNickName.size();
            for (int i = 0; i < length; i++) {
                builder.append(freshNewsDetail.praiseUserNickName.get(i));
                if (i != length - 1) {
                    builder.append(",");
                }
            }
            tv_praise_nickname.setText(builder.toString());
        }
        // The praise and browse counts come from the loaded detail; toggling praise below does not
        // update them.
        tv_praise_count.setText(freshNewsDetail.praises + "人都觉得赞");
        tv_browsers_count.setText(String.valueOf(freshNewsDetail.browses));
        btn_check_browsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BrowserListFragment.go(getActivity(), postId, freshNewsDetail.browses);
            }
        });
        layout_check_praise_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PraiseListFragment.go(FreshNewsDetailFragment.this, postId, freshNewsDetail
                        .praises);
            }
        });
        // praiseStatus 1 means the current user has praised the post, shown with the selected
        // icon.
        if (freshNewsDetail.praiseStatus == 1) {
            iv_praise.setImageResource(R.drawable.button_fav_sel);
        } else {
            iv_praise.setImageResource(R.drawable.button_fav_nor);
        }

        btn_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until the request answers, so taps cannot stack
                // toggles. Success or failure both enable it again.
                btn_praise.setClickable(false);
                // The same praisePost call is used to praise and to unpraise; the local state
                // flips only after the server succeeds.
                NetworkServiceApi.praisePost(FreshNewsDetailFragment.this, postId, new
                        GReqCallback<Void>(FreshNewsDetailFragment.this) {
                            @Override
                            protected void onSuccess(Void aVoid) {
                                btn_praise.setClickable(true);
                                if (freshNewsDetail.praiseStatus == 1) {
                                    iv_praise.setImageResource(R.drawable.button_fav_nor);
                                    freshNewsDetail.praiseStatus = 0;
                                } else {
                                    iv_praise.setImageResource(R.drawable.button_fav_sel);
                                    freshNewsDetail.praiseStatus = 1;
                                }
                            }

                            @Override
                            public void onFailure(ServiceException e) {
                                super.onFailure(e);
                                btn_praise.setClickable(true);
                            }
                        });
            }
        });
    }

    /**
     * Called only for an open post. It shows the input, which can be hidden again later by the
     * menu or close flows.
     */
    private void initBottomViewData() {
        custom_comment_view.setVisibility(View.VISIBLE);
        custom_comment_view.setInputHint("我来说一句");

        // Fires when a reply target came in through go(); an empty or null id falls back to "-1",
        // a top-level comment.
        if (!TextUtils.isEmpty(commentToUserId)) {
            String theme = "回复";
            String nickName = commentToNickname;
            String suffix = "【" + (commentToUserId.equals(freshNewsDetail.freshuserInfo.get(0)
                    .userId) ? "楼主(" + commentToNickname +
                    ")" : nickName)
                    + "】：";
            replyStartsStr = theme + suffix;
            // Unlike replyComment, the prefix is set immediately, since this runs from the detail
            // callback and not from a dialog.
            custom_comment_view.setInputValueAndShowKeyboard(replyStartsStr);
        } else {
            commentToUserId = "-1";
        }

        custom_comment_view.setSendBtnClickListener(new
                                                            NoFastClickListener() {
                                                                @Override
                                                                public void onNoFastClick(View v) {
                                                                    final String replyContent =
                                                                            custom_comment_view
                                                                                    .getInputValue()
                                                                                    .toString();

                                                                    // Strips the reply prefix: with the prefix 回复【Tom】：
                                                                    // and the input 回复【Tom】：hi, the text hi is sent to
                                                                    // Tom's id. If the prefix was edited away, the whole
                                                                    // text is sent as a top-level comment.
                                                                    String content = replyContent;
                                                                    if (replyContent != null &&
                                                                            replyStartsStr != null
                                                                            && replyContent
                                                                            .startsWith
                                                                            (replyStartsStr)) {
                                                                        content = replyContent
                                                                                .substring
                                                                                        (replyStartsStr
                                                                                                .length());
                                                                    } else {
                                                                        // This reset persists, so after the prefix is broken
                                                                        // once the reply target is lost until another reply
                                                                        // is chosen.
                                                                        commentToUserId = "-1";
                                                                    }


                                                                    // Trimming means text made only of whitespace, or a
                                                                    // bare prefix, counts as empty and is refused
                                                                    // locally.
                                                                    String finalContent = content
                                                                            .trim();
                                                                    if (TextUtils.isEmpty
                                                                            (finalContent)) {
                                                                        App.showToast("评论内容不能为空！");
                                                                        return;
                                                                    }
                                                                    // Disabled while the request is in flight to block
                                                                    // double posts; both callbacks enable it again.
                                                                    custom_comment_view
                                                                            .setSendBtnClickable(false);
                                                                    NetworkServiceApi
                                                                            .createFeudPostRemark(
                                                                                    FreshNewsDetailFragment
                                                                                            .this,
                                                                                    postId,
                                                                                    finalContent,
                                                                                    commentToUserId,
                                                                                    new
                                                                                            GReqCallback<ExperienceResponse>(FreshNewsDetailFragment.this) {

                                                                                                @Override
                                                                                                protected void onSuccess(ExperienceResponse experienceResponse) {
                                                                                                    // Shows the success message with the experience and
                                                                                                    // soap amounts from the response.
                                                                                                    ToastUtil.showExperience(getActivity(), "评论成功！", experienceResponse.experience, experienceResponse.soap);

                                                                                                    custom_comment_view
                                                                                                            .setSendBtnClickable(true);
                                                                                                    // After a send the state goes back to a top-level
                                                                                                    // comment, and the input is cleared and collapsed.
                                                                                                    commentToUserId =
                                                                                                            "-1";

                                                                                                    custom_comment_view
                                                                                                            .setInputValue("");
                                                                                                    custom_comment_view
                                                                                                            .hideInputPanel();
                                                                                                    // Reloads from page one, so the new comment appears
                                                                                                    // under the server's ordering, not by a local
                                                                                                    // insert.
                                                                                                    mPageManager
                                                                                                            .loadFirstPage();

                                                                                                }

                                                                                                @Override
                                                                                                public void onFailure(ServiceException e) {
                                                                                                    super.onFailure(e);
                                                                                                    custom_comment_view
                                                                                                            .setSendBtnClickable(true);
                                                                                                }
                                                                                            });


                                                                }
                                                            }
        );
    }

    /**
     * Paging uses the server's pageContext cursor, not pageNo; pageNo is only passed through to
     * bind.
     */
    @Override
    public void pageLoad(final int pageNo, final boolean isFirstPage, boolean reload) {
        if (isFirstPage) {
            pageContext = null;
        }

        NetworkServiceApi.getFeudPostRemarkList(this, postId, pageContext, new
                GReqCallback<GetFeudPostRemarkListResponse>() {
                    @Override
                    protected void onSuccess(GetFeudPostRemarkListResponse
                                                     response) {
                        // On the first page the pull mode is set once: DISABLED when there are no
                        // comments, otherwise PULL_FROM_END so pulling up loads more.
                        if (isFirstPage) {
                            if (response.remarks == null || response.remarks.size() < 1) {
                                list.setMode(PullToRefreshBase.Mode.DISABLED);
                            } else {
                                list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                            }
                        }
                        // A null list is turned into an empty one and the cursor is kept, so bind
                        // still gets a list and a later retry asks for the same page.
                        if (response.remarks == null) {
                            response.remarks = new ArrayList<>(0);
                        } else {
                            pageContext = response.pageContext;
                        }
                        mPageManager.bind(response.remarks, pageNo);

                    }

                    @Override
                    public void onFailure(ServiceException e) {
                        super.onFailure(e);
                        App.showToast(e.getReturnMessage());
                        // Tells the PageManager the load failed, after the failure toast.
                        mPageManager.onFailure();
                    }
                });
    }

    /**
     * Returns null until initData has succeeded, and later reflects the local edits made by the
     * praise, menu and close handlers.
     */
    public FreshNewsDetail getPostDetail() {
        return freshNewsDetail;
    }
}
