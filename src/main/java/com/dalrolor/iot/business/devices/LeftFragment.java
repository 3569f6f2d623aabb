/*
 * Dialog that lists the user's room groups and router groups in two RecyclerViews, each driven by
 * a LeftGroupAdapter over a list this class owns. Callers open it through show, which stores the
 * IPage and ICallback before displaying the dialog. The stored page and callback are later passed
 * into every GroupViewModel built from server data. onCreateView finds the views and wires the
 * "all" and group-manager actions, which navigate through the page and then dismiss. It then
 * starts two independent requests. Each response is parsed into typed groups, copied into the
 * matching list, and switches that section between its list and its "none" placeholder.
 */
package com.dalrolor.iot.business.devices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.business.devices.Adapter.LeftGroupAdapter;
import com.dalrolor.iot.business.devices.Interface.ICallback;
import com.dalrolor.iot.business.devices.Interface.IPage;
import com.dalrolor.iot.business.devices.Module.GroupResponse;
import com.dalrolor.iot.business.devices.Module.GroupViewModel;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.iotplus.util.JsonUtils;
import com.dalrolor.mcommon.xwidget.McDialog;

import java.util.ArrayList;
import java.util.List;

public class LeftFragment extends McDialog implements View.OnClickListener {

    private final String TAG="LeftFragment";
    private Button groupbtn;
    private ImageView right;
    private android.widget.LinearLayout noRoomLL;
    private android.widget.LinearLayout noRouterLL;
    private RecyclerView routerGroupView;
    private RecyclerView roomGroupView;

    /**
     * Both lists are shared by reference with their adapters. They are cleared and refilled in
     * place so the adapters see the new rows.
     */
    public ArrayList<GroupViewModel> _roomsdataList=new ArrayList<>();
    public ArrayList<GroupViewModel> _routersdataList=new ArrayList<>();
    private IPage _page;
    private TextView allTextView;
    private ICallback myCallback;


    /**
     * Page and callback are stored before the dialog is shown, because the request callbacks
     * started during view creation use them.
     */
    public void show(FragmentActivity activity, IPage page, ICallback callback) {
        _page=page;
        myCallback=callback;
        this.fixedShow(activity);
    }


    public LeftFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.left_menu_dialog, container, false);
        right = contentView.findViewById(R.id.right);
        noRoomLL= contentView.findViewById(R.id.noRoomLL);
        noRouterLL=contentView.findViewById(R.id.noRouterLL);
        allTextView= contentView.findViewById(R.id.allTextView);
        allTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no page was given, the tap does nothing and the dialog stays open.
                if (_page != null) {
                    _page.go("SELECT_GROUP_CLICK", null, null);
                    dismiss();
                }
            }
        });
        routerGroupView= (RecyclerView) contentView.findViewById(R.id.routerGroupView);
        // Each adapter gets the same row layout; only its list differs.
        LeftGroupAdapter routerAdapter = new LeftGroupAdapter(getActivity(),R.layout.item_group_view, _routersdataList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        routerGroupView.setLayoutManager(layoutManager);
        routerGroupView.setAdapter(routerAdapter);

        roomGroupView= (RecyclerView) contentView.findViewById(R.id.roomGroupView);
        LeftGroupAdapter roomAdapter = new LeftGroupAdapter(getActivity(),R.layout.item_group_view, _roomsdataList);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        roomGroupView.setLayoutManager(manager);
        roomGroupView.setAdapter(roomAdapter);

        groupbtn= (Button) contentView.findViewById(R.id.groupbtn);
        groupbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_page != null) {
                    _page.go("OPEN_GROUP_MANAGER");
                    dismiss();
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Loading starts only after the views are looked up, because both response handlers toggle
        // those views and notify their adapters.
        LoadData();
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * This is a no-op; every control here uses its own anonymous listener instead.
     */
    @Override
    public void onClick(View v) {

    }

    private void LoadData() {
        // The room and router requests run independently. Each one updates only its own section,
        // so their completion order does not matter.
        NetworkServiceApi.querymyrooms(getActivity(), new GReqCallback<GroupResponse>() {
            @Override
            protected void onSuccess(GroupResponse result) {
                try {
                    // If parsing throws, the exception is printed and Room_infos keeps the value
                    // it already had, which the checks below then handle.
                    result.Room_infos = JsonUtils.bindDataList(result.roominfos, GroupResponse.RoomGroup.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // There are three outcomes: no list shows the placeholder, a non-empty list shows
                // the rows, and an empty list also shows the placeholder.
                if(result.Room_infos == null){
                    RoomDataExist(false);
                    return;
                }
               else if(result.Room_infos != null && result.Room_infos.size() != 0){
                    RoomDataExist(true);
                    setRoomGroupList(result.Room_infos);

                }else{
                    RoomDataExist(false);
                }

            }
            @Override
            public void onFailure(ServiceException e) {
                super.onFailure(e);
                // A failed request is handled by the base callback first, then shows the "no
                // rooms" placeholder.
                RoomDataExist(false);
            }
        });

        NetworkServiceApi.queryallrouters(getActivity(), new GReqCallback<GroupResponse>() {
            @Override
            protected void onSuccess(GroupResponse result) {
                try {
                    // Same parsing rule as for rooms: an exception is printed and Router_infos is
                    // left as it was.
                    result.Router_infos = JsonUtils.bindDataList(result.routerinfos, GroupResponse.RouterGroup.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The same three outcomes as the room section, applied to the router section.
                if(result.Router_infos == null){
                    RouterDataExist(false);
                    return;
                }
               else if(result.Router_infos != null && result.Router_infos.size() != 0){
                    RouterDataExist(true);
                    setRouterGroupList(result.Router_infos);
                }else{
                    RouterDataExist(false);
                }

            }
            @Override
            public void onFailure(ServiceException e) {
                super.onFailure(e);
                // A failed router request shows the "no routers" placeholder after the base
                // callback's handling.
                RouterDataExist(false);
            }
        });

    }

    /**
     * Rebuilds the room view models from scratch, each carrying the stored page and callback. This
     * needs onCreateView to have run, because it notifies roomGroupView's adapter.
     */
    public void setRoomGroupList(List<GroupResponse.RoomGroup> roomGroupList){
        _roomsdataList.clear();
        for (GroupResponse.RoomGroup roomGroup: roomGroupList) {
            _roomsdataList.add(new GroupViewModel(_page,roomGroup,myCallback));
        }
        roomGroupView.getAdapter().notifyDataSetChanged();
    }
    /**
     * The router counterpart of setRoomGroupList, with the same precondition that routerGroupView
     * is already set up.
     */
    public void setRouterGroupList(List<GroupResponse.RouterGroup> routerGroupList){
        _routersdataList.clear();
        for (GroupResponse.RouterGroup routerGroup: routerGroupList) {
            _routersdataList.add(new GroupViewModel(_page,routerGroup,myCallback));
        }
        routerGroupView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Exactly one of the room list and its placeholder is visible at any time.
     */
    private void RoomDataExist(boolean exist) {
        roomGroupView.setVisibility(exist ? View.VISIBLE : View.GONE);
        noRoomLL.setVisibility(exist ? View.GONE : View.VISIBLE);
    }
    /**
     * Same switch for the router section.
     */
    private void RouterDataExist(boolean exist) {
        routerGroupView.setVisibility(exist ? View.VISIBLE : View.GONE);
        noRouterLL.setVisibility(exist ? View.GONE : View.VISIBLE);
    }

}
