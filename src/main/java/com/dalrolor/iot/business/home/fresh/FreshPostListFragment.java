/*
 * Shows a paged, pull-to-refresh list of fresh-news posts for the game selected in the session.
 * PageManager drives paging and calls pageLoad. pageLoad writes the page number and paging context
 * into one shared request, calls getFreshFriendPostList and binds the posts back to PageManager.
 * Only the first non-refresh load uses the loading layout, which shows a loading, no-data or
 * timeout view, each with a retry. Scrolling pauses Picasso and toggles a go-to-top button. The
 * public loadFirstPage overloads and refresh let the host reload, switch game or trigger a
 * pull-down.
 */
package com.dalrolor.iot.business.home.fresh;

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
import com.dalrolor.iot.model.SelectedGameInfo;
import com.dalrolor.iot.model.request.GetFreshFriendPostListRequest;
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

public class FreshPostListFragment extends BaseCacheViewFragment
        implements PageManager.PageLoadListener, Refresh {

    private PageManager<GetPostsResponse.Post> pageManager;

    private LoadingLayout viewLoading;

    //显示列表
    @DestroyView
    private PullToRefreshListView list;

    @DestroyView
    private GoTopButton goTopButton;

    /**
     * Shared across pages: pageNo and pageContext carry the paging state from one call to the
     * next.
     */
    private GetFreshFriendPostListRequest request;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_post_list, container, false);
    }

    @Override
    protected void initView(View parent) {
        viewLoading = (LoadingLayout) parent.findViewById(R.id.viewLoading);
        list = (PullToRefreshListView) parent.findViewById(R.id.list);
        goTopButton = (GoTopButton) parent.findViewById(R.id.goTopButton);
    }

    @Override
    protected void initData(View parent) {
        // Must be created here before loadFirstPage(SelectedGameInfo) is called, since that method
        // writes into this request.
        request = new GetFreshFriendPostListRequest(Session.getSelectedGameInfo());

        pageManager = new PageManager<GetPostsResponse.Post>(list, new PostListAdapter(getActivity()), 1);
        pageManager.enableRefresh(true);
        pageManager.setPageLoadListener(this);

        goTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Posted to the list's message queue, so the jump to the top, the scroll stop and
                // the button hide run together afterwards.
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
                GetPostsResponse.Post post = (GetPostsResponse.Post) parent.getAdapter().getItem(position);
                // Only the two fresh-news post types open a detail page; taps on other types do
                // nothing.
                if (post.postType == PostType.FRESH_NEWS || post.postType == PostType.FRESH_NEWS_OF_FEUD)
                    FreshNewsDetailFragment.go(getActivity(), post.postId);
            }
        });

        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Picasso pauses image requests tagged with the activity while the list moves and
                // resumes them once it is idle.
                if (scrollState == SCROLL_STATE_IDLE) {
                    //启动加载图片
                    Picasso.with(getActivity()).resumeTag(getActivity());
                } else {
                    //禁止加载图片
                    Picasso.with(getActivity()).pauseTag(getActivity());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The button shows once the first visible index is above 3, that is from index 4
                // on, and hides again nearer the top.
                if (firstVisibleItem > 3)
                    goTopButton.show();
                else
                    goTopButton.hide();
            }
        });

        pageManager.loadFirstPage();
    }

    /**
     * Switches the game on the shared request, then reloads from the first page.
     */
    public void loadFirstPage(SelectedGameInfo selectedGameInfo) {
        request.set(selectedGameInfo);
        loadFirstPage();
    }

    public final void loadFirstPage() {
        // Skipped once the view is destroyed, because the list that pageManager drives no longer
        // exists.
        if (!isViewDestroyed())
            pageManager.loadFirstPage();
    }

    @Override
    public void pageLoad(final int pageNo, final boolean isFirstPage, final boolean isRefresh) {
        // Pull-to-refresh and later pages skip the full loading view.
        if (isFirstPage && !isRefresh)
            viewLoading.showLoadingView();

        request.pageNo = pageNo;
        // A first page starts without context; later pages send the pageContext saved from the
        // previous response.
        if (isFirstPage)
            request.pageContext = null;
        NetworkServiceApi.getFreshFriendPostList(this, request, new GReqCallback<GetPostsResponse>() {
            @Override
            protected void onSuccess(GetPostsResponse response) {
                if (isFirstPage && !isRefresh) {
                    viewLoading.hideLoadingView();
                    // An empty first page shows the no-data view, whose button retries the first
                    // page.
                    if (response.posts == null || response.posts.isEmpty()) {
                        viewLoading.setButton1ClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pageManager.loadFirstPage();
                            }
                        });
                        viewLoading.showNoDataView();
                    }
                }
                // A null post list becomes an empty one so bind always gets a list, and the saved
                // pageContext is kept rather than replaced in that case.
                if (response.posts == null)
                    response.posts = new ArrayList<GetPostsResponse.Post>(0);
                else
                    request.pageContext = response.pageContext;
                pageManager.bind(response.posts, pageNo);
            }

            @Override
            public void onFailure(ServiceException exception) {
                super.onFailure(exception);
                // A failed first load shows the timeout view with a retry; failed refreshes and
                // later pages only show the server's message as a toast.
                if (isFirstPage && !isRefresh) {
                    viewLoading.setButton1ClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pageManager.loadFirstPage();
                        }
                    });
                    viewLoading.showTimeoutView();
                } else
                    App.showToast(exception.getReturnMessage());
                // pageManager is told about the failure in every case, after the error view or
                // toast.
                pageManager.onFailure();
            }
        });
    }

    @Override
    public void refresh() {
        if (!isViewDestroyed()) {
            list.getRefreshableView().setSelection(0);
            ListViewUtil.stopScrolling(list.getRefreshableView());
            list.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
            list.setRefreshing();
        }
    }
}
