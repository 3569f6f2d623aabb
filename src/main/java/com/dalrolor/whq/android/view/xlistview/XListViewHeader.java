package com.dalrolor.whq.android.view.xlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrolor.iot.R;

/**
 * XListView的下拉刷新头：可见高度随下拉改变，提示文字随状态改变
 *
 */
class XListViewHeader extends LinearLayout {
	static final int STATE_NORMAL = 0;
	static final int STATE_READY = 1;
	static final int STATE_REFRESHING = 2;

	private LinearLayout mContainer;
	private View mContent;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	private TextView mTimeTextView;
	private int mState = STATE_NORMAL;

	XListViewHeader(Context context) {
		super(context);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.whq_xlistview_header, null);
		// 开始时高度为0，即看不见
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mContent = mContainer.findViewById(R.id.whq_xlistview_header_content);
		mProgressBar = (ProgressBar) mContainer.findViewById(R.id.whq_xlistview_header_progressbar);
		mHintTextView = (TextView) mContainer.findViewById(R.id.whq_xlistview_header_hint_textview);
		mTimeTextView = (TextView) mContainer.findViewById(R.id.whq_xlistview_header_time);
	}

	void setState(int state) {
		if (state == mState) {
			return;
		}
		mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
		switch (state) {
		case STATE_READY:
			mHintTextView.setText(R.string.whq_xlistview_header_hint_ready);
			break;
		case STATE_REFRESHING:
			mHintTextView.setText(R.string.whq_xlistview_header_hint_loading);
			break;
		default:
			mHintTextView.setText(R.string.whq_xlistview_header_hint_normal);
			break;
		}
		mState = state;
	}

	int getState() {
		return mState;
	}

	/**
	 * 内容全部显示时的高度，下拉超过它松开就刷新
	 */
	int getContentHeight() {
		return mContent.getLayoutParams().height;
	}

	void setVisibleHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	int getVisibleHeight() {
		return mContainer.getLayoutParams().height;
	}

	void setContentVisible(boolean visible) {
		mContent.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	void setTime(String time) {
		mTimeTextView.setText(time);
	}
}
