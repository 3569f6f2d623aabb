/*
 * Lets the user report another user by choosing a reason and confirming; the user id comes in
 * through the argument bundle written by go(). Rows are single-choice with check icons, except the
 * not-self and others rows. Those hand over to ReportUserMemoFragment with the reason's id and
 * label and close this screen. The chosen id is kept in type and sent with the user id when the
 * right title button is pressed. The button stays disabled until the request fails or the screen
 * closes.
 */
package com.dalrolor.iot.business.home.report;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.constant.ReportUserType;
import com.dalrolor.iot.common.listener.NoFastClickListener;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.common.widget.ListDialogItem;
import com.dalrolor.iot.common.widget.ListDialogItem_;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.xwidget.SimpleArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReportUserFragment extends BaseFragment {
    private static final int OTHER_RES_ID = R.drawable.icon_listarrow;
    public static final String REPORTED_USER_ID = "REPORTED_USER_ID";
    private static final int SELECTED_RES_ID = R.drawable.btn_checked;
    private static final int UN_SELECTED_RES_ID = R.drawable.btn_unchecked;
    ListView list;
    private SimpleArrayAdapter mAdapter;
    TitleBar titleBar;
    /**
     * Id of the last tapped reason row. 0, the field's default, means no choice has been made yet.
     */
    private int type;
    private String userId;

    public static void go(Activity activity, String userId) {
        Bundle bundle = new Bundle();
        bundle.putString(REPORTED_USER_ID, userId);
        GenericFragmentActivity.start(activity, ReportUserFragment_.class, bundle);
    }

    public static void go(Fragment fragment, String userId) {
        Bundle bundle = new Bundle();
        bundle.putString(REPORTED_USER_ID, userId);
        GenericFragmentActivity.start(fragment, ReportUserFragment_.class, bundle);
    }

    void initView() {
        userId = getArguments().getString(REPORTED_USER_ID);

        titleBar.setTitle("举报用户");
        titleBar.setLeftButtonClickListener(new NoFastClickListener() {
            public void onNoFastClick(View v) {
                getActivity().finish();
            }
        });
        titleBar.setRightButtonClickListener(new NoFastClickListener() {
            public void onNoFastClick(View v) {
                // No report is sent until a reason row has been tapped.
                if (type == 0) {
                    App.showToast("请选择用户违规内容！");
                    return;
                }
                // Disabled while the request runs to stop a duplicate report. It is enabled again
                // only on failure, since success finishes the activity.
                titleBar.setRightButtonClickable(false);
                NetworkServiceApi.reportIllegalUser(ReportUserFragment.this, userId, type, null, new GReqCallback<Void>(ReportUserFragment.this) {
                    protected void onSuccess(Void response) {
                        App.showToast("已成功举报！");
                        ReportUserFragment.this.getActivity().finish();
                    }

                    public void onFailure(ServiceException e) {
                        super.onFailure(e);
                        titleBar.setRightButtonClickable(true);
                    }
                });
            }
        });

        mAdapter = new SimpleArrayAdapter<ListDialogItem.Item, ListDialogItem<ListDialogItem.Item>>(getActivity()) {
            protected ListDialogItem build(Context context) {
                return ListDialogItem_.build(context);
            }
        };
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListDialogItem.CommonItem commonItem = (ListDialogItem.CommonItem) parent.getAdapter().getItem(position);
                type = commonItem.id;
                // Unlike the post screen, routing here is decided by id rather than by icon. Both
                // ids carry the arrow icon in initData, so refreshSelectedView never toggles them.
                if (type == ReportUserType.NOT_SELF || type == ReportUserType.OTHERS) {
                    // Passes the user id, the reason's id and its label text to the memo screen,
                    // then finishes this one so going back does not return here.
                    ReportUserMemoFragment.go(ReportUserFragment.this, userId, type, commonItem.text);
                    getActivity().finish();
                    return;
                }
                refreshSelectedView(position);
            }
        });
        initData();
    }

    private void refreshSelectedView(int position) {
        // Only rows without the arrow icon toggle. With the items from initData, tapping position
        // 1 checks row 1 and unchecks row 2, while rows 0 and 3 keep their arrows.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            ListDialogItem.CommonItem item = (ListDialogItem.CommonItem) mAdapter.getItem(i);
            if (item.rightImageResId != R.drawable.icon_listarrow) {
                if (i == position) {
                    item.rightImageResId = R.drawable.btn_checked;
                } else {
                    item.rightImageResId = R.drawable.btn_unchecked;
                }
            }
        }
        // The row models are changed in place, so the adapter is told to redraw.
        mAdapter.notifyDataSetChanged();
    }

    private void initData() {
        List<ListDialogItem.Item> items = new ArrayList(4);
        // The first and last rows carry the arrow icon and lead to the memo screen; the middle two
        // are plain single choices.
        items.add(new ListDialogItem.CommonItem(ReportUserType.NOT_SELF, "非角色本人", R.drawable.icon_listarrow));
        items.add(new ListDialogItem.CommonItem(ReportUserType.FAKE_INFO, "虚假信息", R.drawable.btn_unchecked));
        items.add(new ListDialogItem.CommonItem(ReportUserType.BODY_ATTACK, "人身攻击", R.drawable.btn_unchecked));
        items.add(new ListDialogItem.CommonItem(ReportUserType.OTHERS, "其他", R.drawable.icon_listarrow));

        mAdapter.addAll(items);
    }
}
