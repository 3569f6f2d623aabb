package com.dalrolor.iot.business.home.findFriend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.common.widget.SelectButton;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.mcommon.xwidget.LoadingLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of the find-friend SelectGameAreaFragment that binds its views and attaches the game,
 * area and server clicks.
 */
public final class SelectGameAreaFragment_
    extends SelectGameAreaFragment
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
     * A view returned by the parent class wins; fragment_select_game_area is inflated only when it returns null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_select_game_area, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        titleBar = null;
        select_game = null;
        select_area = null;
        select_server = null;
        viewLoading = null;
        history_layout = null;
        lv_history = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static SelectGameAreaFragment_.FragmentBuilder_ builder() {
        return new SelectGameAreaFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = ((TitleBar) hasViews.internalFindViewById(R.id.titleBar));
        select_game = ((SelectButton) hasViews.internalFindViewById(R.id.select_game));
        select_area = ((SelectButton) hasViews.internalFindViewById(R.id.select_area));
        select_server = ((SelectButton) hasViews.internalFindViewById(R.id.select_server));
        viewLoading = ((LoadingLayout) hasViews.internalFindViewById(R.id.viewLoading));
        history_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.history_layout));
        lv_history = ((ListView) hasViews.internalFindViewById(R.id.lv_history));
        // A listener is attached only when its id exists in the layout; a missing view is skipped.
        View view_select_game = hasViews.internalFindViewById(R.id.select_game);
        if (view_select_game != null) {
            view_select_game.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectGameAreaFragment_.this.select_game();
                }
            });
        }
        View view_select_area = hasViews.internalFindViewById(R.id.select_area);
        if (view_select_area != null) {
            view_select_area.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectGameAreaFragment_.this.select_area();
                }
            });
        }
        View view_select_server = hasViews.internalFindViewById(R.id.select_server);
        if (view_select_server != null) {
            view_select_server.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectGameAreaFragment_.this.select_server();
                }
            });
        }
        // Runs last, so initView sees every field assigned and every listener in place.
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SelectGameAreaFragment_.FragmentBuilder_, SelectGameAreaFragment>
    {

        @Override
        public SelectGameAreaFragment build() {
            SelectGameAreaFragment_ fragment_ = new SelectGameAreaFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
