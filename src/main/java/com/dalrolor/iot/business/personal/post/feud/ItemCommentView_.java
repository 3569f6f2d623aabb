package com.dalrolor.iot.business.personal.post.feud;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalrolor.iot.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of ItemCommentView that binds its views and clicks, then calls None().
 */
public final class ItemCommentView_
    extends ItemCommentView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemCommentView_(Context context) {
        super(context);
        init_();
    }

    public static ItemCommentView build(Context context) {
        ItemCommentView_ instance = new ItemCommentView_(context);
        // A view built in code is never finished by an inflater, so this is called here.
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Inflates item_comment_view into this view and binds it, once.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_comment_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_nickname = ((TextView) hasViews.internalFindViewById(R.id.tv_nickname));
        tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
        tv_content = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
        View view_checkUserCard = hasViews.internalFindViewById(R.id.checkUserCard);
        if (view_checkUserCard!= null) {
            view_checkUserCard.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ItemCommentView_.this.checkUserCard();
                }
            }
            );
        }
    }

}
