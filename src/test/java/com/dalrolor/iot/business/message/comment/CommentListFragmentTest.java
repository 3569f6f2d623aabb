package com.dalrolor.iot.business.message.comment;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.business.personal.PersonalTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.app.SocialActions;

@RunWith(RobolectricTestRunner.class)
public class CommentListFragmentTest extends PersonalTestBase {

    @Test
    public void aCommentReachesItsMessageRowWhichOpensTheComments() throws Exception {
        SocialActions.POSTS.put("p5", json("{postId:'p5',postType:2,userId:'me',content:'新车',remarks:0,pictures:[]}"));
        logInToChat();
        asOther("remarkOn", "{postId:'p5',content:'真好看'}");
        readTheOneRowUnder("评论", row ->
                assertEquals("真好看", ((TextView) row.findViewById(R.id.tv_comment)).getText().toString()));
    }
}
