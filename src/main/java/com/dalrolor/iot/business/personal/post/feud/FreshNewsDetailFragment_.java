package com.dalrolor.iot.business.personal.post.feud;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalrolor.iot.R;
import com.dalrolor.iot.common.widget.CustomTalkView;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.mcommon.xwidget.LoadingLayout;

import thirdpart.com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of FreshNewsDetailFragment that binds its views and clicks, then calls initView().
 */
public final class FreshNewsDetailFragment_
    extends FreshNewsDetailFragment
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
     * A view returned by the parent class wins; otherwise fragment_fresh_news_detail is inflated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_fresh_news_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        titleBar = null;
        list = null;
        layout_root = null;
        viewLoading = null;
        custom_comment_view = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static FreshNewsDetailFragment_.FragmentBuilder_ builder() {
        return new FreshNewsDetailFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = ((TitleBar) hasViews.internalFindViewById(R.id.titleBar));
        list = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.list));
        layout_root = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_root));
        viewLoading = ((LoadingLayout) hasViews.internalFindViewById(R.id.viewLoading));
        custom_comment_view = ((CustomTalkView) hasViews.internalFindViewById(R.id.custom_comment_view));
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FreshNewsDetailFragment_.FragmentBuilder_, FreshNewsDetailFragment>
    {

        @Override
        public FreshNewsDetailFragment build() {
            FreshNewsDetailFragment_ fragment_ = new FreshNewsDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
