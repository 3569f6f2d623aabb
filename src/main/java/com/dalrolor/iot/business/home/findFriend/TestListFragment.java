/*
 * Demo screen with one ListView whose header holds three views. Each view swaps the list among
 * three adapters: two built from hard-coded friend requests and one from four AudioTool items. The
 * footer stays in place across swaps, and every scroll event is logged with its visible positions.
 */
package com.dalrolor.iot.business.home.findFriend;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.business.personal.info.AudioTool;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.widget.ListDialogItem;
import com.dalrolor.iot.common.widget.ListDialogItem_;
import com.dalrolor.iot.model.response.GetFriendRequestListResponse;
import com.dalrolor.mcommon.util.L;
import com.dalrolor.mcommon.xwidget.SimpleArrayAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

/**
 * AndroidAnnotations generates TestListFragment_, which go launches and which binds the list field
 * before initView.
 */
@EFragment
public class TestListFragment extends BaseFragment {

	@ViewById
	ListView list;
	/**
	 * adapter1 and adapter2 use the same row view and differ only in their data.
	 */
	SimpleArrayAdapter<GetFriendRequestListResponse.FriendRequest, ApplyFriendItemView> adapter1;
	SimpleArrayAdapter<GetFriendRequestListResponse.FriendRequest, ApplyFriendItemView> adapter2;
	SimpleArrayAdapter<ListDialogItem.Item, ListDialogItem<ListDialogItem.Item>> adapter3;
	/**
	 * Plain start with no result; the bundle is passed through unchanged.
	 */
	public static void go(Activity activity, Bundle bundle) {
		GenericFragmentActivity.start(activity, TestListFragment_.class, bundle);
	}

	@AfterViews
	void initView() {
		// Each build call makes a new row through the generated ApplyFriendItemView_ factory.
		adapter1 = new SimpleArrayAdapter<GetFriendRequestListResponse.FriendRequest, ApplyFriendItemView>(getActivity()) {
			@Override
			protected ApplyFriendItemView build(Context context) {
				return ApplyFriendItemView_.build(context);
			}
		};

		adapter2 = new SimpleArrayAdapter<GetFriendRequestListResponse.FriendRequest, ApplyFriendItemView>(getActivity()) {
			@Override
			protected ApplyFriendItemView build(Context context) {
				return ApplyFriendItemView_.build(context);
			}
		};

		adapter3 = new SimpleArrayAdapter<ListDialogItem.Item, ListDialogItem<ListDialogItem.Item>>(getActivity()) {
			@Override
			protected ListDialogItem<ListDialogItem.Item> build(Context context) {
				return ListDialogItem_.build(context);
			}
		};

		// Inflated with a null parent, so the header root's layout params are not resolved against
		// the list.
		View head = getActivity().getLayoutInflater().inflate(R.layout.test_list_header, null);

		View forward = head.findViewById(R.id.forward);
		View commont = head.findViewById(R.id.commont);
		View praise = head.findViewById(R.id.praise);

		// Header and footer are added before the first setAdapter; on older Android versions
		// addHeaderView must come before setAdapter. The ListView wraps each adapter later set, so
		// both stay across swaps.
		list.addHeaderView(head);

		final View foot = getActivity().getLayoutInflater().inflate(R.layout.test_no_data, null);
		foot.findViewById(R.id.btn_more);
		list.addFooterView(foot);

		// Eleven requests, all with second argument 0; tempList2 uses 1 for the first four and 2
		// for the other seven.
		List<GetFriendRequestListResponse.FriendRequest> tempList1 = new ArrayList<GetFriendRequestListResponse.FriendRequest>();
		tempList1.add(new GetFriendRequestListResponse.FriendRequest("test1", 0));
		tempList1.add(new GetFriendRequestListResponse.FriendRequest("test2", 0));
		tempList1.add(new GetFriendRequestListResponse.FriendRequest("test3", 0));
		tempList1.add(new GetFriendRequestListResponse.FriendRequest("test4", 0));
		tempList1.add(new GetFriendRequestListResponse.FriendRequest("test5", 0));
		tempList1.add(new GetFriendRequestListResponse.FriendRequest("test6", 0));
		tempList1.add(new GetFriendRequestListResponse.FriendRequest("test7", 0));
		tempList1.add(new GetFriendRequestListResponse.FriendRequest("test8", 0));
		tempList1.add(new GetFriendRequestListResponse.FriendRequest("test9", 0));
		tempList1.add(new GetFriendRequestListResponse.FriendRequest("test10", 0));
		tempList1.add(new GetFriendRequestListResponse.FriendRequest("test11", 0));
		adapter1.addAll(tempList1);

		List<GetFriendRequestListResponse.FriendRequest> tempList2 = new ArrayList<GetFriendRequestListResponse.FriendRequest>();
		tempList2.add(new GetFriendRequestListResponse.FriendRequest("test1", 1));
		tempList2.add(new GetFriendRequestListResponse.FriendRequest("test2", 1));
		tempList2.add(new GetFriendRequestListResponse.FriendRequest("test3", 1));
		tempList2.add(new GetFriendRequestListResponse.FriendRequest("test4", 1));
		tempList2.add(new GetFriendRequestListResponse.FriendRequest("test5", 2));
		tempList2.add(new GetFriendRequestListResponse.FriendRequest("test6", 2));
		tempList2.add(new GetFriendRequestListResponse.FriendRequest("test7", 2));
		tempList2.add(new GetFriendRequestListResponse.FriendRequest("test8", 2));
		tempList2.add(new GetFriendRequestListResponse.FriendRequest("test9", 2));
		tempList2.add(new GetFriendRequestListResponse.FriendRequest("test10", 2));
		tempList2.add(new GetFriendRequestListResponse.FriendRequest("test11", 2));
		adapter2.addAll(tempList2);

		List<ListDialogItem.Item> tempList3 = new ArrayList<ListDialogItem.Item>(4);
		// Ids 0 to 3, each labelled by AudioTool.convert for the same id.
		tempList3.add(new AudioTool(0, AudioTool.convert(getActivity(), 0)));
		tempList3.add(new AudioTool(1, AudioTool.convert(getActivity(), 1)));
		tempList3.add(new AudioTool(2, AudioTool.convert(getActivity(), 2)));
		tempList3.add(new AudioTool(3, AudioTool.convert(getActivity(), 3)));
		adapter3.addAll(tempList3);

		list.setAdapter(adapter1);
		// Positions here count the header: with adapter1's 11 rows plus header and footer,
		// totalItemCount is 13 and the header is position 0.
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				L.e("TestListFragment", "getFirstVisiblePosition=" + list.getFirstVisiblePosition()
						+ ", getLastVisiblePosition=" + list.getLastVisiblePosition());
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				L.e("TestListFragment", "firstVisibleItem=" + firstVisibleItem + ", visibleItemCount="
						+ visibleItemCount + ", totalItemCount=" + totalItemCount);
			}
		});

		// Swapping adapters resets the list to the new data while keeping the header and footer.
		forward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				list.setAdapter(adapter1);
			}
		});

		commont.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				list.setAdapter(adapter2);
			}
		});

		praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				list.setAdapter(adapter3);
			}
		});
	}

	private int currentVisibleItem1;


}
