package thirdpart.com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that refreshes on a pull. It also tells a listener when scrolling back up
 * brings the first item into view.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

	public interface OnItemVisibleListener {
		void onItemVisible();
	}

	private OnItemVisibleListener mOnFirstItemVisibleListener;

	public PullToRefreshRecyclerView(Context context) {
		this(context, null);
	}

	public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Only an upward scroll that ends at the top counts.
				if (dy < 0 && !recyclerView.canScrollVertically(-1) && mOnFirstItemVisibleListener != null) {
					mOnFirstItemVisibleListener.onItemVisible();
				}
			}
		});
	}

	@Override
	protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
		RecyclerView recyclerView = new RecyclerView(context, attrs);
		recyclerView.setId(android.R.id.list);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		return recyclerView;
	}

	public void setOnFirstItemVisibleListener(OnItemVisibleListener listener) {
		mOnFirstItemVisibleListener = listener;
	}
}
