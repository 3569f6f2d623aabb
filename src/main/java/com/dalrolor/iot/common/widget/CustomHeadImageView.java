/*
 * Shows a user avatar with an optional role icon. bind loads the image from url at the size
 * declared in the image view's layout params, with R.drawable.man as the fallback. It shows a
 * manager or expert icon for the matching user type and hides the icon for any other value.
 * Nothing in this class assigns iv_user_image or iv_user_type, so both must be set before bind is
 * called.
 */
package com.dalrolor.iot.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalrolor.iot.R;
import com.dalrolor.iot.common.constant.UserType;
import com.dalrolor.mcommon.util.PicassoUtil;

import thirdpart.com.makeramen.RoundedImageView;

public class CustomHeadImageView extends RelativeLayout {

    RoundedImageView iv_user_image;
    ImageView iv_user_type;

    public CustomHeadImageView(Context context) {
        super(context);
    }

    public CustomHeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(String url, String userType){
        // The size comes from the declared layout params rather than the measured size, so it is
        // available before layout has run.
        int width = iv_user_image.getLayoutParams().width;
        int height = iv_user_image.getLayoutParams().height;

        PicassoUtil.showWithSize(iv_user_image, getContext(), url, width, height, R.drawable.man);

        // Calling equals on the constant means a null userType falls through to the branch that
        // hides the icon.
        if (UserType.GM.equals(userType)) {
            iv_user_type.setImageResource(R.drawable.icon_manager_30);
            iv_user_type.setVisibility(View.VISIBLE);
        } else if (UserType.EXPERT.equals(userType)) {
            iv_user_type.setImageResource(R.drawable.icon_expert_30);
            iv_user_type.setVisibility(View.VISIBLE);
        } else {
            iv_user_type.setVisibility(View.GONE);
        }
    }

}
