/*
 * Shows the paged level ranking. initView adds a header for the user's own rank and level, gives
 * the list and an ItemLevelView adapter to a PageManager, and requests the first page. PageManager
 * calls back into pageLoad, which asks NetworkServiceApi.getLevelList for 20 entries of the
 * requested page. The result goes to pageManager.bind on success or pageManager.onFailure on
 * error. Only a first, non-refresh load uses the full-screen LoadingLayout; refreshes and later
 * pages report errors by toast instead.
 */
package com.dalrolor.iot.business.personal.rank;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.model.response.GetLevelListResponse;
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

@EFragment(R.layout.part_fragment_rank_list)
public class LevelListFragment extends BaseFragment implements PageManager.PageLoadListener {
    @ViewById
    PullToRefreshListView list;
    @ViewById
    TextView tv_hint;
    private TextView tv_my_rank;
    private TextView tv_count;
    @ViewById
    GoTopButton goTopButton;
    @ViewById
    LoadingLayout viewLoading;

    private PageManager<GetLevelListResponse.Level> pageManager;

    @AfterViews
    void initView() {
        tv_hint.setText("拥有经验值最多");
        // Inflated without a parent; addHeaderView below attaches it to the inner ListView.
        View headView = getActivity().getLayoutInflater().inflate(R.layout.part_fragment_rank_list_header, null);
        tv_my_rank = ((TextView) headView.findViewById(R.id.tv_my_rank));
        tv_count = ((TextView) headView.findViewById(R.id.tv_count));
        list.getRefreshableView().addHeaderView(headView);

        // Each row is made with ItemLevelView_.build, so its text fields are wired before the
        // adapter binds a Level to it.
        pageManager = new PageManager<>(list, new SimpleArrayAdapter<GetLevelListResponse.Level, ItemLevelView>(getActivity()) {
            @Override
            protected ItemLevelView build(Context context) {
                return ItemLevelView_.build(context);
            }
        }, 1);
        pageManager.enableRefresh(true);
        pageManager.setPageLoadListener(this);
        goTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                list.post(new Runnable() {
                    @Override
                    public void run() {
                        // Jumps to the first position, stops any scrolling still in progress, and
                        // hides the clicked GoTopButton.
                        list.getRefreshableView().setSelection(0);
                        ListViewUtil.stopScrolling(list.getRefreshableView());
                        ((GoTopButton) v).hide();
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
                // Checked on every scroll callback. The button shows when the first visible
                // position is 16 or more and hides at 15 or less.
                if (firstVisibleItem> 15) {
                    goTopButton.show();
                } else {
                    goTopButton.hide();
                }
            }
        });

        pageManager.loadFirstPage();
    }

    @Override
    public void pageLoad(final int pageIndexTobeLoad, final boolean isFirstPage, final boolean isRefresh) {
        // Only the initial load covers the screen with the loading view. Pull-to-refresh and later
        // pages keep the list visible.
        if (isFirstPage && !isRefresh) {
            viewLoading.showLoadingView();
        }

        NetworkServiceApi.getLevelList(this, pageIndexTobeLoad, 20, new GReqCallback<GetLevelListResponse>() {
            @Override
            protected void onSuccess(GetLevelListResponse data) {
                if (isFirstPage) {
                    if (!isRefresh) {
                        viewLoading.hideLoadingView();
                        // An empty or null first page shows the no-data view with a retry button
                        // that reloads page one. It returns before binding, so the header texts
                        // are not set.
                        if (data.list == null || data.list.isEmpty()) {
                            viewLoading.setButton1ClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pageManager.loadFirstPage();
                                }
                            });
                            viewLoading.showNoDataView();
                            return;
                        }
                    }
                    // The colour span starts at 5, the length of the five-character prefix, so
                    // only the rank value is coloured. The level line below starts at 3 for its
                    // three-character prefix.
                    SpannableStringBuilder spb = new SpannableStringBuilder("我的排名：" + data.ranking);
                    spb.setSpan(new ForegroundColorSpan(Color.parseColor("#348CD0")), 5, spb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_my_rank.setText(spb);

                    spb = new SpannableStringBuilder("等级：" + data.level);
                    spb.setSpan(new ForegroundColorSpan(Color.parseColor("#348CD0")), 3, spb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_count.setText(spb);
                }
                // A null list, possible on refreshes and later pages, is replaced by an empty list
                // so pageManager.bind never receives null.
                if (data.list == null) {
                    data.list = new ArrayList<>(0);
                }
                pageManager.bind(data.list, pageIndexTobeLoad);
            }

            @Override
            public void onFailure(ServiceException e) {
                super.onFailure(e);
                // Only a first, non-refresh load shows the timeout view with a retry button; every
                // other failure shows the server's message as a toast.
                if (isFirstPage&&!isRefresh) {
                    viewLoading.setButton1ClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pageManager.loadFirstPage();
                        }
                    });
                    viewLoading.showView(LoadingLayout.ViewType.Timeout);
                } else {
                    App.showToast(e.getReturnMessage());
                }
                // Reached on every failure, after whichever message was shown.
                pageManager.onFailure();
            }
        });
    }
}
