package com.dalrolor.iot.business.personal.post;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalrolor.iot.R;
import com.dalrolor.iot.business.personal.PersonalTestBase;
import com.dalrolor.iot.business.personal.post.my.MyPostsListFragment;
import com.dalrolor.iot.business.personal.post.related.RelatedPostsListFragment;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import thirdpart.com.handmark.pulltorefresh.library.PullToRefreshListView;

import stub.app.SocialActions;

/** My posts and the posts about me, each under its first-shown filter. */
@RunWith(RobolectricTestRunner.class)
public class PostListsTest extends PersonalTestBase {

    @Before
    public void seedPosts() {
        for (String post : new String[]{
                "{postId:'p1',postType:0,userId:'me',title:'周末组队',content:'我的旧帖',postStatus:0,applicants:2}",
                "{postId:'p2',postType:0,userId:'other',title:'找师父',content:'她的帖子',postStatus:1,applicants:1}"}) {
            SocialActions.POSTS.put(json(post).get("postId").getAsString(), json(post));
        }
        SocialActions.REQUESTS.put(OTHER, Collections.synchronizedList(new ArrayList<>(Collections.singletonList(
                json("{reqId:'q1',userId:'me',postId:'p2',handleResult:0}")))));
    }

    private List<View> postsShown(GenericFragmentActivity page) throws Exception {
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.list)).getRefreshableView();
        waitFor("the posts", () -> !shownRows(list).isEmpty());
        return shownRows(list);
    }

    private static String content(View row) {
        String shown = ((TextView) row.findViewById(R.id.tv_content)).getText().toString();
        return shown.substring(shown.indexOf("# ") + 2);
    }

    @Test
    public void myPostsListTheUsersOwnPosts() throws Exception {
        MyPostsListFragment.go(host);
        List<View> rows = postsShown(startedScreen(host, GenericFragmentActivity.class));
        assertEquals(1, rows.size());
        assertEquals("我的旧帖", content(rows.get(0)));
        assertEquals("2", ((TextView) rows.get(0).findViewById(R.id.tv_apply_total_count)).getText().toString());
        assertEquals("已关闭", ((TextView) rows.get(0).findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void postsAboutMeListThePostsTheUserAppliedTo() throws Exception {
        FragmentActivity from = show(new Fragment());
        RelatedPostsListFragment.go(from.getSupportFragmentManager().getFragments().get(0));
        List<View> rows = postsShown(startedScreen(from, GenericFragmentActivity.class));
        assertEquals(1, rows.size());
        assertEquals("她的帖子", content(rows.get(0)));
    }
}
