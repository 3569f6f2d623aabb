package com.dalrolor.iotplus.impl;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iotplus.model.CountryCodeModel;

import java.util.ArrayList;

/**
 * The country-code list: one row per entry in list order, a letter header above the first entry
 * of each letter, the current code highlighted.
 */
public class RegionAdapter extends BaseAdapter {

	private static final int HEADER_BG = 0xffe8e8e8;
	private static final int SELECTED = 0xff3399ff;
	private static final int NORMAL = 0xff333333;

	private final Activity act;
	private final ArrayList<CountryCodeModel> list;
	private final String selectedCode;

	public RegionAdapter(Activity act, ArrayList<CountryCodeModel> list, String selectedCode) {
		this.act = act;
		this.list = list;
		this.selectedCode = selectedCode;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row;
		TextView header;
		TextView item;
		if (convertView == null) {
			int pad = dp(10);
			row = new LinearLayout(act);
			row.setOrientation(LinearLayout.VERTICAL);
			header = new TextView(act);
			header.setBackgroundColor(HEADER_BG);
			header.setPadding(pad, dp(4), pad, dp(4));
			header.setTextColor(NORMAL);
			item = new TextView(act);
			item.setPadding(pad, pad, pad, pad);
			item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			row.addView(header);
			row.addView(item);
		} else {
			row = (LinearLayout) convertView;
			header = (TextView) row.getChildAt(0);
			item = (TextView) row.getChildAt(1);
		}
		CountryCodeModel m = list.get(position);
		String category = m.getCountrycodeCategoryCategory();
		boolean first = position == 0 || !list.get(position - 1).getCountrycodeCategoryCategory().equals(category);
		header.setVisibility(first ? View.VISIBLE : View.GONE);
		header.setText(category);
		item.setText(m.getName() + "  " + m.getCode());
		boolean selected = m.getCode().equals(selectedCode);
		item.setTextColor(selected ? SELECTED : NORMAL);
		item.setBackgroundColor(selected ? 0xffeaf3ff : Color.TRANSPARENT);
		return row;
	}

	private int dp(int v) {
		return (int) (v * act.getResources().getDisplayMetrics().density);
	}
}
