package com.dalrolor.iot.business.personal.post.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.mcommon.xwidget.GoTopButton;
import com.dalrolor.mcommon.xwidget.LoadingLayout;

import thirdpart.com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of MyPostsListFragment that binds its views and clicks, then calls initView().
 */
public final class MyPostsListFragment_
    extends MyPostsListFragment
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
     * A view returned by the parent class wins; otherwise fragment_posts_list is inflated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_posts_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        goTopButton = null;
        list = null;
        viewLoading = null;
        titleBar = null;
        tv_filter_content = null;
        iv_filter_close = null;
        filter_layout = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static MyPostsListFragment_.FragmentBuilder_ builder() {
        return new MyPostsListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        goTopButton = ((GoTopButton) hasViews.internalFindViewById(R.id.goTopButton));
        list = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.list));
        viewLoading = ((LoadingLayout) hasViews.internalFindViewById(R.id.viewLoading));
        titleBar = ((TitleBar) hasViews.internalFindViewById(R.id.titleBar));
        tv_filter_content = ((TextView) hasViews.internalFindViewById(R.id.tv_filter_content));
        iv_filter_close = ((ImageView) hasViews.internalFindViewById(R.id.iv_filter_close));
        filter_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.filter_layout));
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MyPostsListFragment_.FragmentBuilder_, MyPostsListFragment>
    {

        @Override
        public MyPostsListFragment build() {
            MyPostsListFragment_ fragment_ = new MyPostsListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
