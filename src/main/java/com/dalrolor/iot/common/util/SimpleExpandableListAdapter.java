package com.dalrolor.iot.common.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An expandable list over groups and their children, each shown by a view that binds its item.
 * The subclass builds the views; childList.get(i) holds the children of group i.
 */
public abstract class SimpleExpandableListAdapter<G, GV extends View & SimpleExpandableListAdapter.Bindable<G>, C, CV extends View & SimpleExpandableListAdapter.Bindable<C>> extends BaseExpandableListAdapter {

    public interface Bindable<T> {
        void bind(T data, boolean isExpanded);
    }

    private final Context context;
    private List<G> groupList = new ArrayList<G>(0);
    private List<List<C>> childList = new ArrayList<List<C>>(0);

    public SimpleExpandableListAdapter(Context context) {
        this.context = context;
    }

    protected abstract GV buildGroupView(Context context);

    protected abstract CV buildChildView(Context context);

    /**
     * Keeps the given lists (not copies), so later changes to them show on notifyDataSetChanged.
     */
    public void setData(List<G> groupList, List<List<C>> childList) {
        this.groupList = groupList;
        this.childList = childList;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groupList == null ? 0 : groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (childList == null || groupPosition >= childList.size() || childList.get(groupPosition) == null) {
            return 0;
        }
        return childList.get(groupPosition).size();
    }

    @Override
    public G getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public C getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GV view = convertView == null ? buildGroupView(context) : (GV) convertView;
        view.bind(getGroup(groupPosition), isExpanded);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CV view = convertView == null ? buildChildView(context) : (CV) convertView;
        view.bind(getChild(groupPosition, childPosition), false);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
