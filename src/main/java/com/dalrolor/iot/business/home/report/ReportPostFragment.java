/*
 * Lets the user report a post by picking one reason from a list and confirming with the title
 * bar's right button. go() starts the screen in a generic host activity with the post id in the
 * arguments, and initView reads it back, builds the adapter and fills it. Ordinary rows act as
 * single-choice rows whose icons are redrawn on each tap. The row with the arrow icon hands over
 * to ReportPostOtherFragment for a written reason and closes this screen. The chosen row's id is
 * kept in type and sent with the post id on confirm.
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
import com.dalrolor.iot.common.constant.ReportPostType;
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

public class ReportPostFragment extends BaseFragment {
    private static final int OTHER_RES_ID = R.drawable.icon_listarrow;
    public static final String POST_ID = "POST_ID";
    private static final int SELECTED_RES_ID = R.drawable.btn_checked;
    private static final int UN_SELECTED_RES_ID = R.drawable.btn_unchecked;
    ListView list;
    private SimpleArrayAdapter mAdapter;
    private String postId;
    TitleBar titleBar;
    /**
     * Id of the last tapped row. 0, the field's default, is treated as no reason chosen.
     */
    private int type;

    public static void go(Activity activity, String postId) {
        Bundle bundle = new Bundle();
        // The post id travels in the argument bundle under POST_ID, which initView reads back.
        bundle.putString(POST_ID, postId);
        GenericFragmentActivity.start(activity, ReportPostFragment_.class, bundle);
    }

    public static void go(Fragment fragment, String postId) {
        Bundle bundle = new Bundle();
        bundle.putString(POST_ID, postId);
        GenericFragmentActivity.start(fragment, ReportPostFragment_.class, bundle);
    }

    void initView() {
        postId = getArguments().getString(POST_ID);
        titleBar.setLeftButtonClickListener(new NoFastClickListener() {
            public void onNoFastClick(View v) {
                getActivity().finish();
            }
        });
        titleBar.setRightButtonClickListener(new NoFastClickListener() {
            public void onNoFastClick(View v) {
                // Refuses to send until a reason row has been tapped.
                if (type == 0) {
                    App.showToast("请选择帖子违规内容！");
                    return;
                }
                // The confirm button stays disabled while the request is in flight, so a second
                // tap cannot send a duplicate report. Only a failure enables it again, because
                // success closes the screen.
                titleBar.setRightButtonClickable(false);
                NetworkServiceApi.reportPost(ReportPostFragment.this, postId, type, null, new GReqCallback<Void>(ReportPostFragment.this) {
                    protected void onSuccess(Void response) {
                        App.showToast("已成功举报！");
                        ReportPostFragment.this.getActivity().finish();
                    }

                    public void onFailure(ServiceException e) {
                        super.onFailure(e);
                        titleBar.setRightButtonClickable(true);
                    }
                });
            }
        });

        // Rows are drawn by ListDialogItem views built through ListDialogItem_.build. The models
        // are CommonItem objects whose rightImageResId picks the check or arrow icon.
        mAdapter = new SimpleArrayAdapter<ListDialogItem.Item, ListDialogItem<ListDialogItem.Item>>(getActivity()) {
            protected ListDialogItem build(Context context) {
                return ListDialogItem_.build(context);
            }
        };
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListDialogItem.CommonItem commonItem = (ListDialogItem.CommonItem) parent.getAdapter().getItem(position);
                // type is stored before branching, so even the arrow row's id is recorded, though
                // that branch then leaves this screen.
                type = commonItem.id;
                // The arrow icon, not the id, marks the row that needs a typed reason. That row
                // opens the free-text screen and finishes this one, so the report is sent from
                // there.
                if (commonItem.rightImageResId == R.drawable.icon_listarrow) {
                    ReportPostOtherFragment.go(ReportPostFragment.this, postId);
                    getActivity().finish();
                } else {
                    refreshSelectedView(position);
                }
            }
        });
        initData();
    }

    private void refreshSelectedView(int position) {
        // Walks every row so only the tapped one ends up checked, while arrow rows keep their
        // arrow. For example, tapping position 2 after position 0 unchecks row 0 and checks row 2.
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
        // The models were changed in place, so the adapter must be told to redraw the visible
        // rows.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The ids 1 to 6 are sent as the report type. Id 6 is the arrow row and matches the type
     * that ReportPostOtherFragment sends.
     */
    private void initData() {
        List<ListDialogItem.Item> items = new ArrayList(6);
        items.add(new ListDialogItem.CommonItem(ReportPostType.ADVERTISEMENT, "广告", R.drawable.btn_unchecked));
        items.add(new ListDialogItem.CommonItem(ReportPostType.FAKE_INFO, "虚假信息", R.drawable.btn_unchecked));
        items.add(new ListDialogItem.CommonItem(ReportPostType.BODY_ATTACK, "人身攻击", R.drawable.btn_unchecked));
        items.add(new ListDialogItem.CommonItem(ReportPostType.SEXY, "色情", R.drawable.btn_unchecked));
        items.add(new ListDialogItem.CommonItem(ReportPostType.REACTION, "反动", R.drawable.btn_unchecked));
        // This last row is the only one with the arrow icon, which the click handler uses to route
        // to the written-reason screen.
        items.add(new ListDialogItem.CommonItem(ReportPostType.OTHERS, "其他", R.drawable.icon_listarrow));

        mAdapter.addAll(items);
    }
}
