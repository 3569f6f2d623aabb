/*
 * Row view for one viewer of a post: bind loads the Browser's thumbnail into user_image through
 * PicassoUtil, sets the nickname and signature, and shows the browse time as formatted by
 * TimeHelper.toMessageTimeString. The four child views are assigned by the ItemBrowseView_
 * subclass, so bind relies on that having happened first.
 */
package com.dalrolor.iot.business.home.browse;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iot.model.response.GetBrowserListResponse;
import com.dalrolor.mcommon.util.PicassoUtil;
import com.dalrolor.mcommon.util.TimeHelper;
import com.dalrolor.mcommon.xwidget.Bindable;

public class ItemBrowseView extends LinearLayout implements Bindable<GetBrowserListResponse.Browser> {
    // Bound by the generated subclass ItemBrowseView_
    ImageView user_image;
    TextView tv_nickname;
    TextView tv_signature;
    TextView tv_browse_time;

    public ItemBrowseView(Context context) {
        super(context);
    }

    @Override
    public void bind(GetBrowserListResponse.Browser browse) {
        PicassoUtil.show(user_image, getContext(), browse.thumbnail);
        tv_nickname.setText(browse.nickName);
        tv_signature.setText(browse.signature);
        tv_browse_time.setText(TimeHelper.toMessageTimeString(browse.browseTime, 0x00000007));
    }
}
