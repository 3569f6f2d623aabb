/*
 * Displays one friend row, with avatar, nickname and memo, all filled in by bind.
 */
package com.dalrolor.iot.business.address;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.model.Friend;
import com.dalrolor.mcommon.util.PicassoUtil;
import com.dalrolor.mcommon.xwidget.Bindable;

public class AddressItemView extends LinearLayout implements Bindable<Friend>
{

    /**
     * Assigned by the generated AddressItemView_ once its layout is inflated. If bind runs
     * earlier, these are still null and the calls on them throw.
     */
    ImageView user_image;
    TextView  tv_nickname;
    TextView  tv_note_name;

    public AddressItemView(Context context)
    {
        super(context);
    }

    public AddressItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void bind(Friend mFriend)
    {
        // The avatar is loaded at the width and height the layout params declare for the image
        // view, with R.drawable.man passed as the fallback image.
        int width = user_image.getLayoutParams().width;
        int height = user_image.getLayoutParams().height;
        PicassoUtil.showWithSize(user_image, getContext(), mFriend.thumbnail, width, height, R.drawable.man);

        tv_nickname.setText(mFriend.nickName);
        tv_note_name.setText(mFriend.memo);
    }

}
