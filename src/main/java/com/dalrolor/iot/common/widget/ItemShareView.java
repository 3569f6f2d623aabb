/*
 * Share option row that shows an ItemShare's icon resource and name. bind reads the two fields
 * directly, and iv_icon and tv_value are filled by ItemShareView_ after it inflates its layout.
 */
package com.dalrolor.iot.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iot.model.ItemShare;
import com.dalrolor.mcommon.xwidget.Bindable;

import org.androidannotations.annotations.ViewById;

public class ItemShareView extends LinearLayout implements Bindable<ItemShare>{
	@ViewById
	ImageView iv_icon;
	
	@ViewById
	TextView tv_value;
	
	public ItemShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ItemShareView(Context context) {
		super(context);
	}

	@Override
	public void bind(ItemShare data) {
		iv_icon.setImageResource(data.iconResId);
		tv_value.setText(data.name);
	}
}
