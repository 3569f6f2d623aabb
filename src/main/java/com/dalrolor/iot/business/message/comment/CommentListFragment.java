/*
 * Shows the user's comments (remarks) in a paged list and returns RESULT_OK to the opener when
 * closed. go starts it for a result inside GenericFragmentActivity. Both the title-bar back button
 * and the system back key go through exit. initView sets up the title bar and a PageManager with
 * refresh enabled. It also wires a row click to open the post detail, links the go-top button to
 * the scroll position and starts the first load. PageManager calls back into pageLoad, which
 * requests 10 remarks per page. On the initial load, pageLoad swaps the loading layout between
 * loading, no-data and timeout views, each with a retry button.
 */
package com.dalrolor.iot.business.message.comment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.dalrolor.iot.R;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.business.personal.post.feud.FreshNewsDetailFragment;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.constant.ActivityRequestCode;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.model.response.GetUserRemarksResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.util.ListViewUtil;
import com.dalrolor.mcommon.xwidget.GoTopButton;
import com.dalrolor.mcommon.xwidget.LoadingLayout;
import com.dalrolor.mcommon.xwidget.PageManager;
import com.dalrolor.mcommon.xwidget.SimpleArrayAdapter;

import java.util.ArrayList;

import thirdpart.com.handmark.pulltorefresh.library.PullToRefreshListView;

public class CommentListFragment extends BaseFragment implements PageManager.PageLoadListener{

    public static void go(Fragment fragment) {
        // The result comes back to the calling fragment under MESSAGE_CHECK_COMMENT_LIST.
        GenericFragmentActivity.startForResult(fragment, ActivityRequestCode.MESSAGE_CHECK_COMMENT_LIST, CommentListFragment_.class, new Bundle());
    }

    TitleBar titleBar;
    PullToRefreshListView list;

    LoadingLayout viewLoading;

    GoTopButton goTopButton;

    private PageManager pageManager;

    void initView() {
        titleBar.setTitle("评论");
        titleBar.setLeftButtonImage(getResources().getDrawable(R.drawable.icon_arrow));
        titleBar.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        pageManager = new PageManager<GetUserRemarksResponse.Remark>(list,
                new SimpleArrayAdapter<GetUserRemarksResponse.Remark, ItemCommentView>(getActivity()) {
                    @Override
                    protected ItemCommentView build(Context context) {
                        return ItemCommentView_.build(context);
                    }
                }, 1);

        pageManager.enableRefresh(true);
        pageManager.setPageLoadListener(this);
        goTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Posting the jump defers it until the list's message queue runs. stopScrolling
                // runs after setSelection so that an ongoing fling cannot carry the list away from
                // the top. The button then hides itself.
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

                // The item is read through the parent's adapter, so the position stays aligned
                // with any header rows the list wraps around the data.
                GetUserRemarksResponse.Remark item = (GetUserRemarksResponse.Remark) parent.getAdapter().getItem(position);
                FreshNewsDetailFragment.go(getActivity(), item.postId, item.userId, item.nickName);
            }
        });

        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The button shows once more than five rows have scrolled above the top. A
                // firstVisibleItem of 6 shows it, and 5 hides it again. The check runs on every
                // scroll callback.
                if(firstVisibleItem > 5){
                    goTopButton.show();
                }
                else {
                    goTopButton.hide();
                }
            }
        });

        pageManager.loadFirstPage();

    }

    @Override
    public void pageLoad(final int pageNo, final boolean isFirstPage, final boolean isRefresh) {
        // 第一次加载数据显示加载视图
        if (isFirstPage && !isRefresh) viewLoading.showLoadingView();
        // Each request asks for 10 remarks for the given page number.
        NetworkServiceApi.getUserRemarks(this, pageNo, 10, new GReqCallback<GetUserRemarksResponse>() {

            @Override
            protected void onSuccess(GetUserRemarksResponse response) {
                // 第一次加载数据
                if (isFirstPage && !isRefresh) {
                    viewLoading.hideLoadingView();
                    // A null or empty first page shows the no-data view, whose button reloads page
                    // one. The empty list is still bound below.
                    if (response.remarks == null || response.remarks.isEmpty()) {
                        //没数据
                        viewLoading.setButton1ClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pageManager.loadFirstPage();
                            }
                        });
                        viewLoading.showNoDataView();
                    }
                }

                // A null remarks field is replaced with an empty list, so bind never receives
                // null.
                if(response.remarks == null) {
                    response.remarks = new ArrayList<GetUserRemarksResponse.Remark>(0);
                }
                pageManager.bind(response.remarks, pageNo);
            }

            @Override
            public void onFailure(ServiceException e) {
                super.onFailure(e);
                // 第一次加载数据
                if (isFirstPage && !isRefresh) {
                    // Only a failed initial load shows the timeout view with a retry button.
                    // Failed refreshes or later pages are reported only to pageManager.
                    viewLoading.setButton1ClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pageManager.loadFirstPage();
                        }
                    });
                    viewLoading.showView(LoadingLayout.ViewType.Timeout);
                }
                pageManager.onFailure();
            }
        });
    }
    private void exit(){
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * Returning true marks the back key as handled after exit has already set the result and
     * finished the host.
     */
    @Override
    public boolean onBackPressed() {
        exit();
        return true;
    }

}
