/*
 * Supplies the four ranking tabs by position. The wealth and level tabs are built without
 * arguments, while the GOD and ACTIVE fragments receive the adapter's current gameId. getFragment
 * looks up an already-added tab fragment by tag, so RankFragment can reach live tabs after calling
 * setGameId.
 */
package com.dalrolor.iot.business.personal.rank;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalrolor.mcommon.support.TestFragment;

public class RankTabAdapter extends FragmentPagerAdapter {
    private FragmentManager fm;
    private int gameId;
    public static final int WEALTH = 0;
    public static final int LEVEL = 1;
    public static final int GOD = 2;
    public static final int ACTIVE = 3;
    public RankTabAdapter(FragmentManager fm, int gameId) {
        super(fm);
        this.fm = fm;
        this.gameId = gameId;
    }

    /**
     * Affects only fragments built by later getItem calls. Existing tabs keep the id they were
     * built with until RankFragment reloads them.
     */
    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == WEALTH) {
            return WealthListFragment_.builder().build();
        } else if (position == LEVEL) {
            return LevelListFragment_.builder().build();
        } else if (position == GOD) {
            return GodListFragment_.builder().gameId(gameId).build();
        } else if (position == ACTIVE) {
            return ActiveListFragment_.builder().gameId(gameId).build();
        } else {
            // Not reached through the pager while getCount returns 4; only a direct call with
            // another position gets this placeholder.
            return TestFragment.newInstance(position+"tab");
        }
    }

    private String getFragmentTag(int position) {
        // Builds a tag in the FragmentPagerAdapter form "android:switcher:" + view id + ":" + item
        // id. The item id equals the position because getItemId is not overridden.
        return "android:switcher:" + 2131297655 + ":" + position;
    }

    public Fragment getFragment(int position) {
        return fm.findFragmentByTag(getFragmentTag(position));
    }

    @Override
    public int getCount() {
        return 4;
    }

    /**
     * Returns the tab title for the given page, or an empty string for unknown positions.
     *
     * @param position The position of the title requested
     * @return A title for the requested page
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // The title checks mirror the position branches in getItem, so each tab's label matches
        // its fragment.
        if (position == WEALTH) {
            return "财富榜";
        } else if (position == LEVEL) {
            return "等级榜";
        } else if (position == GOD) {
            return "大神榜";
        } else if (position == ACTIVE) {
            return "活跃榜";
        }
        return "";
    }
}
