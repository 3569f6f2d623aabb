/*
 * Picture cell: a FrameLayout holding one full-size, center-cropped ImageView that bind fills from
 * a Picture's square URL through PicassoUtil, with R.drawable.photo as the placeholder.
 */
package com.dalrolor.iot.business.home.findFriend;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.model.Picture;
import com.dalrolor.mcommon.util.PicassoUtil;
import com.dalrolor.mcommon.xwidget.Bindable;

public class PostListImageItem extends FrameLayout implements Bindable<Picture> {

    ImageView iv_image;

    public PostListImageItem(Context context) {
        super(context);

        // Built in code with no layout file, so it is usable right after construction.
        iv_image = new ImageView(context);
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        iv_image.setLayoutParams(params);

        iv_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.addView(iv_image);
    }


    @Override
    public void bind(Picture picture) {
        // Needs layout params to be set. Only fixed pixel sizes are positive, so 200×200 loads at
        // that size, while MATCH_PARENT (-1) or WRAP_CONTENT (-2) fall back to a plain load.
        int width = getLayoutParams().width;
        int height = getLayoutParams().height;

        // 如果宽高确定的话
        if (width > 0 && height > 0)
            PicassoUtil.showWithSize(iv_image, getContext(), picture.square, width, height, R.drawable.photo);
            // 如果宽高未确定的话
        else
            PicassoUtil.show(iv_image, getContext(), picture.square, R.drawable.photo);
    }
}
