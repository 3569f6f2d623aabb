package com.dalrolor.iotplus.chat.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolor.mcommon.util.ResourceHelper;

/**
 * A vertical box around a ListView (declared inside it in the layout, named with setListId)
 * that asks its listener for older entries when the list is pulled down at its top, or, with
 * auto fetch, when it is scrolled up to a given position. A line at the top shows the state.
 */
public class PullDownView extends LinearLayout {

	public interface OnPullDownListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int PULL_DISTANCE = 60;

	private ListView listView;
	private final TextView header;
	private OnPullDownListener listener;
	private boolean autoFetchMore;
	private int autoFetchIndex;
	private boolean loading;
	private boolean hasMore = true;
	private float downY = -1;

	public PullDownView(Context context) {
		this(context, null);
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 12, 0, 12);
		header.setText("加载中…");
		header.setVisibility(GONE);
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** The list inside this view, by its resource name ("R.id.name"). */
	public void setListId(String idName) {
		listView = (ListView) findViewById(ResourceHelper.getId(getContext(), idName));
		if (listView != null) {
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				private boolean userScroll;

				@Override
				public void onScrollStateChanged(AbsListView view, int state) {
					userScroll = state != SCROLL_STATE_IDLE;
				}

				@Override
				public void onScroll(AbsListView view, int first, int visible, int total) {
					if (userScroll && autoFetchMore && first <= autoFetchIndex) {
						startRefresh();
					}
				}
			});
		}
	}

	public ListView getListView() {
		return listView;
	}

	public void enableAutoFetchMore(boolean enable, int index) {
		autoFetchMore = enable;
		autoFetchIndex = index;
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		this.listener = listener;
	}

	/** The refresh has ended; hasMore tells whether there is anything older left. */
	public void notifyDidRefresh(boolean hasMore) {
		this.hasMore = hasMore;
		endLoading();
	}

	/** The list's data has been (re)loaded. */
	public void notifyDidDataLoad(boolean isEmpty) {
		endLoading();
	}

	private void endLoading() {
		loading = false;
		header.setVisibility(GONE);
	}

	private boolean atTop() {
		if (listView == null) {
			return false;
		}
		if (listView.getChildCount() == 0) {
			return true;
		}
		View first = listView.getChildAt(0);
		return listView.getFirstVisiblePosition() == 0 && first.getTop() >= listView.getPaddingTop();
	}

	private void startRefresh() {
		if (loading || !hasMore || listener == null) {
			return;
		}
		loading = true;
		header.setVisibility(VISIBLE);
		listener.onRefresh();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = atTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY >= 0 && ev.getY() - downY > PULL_DISTANCE) {
				downY = -1;
				startRefresh();
			}
			break;
		default:
			downY = -1;
		}
		return false;
	}
}
