package thirdpart.com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;

/**
 * A vertical container around one scrolling view (getRefreshableView) that refreshes when the
 * user pulls past its start or its end. A header above and a footer below the view grow with the
 * pull; released past their full height, they stay shown with a spinner and the refresh listener
 * is called. onRefreshComplete hides them again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Which pulls refresh. The current mode (getCurrentMode) tells the listener which one did.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Pulled distance is this many times the finger's travel. */
	private static final float FRICTION = 2.0f;

	private final T mRefreshableView;
	private final View mHeaderLayout;
	private final View mFooterLayout;
	private final int mTouchSlop;
	private final int mLoadingHeight;

	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private State mState = State.RESET;
	private OnRefreshListener<T> mOnRefreshListener;

	private boolean mIsBeingDragged;
	private float mInitialY;
	private float mInitialX;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLoadingHeight = getResources().getDimensionPixelSize(R.dimen.mc_ptr_loading_height);

		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderLayout = inflater.inflate(R.layout.mc_ptr_loading, this, false);
		mFooterLayout = inflater.inflate(R.layout.mc_ptr_loading, this, false);
		mRefreshableView = createRefreshableView(context, attrs);
		// The wrapped view was built from this view's attributes: it takes the padding (the list's
		// content padding) while this view keeps none, and its visibility is this view's to set.
		mRefreshableView.setVisibility(VISIBLE);
		setPadding(0, 0, 0, 0);

		addView(mHeaderLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooterLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderLayout.setVisibility(GONE);
		mFooterLayout.setVisibility(GONE);
	}

	/**
	 * Builds the wrapped view; attrs are the ones this container was inflated with.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * True when the wrapped view shows its first row at the top, so a pull down may start.
	 */
	protected boolean isReadyForPullStart() {
		return !mRefreshableView.canScrollVertically(-1);
	}

	/**
	 * True when the wrapped view shows its last row at the bottom, so a pull up may start.
	 */
	protected boolean isReadyForPullEnd() {
		return !mRefreshableView.canScrollVertically(1);
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mMode;
	}

	/**
	 * Sets which pulls refresh. The current mode follows it unless it is BOTH.
	 */
	public final void setMode(Mode mode) {
		if (mode == null) {
			mode = Mode.DISABLED;
		}
		mMode = mode;
		if (mode != Mode.BOTH) {
			mCurrentMode = mode;
		}
	}

	public final Mode getCurrentMode() {
		return mCurrentMode;
	}

	/**
	 * Sets the direction that setRefreshing refreshes in.
	 */
	public final void setCurrentMode(Mode mode) {
		mCurrentMode = mode;
	}

	public final State getState() {
		return mState;
	}

	public final boolean isRefreshing() {
		return mState == State.REFRESHING;
	}

	public final boolean isPullToRefreshEnabled() {
		return mMode != Mode.DISABLED;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * Shows the refreshing header (or footer, when the current mode is PULL_FROM_END) and calls
	 * the listener, as a pull would.
	 */
	public final void setRefreshing() {
		if (isRefreshing()) {
			return;
		}
		if (mCurrentMode != Mode.PULL_FROM_START && mCurrentMode != Mode.PULL_FROM_END) {
			mCurrentMode = Mode.PULL_FROM_START;
		}
		startRefreshing();
	}

	/**
	 * Ends a refresh: hides the header and footer.
	 */
	public final void onRefreshComplete() {
		if (mState != State.RESET) {
			reset();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!isPullToRefreshEnabled() || isRefreshing()) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialY = event.getY();
				mInitialX = event.getX();
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged) {
					startDragIfPulled(event);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsBeingDragged = false;
				break;
			default:
				break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isPullToRefreshEnabled() || isRefreshing()) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialY = event.getY();
				mInitialX = event.getX();
				return isReadyForPullStart() || isReadyForPullEnd();
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged) {
					startDragIfPulled(event);
				}
				if (mIsBeingDragged) {
					pullEvent(event.getY());
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					if (mState == State.RELEASE_TO_REFRESH && event.getActionMasked() == MotionEvent.ACTION_UP) {
						startRefreshing();
					} else {
						reset();
					}
					return true;
				}
				break;
			default:
				break;
		}
		return false;
	}

	private void startDragIfPulled(MotionEvent event) {
		float dy = event.getY() - mInitialY;
		float dx = event.getX() - mInitialX;
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return;
		}
		if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
			mCurrentMode = Mode.PULL_FROM_START;
			mIsBeingDragged = true;
		} else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
			mCurrentMode = Mode.PULL_FROM_END;
			mIsBeingDragged = true;
		}
	}

	private void pullEvent(float y) {
		int distance;
		View loading;
		if (mCurrentMode == Mode.PULL_FROM_START) {
			distance = Math.round(Math.max(0, y - mInitialY) / FRICTION);
			loading = mHeaderLayout;
		} else {
			distance = Math.round(Math.max(0, mInitialY - y) / FRICTION);
			loading = mFooterLayout;
		}
		State state = distance >= mLoadingHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
		showLoading(loading, distance, state);
		mState = state;
	}

	private void startRefreshing() {
		mState = State.REFRESHING;
		showLoading(mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout, mLoadingHeight, State.REFRESHING);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	private void reset() {
		mState = State.RESET;
		mIsBeingDragged = false;
		hideLoading(mHeaderLayout);
		hideLoading(mFooterLayout);
		if (mMode != Mode.BOTH) {
			mCurrentMode = mMode;
		}
	}

	private void showLoading(View loading, int height, State state) {
		boolean footer = loading == mFooterLayout;
		TextView label = (TextView) loading.findViewById(R.id.mc_ptr_text);
		View progress = loading.findViewById(R.id.mc_ptr_progress);
		switch (state) {
			case RELEASE_TO_REFRESH:
				label.setText(R.string.mc_ptr_release_label);
				progress.setVisibility(GONE);
				break;
			case REFRESHING:
				label.setText(footer ? R.string.mc_ptr_loading_more_label : R.string.mc_ptr_refreshing_label);
				progress.setVisibility(VISIBLE);
				break;
			default:
				label.setText(footer ? R.string.mc_ptr_pull_up_label : R.string.mc_ptr_pull_down_label);
				progress.setVisibility(GONE);
				break;
		}
		ViewGroup.LayoutParams lp = loading.getLayoutParams();
		lp.height = height;
		loading.setLayoutParams(lp);
		loading.setVisibility(VISIBLE);
	}

	private void hideLoading(View loading) {
		ViewGroup.LayoutParams lp = loading.getLayoutParams();
		lp.height = 0;
		loading.setLayoutParams(lp);
		loading.setVisibility(GONE);
	}
}
