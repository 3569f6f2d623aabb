package com.dalrolor.iot.business.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.dalrolor.iot.R;
import com.dalrolor.iot.model.ChatMessageSys;
import com.dalrolor.mcommon.xwidget.LoadingLayout;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import thirdpart.com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Subclass of SystemMsgActivity that binds its views, wires the back button and the rows' long
 * click. Launch it through intent().
 */
public final class SystemMsgActivity_
        extends SystemMsgActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousOnViewChangedNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousOnViewChangedNotifier_);
        // The setContentView override below fires onViewChanged, which binds the fields and calls initView.
        setContentView(R.layout.activity_system_msg);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SystemMsgActivity_.IntentBuilder_ intent(Context context) {
        return new SystemMsgActivity_.IntentBuilder_(context);
    }

    public static SystemMsgActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new SystemMsgActivity_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        list = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.list));
        viewLoading = ((LoadingLayout) hasViews.internalFindViewById(R.id.viewLoading));
        // A listener is attached only when its id exists in the layout; a missing view is skipped.
        View view_back = hasViews.internalFindViewById(R.id.back);
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SystemMsgActivity_.this.back();
                }
            });
        }
        // PullToRefreshListView is no AdapterView: the long click goes on the ListView it wraps. Header
        // and footer rows give no ChatMessageSys, and onContextLongClick ignores null.
        if (list!= null) {
            list.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    Object item = parent.getAdapter().getItem(position);
                    SystemMsgActivity_.this.onContextLongClick(item instanceof ChatMessageSys ? (ChatMessageSys) item : null);
                    return true;
                }
            });
        }
        // Runs last, so initView sees every field assigned and every listener in place.
        initView();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SystemMsgActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SystemMsgActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SystemMsgActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof android.app.Activity) {
                    android.app.Activity activity = ((android.app.Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
