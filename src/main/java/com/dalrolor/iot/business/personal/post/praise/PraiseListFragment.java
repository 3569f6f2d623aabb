/*
 * Shows a paged, pull-to-refresh list of the users who praised one post, under a title that
 * carries the praise count. initView reads the post id and count from the arguments, wires the
 * title bar, list, go-to-top button and item clicks, then asks the PageManager for the first page.
 * The manager calls back pageLoad, which requests praises from the network service and hands each
 * result to bind. The pageContext field is the cursor shared between successive pageLoad calls.
 * The full-screen loading, empty and error views are used only for a first, non-refresh load;
 * refreshes and later pages rely on the list itself.
 */
package com.dalrolor.iot.business.personal.post.praise;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.dalrolor.iot.R;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.business.home.browse.ItemBrowseView;
import com.dalrolor.iot.business.home.browse.ItemBrowseView_;
import com.dalrolor.iot.business.personal.info.MyCardFragment;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.model.response.GetBrowserListResponse;
import com.dalrolor.iot.model.response.GetPraiseListResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.util.ListViewUtil;
import com.dalrolor.mcommon.util.ScreenUtil;
import com.dalrolor.mcommon.xwidget.GoTopButton;
import com.dalrolor.mcommon.xwidget.LoadingLayout;
import com.dalrolor.mcommon.xwidget.PageManager;
import com.dalrolor.mcommon.xwidget.SimpleArrayAdapter;

import java.util.ArrayList;

import thirdpart.com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PraiseListFragment extends BaseFragment implements PageManager.PageLoadListener {
    public static final String POST_ID = "POST_ID";
    public static final String PRAISE_COUNT = "BROWSE_COUNT";

    /**
     * The praise count is stored under the PRAISE_COUNT key, so any reader of the arguments has
     * to use that key.
     */
    public static void go(Fragment from, String postId, int praiseCount) {
        Bundle bundle = new Bundle();
        bundle.putString(POST_ID, postId);
        bundle.putInt(PRAISE_COUNT, praiseCount);
        GenericFragmentActivity.start(from, PraiseListFragment_.class, bundle);
    }

    TitleBar titleBar;

    GoTopButton goTopButton;

    PullToRefreshListView list;

    private PageManager pageManager;
    /**
     * Cursor returned by the server and sent with the next page request; pageLoad clears it to
     * null for a first page so the request starts over.
     */
    private String pageContext;
    private String postId;
    private int praiseCount;

    LoadingLayout viewLoading;

    void initView() {
        postId = getArguments().getString(POST_ID);
        praiseCount = getArguments().getInt(PRAISE_COUNT);

        // The title shows a count of zero until a first page arrives and onSuccess calls
        // setTitleText with the server's count.
        setTitleText(0);
        titleBar.setLeftButtonImage(getResources().getDrawable(R.drawable.icon_arrow));
        titleBar.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // Rows are built as ItemBrowseView through the SimpleArrayAdapter; the manager reaches
        // pageLoad through the listener set just below.
        pageManager = new PageManager<GetBrowserListResponse.Browser>(
                list, new SimpleArrayAdapter<GetBrowserListResponse.Browser, ItemBrowseView>(getActivity()) {
            @Override
            protected ItemBrowseView build(Context context) {
                return ItemBrowseView_.build(context);
            }
        }, 1);
        // Pull-to-refresh makes the manager reload the first page, which reaches pageLoad with
        // isFirstPage and isRefresh both true.
        pageManager.enableRefresh(true);
        pageManager.setPageLoadListener(this);

        goTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The jump runs as a posted task on the list: it selects row 0, stops any fling
                // still moving the list, then hides the button that was clicked.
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
                // The clicked adapter item is cast to Browser, and its userId opens that user's
                // card screen.
                GetBrowserListResponse.Browser browser = (GetBrowserListResponse.Browser) parent.getAdapter().getItem(position);
                MyCardFragment.go(PraiseListFragment.this, browser.userId);
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The button appears once more than three rows have scrolled off the top, so
                // firstVisibleItem 4 shows it and 3 hides it.
                if (firstVisibleItem > 3) {
                    goTopButton.show();
                } else {
                    goTopButton.hide();
                }
            }
        });

        pageManager.loadFirstPage();
    }

    /**
     * The parameter shadows the field of the same name; only the argument passed in is shown.
     */
    private void setTitleText(int praiseCount) {
        SpannableStringBuilder builder = new SpannableStringBuilder("最近赞过的人" + "（" + praiseCount + "）");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#b2b2b2"));
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(ScreenUtil.convertDipToPixel(getActivity(), 16));
        // Both spans start at index 6, just past the six-character label, so for a count of 12 the
        // text is "最近赞过的人（12）", its length is 10, and indices 6 to 10 cover "（12）" in grey at
        // 16dp.
        builder.setSpan(colorSpan, 6, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(sizeSpan, 6, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleBar.setTitle(builder);
    }

    @Override
    public void pageLoad(final int pageNo, final boolean isFirstPage, final boolean isRefresh) {
        // Only the initial load covers the screen with the loading view; a refresh already shows
        // the pull indicator.
        if (isFirstPage && !isRefresh) {
            viewLoading.showLoadingView();
        }
        if (isFirstPage) {
            pageContext = null;
        }
        NetworkServiceApi.getPraiseList(PraiseListFragment.this, postId, pageContext, new GReqCallback<GetPraiseListResponse>() {
            @Override
            protected void onSuccess(GetPraiseListResponse response) {
                // The title is refreshed from every first page, including a pull-to-refresh, so it
                // tracks the server's current count.
                if (isFirstPage) {
                    setTitleText(response.praiseCount);
                    if (!isRefresh) {
                        viewLoading.hideLoadingView();
                        // An empty first load swaps to the no-data view, whose button retries by
                        // loading the first page again.
                        if (response.praises == null || response.praises.isEmpty()) {
                            viewLoading.setButton1ClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pageManager.loadFirstPage();
                                }
                            });
                            viewLoading.showNoDataView();
                        }
                    }
                }
                // A null list becomes an empty one so bind always receives a list, and the
                // previous cursor is kept because the response carried no page.
                if (response.praises == null) {
                    response.praises = new ArrayList<>(0);
                } else {
                    pageContext = response.pageContext;
                }
                pageManager.bind(response.praises, pageNo);
            }

            @Override
            public void onFailure(ServiceException serviceException) {
                // The superclass handler runs first, then the full-screen error view with a retry
                // button is shown only for the initial load.
                super.onFailure(serviceException);
                if (isFirstPage && !isRefresh) {
                    viewLoading.setButton1ClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pageManager.loadFirstPage();
                        }
                    });
                    viewLoading.showView(LoadingLayout.ViewType.ServerException);
                }
                // The manager is told of every failure, whichever page or refresh it was, so it
                // can end its loading state.
                pageManager.onFailure();
            }
        });
    }

}
