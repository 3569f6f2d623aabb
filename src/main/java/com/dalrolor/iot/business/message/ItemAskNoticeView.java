/*
 * Renders one AskNotice row. The cover comes from the row's drawable resource and the title from
 * its title field. The unread badge is visible only when unreadCount is nonzero. AskNoticeFragment
 * rebinds these rows after updating unreadCount, so the badge follows the latest counts.
 */
package com.dalrolor.iot.business.message;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.model.AskNotice;
import com.dalrolor.mcommon.util.PicassoUtil;
import com.dalrolor.mcommon.xwidget.Bindable;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_ask_notice_view)
public class ItemAskNoticeView extends FrameLayout
        implements Bindable<AskNotice> {

    @ViewById
    ImageView ivCover;

    @ViewById
    TextView tvTitle;

    @ViewById
    TextView tvUnreadCount;

    public ItemAskNoticeView(Context context) {
        super(context);
    }

    @Override
    public void bind(AskNotice item) {
        PicassoUtil.show(ivCover, getContext(), item.resId);

        // Any nonzero count, negative included, shows the badge; its text is fixed and does not
        // show the number.
        tvUnreadCount.setVisibility(item.unreadCount == 0 ? View.GONE : View.VISIBLE);
        tvUnreadCount.setText("...");
        tvTitle.setText(item.title);
    }
}
