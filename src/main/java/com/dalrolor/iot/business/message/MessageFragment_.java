package com.dalrolor.iot.business.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.model.ChatMessage;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of MessageFragment that binds its views, wires the list's row clicks and reads its
 * fragment arguments. Create it through builder() or by class name.
 */
public final class MessageFragment_
    extends MessageFragment
    implements HasViews, OnViewChangedListener
{

    public final static String SHOW_BACK_BTN_ARG = "showBackBtn";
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
     * A view returned by the parent class wins; fragment_message is inflated only when it returns null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_message, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        list = null;
        iv_contact = null;
        iv_addfreind = null;
        tv_contact = null;
        tv_game = null;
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

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(SHOW_BACK_BTN_ARG)) {
                showBackBtn = args_.getBoolean(SHOW_BACK_BTN_ARG);
            }
        }
    }

    public static MessageFragment_.FragmentBuilder_ builder() {
        return new MessageFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        list = ((ListView) hasViews.internalFindViewById(R.id.list));
        iv_contact = ((ImageView) hasViews.internalFindViewById(R.id.iv_contact));
        iv_addfreind = ((ImageView) hasViews.internalFindViewById(R.id.iv_addfreind));
        tv_contact = ((TextView) hasViews.internalFindViewById(R.id.tv_contact));
        tv_game = ((TextView) hasViews.internalFindViewById(R.id.tv_game));
        // Row clicks hand the row's ChatMessage to the parent; the long click always consumes the event.
        if (list!= null) {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MessageFragment_.this.onItemClicked(((ChatMessage) parent.getAdapter().getItem(position)));
                }
            });
            list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    MessageFragment_.this.onItemLongClicked(((ChatMessage) parent.getAdapter().getItem(position)));
                    return true;
                }
            });
        }
        // Runs last, so initView sees every field assigned and every listener in place.
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MessageFragment_.FragmentBuilder_, MessageFragment>
    {

        @Override
        public MessageFragment build() {
            MessageFragment_ fragment_ = new MessageFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public MessageFragment_.FragmentBuilder_ showBackBtn(boolean showBackBtn) {
            args.putBoolean(SHOW_BACK_BTN_ARG, showBackBtn);
            return this;
        }

    }

}
