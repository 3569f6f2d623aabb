/*
 * Shows a paged, pull-to-refresh list of related posts that the user can narrow through a filter
 * screen. initView wires the title bar, list and page manager and then starts the first load. The
 * page manager calls pageLoad for each page, which sends the shared filter request and binds the
 * response back. The filter object is the state carried between calls: pageLoad writes its page
 * fields, and onActivityResult swaps in the filter chosen on the filter screen, reloads from the
 * first page and shows a bar that can clear it.
 */
package com.dalrolor.iot.business.personal.post.related;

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
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.constant.ActivityRequestCode;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.model.request.GetRelatedPostsRequest;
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

public class RelatedPostsListFragment extends BaseFragment implements PageManager.PageLoadListener {
    TitleBar titleBar;

    PullToRefreshListView list;

    GoTopButton goTopButton;

    LoadingLayout viewLoading;

    RelativeLayout filter_layout;

    ImageView iv_filter_close;

    TextView tv_filter_content;

    /**
     * Holds both the filter criteria and the paging cursor (pageNo, pageContext) sent with every
     * request, and is swapped for a new object when the filter screen returns.
     */
    private GetRelatedPostsRequest filter = new GetRelatedPostsRequest();
    private PageManager<GetPostsResponse.Post> mPageManager;

    public static void go(Fragment fragment) {
        GenericFragmentActivity.start(fragment, RelatedPostsListFragment_.class, new Bundle());
    }

    void initView() {
        titleBar.setTitle(getString(R.string.related_posts));
        titleBar.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current filter to the filter screen; the chosen one comes back through
                // onActivityResult under RELATED_POSTS_FILTER.
                RelatedPostsFilterFragment.go(RelatedPostsListFragment.this, filter);
            }
        });

        mPageManager = new PageManager<>(list, new RelatedPostsAdapter(getActivity()), 1);
        mPageManager.enableRefresh(true);
        mPageManager.setPageLoadListener(this);
        goTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Posting defers the jump until the list has handled its queued work;
                // stopScrolling then halts any fling that would carry the list away from the top
                // before the button hides.
                list.post(new Runnable() {
                    @Override
                    public void run() {
                        list.getRefreshableView().setSelection(0);
                        ListViewUtil.stopScrolling(list.getRefreshableView());
                        ((GoTopButton) v).hide();
                    }
                });
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the parent's adapter, so the click position is resolved
                // against the adapter the list actually shows, header rows included.
                GetPostsResponse.Post post = (GetPostsResponse.Post) parent.getAdapter().getItem(position);
                // Only post types 2 and 3 open the detail screen; clicks on any other type do
                // nothing.
                if (post.postType == 2 || post.postType == 3) {
                    FreshNewsDetailFragment.go(getActivity(), post.postId);
                }
            }
        });

        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image requests tagged with the activity are paused while the list moves and
                // resumed once it is idle, so rows scrolled past quickly do not each start a
                // download.
                if (scrollState == SCROLL_STATE_IDLE) {
                    Picasso.with(getActivity()).resumeTag(getActivity());
                } else {
                    Picasso.with(getActivity()).pauseTag(getActivity());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The button appears once the first visible position is past 3, for example at
                // position 4, and hides again from 3 down.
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
        // The full-screen loading view is used only for the initial load; refreshes and later
        // pages keep the list on screen.
        if (isFirstPage && !isRefresh) {
            viewLoading.showLoadingView();
        }
        filter.pageNo = pageNo;
        // Any first page, initial or refreshed, drops the cursor so the server starts over rather
        // than continuing from the previous result.
        if (isFirstPage)
            filter.pageContext = null;
        NetworkServiceApi.getRelatedPosts(this, filter, new GReqCallback<GetPostsResponse>() {
            @Override
            protected void onSuccess(GetPostsResponse response) {
                if (isFirstPage && !isRefresh) {
                    viewLoading.hideLoadingView();
                    if (response.posts == null || response.posts.isEmpty()) {
                        viewLoading.showNoDataView();
                    }
                }
                // A null post list becomes an empty one so bind always gets a list; the cursor
                // advances only when posts came back, so a null page leaves the previous
                // pageContext in place.
                if (response.posts == null)
                    response.posts = new ArrayList<>(0);
                else
                    filter.pageContext = response.pageContext;
                mPageManager.bind(response.posts, pageNo);
            }

            @Override
            public void onFailure(ServiceException e) {
                super.onFailure(e);
                if (isFirstPage && !isRefresh) {
                    // A failed initial load shows a timeout view whose button restarts from the
                    // first page; other failures only toast the server message.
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
                // Runs on both failure branches, after the user feedback, so the page manager is
                // told the request ended.
                mPageManager.onFailure();
            }
        });
    }

    private void showPostFilterLayout() {
        String msg = filter.getFilterMsg();
        if (TextUtils.isEmpty(msg)) {
            filter_layout.setVisibility(View.GONE);
        } else {
            tv_filter_content.setText("筛选：" + msg);
            iv_filter_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filter_layout.setVisibility(View.GONE);
                    // Closing the bar clears the criteria on the shared filter and reloads from
                    // the first page unfiltered.
                    filter.setNull();
                    mPageManager.loadFirstPage();
                }
            });
            filter_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        L.d("onActivityResult", "requestCode=" + requestCode);
        // Cancelled results leave the current filter and list untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case ActivityRequestCode.RELATED_POSTS_FILTER:
                // The returned filter replaces the old object, so the reload that follows sends
                // the new criteria and, as a first page, clears the pageContext it carried.
                filter = (GetRelatedPostsRequest) data.getSerializableExtra("filter_data");
                mPageManager.loadFirstPage();
                showPostFilterLayout();
                break;
        }
    }
}
