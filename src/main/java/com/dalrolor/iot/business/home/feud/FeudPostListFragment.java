/*
 * Paged, pull-to-refresh list of FreshNews posts filtered by a GetFreshPostListRequest. initView
 * builds the PageManager and listeners and must run before either loadFirstPage. The PageManager
 * then calls pageLoad for each page, which copies the page number into the shared filter, fetches
 * posts and hands them back through pageManager.bind. The filter also carries a pageContext that
 * is cleared on the first page and updated after each non-null result.
 */
package com.dalrolor.iot.business.home.feud;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.dalrolor.iot.application.App;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.business.home.fresh.ItemFreshNewsView;
import com.dalrolor.iot.business.home.fresh.ItemFreshNewsView_;
import com.dalrolor.iot.business.personal.post.feud.FreshNewsDetailFragment;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.model.FreshNews;
import com.dalrolor.iot.model.request.GetFreshPostListRequest;
import com.dalrolor.iot.model.response.GetFreshPostListResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.util.ListViewUtil;
import com.dalrolor.mcommon.xwidget.GoTopButton;
import com.dalrolor.mcommon.xwidget.LoadingLayout;
import com.dalrolor.mcommon.xwidget.PageManager;
import com.dalrolor.mcommon.xwidget.SimpleArrayAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import thirdpart.com.handmark.pulltorefresh.library.PullToRefreshListView;

public class FeudPostListFragment extends BaseFragment implements
		PageManager.PageLoadListener {

	/**
	 * Shared between loadFirstPage and pageLoad: loadFirstPage replaces it, and each page request
	 * changes it in place.
	 */
	private GetFreshPostListRequest filter;
	private PageManager<FreshNews> pageManager;

	PullToRefreshListView list;
	LoadingLayout viewLoading;
	GoTopButton goTopButton;

	void initView() {
		// Default filter for the selected game, used until a caller passes its own to
		// loadFirstPage.
		filter = new GetFreshPostListRequest(Session.getSelectedGameInfo());

		pageManager = new PageManager<FreshNews>(list,
				new SimpleArrayAdapter<FreshNews, ItemFreshNewsView>(
						getActivity()) {
					@Override
					protected ItemFreshNewsView build(Context context) {
						return ItemFreshNewsView_.build(context);
					}
				}, 1);
		pageManager.enableRefresh(true);
		pageManager.setPageLoadListener(this);

		goTopButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The jump is deferred through the list's message queue, and stopping the scroll
				// after setSelection(0) keeps a running fling from moving the list off the top.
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FreshNews post = (FreshNews) parent.getAdapter().getItem(
						position);
				FreshNewsDetailFragment.go(getActivity(), post.postId);
				NetworkServiceApi.browsePost(FeudPostListFragment.this,
						post.postId);
			}
		});
		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loads tagged with the activity pause while the list moves and resume once
				// it is idle.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					Picasso.with(getActivity()).resumeTag(getActivity());
				} else {
					Picasso.with(getActivity()).pauseTag(getActivity());
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, the button shows with zero-based row 4 at the top and hides again
				// when row 3 is at the top.
				if (firstVisibleItem > 3) {
					goTopButton.show();
				} else {
					goTopButton.hide();
				}
			}
		});
	}

	public void loadFirstPage(GetFreshPostListRequest filter) {
		this.filter = filter;
		pageManager.loadFirstPage();
	}

	public void loadFirstPage(GetFreshPostListRequest filter,
			int noDataTipResId) {
		// A zero or negative id keeps the loading layout's existing no-data view.
		if (noDataTipResId > 0) {
			viewLoading.setDefaultView(LoadingLayout.ViewType.NoData, noDataTipResId);
		}
		this.filter = filter;
		pageManager.loadFirstPage();
	}

	@Override
	public void pageLoad(final int pageNo, final boolean isFirstPage,
			final boolean isRefresh) {
		// Only the initial load shows the full-screen loading view; refreshes and later pages skip
		// it.
		if (isFirstPage && !isRefresh) {
			viewLoading.showLoadingView();
		}

		filter.pageNo = pageNo;
		if (isFirstPage) {
			// Clearing pageContext makes the first page request start without the context left by
			// an earlier result.
			filter.pageContext = null;
		}
		NetworkServiceApi.getFreshPostList(this, filter,
				new GReqCallback<GetFreshPostListResponse>() {

					@Override
					protected void onSuccess(GetFreshPostListResponse response) {
						if (isFirstPage && !isRefresh) {
							viewLoading.hideLoadingView();
							if (response.posts == null
									|| response.posts.isEmpty()) {
								viewLoading
										.setButton1ClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												pageManager.loadFirstPage();
											}
										});
								viewLoading.showNoDataView();
							}
						}

						// A null list becomes empty so bind still gets a list, and the filter
						// keeps its previous pageContext. A non-null list, even an empty one,
						// updates pageContext.
						if (response.posts == null) {
							response.posts = new ArrayList<FreshNews>(0);
						} else {
							filter.pageContext = response.pageContext;
						}
						pageManager.bind(response.posts, pageNo);
					}

					@Override
					public void onFailure(ServiceException ex) {
						super.onFailure(ex);
						// Retry from the timeout view reloads the first page, while failures on
						// refresh or later pages just show a toast. pageManager.onFailure runs in
						// either case.
						if (isFirstPage && !isRefresh) {
							viewLoading
									.setButton1ClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											pageManager.loadFirstPage();
										}
									});
							viewLoading.showTimeoutView();
						} else {
							App.showToast(ex.getReturnMessage());
						}
						pageManager.onFailure();
					}
				});
	}
}
