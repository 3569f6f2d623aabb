package com.dalrolor.mcommon.xwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalrolor.iot.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * Covers its content (its children from the layout, or whatever lies below it) with one state
 * view: loading, no data, timeout or server error. Each state but loading has a layout of its own
 * (setDefaultView changes it) whose button 1 (id mc_loading_button1) calls the listener set with
 * setButton1ClickListener, e.g. to retry. With no children of its own, the layout is gone while
 * no state shows.
 */
public class LoadingLayout extends FrameLayout {

	public enum ViewType {
		NoData, Timeout, ServerException
	}

	private final Map<ViewType, Integer> mLayouts = new EnumMap<ViewType, Integer>(ViewType.class);
	private View mLoadingView;
	private View mStateView;
	private ViewType mStateType;
	private View.OnClickListener mButton1ClickListener;
	private boolean mHasContent;

	public LoadingLayout(Context context) {
		this(context, null);
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLayouts.put(ViewType.NoData, R.layout.mc__loading_no_data);
		mLayouts.put(ViewType.Timeout, R.layout.mc__loading_timeout);
		mLayouts.put(ViewType.ServerException, R.layout.mc__loading_server_exception);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHasContent = getChildCount() > 0;
		updateVisibility();
	}

	public void showLoadingView() {
		removeStateView();
		if (mLoadingView == null) {
			mLoadingView = LayoutInflater.from(getContext()).inflate(R.layout.mc__loading_progress, this, false);
			mLoadingView.setClickable(true);
			addView(mLoadingView);
		}
		mLoadingView.setVisibility(VISIBLE);
		mLoadingView.bringToFront();
		updateVisibility();
	}

	public void hideLoadingView() {
		if (mLoadingView != null) {
			mLoadingView.setVisibility(GONE);
		}
		updateVisibility();
	}

	public void showNoDataView() {
		showView(ViewType.NoData);
	}

	public void hideNoDataView() {
		if (mStateType == ViewType.NoData) {
			removeStateView();
		}
		updateVisibility();
	}

	public void showTimeoutView() {
		showView(ViewType.Timeout);
	}

	/**
	 * Shows the view of this state in place of any other.
	 */
	public void showView(ViewType type) {
		hideLoadingView();
		removeStateView();
		mStateView = LayoutInflater.from(getContext()).inflate(mLayouts.get(type), this, false);
		mStateView.setClickable(true);
		mStateType = type;
		addView(mStateView);
		bindButton1();
		updateVisibility();
	}

	/**
	 * Sets the layout shown for this state.
	 */
	public void setDefaultView(ViewType type, int layoutResId) {
		mLayouts.put(type, layoutResId);
		if (mStateType == type) {
			showView(type);
		}
	}

	public void setButton1ClickListener(View.OnClickListener listener) {
		mButton1ClickListener = listener;
		bindButton1();
	}

	private boolean isLoadingViewShown() {
		return mLoadingView != null && mLoadingView.getVisibility() == VISIBLE;
	}

	private void bindButton1() {
		if (mStateView == null) {
			return;
		}
		View button1 = mStateView.findViewById(R.id.mc_loading_button1);
		if (button1 != null) {
			button1.setOnClickListener(mButton1ClickListener);
			button1.setVisibility(mButton1ClickListener == null ? GONE : VISIBLE);
		}
	}

	private void removeStateView() {
		if (mStateView != null) {
			removeView(mStateView);
			mStateView = null;
			mStateType = null;
		}
	}

	private void updateVisibility() {
		if (mHasContent) {
			return;
		}
		setVisibility(mStateView != null || isLoadingViewShown() ? VISIBLE : GONE);
	}
}
