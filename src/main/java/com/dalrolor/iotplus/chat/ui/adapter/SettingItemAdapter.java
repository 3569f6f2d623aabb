/*
 * Feeds a chat room settings list from a SettingItem list that it keeps by reference. getView
 * builds each row from one of two layouts, found by resource name through ResourceHelper, then
 * fills the title, number and subtitle from the item.
 */
package com.dalrolor.iotplus.chat.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrolor.iotplus.chat.ui.entity.SettingItem;
import com.dalrolor.mcommon.util.ResourceHelper;

import java.util.List;

/**
 * 聊天室设置列表Item适配器
 */
public class SettingItemAdapter extends BaseAdapter {

	Context context;
	/**
	 * Shared with the caller, and getCount, getItem and getView all read from it, so a null list
	 * fails on the first getCount call.
	 */
	List<SettingItem> settingItemList;
	
	public SettingItemAdapter(Context context, List<SettingItem> items){
		this.context = context;
		this.settingItemList = items;
	}
	
	@Override
	public int getCount() {
		return settingItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return settingItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so ids move when items are inserted or removed ahead
		// of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SettingItem data = settingItemList.get(position);
		// Placeholder items get their own layout, and none of their text fields are filled.
		if(data.isPlaceholder()){
			// Each call inflates a new row in place of convertView, so a hidden field from an
			// earlier row never carries over.
			convertView = LayoutInflater.from(context).inflate(
					ResourceHelper.getId(context, "R.layout.sdo_room_setting_item_placeholder"), null);
		}else{
			convertView = LayoutInflater.from(context).inflate(
					ResourceHelper.getId(context, "R.layout.sdo_room_setting_item"), null);
			// With a null title, the layout's own text stays in place.
			if(data.getTitle() != null){
				((TextView)convertView.findViewById(ResourceHelper.getId(context, "R.id.txt_title"))).setText(data.getTitle());	
			}

			// A null number or subtitle is hidden with INVISIBLE rather than GONE, so its view
			// still takes up its space in the row.
			if(data.getNumber() != null){
				((TextView)convertView.findViewById(ResourceHelper.getId(context, "R.id.txt_number"))).setText(data.getNumber());	
			}else{
				((TextView)convertView.findViewById(ResourceHelper.getId(context, "R.id.txt_number"))).setVisibility(View.INVISIBLE);	
			}
			
			if(data.getSubTitle() != null){
				((TextView)convertView.findViewById(ResourceHelper.getId(context, "R.id.txt_sub_title"))).setText(data.getSubTitle());	
			}else{
				((TextView)convertView.findViewById(ResourceHelper.getId(context, "R.id.txt_sub_title"))).setVisibility(View.INVISIBLE);
			}
			
		}
		
		return convertView;
	}

	/**
     * 聊天室设置Item的ViewHolder。
     */
	public class ViewHolder{
		/**
		 * Pairs an item with its three row text views, which are set and read only through the
		 * accessors below.
		 */
		SettingItem data;
		TextView txtTitle;
		TextView txtSubTitle;
		TextView txtNumber;
		
		
		public SettingItem getData() {
			return data;
		}
		public void setData(SettingItem data) {
			this.data = data;
		}
		public TextView getTxtTitle() {
			return txtTitle;
		}
		public void setTxtTitle(TextView txtTitle) {
			this.txtTitle = txtTitle;
		}
		public TextView getTxtSubTitle() {
			return txtSubTitle;
		}
		public void setTxtSubTitle(TextView txtSubTitle) {
			this.txtSubTitle = txtSubTitle;
		}
		public TextView getTxtNumber() {
			return txtNumber;
		}
		public void setTxtNumber(TextView txtNumber) {
			this.txtNumber = txtNumber;
		}
		
		
	}
}
