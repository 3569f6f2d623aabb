/*
 * Row view for a fresh-news item in the hot list. It marks pinned items with the top icon, shows
 * the game name and passes the model to the embedded fresh-news view for the rest of the row.
 */
package com.dalrolor.iot.business.home.hot;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.business.home.fresh.ItemFreshNewsView;
import com.dalrolor.iot.model.FreshNews;
import com.dalrolor.mcommon.xwidget.Bindable;

public class ItemHotFreshNewsView extends RelativeLayout implements Bindable<FreshNews> {
    ItemFreshNewsView item_fresh_news_view;
    ImageView iv_hot;
    TextView tv_game;

    public ItemHotFreshNewsView(Context context) {
        super(context);
    }

    public void bind(FreshNews model) {
        // Only isTop equal to 1 counts as pinned. INVISIBLE keeps the icon's space in the layout,
        // and setting it on every bind clears an icon left over from a reused row.
        if (model.isTop == 1) {
            iv_hot.setImageResource(R.drawable.ic_top);
            iv_hot.setVisibility(View.VISIBLE);
        } else {
            iv_hot.setVisibility(View.INVISIBLE);
        }
        tv_game.setText(model.gameName);
        item_fresh_news_view.bind(model);
    }
}
