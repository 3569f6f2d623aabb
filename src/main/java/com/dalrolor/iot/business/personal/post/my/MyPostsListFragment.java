/*
 * Shows the signed-in user's posts in a paged, pull-to-refresh list driven by PageManager.
 * initView wires the title bar, adapter and listeners, then loads the first page. PageManager
 * calls pageLoad, which writes pageNo and the paging cursor into the shared filter, calls
 * getMyPosts, and hands the result back through bind or onFailure. The right title button opens
 * the filter screen with the current filter. onActivityResult swaps in the returned filter,
 * reloads from the first page, and shows a summary bar whose close icon clears the filter and
 * reloads.
 */
package com.dalrolor.iot.business.personal.post.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.business.personal.post.feud.FreshNewsDetailFragment;
import com.dalrolor.iot.business.personal.post.friend.FriendPostDetailFragment;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.constant.ActivityRequestCode;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.model.request.GetMyPostsRequest;
import com.dalrolor.iot.model.response.GetPostsResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.util.L;
import com.dalrolor.mcommon.util.ListViewUtil;
import com.dalrolor.mcommon.xwidget.GoTopButton;
import com.dalrolor.mcommon.xwidget.LoadingLayout;
import com.dalrolor.mcommon.xwidget.PageManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import thirdpart.com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 我发布的帖子
 */
public class MyPostsListFragment extends BaseFragment implements PageManager.PageLoadListener {

    /**
     * One request object holds both the user's filter choices and the paging state (pageNo,
     * pageContext), and it is replaced whole when the filter screen returns.
     */
    private GetMyPostsRequest filter = new GetMyPostsRequest();

    GoTopButton goTopButton;

    PullToRefreshListView list;

    LoadingLayout viewLoading;

    TitleBar titleBar;

    TextView tv_filter_content;

    ImageView iv_filter_close;

    RelativeLayout filter_layout;

    private PageManager<GetPostsResponse.Post> mPageManager;

    public static void go(Activity activity) {
        GenericFragmentActivity.start(activity, MyPostsListFragment_.class, new Bundle());
    }

    public static void go(Fragment fragment) {
        GenericFragmentActivity.start(fragment, MyPostsListFragment_.class, new Bundle());
    }

    void initView() {
        titleBar.setTitle(getString(R.string.my_posts));

        titleBar.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPostsListFilterFragment.go(MyPostsListFragment.this, filter);
            }
        });

        mPageManager = new PageManager<GetPostsResponse.Post>(list, new MyPostsListAdapter(getActivity()), 1);
        mPageManager.enableRefresh(true);
        mPageManager.setPageLoadListener(this);

        goTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Posting defers the jump until the list's pending work on the UI thread has run.
                list.post(new Runnable() {
                    @Override
                    public void run() {
                        list.getRefreshableView().setSelection(0);
                        // 回到顶部后停止ListView的惯性滚动
                        ListViewUtil.stopScrolling(list.getRefreshableView());
                        ((GoTopButton) v).hide();
                    }
                });
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GetPostsResponse.Post post = (GetPostsResponse.Post) parent.getAdapter().getItem(position);
                // Only types 0, 2 and 3 open a detail screen here; type 1 rows navigate through
                // their own buttons.
                if (post.postType == 0) {//友邻
                    FriendPostDetailFragment.go(getActivity(), post.postId);
                } else if (post.postType == 2 || post.postType == 3) {//坊间快讯、坊间秀文
                    FreshNewsDetailFragment.go(getActivity(), post.postId);
                }
            }
        });

        list.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Picasso requests tagged with the activity pause during scrolling and resume once
                // the list is idle.
                if (scrollState == SCROLL_STATE_IDLE) {
                    Picasso.with(getActivity()).resumeTag(getActivity());
                } else {
                    Picasso.with(getActivity()).pauseTag(getActivity());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The go-top button shows once the first visible index exceeds 3, so from row 4
                // onward, and hides again at 3 or less.
                if (firstVisibleItem > 3) {
                    goTopButton.show();
                } else {
                    goTopButton.hide();
                }
            }
        });

        mPageManager.loadFirstPage();
    }

    @Override
    public void pageLoad(final int pageNo, final boolean isFirstPage, final boolean isRefresh) {
        // The full-screen loading view is used only for a first page that is not a pull refresh.
        if (isFirstPage && !isRefresh) {
            viewLoading.showLoadingView();
        }

        filter.pageNo = pageNo;
        if (isFirstPage) {
            filter.pageContext = null;//第一页清空分页游标
        }

        NetworkServiceApi.getMyPosts(this, filter, new GReqCallback<GetPostsResponse>() {
            @Override
            protected void onSuccess(GetPostsResponse result) {
                // The no-data view applies only to that initial load; an empty refresh just binds
                // an empty page.
                if (isFirstPage && !isRefresh) {
                    viewLoading.hideLoadingView();
                    if (result.posts == null || result.posts.isEmpty()) {
                        viewLoading.showNoDataView();
                    }
                }

                // A null page becomes an empty list so bind always gets a list, and the cursor is
                // saved only when posts is non-null, so a null page keeps the old cursor.
                if (result.posts == null) {
                    result.posts = new ArrayList<GetPostsResponse.Post>(0);
                } else {
                    //保存分页游标
                    filter.pageContext = result.pageContext;
                }

                mPageManager.bind(result.posts, pageNo);
            }

            @Override
            public void onFailure(ServiceException e) {
                super.onFailure(e);
                // A failed initial load shows the timeout view with a retry that reloads page 1;
                // any other failure shows the server message as a toast.
                if (isFirstPage && !isRefresh) {
                    viewLoading.setButton1ClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPageManager.loadFirstPage();
                        }
                    });
                    viewLoading.showView(LoadingLayout.ViewType.Timeout);
                } else {
                    App.showToast(e.getReturnMessage());
                }

                // The failure is reported to mPageManager in both branches.
                mPageManager.onFailure();
            }
        });
    }

    private void showPostFilterLayout() {
        String filterMsg = filter.getFilterMsg();

        // An empty filter summary hides the bar and sets no close listener.
        if (TextUtils.isEmpty(filterMsg)) {
            filter_layout.setVisibility(View.GONE);
            return;
        }

        tv_filter_content.setText("筛选：" + filterMsg);

        iv_filter_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter_layout.setVisibility(View.GONE);
                // Closing the bar clears the filter through setNull and reloads from page 1 with
                // it.
                filter.setNull();
                mPageManager.loadFirstPage();
            }
        });

        filter_layout.setVisibility(View.VISIBLE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        L.d("onActivityResult", "requestCode=" + requestCode);

        // A cancelled filter screen returns no OK result, so the current filter and list stay as
        // they are.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == ActivityRequestCode.MY_POSTS_FILTER) {
            // The returned filter still carries the pageNo and pageContext it was sent with, but
            // loadFirstPage reaches pageLoad with isFirstPage true, which resets the cursor.
            filter = (GetMyPostsRequest) data.getSerializableExtra(MyPostsListFilterFragment.FILTER_DATA);

            mPageManager.loadFirstPage();

            // The summary bar is built from the new filter, after the reload has been started.
            showPostFilterLayout();
        }
    }
}
