/*
 * Sizes a SimpleDraweeView to fit a chosen layout, writes its layout params, and then loads the
 * image URI. setValue derives the height from a "size=WxH" query parameter on the URL. The fixed
 * variants compute the size from the screen width minus marginSide on both sides: full width at
 * 16:9, one third or one half (less a 10-dp gap) at a 4:3.2 ratio, or one third at 4:3.
 * headPicWidth, headPicHeight and isMatchParent are per-view state shared by these methods.
 */
package com.dalrolor.iot.business.ctrlui;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalrolor.mcommon.util.ScreenUtil;
import com.dalrolor.mcommon.util.StringUtil;

public class DynamicImage extends SimpleDraweeView {

    /**
     * Read once in init. A later change of screen width is not picked up.
     */
    private int screenWidth;

    private int headPicWidth;
    private int headPicHeight;
    /**
     * Once getUrlImageHeight sets this, it stays true for this view, and every later sizing call
     * leaves layoutParams.width untouched.
     */
    private boolean isMatchParent = false;
    /**
     * 36 holds only until init replaces it with the converted 18-dp value.
     */
    private int marginSide = 36;

    public DynamicImage(Context context) {
        super(context);
        init(context);
    }

    public DynamicImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        screenWidth = ScreenUtil.getWidth(getContext());
        marginSide = ScreenUtil.convertDipToPixel(context, 18);
    }

    /**
     * getLayoutParams is dereferenced later, so the view must already have layout params, for
     * example by being in a layout.
     */
    public void setValue(String picAndSize) {
        android.view.ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (StringUtil.isEmpty(picAndSize)) return;
        Uri uri = Uri.parse(picAndSize);
        // This must run before headPicWidth is read below, because getUrlImageHeight sets
        // headPicWidth and may set isMatchParent.
        headPicHeight = getUrlImageHeight(picAndSize);
        if (!isMatchParent && headPicHeight != 0) {
            layoutParams.width = headPicWidth;
        }
        // A height of 0 means the URL had no size parameter, so the view keeps its current layout
        // height and width.
        if (headPicHeight == 0)
            headPicHeight = layoutParams.height;
        layoutParams.height = headPicHeight;
        this.setLayoutParams(layoutParams);
        this.setImageURI(uri);
    }

    public void setFixedValue(String picAndSize) {
        android.view.ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (StringUtil.isEmpty(picAndSize)) return;
        Uri uri = Uri.parse(picAndSize);
        // Example: with a 1080-pixel screen and marginSide 54, the width is 972 and the height is
        // 9*972/16 = 546 after integer division.
        headPicWidth = screenWidth - marginSide * 2;
        headPicHeight = 9 * headPicWidth / 16;
        if (!isMatchParent) {
            layoutParams.width = headPicWidth;
        }
        layoutParams.height = headPicHeight;
        this.setLayoutParams(layoutParams);
        this.setImageURI(uri);
    }

    public void setOneThirdFixedValue(String picAndSize) {
        android.view.ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        // The 10-dp gap is subtracted before dividing. If that gap is 30 pixels on the same
        // 1080/54 screen, the width is (972-30)/3 = 314 and the height is (int)(314*3.2/4) = 251.
        headPicWidth = (screenWidth - marginSide * 2 - ScreenUtil.dip2px(getContext(), 10)) / 3;
        headPicHeight = (int) (headPicWidth * 3.2 / 4);
        if (!isMatchParent) {
            layoutParams.width = headPicWidth;
        }
        layoutParams.height = headPicHeight;
        this.setLayoutParams(layoutParams);
        // Unlike the other setters, an empty value still sizes the view. FIT_XY is applied only
        // when a picture is given.
        if (StringUtil.isEmpty(picAndSize)) {
            this.setImageURI(Uri.parse(""));
        } else {
            this.setImageURI(Uri.parse(picAndSize));
            this.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        }
    }

    public void setHalfFixedValue(String addOrEx) {
        android.view.ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (StringUtil.isEmpty(addOrEx)) return;
        headPicWidth = (screenWidth - marginSide * 2 - ScreenUtil.dip2px(getContext(), 10)) / 2;
        headPicHeight = (int) (headPicWidth * 3.2 / 4);
        if (!isMatchParent) {
            layoutParams.width = headPicWidth;
        }
        layoutParams.height = headPicHeight;
        this.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        this.setLayoutParams(layoutParams);
        // "experience" and "help" size the view but load no image. Any other value is treated as
        // an image URI.
        if (!"experience".equals(addOrEx) && !"help".equals(addOrEx)) {
            this.setImageURI(Uri.parse(addOrEx));
        }
    }

    public void setFixedSmallValue(String homeWebContent) {
        if (StringUtil.isEmpty(homeWebContent)) return;
        android.view.ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        Uri picAndSize = Uri.parse(homeWebContent);
        // Example: (1080-108)/3 = 324 wide and 3*324/4 = 243 high.
        headPicWidth = (screenWidth - marginSide * 2) / 3;
        headPicHeight = 3 * headPicWidth / 4;
        if (!isMatchParent) {
            layoutParams.width = headPicWidth;
        }
        layoutParams.height = headPicHeight;
        this.setLayoutParams(layoutParams);
        this.setImageURI(picAndSize);
    }


    /**
     * Returns 0 when the URL has no size parameter, and otherwise a height in pixels. As side
     * effects it sets headPicWidth and, when the image is wider than the available width,
     * isMatchParent.
     */
    private int getUrlImageHeight(String picturePreviewUrl) {
        int height = 9 * (screenWidth - marginSide * 2) / 16;
        if (StringUtil.isEmpty(picturePreviewUrl)) {
            return height;
        }

        String sizeString = Uri.parse(picturePreviewUrl).getQueryParameter("size");
        if (!StringUtil.isEmpty(sizeString)) {
            // Example: "...?size=1944x1000" with 972 available pixels scales the height to
            // 1000*972/1944 = 500, and headPicWidth becomes 1944. A value that does not split into
            // exactly two parts keeps the default width and 16:9 height. A non-numeric part makes
            // Integer.parseInt throw NumberFormatException.
            String[] size = sizeString.split("x");
            int marginSide = ScreenUtil.convertDipToPixel(getContext(), 18);
            int widthPixels = screenWidth - marginSide * 2;
            int imageWidth = screenWidth - this.marginSide * 2;
            if (size.length == 2) {
                imageWidth = Integer.parseInt(size[0]);
                height = Integer.parseInt(size[1]);
            }
            if (widthPixels < imageWidth) {
                isMatchParent = true;
                height = (int) (height * (widthPixels / (imageWidth * 1.0)));
            }

            headPicWidth = imageWidth;
            return height;
        } else {
            return 0;
        }
    }
}
