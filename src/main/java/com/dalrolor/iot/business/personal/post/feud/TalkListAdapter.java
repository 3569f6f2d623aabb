/*
 * Shows a list of Talk items as left or right chat bubbles, chosen by each item's isLeft flag.
 * Because there are two view types, the list only passes back a recycled view built for the same
 * side, which is what keeps the casts in getView from failing.
 */
package com.dalrolor.iot.business.personal.post.feud;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalrolor.iot.common.widget.CommonLeftTalkView;
import com.dalrolor.iot.common.widget.CommonLeftTalkView_;
import com.dalrolor.iot.common.widget.CommonRightTalkView;
import com.dalrolor.iot.common.widget.CommonRightTalkView_;
import com.dalrolor.iot.model.Talk;
import com.dalrolor.mcommon.compt.ArrayAdapterCompat;

public class TalkListAdapter extends ArrayAdapterCompat<Talk> {

    /**
     * These values double as view type indices and must stay within 0 to getViewTypeCount() minus
     * one.
     */
    public static final int LEFT_TALK = 0;
    public static final int RIGHT_TALK = 1;


    public TalkListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        Talk talk = getItem(position);
        if (talk.isLeft)
            return LEFT_TALK;
        return RIGHT_TALK;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType can return.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        Talk talk = getItem(position);
        if (type == LEFT_TALK) {
            CommonLeftTalkView talkView = null;
            // A new bubble is built only when there is no view to reuse; otherwise the recycled
            // one is rebound.
            if (convertView == null) {
                talkView = CommonLeftTalkView_.build(getContext());
            } else {
                talkView = (CommonLeftTalkView) convertView;
            }
            talkView.bind(talk);
            return talkView;
        } else {
            CommonRightTalkView talkView = null;
            if (convertView == null) {
                talkView = CommonRightTalkView_.build(getContext());
            } else {
                talkView = (CommonRightTalkView) convertView;
            }
            talkView.bind(talk);
            return talkView;
        }
    }
}
