package com.dalrolor.iot.business.personal.post.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrolor.iot.R;
import com.dalrolor.iot.common.widget.SelectButton;
import com.dalrolor.iot.common.widget.TitleBar;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of MyPostsListFilterFragment that binds its views and clicks, then calls initView().
 */
public final class MyPostsListFilterFragment_
    extends MyPostsListFilterFragment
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
     * A view returned by the parent class wins; otherwise fragment_posts_filter is inflated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_posts_filter, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        titleBar = null;
        select_post_status = null;
        select_post_type = null;
        select_role = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static MyPostsListFilterFragment_.FragmentBuilder_ builder() {
        return new MyPostsListFilterFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = ((TitleBar) hasViews.internalFindViewById(R.id.titleBar));
        select_post_status = ((SelectButton) hasViews.internalFindViewById(R.id.select_post_status));
        select_post_type = ((SelectButton) hasViews.internalFindViewById(R.id.select_post_type));
        select_role = ((SelectButton) hasViews.internalFindViewById(R.id.select_role));
        if (select_post_status!= null) {
            select_post_status.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyPostsListFilterFragment_.this.select_post_status();
                }
            }
            );
        }
        if (select_post_type!= null) {
            select_post_type.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyPostsListFilterFragment_.this.select_post_type();
                }
            }
            );
        }
        if (select_role!= null) {
            select_role.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyPostsListFilterFragment_.this.select_role();
                }
            }
            );
        }
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MyPostsListFilterFragment_.FragmentBuilder_, MyPostsListFilterFragment>
    {

        @Override
        public MyPostsListFilterFragment build() {
            MyPostsListFilterFragment_ fragment_ = new MyPostsListFilterFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
