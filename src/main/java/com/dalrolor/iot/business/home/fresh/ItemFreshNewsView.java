/*
 * Shows one fresh-news post as a list row. bind copies a FreshNews into the child views and sets
 * click handlers for comment, praise, browsers and a "more" dialog. Each of those handlers first
 * reports a browse of the post through NetworkServiceApi.browsePost and then opens its screen or
 * sends its request. The post field holds the item bound last, and the praise request and the
 * more-dialog callback act on it after bind has returned.
 */
package com.dalrolor.iot.business.home.fresh;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.business.home.browse.BrowserListFragment;
import com.dalrolor.iot.business.personal.post.feud.FreshNewsDetailFragment;
import com.dalrolor.iot.common.listener.NoFastClickListener;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.common.widget.CommonFreshNewsView;
import com.dalrolor.iot.model.FreshNews;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.xwidget.Bindable;

/**
 * 新鲜事中列表
 */

public class ItemFreshNewsView extends LinearLayout implements Bindable<FreshNews>{

    /**
     * None of these child views is assigned in this class, so they must be set before bind runs;
     * ItemFreshNewsView_.onViewChanged sets them by id after inflating the layout.
     */
    CommonFreshNewsView common_fresh_news_view;
    LinearLayout btn_comment;
    TextView tv_comment_count;
    LinearLayout btn_praise;
    ImageView iv_praise;
    TextView tv_praise_count;
    LinearLayout btn_check_browsers;
    TextView tv_browsers_count;
    LinearLayout btn_more;
    ImageView iv_top;

    public ItemFreshNewsView(Context context) {
        super(context);
    }

    public ItemFreshNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Item from the latest bind. clickPraise reads it, and the more-dialog callback changes it in
     * place rather than the item captured by that listener.
     */
    private FreshNews post;

    @Override
    public void bind(final FreshNews item) {
        this.post = item;

        // Only the value 1 shows the top icon. INVISIBLE rather than GONE keeps the icon's space
        // in the layout for other values.
        if (item.isTop == 1) {
            iv_top.setImageResource(R.drawable.ic_top);
            iv_top.setVisibility(View.VISIBLE);
        } else {
            iv_top.setVisibility(View.INVISIBLE);
        }

        common_fresh_news_view.bind(item);

        tv_comment_count.setText(String.valueOf(item.remarks));
        tv_praise_count.setText(String.valueOf(item.praises));
        tv_browsers_count.setText(String.valueOf(item.browses));

        // A praiseStatus of 1 picks the selected icon, and any other value picks the normal one.
        // clickPraise later redraws the icon from the same rule.
        if (item.praiseStatus == 1) {
            iv_praise.setImageResource(R.drawable.button_fav_sel);
        } else {
            iv_praise.setImageResource(R.drawable.button_fav_nor);
        }

        // All four listeners are replaced on every bind, so a recycled row never keeps handlers
        // that point at an earlier item.
        btn_comment.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                NetworkServiceApi.browsePost(getContext(), item.postId);
                FreshNewsDetailFragment.go(getContext(), item.postId);
            }
        });

        btn_praise.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                clickPraise();
            }
        });

        btn_check_browsers.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                NetworkServiceApi.browsePost(getContext(), item.postId);
                // The cast needs the row to be built with a FragmentActivity context, or the tap
                // throws ClassCastException.
                BrowserListFragment.go((FragmentActivity) getContext(), item.postId, item.browses);
            }
        });

        btn_more.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                NetworkServiceApi.browsePost(getContext(), item.postId);
                boolean isPublish = false;
                String gmManageable = "";
                // Without a login, isPublish stays false and gmManageable stays empty. The GM check
                // comes first, so a GM who is also an expert gets "1".
                if (Session.loginStatus != null) {
                    // Compares the viewer with the first entry of freshuserInfo, so isPublish is
                    // true only when the logged-in user is that poster.
                    isPublish = Session.loginStatus.userId.equals(item.freshuserInfo.get(0).userId);
                    if (Session.loginStatus.isGM())
                        gmManageable = "1";
                    else if (Session.loginStatus.isExpert(item.gameId))
                        gmManageable = "2";
                }

                DialogUtil.showMoreDialog((FragmentActivity) getContext(),
                        gmManageable, isPublish,
                        item.postId,
                        item.postStatus,
                        item.ishot == 1, new DialogUtil.Callback() {

                    // Result 1 sets postStatus to 0, 2 sets ishot to 1 and 3 sets it to 0, and
                    // other values change nothing. No view is redrawn here, so the change shows on
                    // the next bind.
                    @Override
                    public void callback(int result) {
                        if (1 == result) {
                            post.postStatus = 0;
                        } else if (2 == result) {
                            post.ishot = 1;
                        } else if (3 == result) {
                            post.ishot = 0;
                        }
                    }
                });
            }
        });
    }

    private void clickPraise() {
        // Blocks repeat taps while the request runs. onSuccess and onFailure both make the button
        // clickable again.
        btn_praise.setClickable(false);
        if (post == null) return;
        // Keeps the item as it was at tap time, so a rebind of this recycled row during the
        // request cannot send the result to a different post.
        final FreshNews tapped = post;

        NetworkServiceApi.browsePost(getContext(), post.postId);

        // GReqCallback is given the context cast to Activity, so the row must live in an Activity
        // context.
        NetworkServiceApi.praisePost(getContext(), post.postId, new GReqCallback<Void>((Activity) getContext()) {
            @Override
            protected void onSuccess(Void response) {
                btn_praise.setClickable(true);
                // Count and status of the tapped post flip from the state held before the call. For
                // example, 5 praises with status 1 become 4 with status 0. The views change only if
                // the row still shows that post.
                if (tapped.praiseStatus == 1) {
                    tapped.praises = tapped.praises - 1;
                    tapped.praiseStatus = 0;
                } else {
                    tapped.praises = tapped.praises + 1;
                    tapped.praiseStatus = 1;
                }
                if (post == tapped) {
                    iv_praise.setImageResource(tapped.praiseStatus == 1 ? R.drawable.button_fav_sel : R.drawable.button_fav_nor);
                    tv_praise_count.setText(String.valueOf(tapped.praises));
                }
            }

            @Override
            public void onFailure(ServiceException exception) {
                // Runs the base failure handling first. It leaves the count and icon as they were,
                // since only onSuccess changes them.
                super.onFailure(exception);
                btn_praise.setClickable(true);
            }
        });

    }
}
