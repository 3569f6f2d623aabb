/*
 * A screen listing a user's badges, started for a result through GenericFragmentActivity with the
 * user id and an optional name as arguments. initView builds the adapter and the title, and
 * initData fetches the list and the earned count. On the user's own list, tapping an earned badge
 * opens SetBedgeDialog. After the dialog sets a default, refreshAfterSettedBedge reloads the list
 * and records that badge's name and image URL. Leaving by the back button or a back press returns
 * those two values to the caller through setResult.
 */
package com.dalrolor.iot.business.personal.badge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.constant.ActivityRequestCode;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.model.response.GetUserBedgeListResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.xwidget.SimpleArrayAdapter;

public class MyBedgeFragment extends BaseFragment {
    ListView list;

    ImageView img_btn_back;

    String userId;

    String userName;

    TextView tv_bedge_title;

    TextView tv_bedge_number;

    private SimpleArrayAdapter adapter;
    private int achieveNum = 0;
    public static final String BEDGE_NAME = "BEDGE_NAME";
    public static final String BEDGE_URL = "BEDGE_URL";

    public String bedge_name;
    public String bedge_url;


    /**
     * The builder's fragment is used only for its argument bundle; GenericFragmentActivity
     * receives the class and those arguments under request code MY_BEDGE.
     */
    public static void go(Activity activity, String userId) {
        MyBedgeFragment fragment_ = MyBedgeFragment_.builder()
                .userId(userId).build();

        GenericFragmentActivity.startForResult(activity, ActivityRequestCode.MY_BEDGE, MyBedgeFragment_.class, fragment_.getArguments());
    }

    public static void go(Fragment fragment, String userId, String userName) {
        MyBedgeFragment fragment_ = MyBedgeFragment_.builder()
                .userId(userId).userName(userName).build();
        GenericFragmentActivity.startForResult(fragment, ActivityRequestCode.MY_BEDGE, MyBedgeFragment_.class, fragment_.getArguments());
    }

    void initData() {
        NetworkServiceApi.getBedgeList(this, userId, new GReqCallback<GetUserBedgeListResponse>() {
            @Override
            protected void onSuccess(GetUserBedgeListResponse response) {
                // An achiveNum of 3 sets the count text to "(3)".
                achieveNum = response.achiveNum;
                tv_bedge_number.setText("(" + achieveNum + ")");
                adapter.clear();
                // When the list is null or empty, the adapter stays cleared and no rows are shown.
                if(response.bedgeList != null && response.bedgeList.size() > 0) {
                    adapter.addAll(response.bedgeList);
                }
            }
        });
    }

    void initView() {
        // The request goes out before adapter is assigned, so its callback depends on adapter
        // being set by the time the response arrives.
        initData();
        adapter = new SimpleArrayAdapter<GetUserBedgeListResponse.Bedge, ItemViewUserBedge>(getActivity()) {
            @Override
            protected ItemViewUserBedge build(Context context) {
                return ItemViewUserBedge_.build(context);
            }
        };
        list.setAdapter(adapter);
        // userId must be non-null here. Until the response arrives, achieveNum is still 0, so the
        // count reads "(0)".
        if(userId.equals(Session.loginStatus.userId)) {
            tv_bedge_title.setText("我的徽章");
            tv_bedge_number.setText("(" + achieveNum + ")");
        } else {
            tv_bedge_title.setText(userName + "的徽章");
            tv_bedge_number.setText("(" + achieveNum + ")");
        }

    }

    void BtnBackWasClicked() {
        setResult();
        getActivity().finish();
    }
    @Override
    public boolean onBackPressed() {
       // The result is set before super handles the press, so it is in place before the activity
       // finishes.
       setResult();
        return super.onBackPressed();
    }

    void onItemClicked(GetUserBedgeListResponse.Bedge bedge) {
        // Only the logged-in user's own list reacts to taps, and only on earned badges (status 1).
        // Other taps do nothing.
        if(userId.equals(Session.loginStatus.userId)) {
            if(bedge.bedgeStatus == 1) {
                new SetBedgeDialog_().show(getFragmentManager(), bedge);
            }

        }
    }

    private void setResult() {
        Intent i = new Intent();
        // Null values become empty strings, so the caller always receives both extras.
        if(bedge_url != null) {
            i.putExtra(BEDGE_URL, bedge_url);
        } else {
            i.putExtra(BEDGE_URL, "");
        }
        if(bedge_name != null) {
            i.putExtra(BEDGE_NAME, bedge_name);
        } else {
            i.putExtra(BEDGE_NAME, "");
        }

        getActivity().setResult(Activity.RESULT_OK, i);
    }

    public void refreshAfterSettedBedge() {
        NetworkServiceApi.getBedgeList(this, userId, new GReqCallback<GetUserBedgeListResponse>() {
            @Override
            protected void onSuccess(GetUserBedgeListResponse response) {
                // Unlike initData, this reload leaves achieveNum and the count text unchanged.
                adapter.clear();
                if(response.bedgeList != null && response.bedgeList.size() > 0) {
                    // When the reloaded list is null or empty, the adapter stays cleared and
                    // bedge_url and bedge_name keep their earlier values.
                    bedge_url = response.getDefaultBedge().bedgeUrl50;
                    bedge_name = response.getDefaultBedge().bedgeName;
                    adapter.addAll(response.bedgeList);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
