/*
 * Renders one game row: bind loads the first icon's large image into iv_game when there is one,
 * and always sets tv_game to the game name.
 */
package com.dalrolor.iot.business.guide;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iot.model.response.GetGameListResponse;
import com.dalrolor.mcommon.util.PicassoUtil;
import com.dalrolor.mcommon.xwidget.Bindable;

public class GameItemView extends LinearLayout implements Bindable<GetGameListResponse.Game> {

    ImageView iv_game;
    TextView tv_game;

    public GameItemView(Context context) {
        super(context);
    }

    @Override
    public void bind(GetGameListResponse.Game item) {
        // A null or empty icon list leaves the image view as it was.
        if (item.icons != null && item.icons.size() > 0) {
            PicassoUtil.show(iv_game, getContext(), item.icons.get(0).large);
        }

        tv_game.setText(item.gameName);
    }
}
