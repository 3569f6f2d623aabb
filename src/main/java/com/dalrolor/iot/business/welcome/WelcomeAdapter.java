package com.dalrolor.iot.business.welcome;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The welcome pages, WelcomeActivity.PAGE_COUNT of them.
 */
public class WelcomeAdapter extends FragmentPagerAdapter {

    public WelcomeAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        return WelcomePageFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return WelcomeActivity.PAGE_COUNT;
    }
}
