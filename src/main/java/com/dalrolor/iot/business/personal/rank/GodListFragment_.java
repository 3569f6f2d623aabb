package com.dalrolor.iot.business.personal.rank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
 * Subclass of GodListFragment that binds its views and clicks, then calls initView().
 */
public final class GodListFragment_
    extends GodListFragment
    implements HasViews, OnViewChangedListener
{

    public final static String GAME_ID_ARG = "gameId";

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
     * A view returned by the parent class wins; otherwise fragment_month_rank_list is inflated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_month_rank_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        tv_hint = null;
        iv_left = null;
        iv_right = null;
        list = null;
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
        injectFragmentArguments_();
    }

    public static GodListFragment_.FragmentBuilder_ builder() {
        return new GodListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_hint = ((TextView) hasViews.internalFindViewById(R.id.tv_hint));
        iv_left = ((ImageView) hasViews.internalFindViewById(R.id.iv_left));
        iv_right = ((ImageView) hasViews.internalFindViewById(R.id.iv_right));
        list = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.list));
        goTopButton = ((GoTopButton) hasViews.internalFindViewById(R.id.goTopButton));
        viewLoading = ((LoadingLayout) hasViews.internalFindViewById(R.id.viewLoading));
        if (iv_left!= null) {
            iv_left.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GodListFragment_.this.minusMonth();
                }
            }
            );
        }
        if (iv_right!= null) {
            iv_right.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GodListFragment_.this.addMonth();
                }
            }
            );
        }
        initView();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(GAME_ID_ARG)) {
                gameId = args_.getInt(GAME_ID_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<GodListFragment_.FragmentBuilder_, GodListFragment>
    {

        @Override
        public GodListFragment build() {
            GodListFragment_ fragment_ = new GodListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public GodListFragment_.FragmentBuilder_ gameId(int gameId) {
            args.putInt(GAME_ID_ARG, gameId);
            return this;
        }

    }

}
