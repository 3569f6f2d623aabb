package com.dalrolor.mcommon.xwidget;

import com.dalrolor.mcommon.compt.ArrayAdapterCompat;

import java.util.List;

import thirdpart.com.handmark.pulltorefresh.library.PullToRefreshBase;
import thirdpart.com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Pages a pull-to-refresh list. The listener is asked for a page (pageLoad) and answers with
 * bind(list, pageNo) or onFailure(). A pull from the top reloads the first page (isRefresh true,
 * when refresh is enabled); a pull from the bottom, or the last row coming into view, asks for
 * the next page, one at a time. A page shorter than the page size is the last one.
 */
public class PageManager<T> {

	public interface PageLoadListener {
		void pageLoad(int pageNo, boolean isFirstPage, boolean isRefresh);
	}

	public static final int DEFAULT_PAGE_SIZE = 10;

	private final PullToRefreshListView mListView;
	private final ArrayAdapterCompat<T> mAdapter;
	private final int mFirstPageNo;
	private final int mPageSize;

	private PageLoadListener mPageLoadListener;
	private boolean mRefreshEnabled;
	private boolean mLoading;
	private boolean mHasMore;
	private int mNextPageNo;

	public PageManager(PullToRefreshListView listView, ArrayAdapterCompat<T> adapter, int firstPageNo) {
		this(listView, adapter, firstPageNo, DEFAULT_PAGE_SIZE);
	}

	public PageManager(PullToRefreshListView listView, ArrayAdapterCompat<T> adapter, int firstPageNo, int pageSize) {
		mListView = listView;
		mAdapter = adapter;
		mFirstPageNo = firstPageNo;
		mPageSize = pageSize;
		mNextPageNo = firstPageNo;
		mListView.setAdapter(adapter);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<android.widget.ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<android.widget.ListView> refreshView) {
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					refresh();
				} else {
					loadNextPage();
				}
			}
		});
		mListView.setOnLastItemVisibleListener(new PullToRefreshListView.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (mHasMore && !mLoading) {
					loadNextPage();
				}
			}
		});
		updateMode();
	}

	public void setPageLoadListener(PageLoadListener listener) {
		mPageLoadListener = listener;
	}

	/**
	 * Lets a pull from the top reload the first page.
	 */
	public void enableRefresh(boolean enable) {
		mRefreshEnabled = enable;
		updateMode();
	}

	public ArrayAdapterCompat<T> getAdapter() {
		return mAdapter;
	}

	/**
	 * Asks for the first page (also while another page loads: the first page replaces the rows).
	 */
	public void loadFirstPage() {
		mLoading = true;
		if (mPageLoadListener != null) {
			mPageLoadListener.pageLoad(mFirstPageNo, true, false);
		}
	}

	private void refresh() {
		mLoading = true;
		if (mPageLoadListener != null) {
			mPageLoadListener.pageLoad(mFirstPageNo, true, true);
		}
	}

	private void loadNextPage() {
		if (mLoading || !mHasMore) {
			mListView.onRefreshComplete();
			return;
		}
		mLoading = true;
		if (mPageLoadListener != null) {
			mPageLoadListener.pageLoad(mNextPageNo, false, false);
		}
	}

	/**
	 * Shows a loaded page: the first page replaces the rows, any other is appended.
	 */
	public void bind(List<T> list, int pageNo) {
		mLoading = false;
		if (pageNo == mFirstPageNo) {
			mAdapter.clear();
		}
		if (list != null) {
			mAdapter.addAll(list);
		}
		mNextPageNo = pageNo + 1;
		mHasMore = list != null && list.size() >= mPageSize;
		mListView.onRefreshComplete();
		updateMode();
	}

	/**
	 * Ends a page load that failed; the same page can be asked for again.
	 */
	public void onFailure() {
		mLoading = false;
		mListView.onRefreshComplete();
	}

	private void updateMode() {
		PullToRefreshBase.Mode mode;
		if (mRefreshEnabled) {
			mode = mHasMore ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START;
		} else {
			mode = mHasMore ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.DISABLED;
		}
		mListView.setMode(mode);
	}
}
