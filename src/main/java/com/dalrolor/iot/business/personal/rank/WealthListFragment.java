/*
 * Shows a paged wealth ranking list under a header that gives the user's own rank and a count,
 * both read from the first page's response. initView adds the header, connects a PageManager to
 * the pull-to-refresh list and starts the first load. PageManager then calls pageLoad for each
 * page, and each response goes back through bind, or through onFailure when the request fails. A
 * full-screen LoadingLayout covers only the first load that is not a refresh, and offers a retry
 * that restarts from the first page. A go-to-top button appears once the list has scrolled past a
 * fixed row index.
 */
package com.dalrolor.iot.business.personal.rank;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.model.response.GetWealthListResponse;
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

@EFragment(R.layout.fragment_wealth_list)
public class WealthListFragment extends BaseFragment implements PageManager.PageLoadListener {
    @ViewById(R.id.layout_wealth_hint) LinearLayout layout_wealth_hint;
    @ViewById(R.id.tv_hint) TextView tv_hint;
    @ViewById(R.id.list) PullToRefreshListView list;
    @ViewById(R.id.view_loading) LoadingLayout viewLoading;
    @ViewById(R.id.go_top_button) GoTopButton goTopButton;

    /**
     * Holds paging state for the list; pageLoad must finish every request with either bind or
     * onFailure so it can move on.
     */
    private PageManager<GetWealthListResponse.Wealth> pageManager;

    /**
     * Header views, filled only from first-page responses, including pull-to-refresh reloads.
     */
    private TextView tv_my_rank;
    private TextView tv_count;

    @AfterViews void initView() {
        layout_wealth_hint.setVisibility(View.VISIBLE);
        tv_hint.setVisibility(View.GONE);

        // The header is inflated without a parent and added as a list header, so it scrolls with
        // the rows instead of staying fixed.
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.part_fragment_rank_list_header, null);
        tv_my_rank = (TextView) headerView.findViewById(R.id.tv_my_rank);
        tv_count = (TextView) headerView.findViewById(R.id.tv_count);
        list.getRefreshableView().addHeaderView(headerView);

        pageManager = new PageManager<GetWealthListResponse.Wealth>(list, new SimpleArrayAdapter<GetWealthListResponse.Wealth, ItemWealthView>(getActivity()) {
            @Override protected ItemWealthView build(Context context) {
                return ItemWealthView_.build(context);
            }
        }, 1);
        pageManager.enableRefresh(true);
        pageManager.setPageLoadListener(this);

        goTopButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                // Posted to the list so the jump runs after pending view work; stopScrolling halts
                // any running fling that would otherwise carry the list away from the top.
                list.post(new Runnable() {
                    @Override public void run() {
                        list.getRefreshableView().setSelection(0);
                        ListViewUtil.stopScrolling(list.getRefreshableView());
                        ((GoTopButton) v).hide();
                    }
                });
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem is an adapter index, so header rows count too; index 16 shows
                // the button and index 15 hides it again.
                if(firstVisibleItem > 15) {
                    goTopButton.show();
                } else {
                    goTopButton.hide();
                }
            }
        });

        pageManager.loadFirstPage();
    }

    /**
     * The blocking loading view is shown only for the initial first-page load; a pull-to-refresh
     * of page one keeps the current list visible.
     */
    @Override public void pageLoad(final int pageNo, final boolean isFirstPage, final boolean isRefresh) {
        if(isFirstPage && !isRefresh) {
            viewLoading.showLoadingView();
        }
        // Requests pages of 20 entries.
        NetworkServiceApi.getWealthList(this, pageNo, 20, new GReqCallback<GetWealthListResponse>() {
            @Override protected void onSuccess(GetWealthListResponse myResp) {
                if(isFirstPage) {
                    // The no-data view is only for the initial load; an empty refresh instead
                    // binds an empty list below.
                    if(!isRefresh) {
                        viewLoading.hideLoadingView();
                        if (myResp.list == null || myResp.list.isEmpty()) {
                            viewLoading.setButton1ClickListener(new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    pageManager.loadFirstPage();
                                }
                            });
                            viewLoading.showNoDataView();
                            // Returning here skips bind, so the empty result never reaches
                            // PageManager.
                            return;
                        }
                    }

                    // The label "我的排名：" is five characters long, so a span from index 5 to the end
                    // colours only the ranking value; with ranking 12 it covers just "12".
                    SpannableStringBuilder style = new SpannableStringBuilder("我的排名：" + myResp.ranking);
                    //我后面的内容为蓝色
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#348CD0")), 5, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_my_rank.setText(style);

                    //“数量：”后面的内容为蓝色
                    style = new SpannableStringBuilder("数量：" + myResp.soap);
                    // "数量：" is three characters long, so the span starting at index 3 colours only
                    // the count value.
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#348CD0")), 3, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_count.setText(style);
                }
                // A missing list is replaced by an empty one so that bind always gets a non-null
                // list.
                if(myResp.list == null) {
                    myResp.list = new ArrayList<GetWealthListResponse.Wealth>(0);
                }
                pageManager.bind(myResp.list, pageNo);
            }
            @Override public void onFailure(ServiceException e) {
                super.onFailure(e);
                // An initial load shows the timeout view with a retry button; any later page or
                // refresh keeps the list and shows the server's message as a toast.
                if(isFirstPage && !isRefresh) {
                    viewLoading.setButton1ClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            pageManager.loadFirstPage();
                        }
                    });
                    viewLoading.showView(LoadingLayout.ViewType.Timeout);
                } else {
                    App.showToast(e.getReturnMessage());
                }
                // Called on every failure path so PageManager can end its loading state.
                pageManager.onFailure();
            }
        });
    }
}
