/*
 * Adapts a list of ChatMessage items for the message list, using two row kinds. Types 1, 4 and 5
 * use ItemViewMessage rows, and all other types use ItemMessageView2 rows. getView picks the kind
 * from getItemViewType, reuses the recycled view or builds a new one, and binds the item to it.
 */
package com.dalrolor.iot.business.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalrolor.iot.model.ChatMessage;
import com.dalrolor.mcommon.compt.ArrayAdapterCompat;

/**
 * 消息列表
 */
public class MessageListAdapter extends ArrayAdapterCompat<ChatMessage> {
    /**
     * View type ids must lie between 0 and getViewTypeCount() - 1, so these two values must stay 0
     * and 1.
     */
    private static final int MESSAGE1 = 0;
    private static final int MESSAGE2 = 1;

    public MessageListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {

        // The ListView asks for this type separately. It must agree with the branch in getView, or
        // a recycled row of one class would be cast to the other.
        switch (getItem(position).type) {
            case 1:
            case 4:
            case 5:
                return MESSAGE1;
            default:
                return MESSAGE2;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Reporting two types makes the ListView recycle only rows of the same type, which is what
        // keeps the casts in getView valid.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ChatMessage item = getItem(position);
        if (type == MESSAGE1) {
            ItemViewMessage itemView = null;
            // A null convertView means there is no row to reuse, so a new one is built with its
            // layout already inflated.
            if (convertView == null) {
                itemView = ItemViewMessage_.build(getContext());
            } else {
                itemView = (ItemViewMessage) convertView;
            }
            itemView.bind(item);
            return itemView;
        } else {
            ItemMessageView2 itemView = null;
            if (convertView == null) {
                itemView = ItemMessageView2_.build(getContext());
            } else {
                itemView = (ItemMessageView2) convertView;
            }
            itemView.bind(item);
            return itemView;
        }
    }

}
