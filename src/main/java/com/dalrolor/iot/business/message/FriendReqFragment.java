/*
 * Lists incoming friend requests page by page. initView wraps a SimpleArrayAdapter of
 * ItemViewFriendReq in a PageManager over the pull-to-refresh list and registers this fragment as
 * its PageLoadListener. pageLoad sends the server's pageContext cursor from the previous response,
 * then passes the result to pageManager.bind or pageManager.onFailure. The loading layout is used
 * only on a first, non-refresh load, to show progress, an empty state or an error with a retry
 * button. A static callback set by go runs when the view is destroyed.
 */
package com.dalrolor.iot.business.message;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dalrolor.iot.R;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.callback.Callback;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.model.response.GetPushBuddyRequestListResponse;
import com.dalrolor.iot.model.response.GetPushBuddyRequestListResponse.FriendRequest;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.xwidget.LoadingLayout;
import com.dalrolor.mcommon.xwidget.PageManager;
import com.dalrolor.mcommon.xwidget.SimpleArrayAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;

import thirdpart.com.handmark.pulltorefresh.library.PullToRefreshListView;

@EFragment(R.layout.fragment_pull_list)
public class FriendReqFragment extends BaseFragment implements PageManager.PageLoadListener {

    public static void go(Activity activity, Callback callback) {
        GenericFragmentActivity.start(activity, FriendReqFragment_.class, new Bundle());
        // The callback lives in a static field shared by all instances, so the most recent go call
        // decides what onDestroyView runs.
        FriendReqFragment.callback = callback;
    }

    private static Callback callback;

    @ViewById
    LoadingLayout viewLoading;
    @ViewById
    PullToRefreshListView list;
    @ViewById
    TitleBar titleBar;
    private PageManager<FriendRequest> pageManager;
    private String pageContext;
    private SimpleArrayAdapter<FriendRequest, ItemViewFriendReq> adapter;

    @Override
    public void onDestroyView() {
        // Fires on every view teardown while the static field holds a callback, whether or not any
        // request was handled.
        if (callback != null) {
            callback.callback();
        }
        super.onDestroyView();
    }

    @AfterViews
    void initView() {
        adapter = new SimpleArrayAdapter<FriendRequest, ItemViewFriendReq>(getActivity()) {
            @Override
            protected ItemViewFriendReq build(Context context) {
                return ItemViewFriendReq_.build(context);
            }
        };

        pageManager = new PageManager<FriendRequest>(list, adapter, 0, 10);
        pageManager.enableRefresh(true);
        pageManager.setPageLoadListener(this);

        titleBar.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        pageManager.loadFirstPage();
    }

    /**
     * Item rows change a FriendRequest's handleResult in place and then call this, so the adapter
     * rebinds them and shows the new status.
     */
    public void refreshAfterFriendRequest() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void pageLoad(final int pageIndex, final boolean isFirstPage, final boolean doRefresh) {
        // Only the initial load shows the full-screen loading view; a pull-to-refresh or a later
        // page leaves it hidden.
        if (isFirstPage && !doRefresh) {
            viewLoading.showLoadingView();
        }
        if (isFirstPage) {
            // Clearing the cursor asks the server for the first page; later pages send the
            // pageContext saved from the previous response.
            pageContext = null;
        }
        NetworkServiceApi.getPushBuddyRequestList(this, pageContext, new GReqCallback<GetPushBuddyRequestListResponse>() {
            @Override
            protected void onSuccess(GetPushBuddyRequestListResponse data) {
                if (isFirstPage && !doRefresh) {
                    viewLoading.hideLoadingView();
                    // An empty initial load shows the no-data view, with a button that restarts
                    // loading from the first page.
                    if (data.requests == null || data.requests.isEmpty()) {
                        viewLoading.setButton1ClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pageManager.loadFirstPage();
                            }
                        });
                        viewLoading.showNoDataView();
                    }
                }
                // A null list becomes an empty one so bind still runs and the load completes; the
                // cursor is left unchanged, so the next page request reuses the same pageContext.
                if (data.requests == null) {
                    data.requests = new ArrayList<FriendRequest>(0);
                } else {
                    pageContext = data.pageContext;
                }
                pageManager.bind(data.requests, pageIndex);
            }

            @Override
            public void onFailure(ServiceException se) {
                super.onFailure(se);
                // As on success, the error view and retry button appear only for the initial load;
                // refresh and later-page failures only notify pageManager.
                if (isFirstPage && !doRefresh) {
                    viewLoading.setButton1ClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pageManager.loadFirstPage();
                        }
                    });
                    viewLoading.showView(LoadingLayout.ViewType.ServerException);
                }
                pageManager.onFailure();
            }
        });
    }

}
