/*
 * Subclass that inflates the feud post card layout into itself, looks up the annotated child views
 * and wires their click handlers. Each constructor registers the instance with its own
 * OnViewChangedNotifier; the first onFinishInflate inflates the layout and fires that notifier,
 * which calls onViewChanged to fill the fields and set the listeners. Code that creates the view
 * directly should use build, which runs onFinishInflate by hand so the fields are ready before
 * bind.
 */
package com.dalrolor.iot.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.iot.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommonFeudPostDetailView_ extends CommonFeudPostDetailView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set by the first onFinishInflate so any later call skips inflating and notifying again and
     * only reaches the parent's onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CommonFeudPostDetailView_(Context context) {
        super(context);
        init_();
    }

    public CommonFeudPostDetailView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * A view created in code gets no onFinishInflate from layout inflation, so build calls it to
     * add the children and bind the fields before returning.
     */
    public static CommonFeudPostDetailView build(Context context) {
        CommonFeudPostDetailView_ instance = new CommonFeudPostDetailView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout is inflated with this as its root, so its children are added inside this
            // LinearLayout and findViewById can find them afterwards.
            inflate(getContext(), R.layout.custom_feud_post_detail_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener adds to whichever notifier is current, so the instance's
        // own notifier is swapped in for that call and the previous one is restored, leaving the
        // outer notifier state as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static CommonFeudPostDetailView build(Context context, AttributeSet attrs) {
        CommonFeudPostDetailView_ instance = new CommonFeudPostDetailView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type must match the view with that id, or a
        // ClassCastException follows at the assignment.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is cast to the type declared in the parent class, so a layout view of another
        // type under the same id fails here.
        iv_master_image = ((ImageView) hasViews.internalFindViewById(R.id.iv_master_image));
        tv_master_role_name = ((TextView) hasViews.internalFindViewById(R.id.tv_master_role_name));
        iv_participant_image = ((ImageView) hasViews.internalFindViewById(R.id.iv_participant_image));
        tv_participant_role_name = ((TextView) hasViews.internalFindViewById(R.id.tv_participant_role_name));
        tv_status = ((TextView) hasViews.internalFindViewById(R.id.tv_status));
        iv_support_master = ((ImageView) hasViews.internalFindViewById(R.id.iv_support_master));
        iv_support_participant = ((ImageView) hasViews.internalFindViewById(R.id.iv_support_participant));
        poll_progress_bar = ((CustomPollProgressBar) hasViews.internalFindViewById(R.id.poll_progress_bar));
        iv_support_stamp = ((ImageView) hasViews.internalFindViewById(R.id.iv_support_stamp));
        iv_not_support_stamp = ((ImageView) hasViews.internalFindViewById(R.id.iv_not_support_stamp));
        {
            // Click wiring is skipped for any id absent from the layout, leaving that handler
            // unreachable rather than failing.
            View view = hasViews.internalFindViewById(R.id.iv_support_master);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonFeudPostDetailView_.this.support_master();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.iv_support_participant);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonFeudPostDetailView_.this.support_participant();
                    }

                }
                );
            }
        }
        {
            // The status label doubles as the end button, so its taps go to close_post;
            // setPostClosed later turns its clicks off.
            View view = hasViews.internalFindViewById(R.id.tv_status);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonFeudPostDetailView_.this.close_post();
                    }

                }
                );
            }
        }
        {
            // Both the avatar and the role name of the master open the master's card, and the
            // participant's pair below does the same for participant_card.
            View view = hasViews.internalFindViewById(R.id.iv_master_image);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonFeudPostDetailView_.this.master_card();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tv_master_role_name);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonFeudPostDetailView_.this.master_card();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.iv_participant_image);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonFeudPostDetailView_.this.participant_card();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tv_participant_role_name);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonFeudPostDetailView_.this.participant_card();
                    }

                }
                );
            }
        }
    }

}
