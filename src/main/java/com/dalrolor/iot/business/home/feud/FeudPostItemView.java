/*
 * Renders one feud post row: the shared post view plus comment and browse counts. It also has
 * three buttons, and each one records a browse of the post before it opens the report dialog, the
 * post detail or the browser list. The view fields are assigned from outside this class after
 * layout inflation, so bind must not run before they are set.
 */
package com.dalrolor.iot.business.home.feud;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dalrolor.iot.business.home.browse.BrowserListFragment;
import com.dalrolor.iot.business.home.report.ReportPostFragment;
import com.dalrolor.iot.business.personal.post.feud.FeudPostDetailActivity_;
import com.dalrolor.iot.common.widget.BottomDialog;
import com.dalrolor.iot.common.widget.CommonFeudPostView;
import com.dalrolor.iot.model.FeudPost;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.xwidget.Bindable;

public class FeudPostItemView extends LinearLayout implements Bindable<FeudPost> {

	/**
	 * These stay null until the view lookup in FeudPostItemView_ assigns them, and bind
	 * dereferences all six.
	 */
	CommonFeudPostView common_feud_view;
	LinearLayout btn_comment;
	TextView tv_comment_count;
	LinearLayout btn_check_browsers;
	TextView tv_browsers_count;
	LinearLayout btn_more;

	public FeudPostItemView(Context context) {
		super(context);
	}

	/**
	 * Listeners are replaced on every bind, so a reused row's buttons act on the newest item it
	 * was bound to.
	 */
	@Override
	public void bind(final FeudPost item) {
		common_feud_view.bind(item);
		tv_comment_count.setText(String.valueOf(item.remarks));
		tv_browsers_count.setText(String.valueOf(item.browses));
		btn_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NetworkServiceApi.browsePost(getContext(), item.postId);
				// The dialog and report screen cast the context to FragmentActivity, so this view
				// must be created with a FragmentActivity context or the cast throws.
				BottomDialog.show((FragmentActivity) getContext(), "举报",
						new BottomDialog.Callback() {

							@Override
							public void callback() {
								ReportPostFragment.go(
										(FragmentActivity) getContext(),
										item.postId);
							}
						});
			}
		});
		btn_comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NetworkServiceApi.browsePost(getContext(), item.postId);
				FeudPostDetailActivity_
						.intent(getContext())
						.postId(item.postId).currentIndex(1).start();
			}
		});
		btn_check_browsers.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NetworkServiceApi.browsePost(getContext(), item.postId);
				BrowserListFragment.go((FragmentActivity) getContext(),
						item.postId, item.browses);
			}
		});
	}
}
