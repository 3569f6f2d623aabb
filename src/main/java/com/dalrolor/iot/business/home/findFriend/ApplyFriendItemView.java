/*
 * Shows one incoming friend request as a list row (avatar, user-type badge and nickname) and lets
 * the user accept or refuse it. bind stores the request and switches the row between a pending
 * state with action buttons and the "agreed" or "refused" labels. agree and refuse send a process
 * request with result code 1 or 2 and disable both buttons while it runs. On success they write
 * that code back into the request that was clicked and ask the current FriendPostDetailFragment,
 * if there is one, to refresh. The view fields are filled by ApplyFriendItemView_ after inflation,
 * so bind and the click methods need an inflated view.
 */
package com.dalrolor.iot.business.home.findFriend;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.business.personal.info.MyCardFragment;
import com.dalrolor.iot.business.personal.post.friend.FriendPostDetailFragment;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.model.request.ProcessFriendRequest;
import com.dalrolor.iot.model.response.GetFriendRequestListResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.util.PicassoUtil;
import com.dalrolor.mcommon.xwidget.Bindable;

import thirdpart.com.makeramen.RoundedImageView;

public class ApplyFriendItemView extends LinearLayout implements Bindable<GetFriendRequestListResponse.FriendRequest> {

    /**
     * These package-private references start out null and are assigned in
     * ApplyFriendItemView_.onViewChanged once the layout is inflated.
     */
    RoundedImageView iv_user_image;
    ImageView iv_user_type;
    TextView tv_nickname;
    LinearLayout process_layout;
    TextView tv_agree;
    TextView tv_refuse;
    TextView tv_already_agree;
    TextView tv_already_refuse;

    /**
     * Holds the request last passed to bind; queryCard, agree and refuse read it, so they only
     * work after a bind.
     */
    private GetFriendRequestListResponse.FriendRequest friendRequest;

    public ApplyFriendItemView(Context context) {
        super(context);
    }

    @Override
    public void bind(GetFriendRequestListResponse.FriendRequest data) {
        this.friendRequest = data;
        setUserImage(data.thumbnail,data.userType);
        tv_nickname.setText(data.nickName);
        // 0 = not processed, 1 = agreed, 2 = refused
        switch (data.handleResult) {
            case 0:
                setNotProcessedStatus();
                break;
            case 1:
                setAgreeStatus();
                break;
            case 2:
                setRefusedStatus();
                break;
        }
    }

    /**
     * Picasso shows R.drawable.man until the thumbnail loads. A userType of "1" shows the manager
     * badge and "2" the expert badge; any other value, null included, hides the badge. Writing the
     * constant first in equals means a null userType does not throw.
     */
    private void setUserImage(String thumbnail,String userType) {
        PicassoUtil.show(iv_user_image, getContext(), thumbnail, R.drawable.man);
        if ("1".equals(userType)) {
            iv_user_type.setImageResource(R.drawable.icon_manager_30);
            iv_user_type.setVisibility(VISIBLE);
        } else if ("2".equals(userType)) {
            iv_user_type.setImageResource(R.drawable.icon_expert_30);
            iv_user_type.setVisibility(VISIBLE);
        } else {
            iv_user_type.setVisibility(GONE);
        }
    }

    private void setNotProcessedStatus() {
        // agree and refuse disable both buttons while a request runs, so a pending row has to make
        // them clickable again.
        tv_agree.setClickable(true);
        tv_refuse.setClickable(true);

        process_layout.setVisibility(VISIBLE);
        tv_already_agree.setVisibility(GONE);
        tv_already_refuse.setVisibility(GONE);
    }

    private void setAgreeStatus() {
        process_layout.setVisibility(GONE);
        tv_already_agree.setVisibility(VISIBLE);
        tv_already_refuse.setVisibility(GONE);
    }

    private void setRefusedStatus() {
        process_layout.setVisibility(GONE);
        tv_already_agree.setVisibility(GONE);
        tv_already_refuse.setVisibility(VISIBLE);
    }

    void queryCard() {
        // The context is cast to Activity, so this row has to be hosted directly by an Activity.
        MyCardFragment.go((Activity) getContext(), friendRequest.userId, friendRequest.roleId, null);
    }

    void agree() {
        // The final argument 1 is the "agreed" code that bind also reads from handleResult.
        ProcessFriendRequest request = new ProcessFriendRequest(
                friendRequest.reqId,
                friendRequest.gameId,
                friendRequest.areaId,
                friendRequest.serverId,
                friendRequest.userId,
                1
        );
        // The request is captured now, so the callback updates the request that was clicked even
        // if the row is bound to another item before the reply arrives.
        final GetFriendRequestListResponse.FriendRequest item = friendRequest;
        // Disabling both buttons stops a second agree or refuse from being sent while this one is
        // pending.
        tv_agree.setClickable(false);
        tv_refuse.setClickable(false);
        NetworkServiceApi.processFriendRequest(getContext(), request, new GReqCallback<Void>((Activity) getContext()) {
            @Override
            protected void onSuccess(Void v) {
                tv_agree.setClickable(true);
                tv_refuse.setClickable(true);

                // Only the model changes here; the row shows the agreed label the next time it is
                // bound, for example after the fragment refresh below.
                item.handleResult = 1;
                if (getCurrentFragment() != null) {
                    getCurrentFragment().refreshAfterAcceptFriendRequest();
                }
                App.showToast(ApplyFriendItemView.this.getContext().getString(R.string.app_friend_added));
            }

            @Override
            public void onFailure(ServiceException exception) {
                // Both buttons are enabled again so the user can retry after the failure.
                super.onFailure(exception);
                tv_agree.setClickable(true);
                tv_refuse.setClickable(true);
            }
        });
    }

    void refuse() {
        // The final argument 2 is the "refused" code that bind also reads from handleResult.
        ProcessFriendRequest request = new ProcessFriendRequest(
                friendRequest.reqId,
                friendRequest.gameId,
                friendRequest.areaId,
                friendRequest.serverId,
                friendRequest.userId,
                2
        );
        // The request is captured for the same reason as in agree: a reused row may be bound to
        // another item before the reply arrives.
        final GetFriendRequestListResponse.FriendRequest item = friendRequest;
        tv_agree.setClickable(false);
        tv_refuse.setClickable(false);
        NetworkServiceApi.processFriendRequest(getContext(), request, new GReqCallback<Void>((Activity) getContext()) {
            @Override
            protected void onSuccess(Void v) {
                tv_agree.setClickable(true);
                tv_refuse.setClickable(true);

                // As in agree, only the model is updated; the refused label appears when the row
                // is bound again.
                item.handleResult = 2;
                if (getCurrentFragment() != null) {
                    getCurrentFragment().refreshAfterRefuseFriendRequest();
                }
                App.showToast(ApplyFriendItemView.this.getContext().getString(R.string.app_friend_rejected));
            }

            @Override
            public void onFailure(ServiceException exception) {
                super.onFailure(exception);
                tv_agree.setClickable(true);
                tv_refuse.setClickable(true);
            }
        });
    }

    /**
     * Returns null unless the context is a GenericFragmentActivity whose current fragment is a
     * FriendPostDetailFragment. Callers check for null, and each call looks the fragment up again.
     */
    private FriendPostDetailFragment getCurrentFragment() {
        if (getContext() instanceof GenericFragmentActivity) {
            Fragment fragment = ((GenericFragmentActivity) getContext()).getCurrentFragment();
            if (fragment instanceof FriendPostDetailFragment) {
                return (FriendPostDetailFragment) fragment;
            }
        }
        return null;
    }
}
