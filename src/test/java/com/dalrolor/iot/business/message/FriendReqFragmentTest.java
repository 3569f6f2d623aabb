package com.dalrolor.iot.business.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalrolor.iot.R;
import com.dalrolor.iot.business.SocialTestBase;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stub.app.SocialActions;
import thirdpart.com.handmark.pulltorefresh.library.PullToRefreshListView;

@RunWith(RobolectricTestRunner.class)
public class FriendReqFragmentTest extends SocialTestBase {

    private JsonObject requestFrom(String userId) {
        JsonObject r = new JsonObject();
        r.addProperty("reqId", "7");
        r.addProperty("userId", userId);
        r.addProperty("nickName", "nick-" + userId);
        r.addProperty("handleResult", 0);
        return r;
    }

    @Test
    public void agreeingToAPushedRequestMakesUsFriends() throws Exception {
        SocialActions.REQUESTS.put(ME, new ArrayList<>(java.util.Collections.singletonList(requestFrom(OTHER))));
        FriendReqFragment.go(host, () -> { });
        GenericFragmentActivity screen = startedScreen(host, GenericFragmentActivity.class);
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list)).getRefreshableView();
        waitFor("the request row", () -> rows(list).size() == 1);
        View row = rows(list).get(0);
        assertEquals("nick-" + OTHER, ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());

        row.findViewById(R.id.tv_agree).performClick();
        waitFor("the friendship", () -> SocialActions.FRIENDS.containsKey(OTHER)
                && SocialActions.FRIENDS.get(OTHER).containsKey(ME));
        waitFor("the agreed state", () -> rows(list).get(0).findViewById(R.id.tv_already_agree).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rows(list).get(0).findViewById(R.id.process_layout).getVisibility());
    }

    @Test
    public void aFriendRequestReachesItsMessageRowWhichOpensTheRequests() throws Exception {
        logInToChat();
        asOther("sendFriendRequest", "{userId:'me'}");
        // the row's title in the test's English locale
        GenericFragmentActivity screen = tapMessageRow(messageTabWith("Friend request", true), "Friend request", GenericFragmentActivity.class);
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list)).getRefreshableView();
        waitFor("the request row", () -> rows(list).size() == 1);
        assertEquals("nick-" + OTHER, ((TextView) rows(list).get(0).findViewById(R.id.tv_nickname)).getText().toString());
        messageTabWith("Friend request", false);
    }

    @Test
    public void aTurnedScreenShowsTheRequestsOnce() throws Exception {
        FriendReqFragment.go(host, () -> { });
        ActivityController<GenericFragmentActivity> turned = Robolectric.buildActivity(
                GenericFragmentActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // The first load's (empty) answer lands before the turn, not on the turned-away view.
        GenericFragmentActivity first = turned.get();
        waitFor("the first load answered", () -> first.findViewById(R.id.mc_loading_button1) != null);
        GenericFragmentActivity screen = turned.recreate().get();
        waitFor("the turned screen's load answered", () -> screen.findViewById(R.id.mc_loading_button1) != null);
        List<Fragment> shown = screen.getSupportFragmentManager().getFragments();
        assertEquals(1, shown.size());
        assertSame(shown.get(0), screen.getCurrentFragment());
        screen.finish();
    }

    @Test
    public void noRequestsShowsTheNoDataView() throws Exception {
        FriendReqFragment.go(host, () -> { });
        GenericFragmentActivity screen = startedScreen(host, GenericFragmentActivity.class);
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list)).getRefreshableView();
        waitFor("the request list answered", () -> SocialActions.REQUESTS.containsKey(ME));
        waitFor("the loading view gone", () -> rows(list).isEmpty()
                && screen.findViewById(R.id.viewLoading).getVisibility() == View.VISIBLE);
        assertTrue(rows(list).isEmpty());
    }
}
