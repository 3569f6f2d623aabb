/*
 * Binds a ChatMessage to a conversation-list row showing a cover image, a title, the last message,
 * its time and an unread badge. The cover depends on the message type and the title on
 * App.IsChinese(). A missing last message turns into a placeholder subtitle and an empty time. The
 * view fields are read but never set in this class, so they must be filled in before bind is
 * called.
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
import com.dalrolor.iotplus.util.StringUtils;
import com.dalrolor.mcommon.util.PicassoUtil;
import com.dalrolor.mcommon.util.StringUtil;
import com.dalrolor.mcommon.util.TimeHelper;
import com.dalrolor.mcommon.xwidget.Bindable;

public class ItemViewMessage extends FrameLayout implements Bindable<ChatMessage> {
    private static final String TAG = "ItemViewMessage";

    ImageView ivCover;
    TextView tvTitle;
    TextView tvSubTitle;
    TextView tvMsgTime;
    TextView tvUnreadCount;

    public ItemViewMessage(Context context) {
        super(context);
    }

    @Override
    public void bind(ChatMessage item) {
        // Only types 1, 4 and 5 set a cover. Any other type leaves whatever image a recycled row
        // showed before, but MessageListAdapter only sends these three types to this view. For
        // type 4, an empty iconUrl uses the icon_me drawable, and a non-empty one loads the URL
        // with icon_me as the fallback.
        switch (item.type) {
            case 1: //系统消息
                PicassoUtil.show(ivCover, getContext(), R.drawable.chat_icon2_blue);
                break;
            case 4://联系人消息

                if (StringUtils.isEmpty(item.iconUrl)){
                    PicassoUtil.show(ivCover, getContext(), R.drawable.icon_me);
                }else {
                    PicassoUtil.show(ivCover, getContext(), item.iconUrl, R.drawable.icon_me);
                }
                break;
            case 5://添加好友消息
                PicassoUtil.show(ivCover, getContext(), R.drawable.friend_icon1_blue96_96);
                break;
        }

        // The badge is shown only for counts above zero, for example 3 shows "3" and 0 hides it.
        // The text is set either way, so the badge is never left showing an old count.
        tvUnreadCount.setVisibility(item.unreadCount > 0 ? View.VISIBLE : View.GONE);
        tvUnreadCount.setText("" + item.unreadCount);

        // For IsChinese values 0 or 2 the subject is shown unchanged. For other values, three
        // fixed Chinese subjects are mapped to English titles and any other subject falls back to
        // the raw text.
        if (App.IsChinese()==0||App.IsChinese()==2){
            tvTitle.setText(item.subject);
        }
        else {
            if ("系统消息".equals(item.subject)){
                tvTitle.setText("System Message");
            }else if ("好友请求".equals(item.subject)){
                tvTitle.setText("Friend request");
            }else if ("闪优通知".equals(item.subject)){
                tvTitle.setText("Symoo assistant");
            }else {
                tvTitle.setText(item.subject);
            }
        }

        String subTitle = StringUtil.isEmpty(item.lastMsg) ? getContext().getString(R.string.app_no_rec) : item.lastMsg;
        tvSubTitle.setText(subTitle);

        // Both the subtitle and the time depend on lastMsg, not lastMsgTime. With no last message
        // the row shows the app_no_rec string and a blank time, even if a timestamp is present.
        String time = StringUtil.isEmpty(item.lastMsg) ? "" : TimeHelper.toMessageTimeString(item.lastMsgTime);
        tvMsgTime.setText(time);

    }
}
