/*
 * Third step of the guide: loads the game list into a ListView under a prompt header. It then
 * takes the first game at once, saves it as the selected game in Session and opens
 * EditRoleInfoActivity to create a role for it. Tapping a row does the same for that game. An
 * empty or missing list shows a toast and goes home, and a failed request turns the loading layout
 * into a timeout view whose button retries.
 */
package com.dalrolor.iot.business.guide;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.business.HomeActivity;
import com.dalrolor.iot.business.personal.info.EditRoleInfoActivity;
import com.dalrolor.iot.business.personal.info.EditRoleInfoActivity_;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.common.widget.ListDialogItem;
import com.dalrolor.iot.common.widget.ListDialogItem_;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.model.RoleInfo;
import com.dalrolor.iot.model.SelectedGameInfo;
import com.dalrolor.iot.model.response.GetGameListResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.xwidget.LoadingLayout;
import com.dalrolor.mcommon.xwidget.SimpleArrayAdapter;

public class NewUserGuide3Fragment extends BaseFragment{

	TitleBar titleBar;
	LoadingLayout viewLoading;
	ListView list;

	private SimpleArrayAdapter mAdapter;

	/**
	 * Takes a plain Context, so step two's go(getActivity()) calls can use it.
	 */
	public static void go(Context context) {
		Bundle bundle = new Bundle();
		GenericFragmentActivity.start(context, NewUserGuide3Fragment_.class, bundle);
	}

	void initView() {
		titleBar.setTitle("闪优");
		titleBar.setLeftButtonText("返回");
		titleBar.setLeftButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike steps one and two, the left button only finishes the activity and does
				// not log out.
				getActivity().finish();
			}
		});
		// The header is added before setAdapter, which older ListView versions require.
		initHeaderView();
		mAdapter = new SimpleArrayAdapter<ListDialogItem.Item, ListDialogItem<ListDialogItem.Item>>(getActivity()) {
			@Override
			protected ListDialogItem build(Context context) {
				return ListDialogItem_.build(context);
			}
		};
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With a header attached, the list's adapter is a HeaderViewListAdapter. It shifts
				// position by one for the header and returns null for the header row itself, which
				// the null check skips.
				GetGameListResponse.Game item = (GetGameListResponse.Game) parent.getAdapter().getItem(position);
				if (item != null) {
					SelectedGameInfo info = new SelectedGameInfo();
					info.gameId = item.gameId;
					info.gameName = item.gameName;
					if (item.icons != null && item.icons.size() > 0) {
						info.logoUrl = item.icons.get(0).large;
					}
					Session.saveSelectedGameInfo(info);
					//创建角色
					RoleInfo roleInfo = new RoleInfo();
					roleInfo.gameId = item.gameId;
					roleInfo.gameName = item.gameName;
					EditRoleInfoActivity_.intent(getActivity()).createType(EditRoleInfoActivity.GUIDE_CREATE_ROLE)
							.roleInfo(roleInfo).start();
				}
			}
		});
		initData();
	}

	private void initData() {
		viewLoading.showLoadingView();
		// Clearing first keeps a retry from appending a second copy of the list.
		mAdapter.clear();
		NetworkServiceApi.getGameList(this, new GReqCallback<GetGameListResponse>() {

			@Override
			protected void onSuccess(GetGameListResponse response) {
				viewLoading.hideLoadingView();
				// A null response, a null list and zero games all count as no configuration.
				if(response == null || response.gameList == null || response.gameList.size() < 1){
					App.showToast("无配置信息！");
					HomeActivity.goHome(getActivity());
					return;
				}
				mAdapter.addAll(response.gameList);
				//直接创建角色
				GetGameListResponse.Game item = response.gameList.get(0);
				SelectedGameInfo info = new SelectedGameInfo();
				info.gameId = item.gameId;
				info.gameName = item.gameName;
				if (item.icons != null && item.icons.size() > 0) {
					info.logoUrl = item.icons.get(0).large;
				}
				Session.saveSelectedGameInfo(info);
				//创建角色
				RoleInfo roleInfo = new RoleInfo();
				roleInfo.gameId = item.gameId;
				roleInfo.gameName = item.gameName;
				EditRoleInfoActivity_.intent(getActivity()).createType(EditRoleInfoActivity.GUIDE_CREATE_ROLE)
						.roleInfo(roleInfo).start();
			}

			@Override
			public void onFailure(ServiceException exception) {
				super.onFailure(exception);
				// The retry listener is set again on each failure and calls initData, which shows
				// loading and clears the adapter again.
				viewLoading.setButton1ClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						initData();
					}
				});
				viewLoading.showView(LoadingLayout.ViewType.Timeout);
			}
		});
	}

	private void initHeaderView() {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View header = inflater.inflate(R.layout.custom_list_dialog_header, null);
		((TextView) header.findViewById(R.id.tv_prompt)).setText("请选择角色所属分类");
		list.addHeaderView(header);
	}
}
