/*
 * Declares the actions that the host implements for a post: an operation menu for the asker, one
 * for a manager, one for a stranger, closing a post, reporting it, and logging in. Results come
 * back through the BaseHttpQuery callbacks passed in.
 */
package com.dalrolor.iotaccountkey;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dalrolor.iotaccountkey.business.http.BaseHttpQuery;

public interface GaskCallback {

    void myOperation(final FragmentActivity activity, String questionId, String askUserId, String gameId,
                     final BaseHttpQuery.SimpleHttpQueryCallback callback, View view);


    void managerOperation(final FragmentActivity activity, String questionId, String askUserId, String gameId,
                          BaseHttpQuery.SimpleHttpQueryCallback callback, View view);

    void closeGaskPost(final Activity activity, String questionId, String gameId, String askUserId,
                       final BaseHttpQuery.SimpleHttpQueryCallback callback);

    void strangerOperation(final FragmentActivity activity, String questionId);

    void goReportPost(final Activity activity, String postId);

    /**
     * The login result reaches the caller as a String through the object callback, and the
     * implementer decides what that string carries.
     */
    void login(Activity activity, BaseHttpQuery.BaseObjectHttpQueryCallback<String> callback);

}
