package com.dalrolor.iot.business.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.business.SocialTestBase;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iotaccountkey.activity.gask.GaskInvitedListActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stub.chat.ChatSessionStub;
import thirdpart.com.handmark.pulltorefresh.library.PullToRefreshListView;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest extends SocialTestBase {

    @Test
    public void theQuestionRowsFollowTheConversationsAndOpenTheirLists() throws Exception {
        MessageFragment.goAlone(host);
        GenericFragmentActivity screen = startedScreen(host, GenericFragmentActivity.class);
        final ListView list = screen.findViewById(R.id.list);
        waitFor("the question rows", () -> rows(list).size() == 3);
        List<String> titles = new ArrayList<>();
        for (android.view.View row : rows(list)) {
            titles.add(((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        }
        assertEquals(java.util.Arrays.asList("邀请我回答的问题", "我的帖子", "与我相关"), titles);

        list.performItemClick(rows(list).get(0), 0, 0);
        assertEquals(GaskInvitedListActivity_.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPlainSystemNoticeShowsItsText() throws Exception {
        ListView list = noticesAfter("今晚十点停机维护",
                "{\"type\":\"3\",\"title\":\"维护通知\",\"text\":\"今晚十点停机维护\"}");
        TextView content = rows(list).get(0).findViewById(R.id.tvContent);
        assertEquals("今晚十点停机维护", content.getText().toString());
        assertTrue(content.isShown());
    }

    @Test
    public void aLevelUpNoticeIsCopiedWithItsText() throws Exception {
        ListView list = noticesAfter("恭喜升到5级",
                "{\"type\":\"6\",\"title\":\"等级提升\",\"text\":\"恭喜升到5级\"}");
        View row = rows(list).get(0);
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = list.getContext().getSystemService(ClipboardManager.class);
        assertEquals("等级提升\n恭喜升到5级", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Pushes ME a system notice and opens the notices from its message row, once the row shows. */
    private ListView noticesAfter(String text, String event) throws Exception {
        logInToChat();
        ChatSessionStub.pushSystemEvent("1314-0-" + ME, text, event);
        // the row's title in the test's English locale
        SystemMsgActivity_ notices = tapMessageRow(messageTabWith("System Message", true), "System Message", SystemMsgActivity_.class);
        final ListView list = ((PullToRefreshListView) notices.findViewById(R.id.list)).getRefreshableView();
        waitFor("the notice", () -> !rows(list).isEmpty() && rows(list).get(0).findViewById(R.id.tvContent) != null);
        return list;
    }
}
