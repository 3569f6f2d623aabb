package com.dalrolor.iot.business.home.browse;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.business.SocialTestBase;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.model.request.CreateFreshNewsRequest;
import com.dalrolor.iot.model.response.CreatePostResponse;
import com.dalrolor.iot.service.NetworkServiceApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.app.SocialActions;
import thirdpart.com.handmark.pulltorefresh.library.PullToRefreshListView;

@RunWith(RobolectricTestRunner.class)
public class BrowserListFragmentTest extends SocialTestBase {

    @Test
    public void whoViewedAPostIsListed() throws Exception {
        CreateFreshNewsRequest req = new CreateFreshNewsRequest();
        req.gameId = 3;
        req.content = "今天开黑";
        final String[] postId = {null};
        NetworkServiceApi.createFreshNews(host, req, new GReqCallback<CreatePostResponse>() {
            @Override
            protected void onSuccess(CreatePostResponse response) {
                postId[0] = response.postId;
            }
        });
        waitFor("the post", () -> postId[0] != null);
        NetworkServiceApi.browsePost(host, postId[0]);
        waitFor("the view counted", () -> SocialActions.POSTS.get(postId[0]).get("browses").getAsInt() == 1);

        BrowserListFragment.go(host, postId[0], 1);
        GenericFragmentActivity screen = startedScreen(host, GenericFragmentActivity.class);
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list)).getRefreshableView();
        waitFor("the viewer row", () -> rows(list).size() == 1);
        assertEquals("nick-" + ME, ((TextView) rows(list).get(0).findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("最近看过的人（1）", ((TextView) screen.findViewById(R.id.mc_title_text)).getText().toString());
    }
}
