package com.dalrolor.iot.business.message.comment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.business.personal.PersonalTestBase;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.app.SocialActions;
import thirdpart.com.handmark.pulltorefresh.library.PullToRefreshListView;

@RunWith(RobolectricTestRunner.class)
public class CommentListFragmentTest extends PersonalTestBase {

    @Test
    public void aCommentReachesItsMessageRowWhichOpensTheComments() throws Exception {
        SocialActions.POSTS.put("p5", json("{postId:'p5',postType:2,userId:'me',content:'新车',remarks:0,pictures:[]}"));
        logInToChat();
        asOther("remarkOn", "{postId:'p5',content:'真好看'}");
        GenericFragmentActivity tab = messageTabWith("评论", true);
        GenericFragmentActivity screen = tapMessageRow(tab, "评论", GenericFragmentActivity.class);
        Intent asked = shadowOf(tab).getNextStartedActivityForResult().intent;
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list)).getRefreshableView();
        waitFor("the comment row", () -> rows(list).size() == 1);
        assertEquals("真好看", ((TextView) rows(list).get(0).findViewById(R.id.tv_comment)).getText().toString());

        screen.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(tab).receiveResult(asked, shadowOf(screen).getResultCode(), null);
        messageTabWith("评论", false);
    }
}
