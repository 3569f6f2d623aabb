package com.dalrolor.iotaccountkey;

import static com.dalrolor.iot.business.SocialTestBase.onScreen;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolor.iotaccountkey.activity.gask.GaskInvitedListActivity_;
import com.dalrolor.iotaccountkey.activity.gask.GaskQuestionList_;
import com.dalrolor.iotaccountkey.activity.gask.GaskRankList_;
import com.dalrolor.iotaccountkey.business.gask.ApiClient;
import com.dalrolor.iotaccountkey.business.model.gask.Notice;
import com.dalrolor.iotaccountkey.business.model.gask.Post;
import com.dalrolor.iotaccountkey.business.model.gask.RankInfo;
import com.dalrolor.iotaccountkey.business.model.gask.RankInfoList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stub.gask.GaskStub;

@RunWith(RobolectricTestRunner.class)
public class GaskListsTest extends GaskTestBase {
    private static final String THIRD = "mid-third";

    /** Logs the mid in as the app does (setUserInfo, then a Gask request) and returns the notice. */
    private Notice noticeFor(String mid) throws Exception {
        Gask.clearLoginInfo();
        Gask.setUserInfo(mid);
        final boolean[] listed = {false};
        Gask.getArticleList(host, GAME, -999, 0, (code, msg, list) -> listed[0] = true);
        waitFor("Gask login", () -> listed[0]);
        final Notice[] got = {null};
        Gask.getNotice(host, GAME, (code, msg, notice) -> got[0] = notice);
        waitFor("notice", () -> got[0] != null);
        return got[0];
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < data(list).getCount(); i++) {
            View row = data(list).getView(i, null, list);
            titles.add(((Post) row.findViewById(R.id.question_listitem_title).getTag()).getTitle());
        }
        return titles;
    }

    @Test
    public void asksWithTextAndAPictureAndInvitesEarlierAnswerers() throws Exception {
        int earlier = GaskStub.ask(THIRD, GAME, "老问题");
        GaskStub.answer(OTHER, earlier, "老回答");
        noticeFor(ME);
        File picture = new File(host.getCacheDir(), "ask.jpg");
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9};
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(bytes);
        }
        final Post post = new Post();
        post.setGameNo(GAME);
        post.setTitle("这张图里的怪叫什么");
        final int[] code = {1};
        Gask.submitPost(host, post, picture, (c, m) -> code[0] = c);
        waitFor("question posted", () -> code[0] == 0);
        final int[] invited = {-1};
        Gask.getAnimationDataAfterSubmitPost(host, post.getId(), (c, m, friends, doctors, users) -> invited[0] = friends + doctors);
        waitFor("invitations", () -> invited[0] >= 0);
        assertEquals(1, invited[0]);

        final List<Post> listed = new ArrayList<>();
        Gask.getArticleList(host, GAME, -999, 0, (c, m, list) -> listed.addAll(list));
        waitFor("list", () -> !listed.isEmpty());
        assertEquals("这张图里的怪叫什么", listed.get(0).getTitle());
        try (InputStream in = new URL(listed.get(0).getUserUploadImgBig()).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }

        assertEquals(1, noticeFor(OTHER).getNeedMeHelpCount());
        Gask.goInvitedList(host);
        GaskInvitedListActivity_ invitedList = startedScreen(host, GaskInvitedListActivity_.class);
        final ListView list = invitedList.findViewById(R.id.gask_frame_listview_question);
        waitFor("invited list", () -> data(list).getCount() == 1);
        assertEquals(post.getId(), ((Post) data(list).getItem(0)).getId());
        assertEquals(0, noticeFor(OTHER).getNeedMeHelpCount());
    }

    @Test
    public void myQuestionsMyAnswersAndAcceptedAnswers() throws Exception {
        int mine = GaskStub.ask(ME, GAME, "我的问题");
        int theirs = GaskStub.ask(OTHER, GAME, "别人的问题");
        GaskStub.answer(ME, theirs, "我的回答");
        GaskStub.adopt(ME, mine, GaskStub.answer(OTHER, mine, "被采纳的回答"));
        noticeFor(ME);

        Gask.goMyArticleList(host);
        ListView asked = startedScreen(host, GaskQuestionList_.class).findViewById(R.id.gask_frame_listview_question);
        Gask.goRelatedArticleList(host);
        ListView answered = startedScreen(host, GaskQuestionList_.class).findViewById(R.id.gask_frame_listview_question);
        Gask.goWhoseAcceptedList(host, GaskStub.userId(OTHER), false);
        GaskQuestionList_ acceptedScreen = startedScreen(host, GaskQuestionList_.class);
        ListView accepted = acceptedScreen.findViewById(R.id.gask_frame_listview_question);
        waitFor("three lists", () -> data(asked).getCount() == 1 && data(answered).getCount() == 1
                && data(accepted).getCount() == 1);
        assertEquals("[我的问题]", titles(asked).toString());
        assertEquals("[别人的问题]", titles(answered).toString());
        assertEquals("[我的问题]", titles(accepted).toString());
        assertEquals(acceptedScreen.getString(R.string.gask_menu_taaccepted),
                ((TextView) acceptedScreen.findViewById(R.id.tv_titlename)).getText().toString());
    }

    @Test
    public void myEmptyQuestionListDropsItsPlaceholderOnceIAsk() throws Exception {
        noticeFor(ME);
        Gask.goMyArticleList(host);
        ActivityController<GaskQuestionList_> page = started(host, GaskQuestionList_.class);
        ListView asked = page.get().findViewById(R.id.gask_frame_listview_question);
        View placeholder = page.get().findViewById(R.id.llnofollow);
        waitFor("the empty list's placeholder", () -> placeholder.getVisibility() == View.VISIBLE);

        GaskStub.ask(ME, GAME, "我的问题");
        ApiClient.setNewQues(true);
        page.pause().resume();
        waitFor("my question", () -> data(asked).getCount() == 1);
        assertEquals(View.GONE, placeholder.getVisibility());
    }

    @Test
    public void rankListsCountAdoptedAndGivenAnswers() throws Exception {
        int q1 = GaskStub.ask(ME, GAME, "问题一");
        int q2 = GaskStub.ask(ME, GAME, "问题二");
        GaskStub.adopt(ME, q1, GaskStub.answer(OTHER, q1, "答一"));
        GaskStub.answer(OTHER, q2, "答二");
        GaskStub.answer(THIRD, q2, "答三");
        noticeFor(OTHER);
        Calendar now = Calendar.getInstance();
        final RankInfoList[] god = {null};
        final RankInfoList[] active = {null};
        Gask.getGodList(host, GAME, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, (c, m, r) -> god[0] = r);
        Gask.getActiveList(host, GAME, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, (c, m, r) -> active[0] = r);
        waitFor("rank lists", () -> god[0] != null && active[0] != null);
        assertEquals(1, god[0].getRankInfolist().size());
        assertEquals("1", god[0].getRanking());
        assertEquals(1, god[0].getCount());
        RankInfo first = active[0].getRankInfolist().get(0);
        assertEquals(GaskStub.userId(OTHER), first.getUserId());
        assertEquals(2, first.getRankValue());
        assertEquals(2, active[0].getRankInfolist().size());

        GaskRankList_.intent(host).curCatalog(9).start();
        GaskRankList_ screen = startedScreen(host, GaskRankList_.class);
        final ListView list = screen.findViewById(R.id.gask_frame_listview_question);
        final TextView title = screen.findViewById(R.id.gask_top_user_info);
        waitFor("adopted ranking", () -> data(list).getCount() == 1);
        assertTrue(onScreen(title));
        assertEquals(screen.getString(R.string.gask_rank_title_1), title.getText().toString());
        screen.findViewById(R.id.type_2_imageview).performClick();
        waitFor("answer ranking", () -> data(list).getCount() == 2);
        assertEquals(screen.getString(R.string.gask_rank_title_2), title.getText().toString());
    }

    @Test
    public void noticeCountsUnreadAnswersUntilTheyAreRead() throws Exception {
        int mine = GaskStub.ask(ME, GAME, "有人吗");
        GaskStub.answer(OTHER, mine, "有");
        GaskStub.answer(THIRD, mine, "我也在");
        Notice notice = noticeFor(ME);
        assertEquals(2, notice.getMyaskCount());
        assertEquals(2, notice.getMenuCount());

        final List<Post> listed = new ArrayList<>();
        Gask.getArticleList(host, GAME, -999, 0, (c, m, list) -> listed.addAll(list));
        waitFor("list", () -> !listed.isEmpty());
        assertEquals(2, listed.get(0).getNews());
        Gask.goPostDetail(host, listed.get(0));
        final ListView answers = startedScreen(host, com.dalrolor.iotaccountkey.activity.gask.MessageDetail_.class)
                .findViewById(R.id.gask_message_detail_listview);
        waitFor("answers read", () -> data(answers).getCount() == 3);
        assertEquals(0, noticeFor(ME).getMyaskCount());
    }

    @Test
    public void aGaskLoginUnderWayWhenTheLoginInfoIsClearedIsNotKept() throws Exception {
        Gask.setUserInfo(ME);
        final boolean[] listed = {false};
        Gask.getArticleList(host, GAME, -999, 0, (code, msg, list) -> listed[0] = true);
        Gask.clearLoginInfo();
        waitFor("list", () -> listed[0]);
        assertEquals(0, loginUid());
    }

    @Test
    public void anotherAppUserIsLoggedIntoGaskAtTheNextRequest() throws Exception {
        noticeFor(ME);
        assertEquals(GaskStub.userId(ME), loginUid());
        Gask.setUserInfo(OTHER);
        final boolean[] listed = {false};
        Gask.getArticleList(host, GAME, -999, 0, (code, msg, list) -> listed[0] = true);
        waitFor("list", () -> listed[0]);
        assertEquals(GaskStub.userId(OTHER), loginUid());
        assertEquals(GaskStub.userId(OTHER), Gask.getLoginInfo().getUid());
    }
}
