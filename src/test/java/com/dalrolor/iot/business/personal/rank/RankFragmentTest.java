package com.dalrolor.iot.business.personal.rank;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalrolor.iot.R;
import com.dalrolor.iot.business.personal.PersonalTestBase;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import thirdpart.com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The rankings page: the level list ranks users by experience and shows the user's place. */
@RunWith(RobolectricTestRunner.class)
public class RankFragmentTest extends PersonalTestBase {

    @Test
    public void theLevelListRanksUsersByExperience() throws Exception {
        RankFragment.go(host);
        GenericFragmentActivity page = startedScreen(host, GenericFragmentActivity.class);
        waitFor("the level tab", () -> levelList(page) != null && levelList(page).getView() != null);
        View tab = levelList(page).getView();
        ListView list = ((PullToRefreshListView) tab.findViewById(R.id.list)).getRefreshableView();
        waitFor("the ranked users", () -> {
            return shownRows(list).size() >= 2;
        });
        List<View> rows = rows(list);
        assertEquals("小明", ((TextView) rows.get(0).findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("小红", ((TextView) rows.get(1).findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("我的排名：1", ((TextView) tab.findViewById(R.id.tv_my_rank)).getText().toString());
    }

    private static LevelListFragment levelList(GenericFragmentActivity page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof LevelListFragment) {
                    return (LevelListFragment) child;
                }
            }
        }
        return null;
    }
}
