package com.dalrolor.whq.android.view.xlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrolor.iot.R;

/**
 * XListView的加载更多脚：上拉时底边距变大，加载时显示进度条
 *
 */
class XListViewFooter extends LinearLayout {
	static final int STATE_NORMAL = 0;
	static final int STATE_READY = 1;
	static final int STATE_LOADING = 2;

	private View mContentView;
	private ProgressBar mProgressBar;
	private TextView mHintView;

	XListViewFooter(Context context) {
		super(context);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.whq_xlistview_footer, null);
		addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mContentView = layout.findViewById(R.id.whq_xlistview_footer_content);
		mProgressBar = (ProgressBar) layout.findViewById(R.id.whq_xlistview_footer_progressbar);
		mHintView = (TextView) layout.findViewById(R.id.whq_xlistview_footer_hint_textview);
	}

	void setState(int state) {
		mProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mHintView.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mHintView.setText(state == STATE_READY ? R.string.whq_xlistview_footer_hint_ready
				: R.string.whq_xlistview_footer_hint_normal);
	}

	void setBottomMargin(int height) {
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}

	int getBottomMargin() {
		return ((LayoutParams) mContentView.getLayoutParams()).bottomMargin;
	}

	/**
	 * 不能加载更多时收起，高度为0
	 */
	void hide() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = 0;
		mContentView.setLayoutParams(lp);
		mContentView.setVisibility(View.GONE);
	}

	void show() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
		mContentView.setVisibility(View.VISIBLE);
	}
}
