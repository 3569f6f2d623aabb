/*
 * Binds the views of the fragment_my_card layout into the fields of MyCardFragment and wires their
 * clicks to that class's handler methods. In onCreate, this fragment registers itself as the
 * listener on its own notifier. After the view is inflated, onViewCreated fires that notifier, so
 * onViewChanged looks up every widget through internalFindViewById, attaches click listeners, and
 * finally calls initView. onDestroyView clears the root view and every bound field, so lookups
 * return null until a new view is created. The nested builder creates instances that carry an
 * argument Bundle.
 */
package com.dalrolor.iot.business.personal.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.common.widget.CustomScrollView;
import com.dalrolor.mcommon.xwidget.LoadingLayout;
import com.dalrolor.mcommon.xwidget.spannable.SpannableTextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyCardFragment_
    extends MyCardFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; onCreate registers this fragment on it, and onViewCreated
     * uses it to trigger onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view of the current view hierarchy; it is null before onCreateView and again after
     * onDestroyView, and internalFindViewById depends on that.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the static registration inside init_ lands on it,
        // then restores the previous one afterwards so a notifier shared with other code is not
        // left replaced.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the listener is registered before any subclass logic
        // runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null instead of throwing when no view exists yet or the view has been destroyed,
        // and every caller below checks for that null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence; the layout is inflated here only
        // when super returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_my_card, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The superclass handles its own teardown first, and then every view reference is dropped
        // so the fragment does not keep the dead hierarchy alive; onViewChanged assigns them again
        // for the next view.
        super.onDestroyView();
        contentView_ = null;
        viewLoading = null;
        iv_back = null;
        iv_menu = null;
        user_qrcode = null;
        tv_title_bar_nickname = null;
        custom_scroll_view = null;
        user_image = null;
        iv_user_type = null;
        tv_nickname = null;
        tv_memo_name = null;
        tv_signature = null;
        iv_gender = null;
        tv_age = null;
        tv_constellation = null;
        tv_region = null;
        tv_audio_tool = null;
        tv_experience = null;
        iv_grade = null;
        pb_experience = null;
        iv_grade_arrow = null;
        tv_wealth_count = null;
        iv_wealth_arrow = null;
        iv_badge = null;
        tv_badge_name = null;
        tv_ask = null;
        tv_accept = null;
        tv_answer = null;
        tv_accepted = null;
        iv_post_image = null;
        tv_post_content = null;
        tv_no_post = null;
        role_list = null;
        no_role_layout = null;
        btn_bottom_layout = null;
        btn_bottom_left = null;
        btn_bottom_right = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged(this) on the listener registered in onCreate, so all view binding
        // happens only after contentView_ is set and the view is created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Entry point for creating the fragment with arguments; build() returns a MyCardFragment_
     * rather than the plain superclass, so the binding logic here takes effect.
     */
    public static MyCardFragment_.FragmentBuilder_ builder() {
        return new MyCardFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup casts to the declared widget type and yields null if the layout lacks that
        // id; a type mismatch in the layout would fail here with a ClassCastException.
        viewLoading = ((LoadingLayout) hasViews.internalFindViewById(R.id.viewLoading));
        iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        iv_menu = ((ImageView) hasViews.internalFindViewById(R.id.iv_menu));
        user_qrcode = ((ImageView) hasViews.internalFindViewById(R.id.user_qrcode));
        tv_title_bar_nickname = ((TextView) hasViews.internalFindViewById(R.id.tv_title_bar_nickname));
        custom_scroll_view = ((CustomScrollView) hasViews.internalFindViewById(R.id.custom_scroll_view));
        user_image = ((ImageView) hasViews.internalFindViewById(R.id.user_image));
        iv_user_type = ((ImageView) hasViews.internalFindViewById(R.id.iv_user_type));
        tv_nickname = ((TextView) hasViews.internalFindViewById(R.id.tv_nickname));
        tv_memo_name = ((TextView) hasViews.internalFindViewById(R.id.tv_memo_name));
        tv_signature = ((TextView) hasViews.internalFindViewById(R.id.tv_signature));
        iv_gender = ((ImageView) hasViews.internalFindViewById(R.id.iv_gender));
        tv_age = ((TextView) hasViews.internalFindViewById(R.id.tv_age));
        tv_constellation = ((TextView) hasViews.internalFindViewById(R.id.tv_constellation));
        tv_region = ((TextView) hasViews.internalFindViewById(R.id.tv_region));
        tv_audio_tool = ((TextView) hasViews.internalFindViewById(R.id.tv_audio_tool));
        tv_experience = ((TextView) hasViews.internalFindViewById(R.id.tv_experience));
        iv_grade = ((ImageView) hasViews.internalFindViewById(R.id.iv_grade));
        pb_experience = ((ProgressBar) hasViews.internalFindViewById(R.id.pb_experience));
        iv_grade_arrow = ((ImageView) hasViews.internalFindViewById(R.id.iv_grade_arrow));
        tv_wealth_count = ((TextView) hasViews.internalFindViewById(R.id.tv_wealth_count));
        iv_wealth_arrow = ((ImageView) hasViews.internalFindViewById(R.id.iv_wealth_arrow));
        iv_badge = ((ImageView) hasViews.internalFindViewById(R.id.iv_badge));
        tv_badge_name = ((TextView) hasViews.internalFindViewById(R.id.tv_badge_name));
        tv_ask = ((TextView) hasViews.internalFindViewById(R.id.tv_ask));
        tv_accept = ((TextView) hasViews.internalFindViewById(R.id.tv_accept));
        tv_answer = ((TextView) hasViews.internalFindViewById(R.id.tv_answer));
        tv_accepted = ((TextView) hasViews.internalFindViewById(R.id.tv_accepted));
        iv_post_image = ((ImageView) hasViews.internalFindViewById(R.id.iv_post_image));
        tv_post_content = ((SpannableTextView) hasViews.internalFindViewById(R.id.tv_post_content));
        tv_no_post = ((TextView) hasViews.internalFindViewById(R.id.tv_no_post));
        role_list = ((ListView) hasViews.internalFindViewById(R.id.role_list));
        no_role_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.no_role_layout));
        btn_bottom_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.btn_bottom_layout));
        btn_bottom_left = ((Button) hasViews.internalFindViewById(R.id.btn_bottom_left));
        btn_bottom_right = ((Button) hasViews.internalFindViewById(R.id.btn_bottom_right));
        // These container views are kept only as locals, because they are needed just to receive
        // click listeners and are not stored in fields.
        View view_layout_grade = hasViews.internalFindViewById(R.id.layout_grade);
        View view_layout_wealth = hasViews.internalFindViewById(R.id.layout_wealth);
        View view_layout_badge = hasViews.internalFindViewById(R.id.layout_badge);
        View view_layout_post_dynamic = hasViews.internalFindViewById(R.id.layout_post_dynamic);
        View view_layout_ask = hasViews.internalFindViewById(R.id.layout_ask);
        View view_layout_accept = hasViews.internalFindViewById(R.id.layout_accept);
        View view_layout_answer = hasViews.internalFindViewById(R.id.layout_answer);
        View view_layout_accepted = hasViews.internalFindViewById(R.id.layout_accepted);
        // Every listener is attached only when its view was found, so a layout variant without one
        // of these ids still binds without crashing.
        if (tv_memo_name!= null) {
            tv_memo_name.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyCardFragment_.this.checkMemoName();
                }
            }
            );
        }
        if (tv_signature!= null) {
            tv_signature.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyCardFragment_.this.checkSignature();
                }
            }
            );
        }
        // Tapping the grade, wealth, badge or post container runs the matching handler in
        // MyCardFragment, not an action on the inner widget.
        if (view_layout_grade!= null) {
            view_layout_grade.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyCardFragment_.this.checkGradeInfo();
                }
            }
            );
        }
        if (view_layout_wealth!= null) {
            view_layout_wealth.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyCardFragment_.this.goMall();
                }
            }
            );
        }
        if (view_layout_badge!= null) {
            view_layout_badge.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyCardFragment_.this.checkBadgeInfo();
                }
            }
            );
        }
        if (view_layout_post_dynamic!= null) {
            view_layout_post_dynamic.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyCardFragment_.this.checkPostDynamicInfo();
                }
            }
            );
        }
        // The portrait and user-type icon are themselves clickable, separate from the containers
        // wired above.
        if (user_image!= null) {
            user_image.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyCardFragment_.this.checkUserPortrait();
                }
            }
            );
        }
        if (iv_user_type!= null) {
            iv_user_type.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyCardFragment_.this.checkUserType();
                }
            }
            );
        }
        // The four count containers (ask, accept, answer, accepted) each open their own list
        // through a separate handler.
        if (view_layout_ask!= null) {
            view_layout_ask.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyCardFragment_.this.checkAskList();
                }
            }
            );
        }
        if (view_layout_accept!= null) {
            view_layout_accept.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyCardFragment_.this.checkAcceptList();
                }
            }
            );
        }
        if (view_layout_answer!= null) {
            view_layout_answer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyCardFragment_.this.checkAnswerList();
                }
            }
            );
        }
        if (view_layout_accepted!= null) {
            view_layout_accepted.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyCardFragment_.this.checkAcceptedList();
                }
            }
            );
        }
        // Called last, so initView can rely on every field being bound and every click listener
        // being in place.
        initView();
    }

    /**
     * Collects arguments through the inherited args Bundle and hands them to the fragment it
     * creates.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<MyCardFragment_.FragmentBuilder_, MyCardFragment>
    {


        @Override
        public MyCardFragment build() {
            MyCardFragment_ fragment_ = new MyCardFragment_();
            // Arguments are attached before the fragment is returned, so getArguments() is
            // available from onCreate onward.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
