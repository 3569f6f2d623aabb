/*
 * Lets the user pick a game and, where the game's filter template allows it, an area and a server.
 * The result goes back to the launching screen, and recent picks are kept as a history. The
 * working selection in selectedGameInfo starts either from a passed-in value or empty, and dialogs
 * change it in place. The area and server lists fetched from the network are cached in areaServer
 * and serverList, and choosing a game clears both. Confirming with the right title button, or
 * tapping a history row, runs exit(), which saves the history before returning the selection as
 * the activity result.
 */
package com.dalrolor.iot.business.home.findFriend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.constant.ActivityRequestCode;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.common.widget.ListDialog;
import com.dalrolor.iot.common.widget.ListDialogItem;
import com.dalrolor.iot.common.widget.ListDialogItem_;
import com.dalrolor.iot.common.widget.SelectButton;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.model.FindFriendPostFilterTemplate;
import com.dalrolor.iot.model.FindFriendPostTemplate;
import com.dalrolor.iot.model.SelectedGameInfo;
import com.dalrolor.iot.model.TemplateField;
import com.dalrolor.iot.model.response.GetAreaServerListResponse;
import com.dalrolor.iot.model.response.GetGameListResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.xwidget.LoadingLayout;
import com.dalrolor.mcommon.xwidget.SimpleArrayAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@EFragment
public class SelectGameAreaFragment extends BaseFragment {
	
	/**
	 * The same key carries the optional starting selection in the arguments and the chosen
	 * selection in the result Intent.
	 */
	public static final String FILTER_DATA = "FILTER_DATA";
	@ViewById
	TitleBar titleBar;
	@ViewById
	SelectButton select_game;
	@ViewById
	SelectButton select_area;
	@ViewById
	SelectButton select_server;
	@ViewById
	LoadingLayout viewLoading;
	@ViewById
	LinearLayout history_layout;
	@ViewById
	ListView lv_history;
	/**
	 * Shared by every dialog callback and by exit(); the code treats an id of -1 as no game, or
	 * all areas or servers.
	 */
	private SelectedGameInfo selectedGameInfo;
	private Gson gson = App.gson;
	public static final String CANCELABLE = "CANCELABLE";
	public static final String POST_TYPE = "POST_TYPE";
	
	/**
	 * Fragment launch with a preset selection; the result arrives at the fragment with request
	 * code SELECT_GAME_AREA_SERVER, and CANCELABLE is absent, so the back button stays active.
	 */
	public static void go(Fragment fragment, SelectedGameInfo data) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(FILTER_DATA, data);
		GenericFragmentActivity.startForResult(fragment, ActivityRequestCode.SELECT_GAME_AREA_SERVER, SelectGameAreaFragment_.class, bundle);
	}
	
	/**
	 * Activity launch without a preset, so initView starts from a new SelectedGameInfo; passing
	 * false removes the back button text and never sets its listener.
	 */
	public static void go(Activity activity, boolean cancelable) {
		Bundle bundle = new Bundle();
		bundle.putBoolean(CANCELABLE, cancelable);
		GenericFragmentActivity.startForResult(activity, ActivityRequestCode.SELECT_GAME_AREA_SERVER, SelectGameAreaFragment_.class, bundle);
	}
	
	@AfterViews
	void initView() {
		Bundle bundle = getArguments();
		// Both go methods always supply a bundle, so getArguments is relied on to be non-null
		// here.
		if (bundle.containsKey(FILTER_DATA)) {
			selectedGameInfo = (SelectedGameInfo)bundle.get(FILTER_DATA);
		} else {
			selectedGameInfo = new SelectedGameInfo();
		}
		
		// A missing CANCELABLE key defaults to true, so the fragment-launched path can always go
		// back.
		if (!bundle.getBoolean(CANCELABLE, true)) {
			titleBar.setLeftButtonText("");
		} else {
			titleBar.setLeftButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		}
		
		titleBar.setRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming is blocked until a game is chosen; area and server may stay at -1.
				if (selectedGameInfo.gameId == -1) {
					App.showToast("请选择分组！");
					return;
				}
				
				exit();
			}
		});

		//历史记录列表
		initHistoryList();

		initTemplate();
	}

	/**
	 * The history is saved before finishing, so the cache already holds this pick when the caller
	 * gets the result.
	 */
	private void exit() {
		saveHistory();
		Intent i = new Intent();
		i.putExtra(FILTER_DATA, selectedGameInfo);
		getActivity().setResult(Activity.RESULT_OK, i);
		getActivity().finish();
	}

	/**
	 * Keeps at most five entries, most recent first, and duplicates are found with
	 * SelectedGameInfo.equals. For example, [A,B,C,D,E] plus a new F drops index 4 and gives
	 * [F,A,B,C,D], while picking C again gives [C,A,B,D,E].
	 */
	private void saveHistory() {
		// Still null when the cache held no history, because initHistoryList only sets the list on
		// the non-empty path.
		if (selectedGameInfoList == null) {
			selectedGameInfoList = new ArrayList<SelectedGameInfo>(1);
		}

		if (!selectedGameInfoList.contains(selectedGameInfo)) {
			if (selectedGameInfoList.size() < 5) {
				selectedGameInfoList.add(0, selectedGameInfo);
			} else {
				selectedGameInfoList.remove(4);
				selectedGameInfoList.add(0, selectedGameInfo);
			}
		} else {
			selectedGameInfoList.remove(selectedGameInfo);
			selectedGameInfoList.add(0, selectedGameInfo);
		}

		String json = gson.toJson(selectedGameInfoList);
		// This key must match the one read in initHistoryList.
		App.getCache().putCache("SELECTED_GAME_HISTORY", json);
	}

	/**
	 * The history list read from the cache in initHistoryList and changed in place by saveHistory.
	 */
	private List<SelectedGameInfo> selectedGameInfoList;

	private void initHistoryList() {
		String json = App.getCache().getCache("SELECTED_GAME_HISTORY");
		// With no stored history, the whole history block is hidden and selectedGameInfoList stays
		// null.
		if (TextUtils.isEmpty(json)) {
			history_layout.setVisibility(View.GONE);
		} else {
			// A TypeToken is needed so Gson rebuilds the generic element type instead of plain
			// maps.
			Type type = new TypeToken<LinkedList<SelectedGameInfo>>() {}.getType();
			selectedGameInfoList = gson.fromJson(json, type);
			SimpleArrayAdapter<SelectedGameInfo, ListDialogItem<SelectedGameInfo>> adapter = new SimpleArrayAdapter<SelectedGameInfo, ListDialogItem<SelectedGameInfo>>(getActivity()) {
				@Override
				protected ListDialogItem<SelectedGameInfo> build(Context context) {
					return ListDialogItem_.build(context);
				}
			};

			lv_history.setAdapter(adapter);
			lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Tapping a row replaces the working selection wholesale and returns at once,
					// skipping the confirm button's game check.
					selectedGameInfo = (SelectedGameInfo) parent.getAdapter().getItem(position);
					exit();
				}
			});

			adapter.addAll(selectedGameInfoList);
		}
	}

	/**
	 * Runs only once a game is chosen. It shows the current names, then hides the area and server
	 * pickers until the game's filter template lists a field with id "areaId" or "serverId"; that
	 * field's text becomes the picker title. An empty template leaves both hidden.
	 */
	private void initTemplate() {
		if (selectedGameInfo.gameId == -1) {
			return;
		}

		viewLoading.showLoadingView();
		select_game.setValue(selectedGameInfo.gameName);
		select_area.setValue(selectedGameInfo.areaName);
		select_server.setValue(selectedGameInfo.serverName);
		select_area.setVisibility(View.GONE);
		select_server.setVisibility(View.GONE);

		NetworkServiceApi.getFindFriendPostFilterTemplate(this, selectedGameInfo.gameId, new GReqCallback<FindFriendPostFilterTemplate>() {
			@Override
			protected void onSuccess(FindFriendPostFilterTemplate response) {
				viewLoading.hideLoadingView();
				if (response == null || response.fields == null || response.fields.size() < 1) {
					return;
				}

				for (TemplateField field : response.fields) {
					if ("areaId".equals(field.id)) {
						select_area.setTitle(field.text);
						select_area.setVisibility(View.VISIBLE);
					} else if ("serverId".equals(field.id)) {
						select_server.setTitle(field.text);
						select_server.setVisibility(View.VISIBLE);
					}
				}
			}
			@Override
			public void onFailure(ServiceException error) {
				super.onFailure(error);
				// The timeout view's button calls initTemplate again, which hides the pickers once
				// more and refetches the template.
				viewLoading.setButton1ClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						initTemplate();
					}
				});
				viewLoading.showView(LoadingLayout.ViewType.Timeout);
			}
		});
	}

	/**
	 * Fetches the game list on every click. A pick resets area and server to -1/null and clears
	 * both cached lists, so the next area or server click refetches for the new game. If the new
	 * game has no icons, logoUrl keeps the previous game's value.
	 */
	@Click
	void select_game() {
		NetworkServiceApi.getGameList(this, new GReqCallback<GetGameListResponse>(getActivity()) {
			@Override
			protected void onSuccess(GetGameListResponse response) {
				if (response == null || response.gameList == null || response.gameList.size() < 1) {
					App.showToast("无分组数据！");
					return;
				}

				ListDialog.show(getActivity(), "游戏", response.gameList, new ListDialog.ItemSelectedCallback() {
					@Override
					public void callback(DialogFragment dlg, ListDialogItem.Item item) {
						GetGameListResponse.Game m = (GetGameListResponse.Game)item;
						int oldGameId = selectedGameInfo.gameId;

						selectedGameInfo.gameId = m.gameId;
						selectedGameInfo.gameName = m.gameName;
						if (m.icons != null && m.icons.size() > 0) {
							selectedGameInfo.logoUrl = m.icons.get(0).large;
						}
						selectedGameInfo.areaId = -1;
						selectedGameInfo.areaName = null;
						selectedGameInfo.serverId = -1;
						selectedGameInfo.serverName = null;
						serverList = null;
						areaServer = null;
						select_area.setValue(selectedGameInfo.areaName);
						select_server.setValue(selectedGameInfo.serverName);

						// Re-picking the same game still resets area and server above, but the
						// template is not reloaded, so picker visibility stays as it was.
						if (m.gameId != oldGameId) {
							initTemplate();
							NetworkServiceApi.getFindFriendPostTemplate(getActivity(), m.gameId, new GReqCallback<FindFriendPostTemplate>() {
								@Override
								protected void onSuccess(FindFriendPostTemplate response) {

								}
							});
						}
					}
				});
			}
		});
	}

	/**
	 * The first game entry of the area/server response, cached for reuse until a different game is
	 * chosen.
	 */
	private GetAreaServerListResponse.Game areaServer;
	@Click
	void select_area() {
		// This check is needed because every following path needs a game id for the area request.
		if (-1 == selectedGameInfo.gameId) {
			App.showToast("请先选择分组！");
			return;
		}

		// The cached list already holds the all-areas entry added on first fetch, so it is shown
		// without adding another.
		if (areaServer != null) {
			showAreaListDialog(areaServer.areaList);
			return;
		}

		NetworkServiceApi.getAreaServerList(this, selectedGameInfo.gameId, new GReqCallback<GetAreaServerListResponse>(getActivity()) {
			@Override
			protected void onSuccess(GetAreaServerListResponse response) {
				GetAreaServerListResponse.Game p = null;
				if (response == null || response.gameList == null || response.gameList.size() < 1) {
					// An empty response builds a placeholder that is not cached, so the next click
					// requests again; its dialog holds only the all-areas entry.
					p = new GetAreaServerListResponse.Game();
				}else{
					p = response.gameList.get(0);
					areaServer = p;
				}

				if (p.areaList == null || p.areaList.size() < 1) {
					p.areaList = new ArrayList<GetAreaServerListResponse.Area>(1);
				}

				//大区必须有全区选项！
				p.areaList.add(0, new GetAreaServerListResponse.Area(-1, "全区"));

				showAreaListDialog(p.areaList);
			}
		});
	}

	/**
	 * Shows the areas and applies the pick. Changing the area resets the server to -1, and the
	 * server button then shows 全服. serverList then points at the picked area's own list, with a -1
	 * entry prepended only if the first entry is not already -1. For example, servers [7,9] become
	 * [-1,7,9] on the first pick and stay that way on later picks.
	 */
	private void showAreaListDialog(List<GetAreaServerListResponse.Area> list) {
		if (list == null || list.size() < 1) {
			App.showToast("无区数据！");
			return;
		}

		ListDialog.show(getActivity(), "大区", list, new ListDialog.ItemSelectedCallback() {
			@Override
			public void callback(DialogFragment dlg, ListDialogItem.Item item) {
				final GetAreaServerListResponse.Area a = (GetAreaServerListResponse.Area)item;
				select_area.setValue(a.areaName);

				//重置服务器名称
				if (a.areaId != selectedGameInfo.areaId) {
					selectedGameInfo.serverId = -1;
					select_server.setValue("全服");
					selectedGameInfo.serverName = null;
				}
				selectedGameInfo.areaId = a.areaId;
				selectedGameInfo.areaName = a.areaName;

				serverList = a.serverList;
				if (serverList != null && serverList.size() > 0 && serverList.get(0).serverId != -1) {
					serverList.add(0, new GetAreaServerListResponse.Server(-1, "全服"));
				}
			}
		});
	}

	/**
	 * Servers for the picked area; null makes select_server fetch from the network.
	 */
	private List<GetAreaServerListResponse.Server> serverList;
	@Click
	void select_server() {
		if (-1 == selectedGameInfo.gameId) {
			App.showToast("请先选择栏目！");
			return;
		}
		//大区为全区时，没有子选项。所以给一个“全服”选项
		if (select_area.getVisibility() == View.VISIBLE && selectedGameInfo.areaId == -1) {
			serverList = new ArrayList<GetAreaServerListResponse.Server>(1);
			serverList.add(0, new GetAreaServerListResponse.Server(-1, "全服"));
		}

		if (serverList != null) {
			showServerListDialog(serverList);
			return;
		}

		NetworkServiceApi.getAreaServerList(this, selectedGameInfo.gameId, new GReqCallback<GetAreaServerListResponse>(getActivity()) {
			@Override
			protected void onSuccess(GetAreaServerListResponse response) {
				GetAreaServerListResponse.Game p = null;
				if (response == null || response.gameList == null || response.gameList.size() < 1) {
					p = new GetAreaServerListResponse.Game();
				}else{
					p = response.gameList.get(0);
				}

				if (p.areaList == null || p.areaList.size() < 1) {
					// A game with no areas yields only the all-servers entry added below.
					serverList = new ArrayList<GetAreaServerListResponse.Server>(1);
				}else{
					// p.get picks the entry for the current area id. A null server list ends with
					// a toast and no dialog, and serverList stays null.
					serverList = p.get(selectedGameInfo.areaId).serverList;
					if (serverList == null) {
						App.showToast("没有找到选中区服信息！");
						return;
					}
				}

				//必须有全服选项
				serverList.add(0, new GetAreaServerListResponse.Server(-1, "全服"));

				showServerListDialog(serverList);
			}
		});
	}

	/**
	 * Shows the servers; a pick writes its id and name into the selection and the button.
	 */
	private void showServerListDialog(List<GetAreaServerListResponse.Server> list) {
		if (list == null || list.size() < 1) {
			App.showToast("无技能数据！");
			return;
		}

		ListDialog.show(getActivity(), "技能", list, new ListDialog.ItemSelectedCallback() {
			@Override
			public void callback(DialogFragment dlg, ListDialogItem.Item item) {
				final GetAreaServerListResponse.Server a = (GetAreaServerListResponse.Server)item;
				select_server.setValue(a.serverName);

				selectedGameInfo.serverId = a.serverId;
				selectedGameInfo.serverName = a.serverName;
			}
		});
	}
}
