/*
 * Renders one friend request row and lets the user accept or reject it. bind stores the request,
 * shows the avatar, role badge and nickname, and maps handleResult 0 to 3 to one of four
 * visibility states: the agree/refuse buttons, or one of three already-handled labels. agree and
 * refuse send processFriendRequestDirectly with action 1 or 2. On success they set handleResult to
 * that same value on the bound object. They then ask the hosting FriendReqFragment, if it is the
 * current fragment, to refresh so bind runs again. Tapping the card opens MyCardFragment for the
 * sender.
 */
package com.dalrolor.iot.business.message;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.business.personal.info.MyCardFragment;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.model.request.processFriendRequestDirectly;
import com.dalrolor.iot.model.response.GetPushBuddyRequestListResponse;
import com.dalrolor.iot.model.response.GetPushBuddyRequestListResponse.FriendRequest;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.util.PicassoUtil;
import com.dalrolor.mcommon.xwidget.Bindable;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import thirdpart.com.makeramen.RoundedImageView;

@EViewGroup(R.layout.item_view_friend_req)
public class ItemViewFriendReq extends LinearLayout implements Bindable<GetPushBuddyRequestListResponse.FriendRequest> {

    @ViewById
    RoundedImageView iv_user_image;
    @ViewById
    ImageView iv_user_type;
    @ViewById
    TextView tv_nickname;
    @ViewById
    LinearLayout process_layout;
    @ViewById
    TextView tv_agree;
    @ViewById
    TextView tv_refuse;
    @ViewById
    TextView tv_already_agree;
    @ViewById
    TextView tv_already_refuse;
    @ViewById
    TextView tv_already_ignore;

    public ItemViewFriendReq(Context context) {
        super(context);
    }


    /**
     * The request most recently bound; rows are recycled, so click handlers act on whatever
     * request this row shows at click time.
     */
    private FriendRequest friendRequest;

    @Override
    public void bind(FriendRequest data) {
        this.friendRequest = data;
        setUserImage(data.thumbnail, data.userType);
        tv_nickname.setText(data.nickName);
        // Values outside 0 to 3 match no case and leave the four views as the previous bind left
        // them.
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
            case 3:
                setIgnoreStatus();
                break;
        }
    }

    private void setUserImage(String imageUrl, String userType) {
        PicassoUtil.show(iv_user_image, getContext(), imageUrl, R.drawable.man);
        // Comparing from the literal keeps a null userType safe; "1" and "2" each show a badge,
        // and anything else, null included, hides it.
        if ("1".equals(userType)) {
            iv_user_type.setImageResource(R.drawable.icon_manager_30);
            iv_user_type.setVisibility(View.VISIBLE);
        } else if ("2".equals(userType)) {
            iv_user_type.setImageResource(R.drawable.icon_expert_30);
            iv_user_type.setVisibility(View.VISIBLE);
        } else {
            iv_user_type.setVisibility(View.GONE);
        }
    }

    /**
     * Each status setter sets all four views, so exactly one of the button group and the three
     * labels is visible, whatever the row showed before.
     */
    private void setIgnoreStatus() {
        process_layout.setVisibility(View.GONE);
        tv_already_agree.setVisibility(View.GONE);
        tv_already_refuse.setVisibility(View.GONE);
        tv_already_ignore.setVisibility(View.VISIBLE);
    }

    private void setNotProcessedStatus() {
        process_layout.setVisibility(View.VISIBLE);
        tv_already_agree.setVisibility(View.GONE);
        tv_already_refuse.setVisibility(View.GONE);
        tv_already_ignore.setVisibility(View.GONE);
    }

    private void setAgreeStatus() {
        process_layout.setVisibility(View.GONE);
        tv_already_agree.setVisibility(View.VISIBLE);
        tv_already_refuse.setVisibility(View.GONE);
        tv_already_ignore.setVisibility(View.GONE);
    }

    private void setRefusedStatus() {
        process_layout.setVisibility(View.GONE);
        tv_already_agree.setVisibility(View.GONE);
        tv_already_refuse.setVisibility(View.VISIBLE);
        tv_already_ignore.setVisibility(View.GONE);
    }

    @Click(R.id.layout_card)
    void queryCard() {
        // The cast requires the view's context to be an Activity; any other context throws here.
        MyCardFragment.go((Activity) getContext(), friendRequest.userId, friendRequest.roleId, null);
    }

    @Click(R.id.tv_agree)
    void agree() {
        processFriendRequestDirectly friendRequestDirectly = new processFriendRequestDirectly(friendRequest.userId, 1);
        // Captured in a final local because the field can be rebound to another request while the
        // call is pending; the callback then updates the request that was actually tapped.
        final FriendRequest item = friendRequest;
        NetworkServiceApi.processFriendRequestDirectly(getContext(), friendRequestDirectly, new GReqCallback<Void>((Activity) getContext()) {
            @Override
            protected void onSuccess(Void data) {
                // 1 matches both the action sent and the agreed case in bind, so the refresh shows
                // the agreed label.
                item.handleResult = 1;
                if (getCurrentFragment() != null) {
                    getCurrentFragment().refreshAfterFriendRequest();
                }

                App.showToast(ItemViewFriendReq.this.getContext().getString(R.string.app_friend_added));
            }
        });
    }

    @Click(R.id.tv_refuse)
    void refuse() {
        processFriendRequestDirectly friendRequestDirectly = new processFriendRequestDirectly(friendRequest.userId, 2);
        final FriendRequest item = friendRequest;
        NetworkServiceApi.processFriendRequestDirectly(getContext(), friendRequestDirectly, new GReqCallback<Void>((Activity) getContext()) {
            @Override
            protected void onSuccess(Void data) {
                // 2 matches the refused case in bind, so the rebound row shows the refused label.
                item.handleResult = 2;
                if (getCurrentFragment() != null) {
                    getCurrentFragment().refreshAfterFriendRequest();
                }

                App.showToast(ItemViewFriendReq.this.getContext().getString(R.string.app_friend_rejected));
            }
        });
    }

    /**
     * Returns the host only when the context is a GenericFragmentActivity whose current fragment
     * is a FriendReqFragment; otherwise returns null, the callers skip the refresh, and the row
     * keeps its old look until it is rebound.
     */
    private FriendReqFragment getCurrentFragment() {
        if (getContext() instanceof GenericFragmentActivity) {
            Fragment fragment = ((GenericFragmentActivity) getContext()).getCurrentFragment();
            if (fragment instanceof FriendReqFragment) {
                return (FriendReqFragment) fragment;
            }
        }
        return null;
    }
}
