/*
 * Lets the user pick one value for each selector field of a post template fetched from the server
 * for a game. The fields are shown as an expandable list in which each group is a field and its
 * children are that field's values. The caller opens it with go(), passing the game id and any
 * earlier picks as key/value pairs. initView reads these and wires the list and title bar, then
 * initData loads the template, and initTemplate preselects each selector from the earlier picks or
 * else from its first value. Tapping a child stores it on the field, and the title bar's left
 * button returns the collected picks and a slash-joined summary through setResult.
 */
package com.dalrolor.iot.business.home.findFriend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.constant.ActivityRequestCode;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.common.util.SimpleExpandableListAdapter;
import com.dalrolor.iot.common.util.TemplateUtil;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.model.FindFriendPostTemplate;
import com.dalrolor.iot.model.KeyValue;
import com.dalrolor.iot.model.TemplateField;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.xwidget.LoadingLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@EFragment
public class EditPostTemplateFragment extends BaseFragment {
    /**
     * GAME_ID and FRIEND_REQUEST are keys for the launch arguments, and RESULT and RESULT_MSG are
     * keys for the extras of the returned Intent.
     */
    public static final String RESULT = "RESULT",
            RESULT_MSG = "RESULT_MSG",
            FRIEND_REQUEST = "FRIEND_REQUEST",
            GAME_ID = "GAME_ID";
    @ViewById
    ExpandableListView list;
    @ViewById
    TitleBar titleBar;
    @ViewById
    LoadingLayout viewLoading;

    private int gameId;
    /**
     * Stays null until the network load succeeds; the back button checks it to decide whether
     * there is anything to return.
     */
    private FindFriendPostTemplate template;
    private SimpleExpandableListAdapter mAdapter;
    /**
     * Earlier picks keyed by field id, built by convertFromList; null when no list or an empty
     * list was passed, which makes initTemplate default each selector to its first value.
     */
    private Map<String, String> map;

    /**
     * Packs the game id and the earlier picks into arguments and opens this fragment in a
     * GenericFragmentActivity with the EDIT_FRIEND_POST_TEMPLATE request code, so the caller
     * receives the picks in its activity-result callback.
     */
    public static void go(Activity from, int gameId, ArrayList<KeyValue> filter) {
        Bundle bundle = new Bundle();
        bundle.putInt(GAME_ID, gameId);
        bundle.putSerializable(FRIEND_REQUEST, filter);
        GenericFragmentActivity.startForResult(from, ActivityRequestCode.EDIT_FRIEND_POST_TEMPLATE, EditPostTemplateFragment_.class, bundle);
    }

    /**
     * Runs after view injection, so list, titleBar and viewLoading are set here; initData is
     * called last so the adapter exists before the template arrives.
     */
    @AfterViews
    void initView() {
        gameId = getArguments().getInt(GAME_ID);
        map = convertFromList((ArrayList<KeyValue>) getArguments().getSerializable(FRIEND_REQUEST));

        titleBar.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the template has loaded there is nothing to collect, so the activity
                // finishes without setting a result and the caller gets the default canceled
                // result.
                if (template == null) {
                    getActivity().finish();
                    return;
                }
                Intent intent = new Intent();
                // The cast to ArrayList selects the Serializable overload of putExtra.
                intent.putExtra(RESULT, (ArrayList<KeyValue>) TemplateUtil.collectResult(template.fields));

                intent.putExtra(RESULT_MSG, getBriefMsg());
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
        // The anonymous subclass only supplies the row factories: groups are TemplateField objects
        // and children are their SelectValue entries, each bound through the Bindable views in
        // this package.
        mAdapter = new SimpleExpandableListAdapter<TemplateField, ExpandableListGroupView, TemplateField.SelectValue, ExpandableListChildView>(getActivity()) {
            @Override
            protected ExpandableListGroupView buildGroupView(Context context) {
                return ExpandableListGroupView_.build(context);
            }

            @Override
            protected ExpandableListChildView buildChildView(Context context) {
                return ExpandableListChildView_.build(context);
            }
        };

        // Removes the platform indicator, because ExpandableListGroupView draws its own arrow.
        list.setGroupIndicator(null);
        list.setAdapter(mAdapter);
        list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                TemplateField field = (TemplateField) mAdapter.getGroup(groupPosition);
                TemplateField.SelectValue item = (TemplateField.SelectValue) mAdapter.getChild(groupPosition, childPosition);
                // The choice is written onto the field object, which the result collection and
                // getBriefMsg read later; notifyDataSetChanged rebinds the group row so its value
                // text updates, and returning true marks the click as handled.
                field.innerSelectValue = item;
                list.collapseGroup(groupPosition);
                mAdapter.notifyDataSetChanged();
                return true;
            }
        });

        initData();
    }

    /**
     * Shows the loading view, then fetches the template for gameId; on failure the timeout view's
     * button calls initData again, so the user can retry any number of times.
     */
    private void initData() {
        viewLoading.showLoadingView();
        NetworkServiceApi.getFindFriendPostTemplate(this, gameId, new GReqCallback<FindFriendPostTemplate>() {
            @Override
            protected void onSuccess(FindFriendPostTemplate resp) {
                viewLoading.hideLoadingView();
                template = resp;
                initTemplate();
            }

            @Override
            public void onFailure(ServiceException e) {
                super.onFailure(e);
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

    /**
     * Turns the key/value list into a map keyed by key, so a later duplicate overwrites an earlier
     * one; for example [(a,1),(a,2)] gives {a=2}. Returns null for null or empty input.
     */
    private Map<String, String> convertFromList(List<KeyValue> list) {
        if (list == null || list.size() < 1)
            return null;
        Map<String, String> map = new HashMap<String, String>(list.size());
        for (KeyValue kv : list) {
            map.put(kv.key, kv.value);
        }
        return map;
    }

    private void initTemplate() {
        if (template == null || template.fields == null || template.fields.size() <= 0)
            return;
        // Child lists are added in the same order as template.fields, so group i shows the values
        // of field i; fields that are not selectors still get an entry, with whatever values list
        // they hold.
        List<List<TemplateField.SelectValue>> valuesList = new ArrayList<List<TemplateField.SelectValue>>(template.fields.size());
        for (TemplateField templateField : template.fields) {
            if (TemplateField.Type.convert(templateField.type) == TemplateField.Type.SELECTOR && templateField.values != null && templateField.values.size() > 0) {
                // With no earlier picks each selector defaults to its first value; otherwise
                // getSelectValue looks up the stored pick for that field id.
                if (map == null) {
                    templateField.innerSelectValue = templateField.values.get(0);
                } else {
                    templateField.innerSelectValue = templateField.getSelectValue(map.get(templateField.id));
                }
            }
            valuesList.add(templateField.values);
        }
        mAdapter.setData(template.fields, valuesList);
    }

    /**
     * 收集传出结果 例如 找陪玩(模式一/帅)
     */
    public String getBriefMsg() {
        StringBuilder sb = new StringBuilder();
        if (template == null || template.fields == null || template.fields.size() <= 0)
            return sb.toString();

        for (TemplateField templateField : template.fields) {
            if (TemplateField.Type.convert(templateField.type) == TemplateField.Type.SELECTOR && templateField.values != null && templateField.values.size() > 0) {
                // Only selectors whose chosen value is not the same object as the first value
                // contribute, so fields left at their default are kept out of the summary.
                if (templateField.innerSelectValue != templateField.values.get(0)) {
                    sb.append("/" + templateField.innerSelectValue.text);
                }
            }
        }
        String s = sb.toString();
        // Drops the leading slash: picks A and B build "/A/B", which returns "A/B"; with no picks
        // the empty string is returned.
        return s.length() > 1 ? s.substring(1) : s;
    }
}
