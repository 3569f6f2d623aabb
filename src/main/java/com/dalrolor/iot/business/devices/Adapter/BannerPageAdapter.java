/*
 * Builds one ViewPager banner page for each BannerViewModel in dataList. Each page inflates
 * layoutId, passes clicks on the page to the model's imgOnClick, sets the image height from the
 * screen width and loads adImage through Fresco. The inflated View is both added to the container
 * and returned as the page key, so isViewFromObject and destroyItem work on that same object.
 * getItemPosition always reports POSITION_NONE, so notifyDataSetChanged makes the pager drop and
 * re-create every page.
 */
package com.dalrolor.iot.business.devices.Adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.business.devices.Module.BannerViewModel;
import com.dalrolor.iot.common.util.FrescoUrlUtil;

import java.util.ArrayList;

public class BannerPageAdapter extends PagerAdapter {
    public ArrayList<BannerViewModel> dataList;
    private Activity context;
    public int layoutId;
    /**
     * 9/16 (0.5625) serves twice: as the width/height threshold for the display and as the height
     * factor for the narrower case.
     */
    private static final double HEIGHT_RATIO = 9 / 16.0;

    private static final double HEIGHT_RATIO_BIG = 10 / 16.0;

    public BannerPageAdapter(Activity context, int layoutId, ArrayList<BannerViewModel> dataList) {
        this.context = context;
        this.layoutId = layoutId;
        this.dataList = dataList;
    }
    private final String TAG = "BannerPageAdapter";
    /**
     * 页面的个数
     */
    @Override
    public int getCount() {

        // A null list gives zero pages, so instantiateItem is never asked for a position.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * 相应的判断是否是对应的   添加               创建和返回的
     * 对应关系
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page View itself, so a plain identity check
        // matches a page to its key.
        return view == object;
    }

    /**
     * 这个方法用来实例化页卡
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The model is captured as final so the click listener below can reach the page's own
        // item.
        final BannerViewModel bvm = dataList.get(position);
        /* vp添加一个多层布局  */
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        ((ViewPager) container).addView(view, 0);
        /* 图片点击事件  */
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bvm != null) {
                    bvm.imgOnClick();
                }
            }
        });

        SimpleDraweeView flagImage = (SimpleDraweeView) view.findViewById(R.id.user_image);
        ViewGroup.LayoutParams layoutParams = flagImage.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        Display display = this.context.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        double ratio = (double) widthPixels / heightPixels;
        // Example: a 1080x1800 display gives 0.6, which is above 0.5625, so a screen width of 1080
        // yields 1080 * 10/16 = 675. A 1080x1920 display gives exactly 0.5625, which is not above
        // it, so the height is 1080 * 9/16 = 607 after truncation.
        if (ratio > HEIGHT_RATIO) {
            layoutParams.height = (int) (App.getScreenWidth() * HEIGHT_RATIO_BIG);
        } else {
            layoutParams.height = (int) (App.getScreenWidth() * HEIGHT_RATIO);
        }
        flagImage.setLayoutParams(layoutParams);

        FrescoUrlUtil.setFrescoUrl(flagImage, bvm.adImage);
        return view;
    }

    /**
     * 这个方法来销毁页卡
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same View that instantiateItem added and returned.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells ViewPager that no existing page keeps its place, so all pages are
        // rebuilt after a data change.
        return PagerAdapter.POSITION_NONE;
    }
}
