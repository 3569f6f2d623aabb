/*
 * Shows a paged, refreshable list of the users who viewed a post. go packs the post id and a count
 * into the arguments and opens the BrowserListFragment_ subclass inside GenericFragmentActivity.
 * initView reads those arguments, wires the title bar, PageManager, go-to-top button and row
 * clicks, and starts the first page load. PageManager calls pageLoad, which requests data with the
 * stored pageContext cursor and hands rows back through pageManager.bind or reports
 * pageManager.onFailure. The title shows 0 until a first page arrives with the server's
 * browserCount.
 */
package com.dalrolor.iot.business.home.browse;

import android.app.Activity;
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

import com.dalrolor.iot.R;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.business.personal.info.MyCardFragment;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.model.response.GetBrowserListResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.util.ListViewUtil;
import com.dalrolor.mcommon.util.ScreenUtil;
import com.dalrolor.mcommon.xwidget.GoTopButton;
import com.dalrolor.mcommon.xwidget.LoadingLayout;
import com.dalrolor.mcommon.xwidget.PageManager;
import com.dalrolor.mcommon.xwidget.SimpleArrayAdapter;

import java.util.ArrayList;

import thirdpart.com.handmark.pulltorefresh.library.PullToRefreshListView;

public class BrowserListFragment extends BaseFragment implements PageManager.PageLoadListener {
    /**
     * Bundle keys written by go and read back in initView.
     */
    public static final String POST_ID = "POST_ID";
    public static final String BROWSER_COUNT = "BROWSE_COUNT";

    // Views are bound by the generated subclass BrowserListFragment_
    TitleBar titleBar;
    GoTopButton goTopButton;
    PullToRefreshListView list;
    LoadingLayout viewLoading;

    private String postId;
    private PageManager pageManager;
    /**
     * Server-supplied cursor for the next page; null requests the first page, and every first-page
     * load resets it to null.
     */
    private String pageContext;
    private int browserCount;

    public static void go(Activity fromActivity, String postId, int browserCount) {
        Bundle bundle = new Bundle();
        bundle.putString(POST_ID, postId);
        bundle.putInt(BROWSER_COUNT, browserCount);
        GenericFragmentActivity.start(fromActivity, BrowserListFragment_.class, bundle);
    }

    /**
     * Touches titleBar, list, goTopButton and viewLoading, so it must run only after those views
     * are bound; its last step starts the first page load.
     */
    void initView() {
        postId = getArguments().getString(POST_ID);
        browserCount = getArguments().getInt(BROWSER_COUNT);
        // Placeholder title until the first successful page supplies the real count.
        setTitleText(0);
        titleBar.setLeftButtonImage(getResources().getDrawable(R.drawable.icon_arrow));
        titleBar.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        // Each row view comes from ItemBrowseView_.build rather than the ItemBrowseView
        // constructor, which is what gives the row its child views.
        pageManager = new PageManager<>(list, new SimpleArrayAdapter<GetBrowserListResponse.Browser, ItemBrowseView>(getActivity()) {
            @Override
            protected ItemBrowseView build(Context context) {
                return ItemBrowseView_.build(context);
            }
        }, 1);
        pageManager.enableRefresh(true);
        pageManager.setPageLoadListener(this);
        goTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The jump is posted to the list's queue: setSelection(0) moves to the top,
                // stopScrolling is applied to the same list view, and then the button hides
                // itself.
                list.post(new Runnable() {
                    @Override
                    public void run() {
                        list.getRefreshableView().setSelection(0);
                        ListViewUtil.stopScrolling(list.getRefreshableView());
                        ((GoTopButton) view).hide();
                    }
                });
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked Browser is read from the adapter the click reports, and its userId
                // opens that user's card.
                GetBrowserListResponse.Browser browser = (GetBrowserListResponse.Browser) parent.getAdapter().getItem(position);
                MyCardFragment.go(BrowserListFragment.this, browser.userId);
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Runs on every scroll callback; a first visible index of 4 or more shows the
                // button, and 0 to 3 hides it.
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
     * The parameter shadows the field, so the count shown is whatever the caller passes.
     */
    private void setTitleText(int browserCount) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("最近看过的人（" + browserCount + "）");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#b2b2b2"));
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(ScreenUtil.convertDipToPixel(getActivity(), 16.0F));
        // Offset 6 is the full-width opening bracket after the six leading characters, so both
        // spans cover the bracket, the number and the closing bracket. For a count of 12 the text
        // has 10 characters, and the spans run from 6 to 10, drawn in light grey at 16dip.
        spannableStringBuilder.setSpan(foregroundColorSpan, 6, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(absoluteSizeSpan, 6, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleBar.setTitle(spannableStringBuilder);
    }

    @Override
    public void pageLoad(final int pageIndex, final boolean isFirst, final boolean isRefresh) {
        // Only the initial load, not a pull-to-refresh, covers the list with the loading view;
        // onSuccess and onFailure test the same condition before taking it down or replacing it.
        if (isFirst && !isRefresh) {
            viewLoading.showLoadingView();
        }
        // Any first-page load, refresh included, drops the cursor so the request starts from the
        // beginning instead of after the last loaded page.
        if (isFirst) {
            pageContext = null;
        }
        NetworkServiceApi.getBrowserList(this, postId, pageContext, new GReqCallback<GetBrowserListResponse>() {
            @Override
            protected void onSuccess(GetBrowserListResponse data) {
                if (isFirst) {
                    // Every first page, refresh or not, updates the title with the server's count.
                    setTitleText(data.browserCount);
                    if (!isRefresh) {
                        viewLoading.hideLoadingView();
                        // The no-data view and its retry button are set up only on the initial
                        // load; an empty refresh just binds an empty list.
                        if (data.browsers == null || data.browsers.isEmpty()) {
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
                // A null list is replaced by an empty one so bind always receives a list. The
                // cursor advances only when rows came back, so a null list leaves pageContext at
                // its previous value.
                if (data.browsers == null) {
                    data.browsers = new ArrayList<>(0);
                } else {
                    pageContext = data.pageContext;
                }
                pageManager.bind(data.browsers, pageIndex);
            }

            @Override
            public void onFailure(ServiceException exception) {
                super.onFailure(exception);
                // Only the initial load switches to the server-error view, with a retry that
                // restarts from the first page. Every failure, including refreshes and later
                // pages, is still passed to pageManager.onFailure.
                if (isFirst && !isRefresh) {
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
