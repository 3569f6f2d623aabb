/*
 * Shows a paged, pull-to-refresh list of friend posts matching a GetFriendPostListRequest that is
 * held by the parent HomeFragment. PageManager drives the paging: it calls pageLoad with a page
 * number and flags, and pageLoad stores the page number and server cursor on the request, fetches
 * that page, and hands the result back through bind or onFailure. A caller can swap the request
 * and restart from page one through loadFirstPage. A go-top button appears once the list scrolls
 * past its fourth row.
 */
package com.dalrolor.iot.business.home.findFriend;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.dalrolor.iot.application.App;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.business.home.HomeFragment;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.model.request.GetFriendPostListRequest;
import com.dalrolor.iot.model.response.GetFriendPostListResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.util.ListViewUtil;
import com.dalrolor.mcommon.xwidget.GoTopButton;
import com.dalrolor.mcommon.xwidget.LoadingLayout;
import com.dalrolor.mcommon.xwidget.PageManager;
import com.dalrolor.mcommon.xwidget.SimpleArrayAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;

import thirdpart.com.handmark.pulltorefresh.library.PullToRefreshListView;

@EFragment
public class FindFriendPostListFragment extends BaseFragment implements PageManager.PageLoadListener {
    @ViewById
    PullToRefreshListView list;
    @ViewById
    LoadingLayout viewLoading;
    @ViewById
    GoTopButton goTopButton;

    private PageManager<GetFriendPostListResponse.Post> pageManager;
    private GetFriendPostListRequest filter;

    @AfterViews
    void initView() {
        // Uses the parent's request object itself, so this fragment must be nested in
        // HomeFragment, and the pageNo and pageContext changes made here are written into the
        // parent's object.
        filter = ((HomeFragment) getParentFragment()).getFriendPostListRequest;
        pageManager = new PageManager<GetFriendPostListResponse.Post>(list, new SimpleArrayAdapter<GetFriendPostListResponse.Post, FindFriendPostListItemView>(getActivity()) {
            @Override
            protected FindFriendPostListItemView build(Context context) {
                return FindFriendPostListItemView_.build(context);
            }
        }, 1);
        pageManager.enableRefresh(true);//需要下拉刷新

        pageManager.setPageLoadListener(this);
        goTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Posts the jump to the list's message queue; stopScrolling after setSelection(0)
                // halts any fling that would otherwise carry the list away from the top, and the
                // button is then hidden.
                list.post(new Runnable() {
                    @Override
                    public void run() {
                        list.getRefreshableView().setSelection(0);
                        ListViewUtil.stopScrolling(list.getRefreshableView());
                        ((GoTopButton)v).hide();
                    }
                });
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The button shows once the row at index 4 or later is first visible; at index 3
                // it is still hidden.
                if(firstVisibleItem > 3){
                    goTopButton.show();
                }else{
                    goTopButton.hide();
                }
            }
        });
        pageManager.loadFirstPage();
    }

    /**
     * Swaps in a new request and reloads from the first page.
     */
    public void loadFirstPage(GetFriendPostListRequest request){
        filter = request;
        pageManager.loadFirstPage();
    }

    @Override
    public void pageLoad(final int pageNo, final boolean isFirstPage, final boolean isRefresh) {
        // Only the initial, non-refresh load covers the screen with the loading view;
        // pull-to-refresh and later pages keep the list visible.
        if (isFirstPage && !isRefresh) {
            viewLoading.showLoadingView();
        }
        filter.pageNo = pageNo;
        // A first page clears pageContext so the server starts from the beginning instead of
        // continuing from the cursor of an earlier run.
        if (isFirstPage) {
            filter.pageContext = null;
        }
        NetworkServiceApi.getFriendPostList(this, filter, new GReqCallback<GetFriendPostListResponse>() {
            @Override
            protected void onSuccess(GetFriendPostListResponse resp) {
                if(isFirstPage && !isRefresh){
                    viewLoading.hideLoadingView();
                    // An empty first page shows the no-data view, whose button retries the first
                    // page; the empty list is still bound below.
                    if(resp.posts == null || resp.posts.isEmpty()) {
                        viewLoading.setButton1ClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pageManager.loadFirstPage();
                            }
                        });
                        viewLoading.showNoDataView();
                    }
                }
                // A null posts list is replaced with an empty one so that bind always gets a list;
                // the cursor is advanced only when posts came back, so a null page keeps the
                // previous pageContext.
                if (resp.posts == null) {
                    resp.posts = new ArrayList<GetFriendPostListResponse.Post>(0);
                }else{
                    filter.pageContext = resp.pageContext;
                }
                pageManager.bind(resp.posts, pageNo);
            }

            @Override
            public void onFailure(ServiceException e) {
                super.onFailure(e);
                // A failed initial load shows the timeout view with a retry button, while failed
                // refreshes and later pages only show a toast with the server message;
                // pageManager.onFailure runs in both cases.
                if(isFirstPage && !isRefresh) {
                    viewLoading.setButton1ClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pageManager.loadFirstPage();
                        }
                    });
                    viewLoading.showView(LoadingLayout.ViewType.Timeout);
                }else{
                    App.showToast(e.getReturnMessage());
                }
                pageManager.onFailure();
            }
        });
    }
}
