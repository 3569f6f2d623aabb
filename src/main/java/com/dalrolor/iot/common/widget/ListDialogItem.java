/*
 * A list row that shows an Item's text and, when the item asks for it, a right-side image.
 * AbstractItem defaults to showing no image, and CommonItem turns the image on only when its
 * resource id is positive.
 */
package com.dalrolor.iot.common.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.mcommon.xwidget.Bindable;

public class ListDialogItem<T extends ListDialogItem.Item> extends LinearLayout implements Bindable<T> {

    TextView text;
    ImageView iv_arrow;

    public ListDialogItem(Context context) {
        super(context);
    }

    /**
     * Uses the text and iv_arrow views, which must already be bound before the first call.
     */
    @Override
    public void bind(T item) {
        text.setText(item.showText());
        if (item.showRightArrow()){
            int right = item.rightImageResId();
            // With a zero id, the arrow view is shown with whatever image it already holds.
            if (right > 0) {
                iv_arrow.setImageResource(right);
            }
            iv_arrow.setVisibility(View.VISIBLE);
        } else {
            iv_arrow.setVisibility(View.GONE);
        }
    }

    public interface Item {
        String showText();
        boolean showRightArrow();
        int rightImageResId();
    }

    public static abstract class AbstractItem implements Item {
        @Override
        public boolean showRightArrow() {
            return false;
        }

        @Override
        public int rightImageResId() {
            return 0;
        }
    }

    public static class CommonItem extends AbstractItem {

        public int id;

        public String text;

        public int rightImageResId;

        public CommonItem(int id, String text) {
            this.id = id;
            this.text = text;
        }

        public CommonItem(int id, String text, int rightImageResId) {
            this (id, text);
            this.rightImageResId = rightImageResId;
        }

        @Override
        public String showText() {
            return this.text;
        }

        @Override
        public boolean showRightArrow() {
            // Example: new CommonItem(3, "Settings") leaves rightImageResId at 0, so no arrow is
            // shown; passing a positive drawable id shows that image.
            return this.rightImageResId > 0;
        }

        @Override
        public int rightImageResId() {
            return this.rightImageResId;
        }
    }
}
