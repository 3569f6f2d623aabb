package com.dalrolor.iot.business.personal.info;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.business.personal.PersonalTestBase;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.app.SocialActions;

/** Another user's card: what it shows, and a friend request sent from it. */
@RunWith(RobolectricTestRunner.class)
public class MyCardFragmentTest extends PersonalTestBase {

    @Test
    public void aStrangersCardSendsAFriendRequest() throws Exception {
        MyCardFragment.go(host, OTHER);
        GenericFragmentActivity card = startedScreen(host, GenericFragmentActivity.class);
        TextView nickname = card.findViewById(R.id.tv_nickname);
        waitFor("the card", () -> "小红".contentEquals(nickname.getText()));
        assertEquals(View.GONE, card.findViewById(R.id.btn_bottom_left).getVisibility());

        View add = card.findViewById(R.id.btn_bottom_right);
        add.performClick();
        waitFor("the request sent", () -> !add.isClickable());
        List<JsonObject> requests = SocialActions.REQUESTS.get(OTHER);
        assertEquals(1, requests.size());
        assertEquals(ME, requests.get(0).get("userId").getAsString());
    }
}
