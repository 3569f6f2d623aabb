/*
 * Shows the detail of one friend-finding post in a header above a three-tab list of the friend
 * requests it received. initView reads the post id, puts the header into the ListView, builds a
 * TabPageManager that uses this fragment as its TabView, then fetches the post, and initData(Post)
 * fills the header. The manager calls back into getView, getCount and pageLoad. pageLoad fetches
 * pages of requests for each tab and keeps a separate paging cursor per tab. The unprocessed and
 * accepted counts are kept in fields so the two refresh methods can adjust them without a new
 * request.
 */
package com.dalrolor.iot.business.personal.post.friend;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.business.home.browse.BrowserListFragment;
import com.dalrolor.iot.business.personal.info.MyCardFragment;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.constant.FindFriendPostType;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.common.util.TabPageManager;
import com.dalrolor.iot.common.widget.CustomHeadImageView;
import com.dalrolor.iot.common.widget.CustomMultiImageView;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.model.BriefUserInfo;
import com.dalrolor.iot.model.FindFriendPostTemplate;
import com.dalrolor.iot.model.response.GetFriendPostListResponse;
import com.dalrolor.iot.model.response.GetFriendRequestListResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.xwidget.OptionDialog;
import com.dalrolor.mcommon.xwidget.spannable.SpannableTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.activity_friend_post_detail)
public class FriendPostDetailFragment extends BaseFragment implements TabPageManager.TabView {
    /**
     * Argument key: go stores the post id under it and initView reads it back.
     */
    public static final String POST_ID = "POST_ID";
    private String postId;

    @ViewById
    ListView list;
    @ViewById
    TitleBar titleBar;

    /**
     * These header counters double as the tab views that getView returns to the TabPageManager.
     */
    private TextView tv_apply_total_count;
    private TextView tv_apply_not_processed;
    private TextView tv_apply_already_agreed;

    private CustomHeadImageView user_image;
    private TextView tv_status;
    private TextView tv_nickname;
    private TextView tv_title;
    private TextView tv_filter;
    private CustomMultiImageView custom_multi_image_view;
    private LinearLayout layout_friend_limit;
    private LinearLayout btn_check_browsers;
    private TextView tv_browsers_count;

    /**
     * Taken from the post detail and kept so the refresh methods can step them by one locally.
     */
    private int notProcessedCount, alreadyAcceptedCount;

    private TabPageManager mPageManager;

    /**
     * Opens a GenericFragmentActivity hosting the generated FriendPostDetailFragment_ subclass,
     * with the post id in its arguments.
     */
    public static void go(Activity context, String postId) {
        Bundle args = new Bundle();
        args.putString(POST_ID, postId);
        GenericFragmentActivity.start(context, FriendPostDetailFragment_.class, args);
    }

    @AfterViews
    void initView() {
        // Read first because both the detail request and every pageLoad request send postId.
        postId = getArguments().getString(POST_ID);

        titleBar.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // Runs before the TabPageManager is built so the counter fields that getView returns are
        // already set when the manager can ask for them.
        initHeaderView();

        // This fragment acts as the TabView, and FriendRequestTabAdapter supplies one list adapter
        // per tab.
        mPageManager = new TabPageManager(getActivity(), list, this, new FriendRequestTabAdapter(), 0, true);

        initData();
    }

    private void initData() {
        NetworkServiceApi.getFriendPostDetail(this, postId, new GReqCallback<GetFriendPostListResponse.Post>(this) {
            @Override
            protected void onSuccess(GetFriendPostListResponse.Post post) {
                // A null post closes the host activity instead of showing an empty header.
                if (post == null) {
                    getActivity().finish();
                } else {
                    initData(post);
                }
            }
        });
    }

    private void initHeaderView() {
        // Inflated without a parent and attached to the list as a header, so it scrolls with the
        // request rows.
        View header = getActivity().getLayoutInflater().inflate(R.layout.part_friend_post_detail_header, null);
        tv_apply_total_count = (TextView) header.findViewById(R.id.tv_apply_total_count);
        tv_apply_not_processed = (TextView) header.findViewById(R.id.tv_apply_not_processed);
        tv_apply_already_agreed = (TextView) header.findViewById(R.id.tv_apply_already_agreed);

        //初始化帖子信息
        validDate = (TextView) header.findViewById(R.id.valid_date);
        tv_status = (TextView) header.findViewById(R.id.tv_status);

        user_image = (CustomHeadImageView) header.findViewById(R.id.user_image);
        tv_nickname = (TextView) header.findViewById(R.id.tv_nickname);
        tv_title = (TextView) header.findViewById(R.id.tv_title);
        tv_filter = (TextView) header.findViewById(R.id.tv_filter);
        tv_content = (SpannableTextView) header.findViewById(R.id.tv_content);
        tv_nickname = (TextView) header.findViewById(R.id.tv_nickname);
        custom_multi_image_view = (CustomMultiImageView) header.findViewById(R.id.custom_multi_image_view);
        layout_friend_limit = (LinearLayout) header.findViewById(R.id.layout_friend_limit);
        btn_check_browsers = (LinearLayout) header.findViewById(R.id.btn_check_browsers);
        tv_browsers_count = (TextView) header.findViewById(R.id.tv_browsers_count);

        list.addHeaderView(header);
    }

    private TextView validDate;
    private SpannableTextView tv_content;

    /**
     * Fills the header from the post. Example: applicants 10, processed 4, accepts 3 gives 10
     * total, 6 unprocessed and 3 succeeded.
     */
    private void initData(final GetFriendPostListResponse.Post post) {
        //好友申请列表顶部项

        // 设置总好友申请人数
        tv_apply_total_count.setText("总申请 " + String.valueOf(post.applicants));

        // 设置未处理好友申请人数
        notProcessedCount = post.applicants - post.processed;
        // Unprocessed is applicants minus processed, for example 10 - 4 = 6.
        tv_apply_not_processed.setText("未处理 " + String.valueOf(notProcessedCount));

        // 设置已同意好友申请人数
        alreadyAcceptedCount = post.accepts;
        tv_apply_already_agreed.setText("成功 " + String.valueOf(alreadyAcceptedCount));

        // 初始化帖子详情
        BriefUserInfo userInfo = post.userInfo.get(0);
        // The avatar and nickname come from the first entry of userInfo. Tapping the avatar opens
        // MyCardFragment for the post's user and role, along with the post id.
        user_image.bind(userInfo.thumbnail, userInfo.userType);
        user_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCardFragment.go(getActivity(), post.userId, post.roleId, postId);
            }
        });
        tv_nickname.setText(userInfo.nickName);
        // The title is optional bracketed area and server names followed by the role name. For
        // example, area "East", server "S1" and role "Kai" give "[East][S1]Kai", and an empty area
        // or server is skipped.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(post.areaName)) {
            sb.append("[" + post.areaName + "]");
        }
        if (!TextUtils.isEmpty(post.serverName)) {
            sb.append("[" + post.serverName + "]");
        }
        sb.append(post.roleName);
        tv_title.setText(sb.toString());
        // The content starts with the category message between # marks, coloured through an Html
        // font tag, then a space and the post text if there is any.
        SpannableStringBuilder sb1 = new SpannableStringBuilder(Html.fromHtml("<font color=#348CD0>#" + FindFriendPostType.getMsg(post.category) + "#</font>"));
        if (!TextUtils.isEmpty(post.content)) {
            sb1.append(" " + post.content);
        }
        tv_content.setText(sb1);

        custom_multi_image_view.bind(post.pictures, null);

        // The limit section is hidden when there is no filter. Otherwise it is shown, and its text
        // arrives later from the game's template. If the template has no fields, tv_filter keeps
        // its layout text.
        if (post.filter == null || post.filter.size() < 1) {
            layout_friend_limit.setVisibility(View.GONE);
        } else {
            layout_friend_limit.setVisibility(View.VISIBLE);
            // 查看好友限制
            NetworkServiceApi.getFindFriendPostTemplate(this, post.gameId, new GReqCallback<FindFriendPostTemplate>() {
                @Override
                protected void onSuccess(FindFriendPostTemplate template) {
                    if (template != null && template.fields.size() >= 1) {
                        tv_filter.setText(template.getFilterMsg(post.filter));
                    }
                }
            });

        }

        // 浏览数
        tv_browsers_count.setText(String.valueOf(post.browses));

        // 跳转浏览人数界面
        btn_check_browsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserListFragment.go(getActivity(), postId, post.browses);
            }
        });

        // Each validity time is cut at its last colon, dropping the final part, so "10:30:00"
        // becomes "10:30". The two times are joined by a separator.
        validDate.setText(post.validBegin.substring(0, post.validBegin.lastIndexOf(":")) + " 至 " + post.validEnd.substring(0, post.validEnd.lastIndexOf(":")));

        // Only status 1 makes the status button act as a close action. Any other value shows the
        // ended look at once.
        if (post.postStatus == 1) {
            tv_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The dialog cannot be cancelled by back or an outside tap, so only the
                    // confirm or cancel button closes it.
                    OptionDialog.build(getActivity(), R.layout.dialog_prompt3)
                            .cancelable(false)
                            .text(R.id.tv_content, "帖子终止后，除本人和已参与者外的玩家将不会再看到该帖子，且未审批的申请将自动审批为未通过。")
                            .onClickListener(R.id.btn_confirm, new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    // After a successful close, the button is greyed, the page
                                    // manager reloads from the first page, and the post is fetched
                                    // again so the counts match the server.
                                    NetworkServiceApi.closeFriendPost(FriendPostDetailFragment.this, postId, new GReqCallback<Void>(FriendPostDetailFragment.this) {
                                        @Override
                                        protected void onSuccess(Void data) {
                                            setPostClosed();
                                            mPageManager.forceLoadFirstPage();
                                            initData();
                                        }
                                    });
                                }
                            })
                            .onClickListener(R.id.btn_cancel, null)
                            .show();
                }
            });
        } else {
            setPostClosed();
        }
    }

    /**
     * setClickable(false) stops further taps on the status button, and it is then styled and
     * labelled as ended.
     */
    private void setPostClosed() {
        tv_status.setTextColor(getResources().getColor(R.color.font_grey));
        tv_status.setBackgroundResource(R.drawable.shape_btn_grey_white);
        tv_status.setText("已结束");
        tv_status.setClickable(false);
    }

    /**
     * For other code to call after a request is accepted. It moves one request from unprocessed to
     * succeeded without a network call, for example 6/3 becomes 5/4, then redraws the lists.
     */
    public void refreshAfterAcceptFriendRequest() {
        notProcessedCount--;
        alreadyAcceptedCount++;
        tv_apply_not_processed.setText("未处理 " + String.valueOf(notProcessedCount));
        tv_apply_already_agreed.setText("成功 " + String.valueOf(alreadyAcceptedCount));
        mPageManager.notifyDataSetChanged();
    }

    /**
     * A refusal only lowers the unprocessed count, for example 6 becomes 5, and the succeeded
     * count is unchanged.
     */
    public void refreshAfterRefuseFriendRequest() {
        notProcessedCount--;
        tv_apply_not_processed.setText("未处理 " + String.valueOf(notProcessedCount));
        mPageManager.notifyDataSetChanged();
    }

    /**
     * Maps each tab index constant to its header counter. Any other index gives null.
     */
    @Override
    public View getView(int pos) {
        View view = null;
        switch (pos) {
            case FriendRequestTabAdapter.REQUEST_TOTAL:
                view = tv_apply_total_count;
                break;
            case FriendRequestTabAdapter.REQUEST_NOT_PROCESSED:
                view = tv_apply_not_processed;
                break;
            case FriendRequestTabAdapter.REQUEST_AGREED:
                view = tv_apply_already_agreed;
                break;
        }
        return view;
    }

    /**
     * Three tabs, matching the constants 0 to 2 in FriendRequestTabAdapter.
     */
    @Override
    public int getCount() {
        return 3;
    }

    /**
     * One paging cursor per tab. It is reset to null for a first page and replaced by the server's
     * pageContext after each non-null result.
     */
    private String pageContext1;
    private String pageContext2;
    private String pageContext3;

    /**
     * Each tab asks for the post's requests with its own status value: -1 for total, 0 for
     * unprocessed and 1 for agreed. It hands the results and isFirstPage to the manager for that
     * tab index.
     */
    @Override
    public void pageLoad(final int index, final boolean isFirstPage) {
        switch (index) {
            case FriendRequestTabAdapter.REQUEST_TOTAL:
                if (isFirstPage) {
                    pageContext1 = null;
                }
                NetworkServiceApi.getFriendRequestList(this, postId, -1, pageContext1, new GReqCallback<GetFriendRequestListResponse>() {
                    @Override
                    protected void onSuccess(GetFriendRequestListResponse response) {
                        // The cursor moves only when requests is non-null, so a null list leaves
                        // the previous cursor in place.
                        if (response.requests != null) {
                            pageContext1 = response.pageContext;
                        }
                        mPageManager.bind(index, response.requests, isFirstPage);
                    }

                    // On failure it runs the base handling, shows the server's message, and tells
                    // the manager which tab failed.
                    @Override
                    public void onFailure(ServiceException e) {
                        super.onFailure(e);
                        App.showToast(e.getReturnMessage());
                        mPageManager.onFailure(index);
                    }
                });
                break;

            case FriendRequestTabAdapter.REQUEST_NOT_PROCESSED:
                if (isFirstPage) {
                    pageContext2 = null;
                }
                NetworkServiceApi.getFriendRequestList(this, postId, 0, pageContext2, new GReqCallback<GetFriendRequestListResponse>() {
                    @Override
                    protected void onSuccess(GetFriendRequestListResponse response) {
                        if (response.requests != null) {
                            pageContext2 = response.pageContext;
                        }
                        mPageManager.bind(index, response.requests, isFirstPage);
                    }

                    @Override
                    public void onFailure(ServiceException e) {
                        super.onFailure(e);
                        App.showToast(e.getReturnMessage());
                        mPageManager.onFailure(index);
                    }
                });
                break;

            case FriendRequestTabAdapter.REQUEST_AGREED:
                if (isFirstPage) {
                    pageContext3 = null;
                }
                NetworkServiceApi.getFriendRequestList(this, postId, 1, pageContext3, new GReqCallback<GetFriendRequestListResponse>() {
                    @Override
                    protected void onSuccess(GetFriendRequestListResponse response) {
                        if (response.requests != null) {
                            pageContext3 = response.pageContext;
                        }
                        mPageManager.bind(index, response.requests, isFirstPage);
                    }

                    @Override
                    public void onFailure(ServiceException e) {
                        super.onFailure(e);
                        App.showToast(e.getReturnMessage());
                        mPageManager.onFailure(index);
                    }
                });
                break;
        }
    }

    /**
     * Nothing to do when the tab changes, because loading is driven through pageLoad.
     */
    @Override
    public void onPageChanged(int pos) {
    }
}
