/*
 * Supplies the home tab fragments to the ViewPager. getItem builds a list fragment for each
 * position constant. getFragment finds the fragment already added for a position by the tag
 * FragmentPagerAdapter gives it: "android:switcher:" plus the viewPager id and the position.
 * getCount reports two pages, positions 0 and 1.
 */
package com.dalrolor.iot.business.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalrolor.iot.R;
import com.dalrolor.iot.business.home.ask.AskListFragment;
import com.dalrolor.iot.business.home.fresh.FreshPostListFragment;
import com.dalrolor.iot.business.home.hot.HotPostListFragment;
import com.dalrolor.iot.common.constant.AskPostFilterCondition;
import com.dalrolor.mcommon.support.TestFragment;

public class HomeTabAdapter extends FragmentPagerAdapter {
    public static final int FRESH_POST = 0;
    public static final int HOT_POST = 1;
    public static final int ASK_POST = 2;

    private FragmentManager fm;
    /**
     * Read only when the question fragment is built, so a later change affects only fragments
     * built afterwards.
     */
    private AskPostFilterCondition mAskPostFilterCondition;


    public HomeTabAdapter(FragmentManager fm, AskPostFilterCondition askPostFilterCondition) {
        super(fm);
        this.fm = fm;
        this.mAskPostFilterCondition = askPostFilterCondition;
    }

    public void setAskPostFilterCondition(AskPostFilterCondition askPostFilterCondition) {
        mAskPostFilterCondition = askPostFilterCondition;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == ASK_POST) {
            return AskListFragment.createFragment(mAskPostFilterCondition);
        } else if (position == FRESH_POST) {
            return new FreshPostListFragment();
        } else if (position == HOT_POST) {
            return new HotPostListFragment();
        }
        // Any position outside the three constants gets a TestFragment labelled with the position,
        // such as "5tab".
        return TestFragment.newInstance(position + "tab");
    }

    private String getFragmentTag(int position) {
        // Matches FragmentPagerAdapter's own tag format, so lookups find fragments only when the
        // pager's id is R.id.viewPager.
        return "android:switcher:" + R.id.viewPager + ":" + position;
    }

    public Fragment getFragment(int position) {
        // Returns null when the fragment for that page has not been added yet.
        return fm.findFragmentByTag(getFragmentTag(position));
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case FRESH_POST:
                return "新鲜事";
            case HOT_POST:
                return "热门";
            case ASK_POST:
                return "";
        }
        return "";
    }
}
