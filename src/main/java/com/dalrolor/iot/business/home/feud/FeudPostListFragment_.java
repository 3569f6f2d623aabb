package com.dalrolor.iot.business.home.feud;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrolor.iot.R;
import com.dalrolor.mcommon.xwidget.GoTopButton;
import com.dalrolor.mcommon.xwidget.LoadingLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import thirdpart.com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Subclass of FeudPostListFragment that inflates fragment_post_list and binds its views. Layouts
 * embed it by this class name.
 */
public final class FeudPostListFragment_
    extends FeudPostListFragment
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
     * A view returned by the parent class wins; fragment_post_list is inflated only when it returns null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_post_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        list = null;
        viewLoading = null;
        goTopButton = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static FeudPostListFragment_.FragmentBuilder_ builder() {
        return new FeudPostListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        list = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.list));
        viewLoading = ((LoadingLayout) hasViews.internalFindViewById(R.id.viewLoading));
        goTopButton = ((GoTopButton) hasViews.internalFindViewById(R.id.goTopButton));
        // Runs last, so initView sees every field assigned and every listener in place.
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FeudPostListFragment_.FragmentBuilder_, FeudPostListFragment>
    {

        @Override
        public FeudPostListFragment build() {
            FeudPostListFragment_ fragment_ = new FeudPostListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
