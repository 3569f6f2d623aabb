package com.dalrolor.iot.business.personal.post.feud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.business.personal.PersonalTestBase;
import com.dalrolor.iot.business.personal.info.MyCardFragment_;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.app.SocialActions;
import thirdpart.com.handmark.pulltorefresh.library.PullToRefreshListView;

/** A fresh-news post's detail: praising it, commenting on it, and its praisers. */
@RunWith(RobolectricTestRunner.class)
public class FreshNewsDetailFragmentTest extends PersonalTestBase {

    @Test
    public void aPostIsPraisedAndCommentedOn() throws Exception {
        SocialActions.POSTS.put("p3", json("{postId:'p3',postType:2,userId:'other',content:'今天的晚霞',postStatus:1,"
                + "remarks:0,praises:0,browses:0,praisers:[],browsers:[],pictures:[]}"));
        FreshNewsDetailFragment.go(host, "p3");
        GenericFragmentActivity detail = startedScreen(host, GenericFragmentActivity.class);
        View bar = detail.findViewById(R.id.custom_comment_view);
        TextView praiseCount = detail.getWindow().getDecorView().findViewById(R.id.tv_praise_count);
        waitFor("the post", () -> praiseCount.getText().toString().startsWith("0人"));

        View praise = detail.findViewById(R.id.btn_praise);
        praise.performClick();
        waitFor("the praise sent", praise::isClickable);
        assertTrue(SocialActions.POSTS.get("p3").getAsJsonArray("praisers").contains(new JsonPrimitive(ME)));

        ((EditText) bar.findViewById(R.id.et_content)).setText(" 真好看 ");
        View send = bar.findViewById(R.id.btn_send);
        send.performClick();
        ListView comments = ((PullToRefreshListView) detail.findViewById(R.id.list)).getRefreshableView();
        waitFor("the comment shown", () -> ((HeaderViewListAdapter) comments.getAdapter()).getWrappedAdapter().getCount() == 1);
        List<JsonObject> remarks = SocialActions.REMARKS.get(OTHER);
        assertEquals("真好看", remarks.get(0).get("content").getAsString());
        assertEquals("-1", remarks.get(0).get("replyTo").getAsString());
        assertEquals(1, SocialActions.POSTS.get("p3").get("remarks").getAsInt());
    }

    @Test
    public void thePraisersListOpensAPraisersCard() throws Exception {
        SocialActions.POSTS.put("p4", json("{postId:'p4',postType:2,userId:'me',content:'新车',postStatus:0,"
                + "remarks:0,praises:1,browses:0,praisers:['other'],browsers:[],pictures:[]}"));
        FreshNewsDetailFragment.go(host, "p4");
        GenericFragmentActivity detail = startedScreen(host, GenericFragmentActivity.class);
        TextView praiseCount = detail.getWindow().getDecorView().findViewById(R.id.tv_praise_count);
        waitFor("the post", () -> praiseCount.getText().toString().startsWith("1人"));
        click(detail.getWindow().getDecorView(), R.id.layout_check_praise_list);
        GenericFragmentActivity praisers = startedScreen(detail, GenericFragmentActivity.class);
        ListView list = ((PullToRefreshListView) praisers.findViewById(R.id.list)).getRefreshableView();
        waitFor("the praisers", () -> !shownRows(list).isEmpty());
        View row = shownRows(list).get(0);
        assertEquals("小红", ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent card = shadowOf(praisers).getNextStartedActivity();
        assertEquals(MyCardFragment_.class.getCanonicalName(), card.getStringExtra("KEY_FRAGMENT_CLASS"));
    }
}
