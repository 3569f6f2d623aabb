/*
 * Shows a paged, pull-to-refresh list of hot posts for the game selected in the session. initData
 * hands the list and adapter to a PageManager and asks for the first page. PageManager then calls
 * back into pageLoad, which fills the shared request and passes the response to bind or onFailure.
 * A full-screen loading layout covers only the first, non-refresh load; later pages and refreshes
 * report errors by toast. A go-top button appears once the list has moved past its first rows, and
 * refresh() lets a host scroll to the top and start a pull refresh.
 */
package com.dalrolor.iot.business.home.hot;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.base.BaseCacheViewFragment;
import com.dalrolor.iot.base.Refresh;
import com.dalrolor.iot.business.personal.post.feud.FreshNewsDetailFragment;
import com.dalrolor.iot.common.annotation.DestroyView;
import com.dalrolor.iot.common.constant.PostType;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.model.request.GetHotPostListRequest;
import com.dalrolor.iot.model.response.GetPostsResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.util.ListViewUtil;
import com.dalrolor.mcommon.xwidget.GoTopButton;
import com.dalrolor.mcommon.xwidget.LoadingLayout;
import com.dalrolor.mcommon.xwidget.PageManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import thirdpart.com.handmark.pulltorefresh.library.PullToRefreshBase;
import thirdpart.com.handmark.pulltorefresh.library.PullToRefreshListView;

public class HotPostListFragment extends BaseCacheViewFragment implements PageManager.PageLoadListener, Refresh {
    /**
     * One request object is reused for every page. pageNo and gameId are rewritten on each load,
     * while pageContext carries over from the last non-null response until a first-page load
     * clears it.
     */
    private GetHotPostListRequest request = new GetHotPostListRequest();
    @DestroyView
    private GoTopButton goTopButton;
    @DestroyView
    private PullToRefreshListView list;
    private PageManager<GetPostsResponse.Post> pageManager;
    private LoadingLayout viewLoading;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_post_list, container, false);
    }

    @Override
    protected void initView(View view) {
        viewLoading = (LoadingLayout) view.findViewById(R.id.viewLoading);
        list = (PullToRefreshListView) view.findViewById(R.id.list);
        goTopButton = (GoTopButton) view.findViewById(R.id.goTopButton);
    }

    @Override
    protected void initData(View view) {
        pageManager = new PageManager(list, new HotPostListAdapter(getActivity()), 1);
        // With refresh enabled and this fragment registered as listener, every page request, pulls
        // included, arrives in pageLoad with its page number and first-page and refresh flags.
        pageManager.enableRefresh(true);
        pageManager.setPageLoadListener(this);

        goTopButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // Posted to the list so the jump runs from the list's message queue after the
                // click. stopScrolling then halts any fling that would carry the list away from
                // row 0 again.
                list.post(new Runnable() {
                    public void run() {
                        HotPostListFragment.this.list.getRefreshableView().setSelection(0);
                        ListViewUtil.stopScrolling(HotPostListFragment.this.list.getRefreshableView());
                        ((GoTopButton) v).hide();
                    }
                });
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GetPostsResponse.Post post = (GetPostsResponse.Post) parent.getAdapter().getItem(position);
                // Only the two fresh-news post types open a detail screen; tapping any other post
                // type does nothing.
                if (post.postType == PostType.FRESH_NEWS || post.postType == PostType.FRESH_NEWS_OF_FEUD) {
                    FreshNewsDetailFragment.go(HotPostListFragment.this.getActivity(), post.postId);
                }
            }
        });

        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image requests tagged with the activity are paused while the list moves and
                // resumed once it is idle, so they wait until scrolling stops.
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    Picasso.with(HotPostListFragment.this.getActivity()).pauseTag(HotPostListFragment.this.getActivity());
                } else {
                    Picasso.with(HotPostListFragment.this.getActivity()).resumeTag(HotPostListFragment.this.getActivity());
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When firstVisibleItem is 4 or more, for example after scrolling past four rows,
                // the go-top button shows; at 0 to 3 it hides.
                if (firstVisibleItem > 3) {
                    HotPostListFragment.this.goTopButton.show();
                } else {
                    HotPostListFragment.this.goTopButton.hide();
                }
            }
        });

        pageManager.loadFirstPage();
    }

    public void pageLoad(final int pageNo, final boolean isFirstPage, final boolean isRefresh) {
        // Only the initial load covers the screen. A pull refresh has its own indicator, and later
        // pages keep the existing rows visible.
        if (isFirstPage && !isRefresh) {
            viewLoading.showLoadingView();
        }

        request.pageNo = pageNo;
        // gameId is read from the session on every load, so a change of selected game takes effect
        // on the next page requested.
        request.gameId = Session.getSelectedGameInfo().gameId;
        // A first-page load, refresh included, drops the old pageContext so the request does not
        // carry the paging state of an earlier list.
        if (isFirstPage) {
            request.pageContext = null;
        }

        NetworkServiceApi.getHotPostList(this, request, new GReqCallback<GetPostsResponse>() {
            protected void onSuccess(GetPostsResponse response) {
                if (isFirstPage && !isRefresh) {
                    viewLoading.hideLoadingView();
                    // An empty or missing first page swaps the loading view for a no-data view,
                    // whose button retries the first page.
                    if (response.posts == null || response.posts.isEmpty()) {
                        viewLoading.setButton1ClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                pageManager.loadFirstPage();
                            }
                        });
                        viewLoading.showNoDataView();
                    }
                }
                // A null list becomes an empty one so bind always gets a list. The old pageContext
                // is kept, because the response did not move the paging forward.
                if (response.posts == null) {
                    response.posts = new ArrayList(0);
                } else {
                    request.pageContext = response.pageContext;
                }
                pageManager.bind(response.posts, pageNo);
            }

            public void onFailure(ServiceException e) {
                super.onFailure(e);
                // On the initial load the error replaces the whole screen with a timeout view and
                // a retry button. Otherwise the rows already shown stay, and only the server's
                // message is toasted.
                if (isFirstPage && !isRefresh) {
                    viewLoading.setButton1ClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            pageManager.loadFirstPage();
                        }
                    });
                    viewLoading.showView(LoadingLayout.ViewType.Timeout);
                } else {
                    App.showToast(e.getReturnMessage());
                }
                // Reported to PageManager on both paths, after the error has been shown.
                pageManager.onFailure();
            }
        });
    }

    public void refresh() {
        // The list belongs to the view and is only touched while the view exists; a call after the
        // view is gone does nothing.
        if (!isViewDestroyed()) {
            list.getRefreshableView().setSelection(0);
            ListViewUtil.stopScrolling(list.getRefreshableView());
            // Forcing the start mode makes setRefreshing show the top indicator and run the same
            // refresh that a pull from the top would.
            list.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
            list.setRefreshing();
        }
    }
}
