package com.dalrolor.iot.business.personal.post.related;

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
 * Subclass of RelatedPostsFilterFragment that binds its views and clicks, then calls initView().
 */
public final class RelatedPostsFilterFragment_
    extends RelatedPostsFilterFragment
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
        select_post_type = null;
        select_role = null;
        select_feedback_status = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static RelatedPostsFilterFragment_.FragmentBuilder_ builder() {
        return new RelatedPostsFilterFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = ((TitleBar) hasViews.internalFindViewById(R.id.titleBar));
        select_post_type = ((SelectButton) hasViews.internalFindViewById(R.id.select_post_type));
        select_role = ((SelectButton) hasViews.internalFindViewById(R.id.select_role));
        select_feedback_status = ((SelectButton) hasViews.internalFindViewById(R.id.select_feedback_status));
        if (select_post_type!= null) {
            select_post_type.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RelatedPostsFilterFragment_.this.select_post_type();
                }
            }
            );
        }
        if (select_role!= null) {
            select_role.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RelatedPostsFilterFragment_.this.select_role();
                }
            }
            );
        }
        if (select_feedback_status!= null) {
            select_feedback_status.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RelatedPostsFilterFragment_.this.select_feedback_status();
                }
            }
            );
        }
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<RelatedPostsFilterFragment_.FragmentBuilder_, RelatedPostsFilterFragment>
    {

        @Override
        public RelatedPostsFilterFragment build() {
            RelatedPostsFilterFragment_ fragment_ = new RelatedPostsFilterFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
