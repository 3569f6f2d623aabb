/*
 * Renders one ChatMessage row, picking the icon and badge style from item.type. Types 6, 7 and 8
 * show a fixed-text badge whenever unreadCount is nonzero. Types 9 and 10 show the number itself,
 * and only when it is positive. The title is the message subject, replaced by an English label for
 * four known subjects depending on App.IsChinese. The row reuses the ask-notice layout, so it has
 * the same cover, title and badge views.
 */
package com.dalrolor.iot.business.message;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.model.ChatMessage;
import com.dalrolor.mcommon.util.PicassoUtil;
import com.dalrolor.mcommon.xwidget.Bindable;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_ask_notice_view)
public class ItemMessageView2 extends FrameLayout
        implements Bindable<ChatMessage> {

    @ViewById
    ImageView ivCover;

    @ViewById
    TextView tvTitle;

    @ViewById
    TextView tvUnreadCount;

    public ItemMessageView2(Context context) {
        super(context);
    }

    @Override
    public void bind(ChatMessage item) {
        // Types outside 6 to 10 match no case, so the icon and badge are not touched and only the
        // title is set.
        switch (item.type) {
            case 6:
                PicassoUtil.show(ivCover, getContext(), R.drawable.icon_news_answer);
                tvUnreadCount.setText("...");
                tvUnreadCount.setVisibility(item.unreadCount == 0 ? View.GONE : View.VISIBLE);
                break;

            case 7:
                PicassoUtil.show(ivCover, getContext(), R.drawable.icon_news_post);
                tvUnreadCount.setText("...");
                tvUnreadCount.setVisibility(item.unreadCount == 0 ? View.GONE : View.VISIBLE);
                break;

            case 8:
                PicassoUtil.show(ivCover, getContext(), R.drawable.icon_news_partake);
                tvUnreadCount.setText("...");
                tvUnreadCount.setVisibility(item.unreadCount == 0 ? View.GONE : View.VISIBLE);
                break;

            case 9:
                PicassoUtil.show(ivCover, getContext(), R.drawable.icon_news_comment);
                // Shows the exact count, e.g. unreadCount 3 displays "3"; 0 or a negative value
                // hides the badge below.
                tvUnreadCount.setText(""+item.unreadCount);
                tvUnreadCount.setVisibility(item.unreadCount > 0 ? View.VISIBLE : View.GONE);
                break;

            case 10:
                PicassoUtil.show(ivCover, getContext(), R.drawable.icon_news_like);
                tvUnreadCount.setText(""+item.unreadCount);
                tvUnreadCount.setVisibility(item.unreadCount > 0 ? View.VISIBLE : View.GONE);
                break;
        }
        // Set first so the replacements below only overwrite it when a subject matches exactly.
        tvTitle.setText(item.subject);
        // Unless IsChinese() returns 0 or 2 (Chinese), the four known subjects get English titles.
        // Any other subject keeps its original text.
        if (App.IsChinese() != 0 && App.IsChinese() != 2) {
            if ("系统消息".equals(item.subject)){ tvTitle.setText("System Message"); }
            if ("好友请求".equals(item.subject)) { tvTitle.setText("Friend request"); }
            if ("闪优通知".equals(item.subject)) { tvTitle.setText("Symoo assistant"); }
            if ("闪优管家".equals(item.subject)) { tvTitle.setText("Symoo manager"); }
        }
    }
}
