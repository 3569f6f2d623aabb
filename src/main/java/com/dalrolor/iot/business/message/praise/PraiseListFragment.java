/*
 * Shows the current user's received praises as a paged pull-to-refresh list. The screen is started
 * for a result by go and closed through exit with RESULT_OK. initView wires the title bar, a
 * PageManager over an adapter of ItemPraiseView rows, the go-top button and item clicks, then asks
 * for the first page. PageManager calls back into pageLoad, which requests ten praises per page
 * and hands the result or the failure back through bind or onFailure. The full-screen
 * LoadingLayout is used only for the initial, non-refresh first page.
 */
package com.dalrolor.iot.business.message.praise;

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
import com.dalrolor.iot.model.response.GetUserPraisesResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.util.ListViewUtil;
import com.dalrolor.mcommon.xwidget.GoTopButton;
import com.dalrolor.mcommon.xwidget.LoadingLayout;
import com.dalrolor.mcommon.xwidget.PageManager;
import com.dalrolor.mcommon.xwidget.SimpleArrayAdapter;

import java.util.ArrayList;

import thirdpart.com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PraiseListFragment extends BaseFragment implements PageManager.PageLoadListener {
    TitleBar titleBar;
    LoadingLayout viewLoading;
    PullToRefreshListView list;
    GoTopButton goTopButton;

    /**
     * Created in initView; pageLoad and the retry buttons rely on it being set before any load.
     */
    private PageManager pageManager;

    public static void go(Fragment fragment) {
        GenericFragmentActivity.startForResult(fragment, ActivityRequestCode.MESSAGE_CHECK_PRAISE_LIST, PraiseListFragment_.class, new Bundle());
    }

    void initView() {
        titleBar.setTitle("赞");
        titleBar.setLeftButtonImage(getResources().getDrawable(R.drawable.icon_arrow));
        titleBar.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });

        // Each row is made through ItemPraiseView_.build, so its layout and fields exist before
        // the adapter binds data.
        pageManager = new PageManager<>(list,
                new SimpleArrayAdapter<GetUserPraisesResponse.Praise, ItemPraiseView>(getActivity()) {
                    @Override
                    protected ItemPraiseView build(Context context) {
                        return ItemPraiseView_.build(context);
                    }
                }, 1);
        pageManager.enableRefresh(true);
        pageManager.setPageLoadListener(this);

        goTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Posting defers the jump until the list's current work is done; the runnable then
                // selects row 0, stops scrolling through ListViewUtil and hides the button.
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
                // The clicked row's Praise is taken from the adapter at the given position and
                // opens the post detail with the praiser's id and nickname, as the row's reply
                // link does.
                GetUserPraisesResponse.Praise item = (GetUserPraisesResponse.Praise) parent.getAdapter().getItem(position);
                FreshNewsDetailFragment.go(getActivity(), item.postId, item.userId, item.nickName);
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The button appears once the first visible row index passes 5: at index 6 it
                // shows, and back at 5 or less it hides. The check runs again on every scroll
                // callback.
                if (firstVisibleItem > 5) {
                    goTopButton.show();
                } else {
                    goTopButton.hide();
                }
            }
        });
        pageManager.loadFirstPage();
    }

    @Override
    public void pageLoad(final int pageNo, final boolean isFirstPage, final boolean isRefresh) {

        // Only the first load that is not a refresh covers the screen with the loading view;
        // refreshes and later pages skip it.
        if (isFirstPage && !isRefresh) {
            viewLoading.showLoadingView();
        }
        NetworkServiceApi.getUserPraises(this, pageNo, 10,
                new GReqCallback<GetUserPraisesResponse>() {
                    @Override
                    protected void onSuccess(final GetUserPraisesResponse response) {

                        if (isFirstPage && !isRefresh) {

                            viewLoading.hideLoadingView();
                            // An empty first page swaps in the no-data view, whose button retries
                            // by loading the first page again.
                            if (response.parises == null || response.parises.isEmpty()) {

                                viewLoading.setButton1ClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pageManager.loadFirstPage();
                                    }
                                });
                                viewLoading.showNoDataView();

                            }
                        }
                        // A null list becomes an empty one, so pageManager.bind always receives a
                        // list, even after the no-data view is shown.
                        if (response.parises == null) {
                            response.parises = new ArrayList<>(0);
                        }
                        pageManager.bind(response.parises, pageNo);
                    }

                    @Override
                    public void onFailure(ServiceException e) {
                        super.onFailure(e);
                        // Only the initial load shows the timeout view with a retry button;
                        // refreshes and later pages just report the failure to pageManager.
                        if (isFirstPage && !isRefresh) {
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

    @Override
    public boolean onBackPressed() {
        exit();
        return true;
    }

    /**
     * Both the back press and the title bar's left button end here, so the caller gets RESULT_OK
     * when the screen closes through either of them.
     */
    private void exit() {
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}
