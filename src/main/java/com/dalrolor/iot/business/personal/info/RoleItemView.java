/*
 * A list item that binds a RoleInfo by loading its thumbnail into game_image through PicassoUtil,
 * setting the role name, and setting the text from getAreaAndServer().
 */
package com.dalrolor.iot.business.personal.info;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.iot.model.RoleInfo;
import com.dalrolor.mcommon.util.PicassoUtil;
import com.dalrolor.mcommon.xwidget.Bindable;

public class RoleItemView extends FrameLayout implements Bindable<RoleInfo> {

    ImageView game_image;
    TextView role_name;
    TextView game_area;

    public RoleItemView(Context context) {
        super(context);
    }

    @Override
    public void bind(RoleInfo data) {
        PicassoUtil.show(game_image, getContext(), data.roleThumbnail);
        role_name.setText(data.roleName);
        game_area.setText(data.getAreaAndServer());
    }
}
