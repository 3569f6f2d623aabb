package com.dalrolor.iot.business.personal.post.feud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.dalrolor.iot.R;
import com.dalrolor.iot.business.personal.PersonalTestBase;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.app.SocialActions;

/** A fresh-news post's detail: praising it and commenting on it. */
@RunWith(RobolectricTestRunner.class)
public class FreshNewsDetailFragmentTest extends PersonalTestBase {

    @Test
    public void aPostIsPraisedAndCommentedOn() throws Exception {
        SocialActions.POSTS.put("p3", json("{postId:'p3',postType:2,userId:'other',content:'今天的晚霞',postStatus:1,"
                + "remarks:0,praises:0,browses:0,praisers:[],browsers:[],pictures:[]}"));
        FreshNewsDetailFragment.go(host, "p3");
        GenericFragmentActivity detail = startedScreen(host, GenericFragmentActivity.class);
        View bar = detail.findViewById(R.id.custom_comment_view);
        waitFor("the post", () -> bar.getVisibility() == View.VISIBLE);

        View praise = detail.findViewById(R.id.btn_praise);
        praise.performClick();
        waitFor("the praise sent", praise::isClickable);
        assertTrue(SocialActions.POSTS.get("p3").getAsJsonArray("praisers").contains(new JsonPrimitive(ME)));

        ((EditText) bar.findViewById(R.id.et_content)).setText(" 真好看 ");
        View send = bar.findViewById(R.id.btn_send);
        send.performClick();
        waitFor("the comment sent", () -> SocialActions.REMARKS.containsKey(OTHER));
        List<JsonObject> remarks = SocialActions.REMARKS.get(OTHER);
        assertEquals("真好看", remarks.get(0).get("content").getAsString());
        assertEquals("-1", remarks.get(0).get("replyTo").getAsString());
        assertEquals(1, SocialActions.POSTS.get("p3").get("remarks").getAsInt());
    }
}
