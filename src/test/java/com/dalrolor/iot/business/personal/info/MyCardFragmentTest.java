package com.dalrolor.iot.business.personal.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.business.personal.PersonalTestBase;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.constant.ActivityRequestCode;
import com.dalrolor.iotaccountkey.Gask;
import com.dalrolor.iotaccountkey.activity.gask.GaskQuestionList_;
import com.dalrolor.iotaccountkey.business.model.gask.Post;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import stub.app.SocialActions;
import stub.gask.GaskStub;

/** The own card of a user without a picture; another user's card, a friend request sent from it, their Gask questions and the card their avatar there opens; a card's Gask counts. */
@RunWith(RobolectricTestRunner.class)
public class MyCardFragmentTest extends PersonalTestBase {

    /** The cards count what the Gask stand-in holds, so each test starts it empty. */
    @Before
    public void emptyGask() throws Exception {
        GaskStub.install();
        GaskStub.reset();
        Gask.clearLoginInfo();
    }

    @Test
    public void theOwnCardShowsTheDefaultAvatarAndWordedButtons() throws Exception {
        MyCardFragment.go(host);
        GenericFragmentActivity card = startedScreen(host, GenericFragmentActivity.class);
        ImageView avatar = card.findViewById(R.id.user_image);
        // Picasso hands a loaded picture over after a 200 ms batch, on Robolectric's clock.
        waitFor("the avatar in place of the placeholder", () -> {
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            return avatar.getDrawable() != null && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.man;
        });
        assertEquals("编辑资料", ((Button) card.findViewById(R.id.btn_bottom_left)).getText().toString());
        assertEquals("管理角色", ((Button) card.findViewById(R.id.btn_bottom_right)).getText().toString());
        assertEquals("0提问", ((TextView) card.findViewById(R.id.tv_ask)).getText().toString());
        assertEquals(1, ((ViewGroup) card.findViewById(R.id.layout_ask)).getChildCount());
    }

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

    @Test
    public void aCardReloadedOnceTheyAreFriendsOffersAChat() throws Exception {
        MyCardFragment.go(host, OTHER);
        GenericFragmentActivity card = startedScreen(host, GenericFragmentActivity.class);
        TextView nickname = card.findViewById(R.id.tv_nickname);
        waitFor("the card", () -> "小红".contentEquals(nickname.getText()));
        View chat = card.findViewById(R.id.btn_bottom_left);
        assertEquals(View.GONE, chat.getVisibility());
        SocialActions.FRIENDS.computeIfAbsent(ME, k -> new ConcurrentHashMap<>()).put(OTHER, "");

        // a role page opened from the card (1014) answers and the card loads again
        card.getCurrentFragment().onActivityResult(ActivityRequestCode.CHECK_ROLE_CARD, Activity.RESULT_OK, null);
        waitFor("the chat button", () -> chat.getVisibility() == View.VISIBLE);
        assertEquals("发消息", ((Button) chat).getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.btn_bottom_right).getVisibility());
    }

    /** OTHER's card (once it shows their name), then the Gask list of their questions that its 提问 opens. */
    private GaskQuestionList_ theirQuestions() throws Exception {
        GaskStub.ask(ME, 89, "我的问题");
        GaskStub.ask(OTHER, 89, "小红的问题");
        MyCardFragment.go(host, OTHER);
        GenericFragmentActivity card = startedScreen(host, GenericFragmentActivity.class);
        TextView nickname = card.findViewById(R.id.tv_nickname);
        waitFor("the card", () -> "小红".contentEquals(nickname.getText()));

        card.findViewById(R.id.layout_ask).performClick();
        return startedScreen(card, GaskQuestionList_.class);
    }

    /** The list's one row, once loaded. */
    private static View onlyRow(GaskQuestionList_ asked) throws Exception {
        ListView list = asked.findViewById(com.dalrolor.iotaccountkey.R.id.gask_frame_listview_question);
        ListAdapter rows = list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        waitFor("their questions", () -> rows.getCount() > 0);
        assertEquals(1, rows.getCount());
        return rows.getView(0, null, list);
    }

    @Test
    public void aStrangersCardListsTheirQuestions() throws Exception {
        GaskQuestionList_ asked = theirQuestions();
        View row = onlyRow(asked);
        assertEquals("小红的问题", ((Post) row.findViewById(com.dalrolor.iotaccountkey.R.id.question_listitem_title).getTag()).getTitle());
        assertEquals("TA的提问", ((TextView) asked.findViewById(com.dalrolor.iotaccountkey.R.id.tv_titlename)).getText().toString());
    }

    @Test
    public void anAvatarInAGaskListOpensThatUsersCard() throws Exception {
        GaskQuestionList_ asked = theirQuestions();
        onlyRow(asked).findViewById(com.dalrolor.iotaccountkey.R.id.question_listitem_userface_m).performClick();
        GenericFragmentActivity card = startedScreen(asked, GenericFragmentActivity.class);
        TextView nickname = card.findViewById(R.id.tv_nickname);
        waitFor("their card", () -> "小红".contentEquals(nickname.getText()));
    }

    @Test
    public void aCardCountsTheUsersQuestionsAndAnswers() throws Exception {
        int[] theirs = {GaskStub.ask(OTHER, 89, "一"), GaskStub.ask(OTHER, 89, "二"), GaskStub.ask(OTHER, 89, "三")};
        GaskStub.adopt(OTHER, theirs[0], GaskStub.answer(ME, theirs[0], "我答"));
        int[] mine = {GaskStub.ask(ME, 89, "四"), GaskStub.ask(ME, 89, "五"), GaskStub.ask(ME, 89, "六"), GaskStub.ask(ME, 89, "七")};
        for (int k = 0; k < mine.length; k++) {
            int answer = GaskStub.answer(OTHER, mine[k], "她答");
            if (k < 2) {
                GaskStub.adopt(ME, mine[k], answer);
            }
        }
        // 回答 counts the questions answered, as the list it opens shows them
        GaskStub.answer(OTHER, mine[0], "她又答");
        MyCardFragment.go(host, OTHER);
        GenericFragmentActivity card = startedScreen(host, GenericFragmentActivity.class);
        TextView nickname = card.findViewById(R.id.tv_nickname);
        waitFor("the card", () -> "小红".contentEquals(nickname.getText()));
        assertEquals("3提问", ((TextView) card.findViewById(R.id.tv_ask)).getText().toString());
        assertEquals("1采纳", ((TextView) card.findViewById(R.id.tv_accept)).getText().toString());
        assertEquals("4回答", ((TextView) card.findViewById(R.id.tv_answer)).getText().toString());
        assertEquals("2被采纳", ((TextView) card.findViewById(R.id.tv_accepted)).getText().toString());
    }
}
