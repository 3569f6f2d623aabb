/*
 * Sends message events to screens. getHandlerIntent builds an Intent that brings HomeActivity
 * forward on tab 1 with a key attached. navigate opens a friend post or a news post detail screen
 * depending on the post type string.
 */
package com.dalrolor.iot.business.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalrolor.iot.application.App;
import com.dalrolor.iot.business.HomeActivity;
import com.dalrolor.iot.business.personal.post.feud.FreshNewsDetailFragment;
import com.dalrolor.iot.business.personal.post.friend.FriendPostDetailFragment;

public class MessageNavigater {
    public static final String EXTRA_INFO_KEY = "extra_info";

    public static Intent getHandlerIntent(Context ctx, String key) {
        Intent intent = new Intent();
        intent.setClass(App.getInstance(), HomeActivity.class);
        // CLEAR_TOP together with SINGLE_TOP closes the activities above an existing HomeActivity
        // and delivers this Intent to it, instead of starting a second copy. The class is resolved
        // against the application instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("TAB_ID", 1);
        intent.putExtra(EXTRA_INFO_KEY, key);
        return intent;
    }

    public static void navigate(final Activity ctx, String postType, String postId) {

        // postType must be non-null. Values "0" open the friend post detail, and "2" or "3" open
        // the news detail. Any other value does nothing.
        if (postType.equals("0")) {//找友
            gotoFindFriend(ctx, postId);
        } else if (postType.equals("3") || postType.equals("2")) { //feed
            gotoFeud(ctx, postId);
        }
    }

    private static void gotoFindFriend(Activity context, String postId) {
        FriendPostDetailFragment.go(context, postId);
    }


    private static void gotoFeud(Activity context, String postId) {

        FreshNewsDetailFragment.go(context, postId);

    }
}
