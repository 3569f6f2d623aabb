package com.dalrolor.iotaccountkey;

import static com.dalrolor.iot.business.SocialTestBase.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.business.HomeActivity;
import com.dalrolor.iot.business.home.ask.EditAskPostActivity_;
import com.dalrolor.iot.model.SelectedGameInfo;
import com.dalrolor.iotaccountkey.activity.gask.GAskAnimationActivity_;
import com.dalrolor.iotaccountkey.activity.gask.GaskMainActivity_;
import com.dalrolor.iotaccountkey.activity.gask.GaskQuestionList_;
import com.dalrolor.iotaccountkey.activity.gask.MessageDetail_;
import com.dalrolor.iotaccountkey.business.model.gask.Post;
import com.dalrolor.whq.android.view.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.gask.GaskStub;

@RunWith(RobolectricTestRunner.class)
public class GaskMainScreenTest extends GaskTestBase {

    private GaskMainActivity_ openMain() throws Exception {
        Gask.setUserInfo(ME);
        Gask.goGaskMain(host, GAME, "龙之谷");
        return startedScreen(host, GaskMainActivity_.class);
    }

    @Test
    public void listsTheGamesQuestionsWithLoadMorePullRefreshAndTheNewQuestionHint() throws Exception {
        for (int i = 1; i <= 25; i++) {
            GaskStub.ask(OTHER, GAME, "问题" + i);
        }
        GaskStub.ask(OTHER, GAME + 1, "别的游戏的问题");
        GaskMainActivity_ main = openMain();
        final XListView list = main.findViewById(R.id.gask_frame_listview_question);
        waitFor("first page", () -> data(list).getCount() == 20);
        assertEquals("问题25", ((Post) data(list).getItem(0)).getTitle());
        assertEquals(GaskStub.userId(ME), loginUid());

        GaskStub.ask(OTHER, GAME, "新问题A");
        GaskStub.ask(OTHER, GAME, "新问题B");
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.performClick();
        waitFor("second page", () -> data(list).getCount() == 25);
        final View hint = main.findViewById(R.id.layout_new_article_hint);
        waitFor("new-question hint", () -> hint.getVisibility() == View.VISIBLE);
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_new_article_count)).getText().toString());

        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 600, 0));
        waitFor("refreshed first page", () -> data(list).getCount() == 20
                && "新问题B".equals(((Post) data(list).getItem(0)).getTitle()));
        assertEquals(View.GONE, hint.getVisibility());

        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(first, null, list), first, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageDetail_.class.getName(), detail.getComponent().getClassName());
        assertEquals("新问题B", ((Post) detail.getSerializableExtra("post")).getTitle());
    }

    @Test
    public void searchNeedsTwoCharactersAndListsTheMatches() throws Exception {
        GaskStub.ask(OTHER, GAME, "装备怎么强化");
        GaskStub.ask(OTHER, GAME, "副本怎么过");
        GaskMainActivity_ main = openMain();
        final XListView list = main.findViewById(R.id.gask_frame_listview_question);
        waitFor("list", () -> data(list).getCount() == 2);
        EditText search = list.findViewById(R.id.gask_search_input);

        search.setText("装");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(main.getString(R.string.gask_search_puc_info), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).peekNextStartedActivity());

        search.setText("强化");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        GaskQuestionList_ results = startedScreen(main, GaskQuestionList_.class);
        final XListView found = results.findViewById(R.id.gask_frame_listview_question);
        waitFor("search results", () -> data(found).getCount() == 1);
        View row = data(found).getView(0, null, found);
        assertEquals("装备怎么强化", ((Post) row.findViewById(R.id.question_listitem_title).getTag()).getTitle());
        assertTrue(search.getText().toString().isEmpty());
    }

    @Test
    public void withoutAnAppUserTheListShowsButSearchAndDetailWaitForLogin() throws Exception {
        GaskStub.ask(OTHER, GAME, "装备怎么强化");
        Gask.goGaskMain(host, GAME, "龙之谷");
        GaskMainActivity_ main = startedScreen(host, GaskMainActivity_.class);
        final XListView list = main.findViewById(R.id.gask_frame_listview_question);
        waitFor("list", () -> data(list).getCount() == 1);
        assertEquals(0, loginUid());

        EditText search = list.findViewById(R.id.gask_search_input);
        search.setText("强化");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        String login = main.getString(R.string.gask_msg_login_process);
        assertEquals(login, ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void theTitleOffersTheGamesAndThePickedGamesQuestionsAreListed() throws Exception {
        GaskStub.loadSeed("{games:[{id:'89',name:'龙之谷'},{id:'90',name:'剑侠'}]}");
        GaskStub.ask(OTHER, GAME, "龙之谷的问题");
        GaskStub.ask(OTHER, GAME + 1, "剑侠的问题");
        Gask.setUserInfo(ME);
        Gask.goGaskMain(host, GAME, "龙之谷");
        ActivityController<GaskMainActivity_> page = started(host, GaskMainActivity_.class);
        GaskMainActivity_ main = page.get();
        final XListView list = main.findViewById(R.id.gask_frame_listview_question);
        waitFor("the first game's list", () -> data(list).getCount() == 1);

        main.findViewById(R.id.txz_frame_rl_head_title).performClick();
        final View[] game = {null};
        final ShadowApplication app = shadowOf(main.getApplication());
        waitFor("the game list", () -> app.getLatestPopupWindow() != null
                && (game[0] = find(app.getLatestPopupWindow().getContentView(),
                        v -> v instanceof TextView && "剑侠".contentEquals(((TextView) v).getText()))) != null);
        game[0].performClick();
        // the page is singleTop: entering it again hands it the intent between pause and resume
        page.pause().newIntent(shadowOf(main).getNextStartedActivity()).resume();
        waitFor("the picked game's list", () -> data(list).getCount() == 1
                && "剑侠的问题".equals(((Post) data(list).getItem(0)).getTitle()));
        assertEquals("剑侠", ((TextView) main.findViewById(R.id.tv_head_title)).getText().toString());
    }

    @Test
    public void askingOpensTheAppsEditorAndTheSentQuestionShowsWhoWasTold() throws Exception {
        GaskStub.answer("mid-third", GaskStub.ask(OTHER, GAME, "老问题"), "老回答");
        Session.saveSelectedGameInfo(new SelectedGameInfo(GAME, "龙之谷", -1, null, -1, null));
        GaskMainActivity_ main = openMain();
        main.findViewById(R.id.iv_head_pub_post).performClick();
        final EditAskPostActivity_ edit = startedScreen(main, EditAskPostActivity_.class);
        ((EditText) edit.findViewById(R.id.et_content)).setText("这个副本怎么打过去");
        edit.findViewById(R.id.layout_reward).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_reward_15).performClick();
        waitFor("the reward", () -> "15".contentEquals(((TextView) edit.findViewById(R.id.tv_wealth_count)).getText()));
        RatingBar stars = edit.findViewById(R.id.rb_ask_rating_bar);
        assertTrue(onScreen(edit.findViewById(R.id.tv_wealth_count)) && onScreen(stars));
        assertEquals(3f, stars.getRating(), 0f);
        edit.findViewById(R.id.mc_title_right).performClick();
        waitFor("the question sent", () -> shadowOf(edit).peekNextStartedActivity() != null);

        GAskAnimationActivity_ sent = startedScreen(edit, GAskAnimationActivity_.class);
        assertEquals("发送成功", ((TextView) sent.findViewById(R.id.tv_titlename)).getText().toString());
        assertEquals("1", ((TextView) sent.findViewById(R.id.txtGFCount)).getText().toString());
        assertEquals("0", ((TextView) sent.findViewById(R.id.txtProCount)).getText().toString());
        sent.findViewById(R.id.tv_rightbtn).performClick();
        assertTrue(sent.isFinishing());
        shadowOf(edit).receiveResult(sent.getIntent(), shadowOf(sent).getResultCode(), null);
        assertEquals(HomeActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
    }
}
