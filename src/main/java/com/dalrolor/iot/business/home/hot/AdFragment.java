/*
 * Ad banner fragment that shows ads in a ViewPager with a circle indicator and turns the page on
 * its own. initData sizes the pager, attaches the adapter and indicator, loads the ads and sets a
 * listener that pauses paging during drags and starts it again when idle. The incrementPage
 * runnable posts itself on the shared Handler, and onResume and onPause start and stop that loop.
 * refresh fetches the ad list and passes it to AdPageAdapter.bind.
 */
package com.dalrolor.iot.business.home.hot;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.base.BaseCacheViewFragment;
import com.dalrolor.iot.base.Refresh;
import com.dalrolor.iot.common.activity.WebViewActivity;
import com.dalrolor.iot.common.annotation.DestroyView;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.model.response.GetAdListResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.util.PicassoUtil;
import com.dalrolor.mcommon.xwidget.LoadingLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import thirdpart.com.viewpagerindicator.CirclePageIndicator;

/**
 * 广告位
 */

public class AdFragment extends BaseCacheViewFragment implements Refresh {

    /**
     * Milliseconds between automatic page turns.
     */
    private static final long SCROLL_DELAY = 4000;
    /**
     * Floating-point division, since the integer form 1/3 would be 0 and give a pager with no
     * height.
     */
    private static final double HEIGHT_WIDTH_RATIO = 1.0/3;

    private AdPageAdapter adPageAdapter;

    @DestroyView
    private LoadingLayout rlBanner;
    @DestroyView
    private ViewPager viewPager;
    @DestroyView
    private CirclePageIndicator circlePageIndicator;

    /**
     * Created in initData. onResume, onPause and the scroll listener all use it, so it must exist
     * before they run.
     */
    private Handler handler;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ad, container, false);
    }

    @Override
    protected void initView(View rootView) {
        rlBanner = (LoadingLayout) rootView.findViewById(R.id.rlBanner);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        circlePageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.circlePageIndicator);
    }

    @Override
    protected void initData(View rootView) {
        ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
        lp.width = App.getScreenWidth();
        // For example, a 1080-pixel screen width gives (int)(1080 * 1/3) = 360 pixels of height.
        lp.height = (int) (lp.width * HEIGHT_WIDTH_RATIO);
        viewPager.setLayoutParams(lp);
        handler = new Handler();

        adPageAdapter = new AdPageAdapter(getActivity());
        viewPager.setAdapter(adPageAdapter);
        circlePageIndicator.setViewPager(viewPager);

        // Runs after the adapter is attached, because onSuccess binds the result into
        // adPageAdapter.
        refresh();

        //监听手指滑动，轮询
        circlePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {}

            @Override
            public void onPageScrollStateChanged(int state) {
                // Dragging or settling cancels the pending turn so the timer doesn't fight the
                // finger. Idle schedules the next turn a full SCROLL_DELAY later.
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:case ViewPager.SCROLL_STATE_SETTLING:
                        handler.removeCallbacks(incrementPage);
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        handler.postDelayed(incrementPage, SCROLL_DELAY);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void refresh() {
        // rlBanner is null until initView has run, and then refresh does nothing.
        if (rlBanner != null) {
            rlBanner.showLoadingView();
        } else {
            return;
        }
        NetworkServiceApi.getAdList(this, new GReqCallback<GetAdListResponse>() {
            @Override
            protected void onSuccess(GetAdListResponse response) {
                // Sets the offscreen limit to the number of ads so that all of them stay
                // instantiated while paging.
                viewPager.setOffscreenPageLimit(response.headlines.size());
                adPageAdapter.bind(response.headlines);
                rlBanner.hideLoadingView();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removes the runnable before posting so that repeated resumes never start two loops.
        handler.removeCallbacks(incrementPage);
        handler.postDelayed(incrementPage, SCROLL_DELAY);
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(incrementPage);
        super.onPause();
    }

    /**
     * 轮询，自动翻页
     */
    private Runnable incrementPage = new Runnable() {
        @Override
        public void run() {
            int current = viewPager.getCurrentItem();
            int count = viewPager.getAdapter().getCount();
            // The count check avoids a modulo by zero before any ads have loaded. With 3 ads,
            // current 2 gives (2 + 1) % 3 = 0, so the pager wraps back to the first page.
            if (count != 0) {
                int calc = (current + 1) % count;
                viewPager.setCurrentItem(calc, true);
            } else {
                viewPager.setCurrentItem(0, true);
            }
            // Posts itself again, so the loop runs until onPause or a drag removes it.
            handler.postDelayed(incrementPage, SCROLL_DELAY);
        }
    };

    /**
     * ViewPager 适配器
     */
    private class AdPageAdapter extends PagerAdapter {

        private Context mContext;

        @Override
        public int getCount() {
            return adList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key object is its ImageView, returned from instantiateItem.
            return view == (View) o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new ViewPager.LayoutParams());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ViewPager pager = ((ViewPager) container);
            // The page view is added at index 0 of the pager.
            pager.addView(imageView, 0);

            final GetAdListResponse.Ad ad = adList.get(position);

            // Loads the image at the pager's width and height with R.drawable.photo as the
            // placeholder. The Picasso call below then loads the same URL into the same view.
            PicassoUtil.showWithSize(imageView, mContext, ad.imgUrl, pager.getLayoutParams().width, pager.getLayoutParams().height, R.drawable.photo);

            //带缓存
            com.squareup.picasso.Picasso.with(mContext)
                    .load(ad.imgUrl)
                    .into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An ad without a link ignores taps.
                    if (TextUtils.isEmpty(ad.linkUrl))
                        return;
                    WebViewActivity.go(getActivity(), ad.title, ad.linkUrl);
                }
            });

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        private List<GetAdListResponse.Ad> adList = new ArrayList<>();

        public AdPageAdapter(Context context) {
            mContext = context;
        }

        /**
         * Copies the given list into the adapter's own list and notifies, so getCount reflects the
         * new ads.
         */
        public void bind(List<GetAdListResponse.Ad> adList) {
            this.adList.clear();
            this.adList.addAll(adList);
            notifyDataSetChanged();
        }
    }
}
