package com.dalrolor.iot.business.personal.rank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.mcommon.xwidget.GoTopButton;
import com.dalrolor.mcommon.xwidget.LoadingLayout;

import thirdpart.com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of LevelListFragment that binds its views and clicks, then calls initView().
 */
public final class LevelListFragment_
    extends LevelListFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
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
     * A view returned by the parent class wins; otherwise part_fragment_rank_list is inflated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.part_fragment_rank_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        list = null;
        tv_hint = null;
        goTopButton = null;
        viewLoading = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static LevelListFragment_.FragmentBuilder_ builder() {
        return new LevelListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        list = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.list));
        tv_hint = ((TextView) hasViews.internalFindViewById(R.id.tv_hint));
        goTopButton = ((GoTopButton) hasViews.internalFindViewById(R.id.goTopButton));
        viewLoading = ((LoadingLayout) hasViews.internalFindViewById(R.id.viewLoading));
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<LevelListFragment_.FragmentBuilder_, LevelListFragment>
    {

        @Override
        public LevelListFragment build() {
            LevelListFragment_ fragment_ = new LevelListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
