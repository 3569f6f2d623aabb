package com.dalrolor.iot.business.personal.badge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalrolor.iot.R;
import com.dalrolor.iot.business.personal.PersonalTestBase;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.app.PersonalActions;

/** My badges: the list and choosing the badge shown on the card. */
@RunWith(RobolectricTestRunner.class)
public class MyBedgeFragmentTest extends PersonalTestBase {

    @Test
    public void anAchievedBadgeIsMadeTheDefaultAndReturned() throws Exception {
        PersonalActions.BADGES.put(ME, new ArrayList<>(Arrays.asList(
                json("{bedgeId:'b1',bedgeName:'新手',bedgeStatus:1,isDefault:1,bedgeUrl50:'http://files.service.example/pic/b1'}"),
                json("{bedgeId:'b2',bedgeName:'达人',bedgeStatus:1,isDefault:0,bedgeUrl50:'http://files.service.example/pic/b2'}"),
                json("{bedgeId:'b3',bedgeName:'大神',bedgeStatus:0,isDefault:0}"))));
        MyBedgeFragment.go(host, ME);
        GenericFragmentActivity page = startedScreen(host, GenericFragmentActivity.class);
        ListView list = page.findViewById(R.id.list);
        waitFor("the badges", () -> {
            return shownRows(list).size() == 3;
        });
        assertEquals("(2)", ((TextView) page.findViewById(R.id.tv_bedge_number)).getText().toString());

        list.performItemClick(rows(list).get(1), 1, 1);
        waitFor("the badge dialog", () -> dialog(page) != null && dialog(page).getView() != null);
        View dialog = dialog(page).getView();
        assertEquals("达人", ((TextView) dialog.findViewById(R.id.tv_bedge_name)).getText().toString());
        click(dialog, R.id.btn_set_bedge);
        waitFor("the badge set", () -> dialog.findViewById(R.id.btn_setted_bedge).getVisibility() == View.VISIBLE);
        assertEquals(1, PersonalActions.BADGES.get(ME).get(1).get("isDefault").getAsInt());
        assertEquals("达人", PersonalActions.USERS.get(ME).get("bedgeName").getAsString());
        waitFor("the list showing the new default", () -> {
            return shownRows(list).get(0).findViewById(R.id.img_set_bedge).getVisibility() == View.GONE
                    && rows(list).get(1).findViewById(R.id.img_set_bedge).getVisibility() == View.VISIBLE;
        });

        click(page.getWindow().getDecorView(), R.id.img_btn_back);
        assertEquals("http://files.service.example/pic/b2",
                shadowOf(page).getResultIntent().getStringExtra(MyBedgeFragment.BEDGE_URL));
        assertEquals("达人", shadowOf(page).getResultIntent().getStringExtra(MyBedgeFragment.BEDGE_NAME));
    }

    private static SetBedgeDialog dialog(GenericFragmentActivity page) {
        for (Fragment f : allFragments(page.getSupportFragmentManager().getFragments())) {
            if (f instanceof SetBedgeDialog) {
                return (SetBedgeDialog) f;
            }
        }
        return null;
    }

    private static List<Fragment> allFragments(List<Fragment> top) {
        List<Fragment> all = new ArrayList<>();
        for (Fragment f : top) {
            all.add(f);
            all.addAll(allFragments(f.getChildFragmentManager().getFragments()));
        }
        return all;
    }
}
