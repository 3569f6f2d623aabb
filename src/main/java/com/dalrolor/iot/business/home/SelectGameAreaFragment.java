/*
 * Lets the user pick a game, then optionally an area and a server, from an expandable list, and
 * hands the choice back to the calling screen as an activity result. go() puts the starting
 * SelectedGameInfo and a flag into the fragment arguments, and initView reads them to build the
 * list. groupList and childList are parallel lists read by the adapter, so each group must be
 * added together with its child list at the same index. Group clicks load that group's children
 * from the network before expanding it, and child clicks write the pick into selectedGameInfo and
 * into the group's shown value. Confirming, or tapping a history entry, records up to five recent
 * choices in the app cache as JSON and finishes with RESULT_OK.
 */
package com.dalrolor.iot.business.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.constant.ActivityRequestCode;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.common.util.SimpleExpandableListAdapter;
import com.dalrolor.iot.common.widget.ExpandableListChildView;
import com.dalrolor.iot.common.widget.ExpandableListChildView_;
import com.dalrolor.iot.common.widget.ExpandableListGroupView;
import com.dalrolor.iot.common.widget.ExpandableListGroupView_;
import com.dalrolor.iot.common.widget.ListDialogItem;
import com.dalrolor.iot.common.widget.ListDialogItem_;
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
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 寻友帖过滤条件选择
 */
@EFragment(R.layout.fragment_home_select_game_area)
public class SelectGameAreaFragment extends BaseFragment {
    /**
     * Argument key for the flag that decides whether initView loads a filter template, which adds
     * area and server groups, or only offers the game group.
     */
    public static final String KEY_SHOW_AREA_OR_SERVER = "KEY_SHOW_AREA_OR_SERVER";
    /**
     * Shared key: the starting selection in the arguments and the final selection in the result
     * Intent.
     */
    public static final String FILTER_DATA = "FILTER_DATA";
    @ViewById
    TitleBar titleBar;
    @ViewById
    ExpandableListView list;
    @ViewById
    LoadingLayout viewLoading;
    @ViewById
    TextView tv_history;
    /**
     * The selection being built; it is changed in place by the select methods and returned as the
     * result.
     */
    private SelectedGameInfo selectedGameInfo;
    /**
     * Most-recent-first history loaded from the cache; it stays null when the cache is empty until
     * saveHistory creates it.
     */
    private List<SelectedGameInfo> selectedGameInfoList;
    private Gson gson = App.gson;
    private SimpleExpandableListAdapter mAdapter;
    private List<Group> groupList = new ArrayList<Group>(3);
    private List<List<ExpandableListChildView.Item>> childList = new ArrayList<List<ExpandableListChildView.Item>>(3);
    /**
     * gameList, areaList and serverList are each added to childList once and refilled in place
     * with clear/add, so the adapter keeps reading the same list objects.
     */
    private List gameList = new ArrayList(0);
    private List areaList = new ArrayList(1);
    private List serverList = new ArrayList(1);
    private Group gameGroup;
    private Group areaGroup;
    private Group serverGroup;
    /**
     * First game entry of the area/server response for the current game; null means it has not
     * been fetched yet, and selectGame resets it when the game changes.
     */
    private GetAreaServerListResponse.Game areaServer;
    /**
     * Position where the server group was last clicked, so selectArea can collapse that group.
     */
    private int serverGroupPosition;
    private boolean showAreaOrServer;

    /**
     * Opens this fragment in GenericFragmentActivity for a result under SELECT_GAME_AREA_SERVER;
     * the caller reads the choice from FILTER_DATA in its result handler.
     */
    public static void go(Fragment fragment, SelectedGameInfo selectedGameInfo, boolean showAreaOrServer) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(FILTER_DATA, selectedGameInfo);
        bundle.putBoolean(KEY_SHOW_AREA_OR_SERVER, showAreaOrServer);
        GenericFragmentActivity.startForResult(fragment, ActivityRequestCode.SELECT_GAME_AREA_SERVER, SelectGameAreaFragment_.class, bundle);
    }

    @AfterViews
    void initView() {
        Bundle bundle = getArguments();
        showAreaOrServer = bundle.getBoolean(KEY_SHOW_AREA_OR_SERVER);
        // Without FILTER_DATA the fragment starts from a fresh SelectedGameInfo.
        if (bundle.containsKey(FILTER_DATA)) {
            selectedGameInfo = (SelectedGameInfo) bundle.get(FILTER_DATA);
        } else {
            selectedGameInfo = new SelectedGameInfo();
        }

        titleBar.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A gameId of -1 means no game is chosen yet, so confirming is refused with a
                // toast.
                if (selectedGameInfo.gameId == -1) {
                    App.showToast("请选择栏目！");
                } else {
                    exit();
                }
            }
        });
        // Adds the history footer before setAdapter, which older ListView versions require; the
        // footer-count check further down also depends on it.
        initHistoryList();
        mAdapter = new SimpleExpandableListAdapter<ExpandableListGroupView.Item, ExpandableListGroupView, ExpandableListChildView.Item, ExpandableListChildView>(getActivity()) {
            @Override
            protected ExpandableListGroupView buildGroupView(Context context) {
                return ExpandableListGroupView_.build(context);
            }

            @Override
            protected ExpandableListChildView buildChildView(Context context) {
                return ExpandableListChildView_.build(context);
            }
        };
        // The game group is always at index 0 with gameList, which is why getGameList fills
        // childList.get(0).
        gameGroup = new Group("栏目", selectedGameInfo.gameName);
        groupList.add(gameGroup);
        childList.add(gameList);
        mAdapter.setData(groupList, childList);
        list.setGroupIndicator(null);
        list.setAdapter(mAdapter);
        // Returning true stops the default expand, so a group only opens once its children are
        // loaded. Groups are matched by reference to the stored Group objects.
        list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (list.isGroupExpanded(groupPosition)) {
                    list.collapseGroup(groupPosition);
                } else {
                    ExpandableListGroupView.Item group = (ExpandableListGroupView.Item) mAdapter.getGroup(groupPosition);
                    if (group == gameGroup) {
                        getGameList(groupPosition);
                    } else if (group == areaGroup) {
                        getAreaList(groupPosition);
                    } else if (group == serverGroup) {
                        serverGroupPosition = groupPosition;
                        getServerList(groupPosition);
                    }
                }
                return true;
            }
        });
        // The casts rely on each child list holding only the model type of its group: games, areas
        // or servers.
        list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                ExpandableListGroupView.Item group = (ExpandableListGroupView.Item) mAdapter.getGroup(groupPosition);
                ExpandableListChildView.Item child = (ExpandableListChildView.Item) mAdapter.getChild(groupPosition, childPosition);
                list.collapseGroup(groupPosition);
                if (group == gameGroup) {
                    GetGameListResponse.Game game = (GetGameListResponse.Game) child;
                    selectGame(game);
                } else if (group == areaGroup) {
                    selectArea((GetAreaServerListResponse.Area) child);
                } else if (group == serverGroup) {
                    selectServer((GetAreaServerListResponse.Server) child);
                }
                return true;
            }
        });
        // Only when a history footer exists: the label is hidden while the last rows are visible
        // and shown otherwise. For example, with 12 rows and rows 4 to 11 visible, 4 + 8 == 12, so
        // it is hidden.
        if (list.getFooterViewsCount() > 0) {
            list.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (firstVisibleItem + visibleItemCount == totalItemCount) {
                        tv_history.setVisibility(View.GONE);
                    } else {
                        tv_history.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        // With the flag set, the template decides which extra groups appear. Otherwise the area
        // and server are cleared and the game list opens at once in group 0.
        if (showAreaOrServer) {
            initTemplate();
        } else {
            selectedGameInfo.areaId = -1;
            selectedGameInfo.areaName = "";
            selectedGameInfo.serverId = -1;
            selectedGameInfo.serverName = "";
            getGameList(0);
        }
    }

    /**
     * Saves history before the result is set, so the returned choice is already the newest history
     * entry.
     */
    private void exit() {
        saveHistory();
        Intent intent = new Intent();
        intent.putExtra(FILTER_DATA, selectedGameInfo);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Keeps at most five entries, newest first. With five stored and a new choice, the entry at
     * index 4 is dropped and the choice goes to index 0. A choice already present, as judged by
     * contains/remove, is moved to the front instead of being duplicated.
     */
    private void saveHistory() {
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
        App.getCache().putCache("SELECTED_GAME_HISTORY", gson.toJson(selectedGameInfoList));
    }

    /**
     * When cached history exists, builds a footer list of past choices. Tapping one replaces
     * selectedGameInfo and exits at once, skipping the confirm check. With no history, the label
     * is hidden.
     */
    private void initHistoryList() {
        String gameHistory = App.getCache().getCache("SELECTED_GAME_HISTORY");
        if (!TextUtils.isEmpty(gameHistory)) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.part_fragment_home_select_game_area_history, null);
            ListView lv_history = (ListView) view.findViewById(R.id.lv_history);
            // The cached JSON is read back as a LinkedList of SelectedGameInfo through a Gson
            // TypeToken.
            Type type = new TypeToken<LinkedList<SelectedGameInfo>>() {
            }.getType();
            selectedGameInfoList = gson.fromJson(gameHistory, type);
            SimpleArrayAdapter<SelectedGameInfo, ListDialogItem<SelectedGameInfo>> adp_history = new SimpleArrayAdapter<SelectedGameInfo, ListDialogItem<SelectedGameInfo>>(getActivity()) {
                @Override
                protected ListDialogItem build(Context context) {
                    return ListDialogItem_.build(context);
                }
            };
            adp_history.addAll(selectedGameInfoList);
            lv_history.setAdapter(adp_history);
            lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedGameInfo = (SelectedGameInfo) parent.getAdapter().getItem(position);
                    exit();
                }
            });
            list.addFooterView(view);
        } else {
            tv_history.setVisibility(View.GONE);
        }
    }

    /**
     * Collapses every group by index, then scrolls the list back to the first row.
     */
    void collapseAllGroup() {
        for (int i = 0; i < groupList.size(); i++) {
            list.collapseGroup(i);
        }
        list.requestFocusFromTouch();
        list.setSelection(0);
    }

    /**
     * Trims the list back to the game group alone, so initTemplate can append area and server
     * groups without duplicates on a retry or after a game change.
     */
    private void resetGame() {
        groupList.clear();
        groupList.add(gameGroup);
        childList.clear();
        childList.add(gameList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing until a game is chosen. It shows the loading view, resets the groups and
     * fetches the filter template for the game. Each field whose id is areaId or serverId appends
     * its group and child list in template order, titled with the field text and valued with the
     * current name.
     */
    private void initTemplate() {
        if (selectedGameInfo.gameId == -1) {
            return;
        }
        viewLoading.showLoadingView();
        resetGame();
        NetworkServiceApi.getFindFriendPostFilterTemplate(this, selectedGameInfo.gameId, new GReqCallback<FindFriendPostFilterTemplate>() {
            @Override
            protected void onSuccess(FindFriendPostFilterTemplate object) {
                viewLoading.hideLoadingView();
                // The loading view is already hidden here, so an empty template leaves only the
                // game group on screen.
                if (object == null || object.fields == null || object.fields.size() < 1) {
                    return;
                }
                for (TemplateField field : object.fields) {
                    if ("areaId".equals(field.id)) {
                        areaGroup = new Group(field.text, selectedGameInfo.areaName);
                        groupList.add(areaGroup);
                        childList.add(areaList);
                    } else if ("serverId".equals(field.id)) {
                        serverGroup = new Group(field.text, selectedGameInfo.serverName);
                        groupList.add(serverGroup);
                        childList.add(serverList);
                    }
                }
                // The adapter is refreshed only if at least one extra group was added.
                if (groupList.size() > 1) {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ServiceException serviceException) {
                super.onFailure(serviceException);
                // On failure, shows the timeout view; its button reruns initTemplate, which resets
                // the groups again first.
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
     * Games are fetched once. After a non-empty response fills gameList, later clicks just expand
     * the group. An empty response shows a toast and leaves the group closed.
     */
    private void getGameList(final int position) {
        if (gameList.size() > 0) {
            list.expandGroup(position);
            return;
        }
        NetworkServiceApi.getGameList(this, new GReqCallback<GetGameListResponse>(getActivity()) {
            @Override
            protected void onSuccess(GetGameListResponse object) {
                if (object != null && object.gameList != null && object.gameList.size() >= 1) {
                    childList.get(0).clear();
                    childList.get(0).addAll(object.gameList);
                    mAdapter.notifyDataSetChanged();
                    list.expandGroup(position);
                } else {
                    App.showToast("无栏目数据！");
                }
            }
        });
    }

    /**
     * Only acts when a different game is picked. The header and selection take the new game, and
     * the logo comes from the first icon's large image when icons exist. The area and server
     * choices, their lists and the cached areaServer are cleared, so the next area or server click
     * fetches data for the new game.
     */
    private void selectGame(GetGameListResponse.Game game) {
        int lastId = selectedGameInfo.gameId;
        if (game.gameId != lastId) {
            gameGroup.value = game.gameName;
            //保持数据一致性
            selectedGameInfo.gameId = game.gameId;
            selectedGameInfo.gameName = game.gameName;
            if (game.icons != null && game.icons.size() > 0) {
                selectedGameInfo.logoUrl = game.icons.get(0).large;
            }
            selectedGameInfo.areaId = -1;
            selectedGameInfo.areaName = "";
            selectedGameInfo.serverId = -1;
            selectedGameInfo.serverName = "";
            areaGroup = null;
            serverGroup = null;
            areaList.clear();
            serverList.clear();
            areaServer = null;
            mAdapter.notifyDataSetChanged();
            // initTemplate's resetGame removes the old area and server groups at once; new ones
            // are added when the template for the new game arrives.
            if (showAreaOrServer) {
                initTemplate();
            }

            // The post template for the new game is also requested; its result is not used in this
            // method.
            NetworkServiceApi.getFindFriendPostTemplate(getActivity(), game.gameId, new GReqCallback<FindFriendPostTemplate>() {
                @Override
                protected void onSuccess(FindFriendPostTemplate object) {
                }
            });
        }
    }

    /**
     * Needs a chosen game. The area/server data is fetched only while areaServer is null, and it
     * is cached only when the response has a game, so an empty response is fetched again on the
     * next click.
     */
    private void getAreaList(final int position) {
        if (-1 == selectedGameInfo.gameId) {
            App.showToast("请先选择栏目！");
            return;
        }
        if (areaServer == null) {
            NetworkServiceApi.getAreaServerList(this, selectedGameInfo.gameId, new GReqCallback<GetAreaServerListResponse>(getActivity()) {
                @Override
                protected void onSuccess(GetAreaServerListResponse object) {
                    GetAreaServerListResponse.Game game;
                    if (object != null && object.gameList != null && object.gameList.size() >= 1) {
                        game = object.gameList.get(0);
                        areaServer = game;
                    } else {
                        game = new GetAreaServerListResponse.Game();
                    }
                    // A missing or empty area list becomes an empty list, so the group still opens
                    // with just its leading entry.
                    if (game.areaList == null || game.areaList.size() < 1) {
                        game.areaList = new ArrayList<GetAreaServerListResponse.Area>(1);
                    }
                    areaList.clear();
                    //首项为“全领域”选项
                    areaList.add(new GetAreaServerListResponse.Area(-1, "全领域"));
                    areaList.addAll(game.areaList);
                    mAdapter.notifyDataSetChanged();
                    list.expandGroup(position);
                }
            });
        } else {
            list.expandGroup(position);
        }
    }

    /**
     * The header text is always updated, but the selection changes only for a different area id. A
     * new area clears the chosen server, blanks the server header and collapses the server group,
     * because its rows belonged to the previous area.
     */
    private void selectArea(GetAreaServerListResponse.Area area) {
        areaGroup.value = area.areaName;
        if (area.areaId != selectedGameInfo.areaId) {
            selectedGameInfo.serverId = -1;
            selectedGameInfo.serverName = "";
            //保持数据一致性
            selectedGameInfo.areaId = area.areaId;
            selectedGameInfo.areaName = area.areaName;
            if (serverGroup != null) {
                serverGroup.value = "";
                list.collapseGroup(serverGroupPosition);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Needs a chosen game. If no data is cached and there is no area group, it fetches and shows
     * the servers of the first area. If data is cached and either there is no area group or a real
     * area is chosen, it shows the servers that areaServer.get returns for that area id, or the
     * first area's servers when the id is -1. In every other case only the -1 row is shown. For
     * example, with an area group, cached data and areaId -1, the group opens with just the -1
     * row.
     */
    private void getServerList(final int position) {
        if (-1 == selectedGameInfo.gameId) {
            App.showToast("请先选择技能！");
            return;
        }
        if (areaServer == null && areaGroup == null) {
            NetworkServiceApi.getAreaServerList(this, selectedGameInfo.gameId, new GReqCallback<GetAreaServerListResponse>(getActivity()) {
                @Override
                protected void onSuccess(GetAreaServerListResponse object) {
                    if (object != null && object.gameList != null && object.gameList.size() > 0) {
                        areaServer = object.gameList.get(0);
                        if (areaServer.areaList != null && areaServer.areaList.size() > 0) {
                            expandServerListGroup(position, areaServer.areaList.get(0).serverList);
                        }
                    }
                }
            });
        } else {
            if (areaServer != null && areaServer.areaList != null && areaServer.areaList.size() > 0 && (areaGroup == null || selectedGameInfo.areaId != -1)) {
                // This local list hides the field, which is why the fallback branch writes through
                // this.serverList.
                List<GetAreaServerListResponse.Server> serverList = null;
                serverList = areaServer.areaList.get(0).serverList;
                expandServerListGroup(position, selectedGameInfo.areaId != -1 ? areaServer.get(selectedGameInfo.areaId).serverList : serverList);
            } else {
                this.serverList.clear();
                this.serverList.add(new GetAreaServerListResponse.Server(-1, "全技能"));
                mAdapter.notifyDataSetChanged();
                list.expandGroup(position);
            }
        }
    }

    /**
     * A null server list shows a toast and leaves the group closed. Otherwise the group opens with
     * the -1 row first, then the given servers.
     */
    private void expandServerListGroup(int position, List<GetAreaServerListResponse.Server> serverList) {
        if (serverList == null) {
            App.showToast("没有找到选中技能信息！");
            return;
        }
        this.serverList.clear();
        //首项 -1 表示“全技能”
        this.serverList.add(new GetAreaServerListResponse.Server(-1, "全技能"));
        this.serverList.addAll(serverList);
        mAdapter.notifyDataSetChanged();
        list.expandGroup(position);
    }

    /**
     * Unlike the game and area choices, there is no comparison with the current id: the server is
     * always overwritten and the header refreshed.
     */
    private void selectServer(GetAreaServerListResponse.Server server) {
        serverGroup.value = server.serverName;
        mAdapter.notifyDataSetChanged();
        //保持数据一致性
        selectedGameInfo.serverId = server.serverId;
        selectedGameInfo.serverName = server.serverName;
    }

    /**
     * Group row model. Its value is changed in place by the select methods, and the click handlers
     * identify groups by reference to these instances.
     */
    public static class Group implements ExpandableListGroupView.Item {
        public String title, value;

        public Group(String title, String value) {
            this.title = title;
            this.value = value;
        }

        @Override
        public String getListGroupViewTitle() {
            return title;
        }

        @Override
        public String getListGroupViewValue() {
            return value;
        }
    }
}
