package com.dalrolor.iot.business.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.common.widget.TitleBar;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of MeFragment that binds its views and clicks, then calls initView().
 */
public final class MeFragment_
    extends MeFragment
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
     * A view returned by the parent class wins; otherwise fragment_me is inflated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_me, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        titleBar = null;
        user_image = null;
        iv_grade = null;
        iv_daily_task_dot = null;
        user_info = null;
        my_published_posts = null;
        posts_about_me = null;
        tv_nickname = null;
        tv_experience = null;
        tv_wealth_count = null;
        tv_daily_wealth = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static MeFragment_.FragmentBuilder_ builder() {
        return new MeFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = ((TitleBar) hasViews.internalFindViewById(R.id.titleBar));
        user_image = ((ImageView) hasViews.internalFindViewById(R.id.user_image));
        iv_grade = ((ImageView) hasViews.internalFindViewById(R.id.iv_grade));
        iv_daily_task_dot = ((ImageView) hasViews.internalFindViewById(R.id.iv_daily_task_dot));
        user_info = ((RelativeLayout) hasViews.internalFindViewById(R.id.user_info));
        my_published_posts = ((RelativeLayout) hasViews.internalFindViewById(R.id.my_published_posts));
        posts_about_me = ((RelativeLayout) hasViews.internalFindViewById(R.id.posts_about_me));
        tv_nickname = ((TextView) hasViews.internalFindViewById(R.id.tv_nickname));
        tv_experience = ((TextView) hasViews.internalFindViewById(R.id.tv_experience));
        tv_wealth_count = ((TextView) hasViews.internalFindViewById(R.id.tv_wealth_count));
        tv_daily_wealth = ((TextView) hasViews.internalFindViewById(R.id.tv_daily_wealth));
        View view_my_roles = hasViews.internalFindViewById(R.id.my_roles);
        View view_checkDailyTasks = hasViews.internalFindViewById(R.id.checkDailyTasks);
        View view_checkBadge = hasViews.internalFindViewById(R.id.checkBadge);
        View view_btn_advise = hasViews.internalFindViewById(R.id.btn_advise);
        View view_goMall = hasViews.internalFindViewById(R.id.goMall);
        View view_goRankList = hasViews.internalFindViewById(R.id.goRankList);
        if (user_info!= null) {
            user_info.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeFragment_.this.user_info();
                }
            }
            );
        }
        if (view_my_roles!= null) {
            view_my_roles.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeFragment_.this.my_roles();
                }
            }
            );
        }
        if (my_published_posts!= null) {
            my_published_posts.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeFragment_.this.my_published_posts();
                }
            }
            );
        }
        if (posts_about_me!= null) {
            posts_about_me.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeFragment_.this.posts_about_me();
                }
            }
            );
        }
        if (view_checkDailyTasks!= null) {
            view_checkDailyTasks.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeFragment_.this.checkDailyTasks();
                }
            }
            );
        }
        if (view_checkBadge!= null) {
            view_checkBadge.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeFragment_.this.checkBadge();
                }
            }
            );
        }
        if (view_btn_advise!= null) {
            view_btn_advise.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeFragment_.this.btn_advise();
                }
            }
            );
        }
        if (view_goMall!= null) {
            view_goMall.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeFragment_.this.goMall();
                }
            }
            );
        }
        if (view_goRankList!= null) {
            view_goRankList.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MeFragment_.this.goRankList();
                }
            }
            );
        }
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MeFragment_.FragmentBuilder_, MeFragment>
    {

        @Override
        public MeFragment build() {
            MeFragment_ fragment_ = new MeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
