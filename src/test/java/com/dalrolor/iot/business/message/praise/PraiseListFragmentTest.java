package com.dalrolor.iot.business.message.praise;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.business.SocialTestBase;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.constant.ActivityRequestCode;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import stub.app.SocialActions;
import thirdpart.com.handmark.pulltorefresh.library.PullToRefreshListView;

@RunWith(RobolectricTestRunner.class)
public class PraiseListFragmentTest extends SocialTestBase {

    @Test
    public void praisesOfMyPostsAreListed() throws Exception {
        JsonObject author = new JsonObject();
        author.addProperty("userId", ME);
        author.addProperty("nickName", "nick-" + ME);
        JsonArray authors = new JsonArray();
        authors.add(author);
        JsonObject praise = new JsonObject();
        praise.addProperty("userId", OTHER);
        praise.addProperty("nickName", "nick-" + OTHER);
        praise.addProperty("postId", "p1");
        praise.addProperty("posttag", "#晒图");
        praise.addProperty("postContent", "今天开黑");
        praise.addProperty("time", "2026-12-17 10:20:30");
        praise.add("postUserInfo", authors);
        SocialActions.PRAISES.put(ME, new ArrayList<>(Collections.singletonList(praise)));

        GenericFragmentActivity.startForResult(host, ActivityRequestCode.MESSAGE_CHECK_PRAISE_LIST, PraiseListFragment_.class, new Bundle());
        GenericFragmentActivity screen = startedScreen(host, GenericFragmentActivity.class);
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list)).getRefreshableView();
        waitFor("the praise row", () -> rows(list).size() == 1);
        View row = rows(list).get(0);
        assertEquals("nick-" + OTHER, ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("nick-" + ME, ((TextView) row.findViewById(R.id.tv_post_author_nickname)).getText().toString());
        assertEquals("#晒图 今天开黑", ((TextView) row.findViewById(R.id.tv_post_content)).getText().toString());
    }

    @Test
    public void aPraiseReachesItsMessageRowWhichOpensThePraises() throws Exception {
        SocialActions.POSTS.put("p2", JsonParser.parseString("{postId:'p2',postType:2,userId:'me',content:'新车',"
                + "praises:0,praisers:[],pictures:[]}").getAsJsonObject());
        logInToChat();
        asOther("praisePost", "{postId:'p2'}");
        readTheOneRowUnder("赞", row ->
                assertEquals("nick-" + OTHER, ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString()));
    }
}
