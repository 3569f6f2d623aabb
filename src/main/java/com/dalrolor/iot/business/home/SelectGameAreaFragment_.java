package com.dalrolor.iot.business.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.mcommon.xwidget.LoadingLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of SelectGameAreaFragment that inflates fragment_home_select_game_area and binds its
 * views.
 */
public final class SelectGameAreaFragment_
    extends SelectGameAreaFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current only while init_ runs; the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    /**
     * A view returned by the parent class wins; fragment_home_select_game_area is inflated only when it returns null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_home_select_game_area, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        titleBar = null;
        list = null;
        viewLoading = null;
        tv_history = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static SelectGameAreaFragment_.FragmentBuilder_ builder() {
        return new SelectGameAreaFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = ((TitleBar) hasViews.internalFindViewById(R.id.titleBar));
        list = ((ExpandableListView) hasViews.internalFindViewById(R.id.list));
        viewLoading = ((LoadingLayout) hasViews.internalFindViewById(R.id.viewLoading));
        tv_history = ((TextView) hasViews.internalFindViewById(R.id.tv_history));
        // Runs last, so initView sees every field assigned and every listener in place.
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SelectGameAreaFragment_.FragmentBuilder_, SelectGameAreaFragment>
    {

        @Override
        public SelectGameAreaFragment build() {
            SelectGameAreaFragment_ fragment_ = new SelectGameAreaFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
