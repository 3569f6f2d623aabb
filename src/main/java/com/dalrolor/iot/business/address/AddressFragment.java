/*
 * Lists the user's friends fetched from the network, with loading, empty and timeout states shown
 * through a LoadingLayout. Tapping a row stores its index in clickPosition and opens
 * MyCardFragment for that friend. A later OK result under CHECK_USER_CARD is applied to the row at
 * that same index, either changing its memo or removing it. initView builds the adapter before
 * calling initData, because initData clears and fills that adapter.
 */
package com.dalrolor.iot.business.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.dalrolor.iot.application.App;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.business.personal.info.MyCardFragment;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.annotation.DestroyView;
import com.dalrolor.iot.common.constant.ActivityRequestCode;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.model.Friend;
import com.dalrolor.iot.model.response.GetFriendListResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.xwidget.LoadingLayout;
import com.dalrolor.mcommon.xwidget.SimpleArrayAdapter;

public class AddressFragment extends BaseFragment
{
    private final String TAG = AddressFragment.class.getSimpleName();

    public static void go(Fragment fragment)
    {
        Bundle args = new Bundle();
        // Passes an empty argument bundle, since the screen needs no input, and starts the
        // generated AddressFragment_ subclass.
        GenericFragmentActivity.start(fragment, AddressFragment_.class, args);
    }

    @DestroyView
    TitleBar        titleBar;
    @DestroyView
    ListView        list;
    @DestroyView
    LoadingLayout   viewLoading;

    private SimpleArrayAdapter mAdapter;

    /**
     * Index of the last tapped row, read in onActivityResult to find the friend the result is
     * about. It is an adapter position, so it points at the right friend only while the list order
     * is the same as at the tap.
     */
    private int clickPosition;

    void initView()
    {
        // Each row is an AddressItemView_ built in code, which inflates its own layout before it
        // is returned.
        mAdapter = new SimpleArrayAdapter<Friend, AddressItemView>(getActivity())
        {
            @Override
            protected AddressItemView build(Context context)
            {
                return AddressItemView_.build(context);
            }
        };

        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                clickPosition = position;
                Friend mFriend = (Friend) parent.getAdapter().getItem(position);
                MyCardFragment.go(AddressFragment.this, mFriend.userId, null, null);
            }
        });

        // Called only once mAdapter exists, since initData clears and fills it.
        initData();

        titleBar.setLeftButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getActivity().finish();
            }
        });
    }

    private void initData()
    {
        // Clearing first lets the retry button reuse this method without duplicating rows.
        mAdapter.clear();
        viewLoading.showLoadingView();
        NetworkServiceApi.getFriendList(this, new GReqCallback<GetFriendListResponse>()
        {
            @Override
            protected void onSuccess(GetFriendListResponse t)
            {
                // The view fields can be null once the view is gone, so a late response is
                // dropped.
                if (viewLoading == null)
                    return;
                // A null or empty buddies list shows the no-data view instead of an empty list.
                if (t.buddies != null && t.buddies.size() >= 1) {
                    viewLoading.hideLoadingView();
                    mAdapter.addAll(t.buddies);
                } else {
                    viewLoading.showNoDataView();
                }
            }

            @Override
            public void onFailure(ServiceException e)
            {
                super.onFailure(e);
                if (viewLoading == null)
                    return;
                App.showToast(e.getReturnMessage());
                // The timeout view's button retries by calling initData again, which clears the
                // list and shows loading.
                viewLoading.setButton1ClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        AddressFragment.this.initData();
                    }
                });
                viewLoading.showView(LoadingLayout.ViewType.Timeout);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 305 is ignored outright, before the result code is checked.
        if (requestCode == 305) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == ActivityRequestCode.CHECK_USER_CARD) {

            Friend mFriend = (Friend) mAdapter.getItem(clickPosition);
            // A missing extra reads as 0, which matches neither operation, so the row is left as
            // it is.
            int operation = data.getIntExtra("RESULT_OPERATION", 0);
            if (operation == FriendSettingsFragment.OPERATION_MODIFY) {
                mFriend.memo = data.getStringExtra("MEMO_NAME");
                mAdapter.notifyDataSetChanged();
            } else if (operation == FriendSettingsFragment.OPERATION_DELETE) {
                mAdapter.remove(mFriend);
                mAdapter.notifyDataSetChanged();
                // Deleting the last friend switches to the no-data view, as an empty first load
                // would.
                if (mAdapter.getCount() < 1) {
                    viewLoading.showNoDataView();
                }
            }
        }
    }
}
