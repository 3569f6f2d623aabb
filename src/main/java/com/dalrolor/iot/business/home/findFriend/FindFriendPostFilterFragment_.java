package com.dalrolor.iot.business.home.findFriend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalrolor.iot.R;
import com.dalrolor.iot.common.widget.SelectButton;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.mcommon.xwidget.LoadingLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of FindFriendPostFilterFragment that binds its views and attaches the friend-type
 * click.
 */
public final class FindFriendPostFilterFragment_
    extends FindFriendPostFilterFragment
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
     * A view returned by the parent class wins; fragment_find_friend_post_filter is inflated only when it returns null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_find_friend_post_filter, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        titleBar = null;
        dynamic_layout = null;
        select_friend_type = null;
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

    public static FindFriendPostFilterFragment_.FragmentBuilder_ builder() {
        return new FindFriendPostFilterFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = ((TitleBar) hasViews.internalFindViewById(R.id.titleBar));
        dynamic_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.dynamic_layout));
        select_friend_type = ((SelectButton) hasViews.internalFindViewById(R.id.select_friend_type));
        viewLoading = ((LoadingLayout) hasViews.internalFindViewById(R.id.viewLoading));
        // A listener is attached only when its id exists in the layout; a missing view is skipped.
        View view_select_friend_type = hasViews.internalFindViewById(R.id.select_friend_type);
        if (view_select_friend_type != null) {
            view_select_friend_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FindFriendPostFilterFragment_.this.select_friend_type();
                }
            });
        }
        // Runs last, so initView sees every field assigned and every listener in place.
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FindFriendPostFilterFragment_.FragmentBuilder_, FindFriendPostFilterFragment>
    {

        @Override
        public FindFriendPostFilterFragment build() {
            FindFriendPostFilterFragment_ fragment_ = new FindFriendPostFilterFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
