package com.dalrolor.iot.business.home.report;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.business.SocialTestBase;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.app.SocialActions;

@RunWith(RobolectricTestRunner.class)
public class ReportUserFragmentTest extends SocialTestBase {

    @Test
    public void aChosenReasonIsReported() throws Exception {
        ReportUserFragment.go(host, OTHER);
        final GenericFragmentActivity screen = startedScreen(host, GenericFragmentActivity.class);
        final ListView list = screen.findViewById(R.id.list);
        waitFor("the reasons", () -> rows(list).size() == 4);
        list.performItemClick(rows(list).get(1), 1, 1);
        screen.findViewById(R.id.mc_title_right).performClick();
        waitFor("the screen closed", screen::isFinishing);
        assertEquals(1, SocialActions.REPORTS.size());
        JsonObject report = SocialActions.REPORTS.get(0);
        assertEquals(OTHER, report.get("userId").getAsString());
        assertEquals(2, report.get("type").getAsInt());
        assertEquals(ME, report.get("reporter").getAsString());
    }
}
