/*
 * Drives a tabbed ListView in which each tab supplies its own adapter and pages load on demand.
 * The constructor puts click listeners on the tab views, adds a footer holding a loading indicator
 * and a no-data label, sets the current tab's adapter and asks for the first page. The actual
 * loading is left to TabView.pageLoad. The caller must answer with bind or onFailure for the same
 * index, and answers for a tab that is no longer current are dropped. Scrolling to the end asks
 * for the next page once for each new last-visible position.
 */
package com.dalrolor.iot.common.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.mcommon.compt.ArrayAdapterCompat;
import com.dalrolor.mcommon.util.L;

import java.util.List;

public class TabPageManager {
	private Context mContext;
	private ListView mListView;
	private TabView mTabView;
	private TabAdapter mTabAdapter;
	private int mCurrentIndex;
	private int mCount;
	private boolean mTabChangedRefresh;		// 点击Tab的时候是否刷新(默认不刷新)
	/**
	 * The last-visible position that already started a load-more; it is reset to -1 on each
	 * first-page load so the next scroll to the end can fire again.
	 */
	private int mSavedLastVisibleIndex = -1;

	private View mRefreshLoadingView;
	private TextView mNoDataView;

	public interface TabAdapter {
		ArrayAdapterCompat getAdapter(int index, Context context);
	}

	public interface TabView {
		void pageLoad(int index, boolean clear);
		void onPageChanged(int index);
		int getCount();
		View getView(int index);
	}

	public TabPageManager(Context context, ListView listView, TabView tabView, TabAdapter tabAdapter) {
		this(context, listView, tabView, tabAdapter, 0);
	}

	public TabPageManager(Context context, ListView listView, TabView tabView, TabAdapter tabAdapter, int defaultIndex) {
		this(context, listView, tabView, tabAdapter, defaultIndex, false);
	}

	public TabPageManager(Context context, ListView listView, TabView tabView, TabAdapter tabAdapter, int defaultIndex, boolean tabChangedRefresh) {
		if (listView == null) {
			throw new IllegalArgumentException("The param 'listView' in Constructor of TabPageManager can not be null");
		}
		if (tabView == null) {
			throw new IllegalArgumentException("The param 'tabView' in Constructor of TabPageManager can not be null");
		}
		if (tabAdapter == null) {
			throw new IllegalArgumentException("The param 'tabAdapter' in Constructor of TabPageManager can not be null");
		}
		mContext = context;
		mListView = listView;
		mTabView = tabView;
		mTabAdapter = tabAdapter;
		// The tab count is read only once, so the listeners and selection cover just the tabs
		// present at construction.
		mCount = tabView.getCount();
		mCurrentIndex = defaultIndex;
		mTabChangedRefresh = tabChangedRefresh;
		init();
	}

	private void init() {
		// Needs at least one tab view, because the inflater is taken from tab 0's context.
		LayoutInflater inflater = (LayoutInflater) mTabView.getView(0).getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.part_listview_refresh_footer, null);
		mRefreshLoadingView = view.findViewById(R.id.refresh_loading);
		mNoDataView = (TextView) view.findViewById(R.id.tv_no_data);
		
		// The footer is added before setAdapter, so the ListView wraps each tab adapter and the
		// footer is counted in getAdapter().getCount() and totalItemCount.
		mListView.addFooterView(view);
		
		for (int i = 0; i<mCount; i++) {
			final int index = i;
			mTabView.getView(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hides both footer views before switching, so the old tab's loading or empty
					// state does not show on the new tab.
					mRefreshLoadingView.setVisibility(View.GONE);
					mNoDataView.setVisibility(View.GONE);
					mCurrentIndex = index;
					refreshSelectedView();
					mListView.setAdapter(mTabAdapter.getAdapter(index, mContext));
					if (mTabChangedRefresh) {
						forceLoadFirstPage();
					} else {
						loadFirstPage();
					}
				}
			});
		}
		mListView.setAdapter(mTabAdapter.getAdapter(mCurrentIndex, mContext));
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// One past the last visible position; with 20 rows plus the footer (total 21),
				// showing positions 10 to 19 gives 20, and 20 + 1 equals 21, so loading starts
				// when the last data row is on screen.
				final int lastVisibleIndex = firstVisibleItem + visibleItemCount;
				if (visibleItemCount > 0
						&& lastVisibleIndex + 1 == totalItemCount
						&& lastVisibleIndex != mSavedLastVisibleIndex) {
					// Storing the position stops repeated onScroll calls at the same spot from
					// sending several load-more requests.
					mSavedLastVisibleIndex = lastVisibleIndex;
					loadMorePage();
				}
			}
		});
		refreshSelectedView();
		loadFirstPage();
	}
	
	/**
	 * Marks only the current tab as selected, then calls onPageChanged so it sees the updated
	 * index.
	 */
	private void refreshSelectedView() {
		for (int i = 0; i < mCount; i++) {
			View tmpView = mTabView.getView(i);
			if (i == mCurrentIndex) {
				tmpView.setSelected(true);
			} else {
				tmpView.setSelected(false);
			}
		}
		mTabView.onPageChanged(mCurrentIndex);
	}

	public void loadMorePage() {
		mRefreshLoadingView.setVisibility(View.VISIBLE);
		mTabView.pageLoad(mCurrentIndex, false);
	}
	
	public void loadFirstPage() {
		mSavedLastVisibleIndex = -1;
		mNoDataView.setVisibility(View.GONE);
		mRefreshLoadingView.setVisibility(View.VISIBLE);
		int size = mListView.getAdapter().getCount();
		L.v("loadFirstPage", "size="+size);
		// Only a wrapped count of exactly 2, which includes the footer, starts a clearing load;
		// any other count keeps the rows the tab's adapter already has and just hides the spinner.
		if (2 == size) {
			mTabView.pageLoad(mCurrentIndex, true);
		} else {
			mRefreshLoadingView.setVisibility(View.GONE);
		}
	}
	
	public void forceLoadFirstPage() {
		mSavedLastVisibleIndex = -1;
		mNoDataView.setVisibility(View.GONE);
		mRefreshLoadingView.setVisibility(View.VISIBLE);
		// Unlike loadFirstPage, always asks for the first page again, whatever the adapter already
		// holds.
		mTabView.pageLoad(mCurrentIndex, true);
	}

	/**
	 * 限制bind只向currentIndex绑定
	 * @param index
	 * @param list
	 * @param clearList
	 */
	public void bind(int index, List list, boolean clearList) {
		// Drops results that arrive after the user has moved to another tab.
		if (index != mCurrentIndex) {
			return;
		}
		mRefreshLoadingView.setVisibility(View.GONE);
		ArrayAdapterCompat adapter = mTabAdapter.getAdapter(mCurrentIndex, mContext);
		// A null or empty page clears the list and shows the no-data label only on a first-page
		// load; an empty later page leaves the existing rows as they are.
		if (list==null || list.isEmpty()) {
			if (clearList) {
				adapter.clear();
				mNoDataView.setVisibility(View.VISIBLE);
			}
			return;
		}
		if (clearList) {
			adapter.clear();
			adapter.addAll(list);
		} else {
			adapter.addAll(list);
		}
	}

	/**
	 * Only the current tab's adapter is notified.
	 */
	public void notifyDataSetChanged() {
		mTabAdapter.getAdapter(mCurrentIndex, mContext).notifyDataSetChanged();
	}
	
	public void onFailure(int index) {
		if (index != mCurrentIndex) {
			return;
		}
		// Hides the spinner but keeps mSavedLastVisibleIndex, so a failed load-more is not
		// requested again until the last visible position changes.
		mRefreshLoadingView.setVisibility(View.GONE);
	}

}
