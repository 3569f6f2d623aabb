package com.dalrolor.iotplus.chat.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolor.iotplus.chat.ui.api.Chat;
import com.dalrolor.iotplus.chat.ui.controls.CacheImageView;
import com.dalrolor.iotplus.chat.ui.entity.ChatRoomInfo;
import com.dalrolor.mcommon.util.ResourceHelper;
import com.dalrolor.iotplus.chat.ui.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 聊天室列表适配器
 */
public class ChatRoomAdapter extends BaseAdapter implements View.OnClickListener {

	Context context;
	List<ChatRoomInfo> chatRooms = new ArrayList<ChatRoomInfo>();
	private boolean ifShowMessageTime = true;
	private int showMessageTimeType = 1;
	private String customLayoutId;

	public ChatRoomAdapter(Context context, List<ChatRoomInfo> chatRooms){
		this.context = context;
		this.chatRooms = chatRooms;
	}

	public void setShowMessageTime(boolean ifShowMessageTime){
		this.ifShowMessageTime = ifShowMessageTime;
	}
	/*
	 * 消息时间显示方式：2 为 StringUtil.getMessageTimeString 的格式，
	 * 其它（默认 1）一天内显示时分，更早显示日期 yy-MM-dd
	 */
	public void setShowMessageTimeFomat(int type){
		this.showMessageTimeType = type;
	}

	/**
	 * Sets the custom layout
	 * @param layoutId the layout in the format "R.layout.layoutName"
	 */
	public void setCustomLayout(String layoutId) {
		this.customLayoutId = layoutId;
	}

	@Override
	public int getCount() {
		return chatRooms == null ? 0 : chatRooms.size();
	}

	@Override
	public Object getItem(int position) {
		return this.chatRooms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ChatRoomInfo data = this.chatRooms.get(position);

		ViewHolder holder;

		View convView = convertView;
        /*
         * 把customLayoutId里的id资源转换为layout。
         */
		if (convertView == null) {
			if(!StringUtil.isNullOrEmpty(customLayoutId)) {
				convertView = LayoutInflater.from(context).inflate(ResourceHelper.getId(context, customLayoutId), null);
			}
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(
						ResourceHelper.getId(context, "R.layout.sdo_conversation_item"), null);
			}
			holder = new ViewHolder();
			holder.setTxtIcon((CacheImageView)convertView.findViewById(ResourceHelper.getId(context, "R.id.avatar_iv")));
			holder.setTxtTitle((TextView)convertView.findViewById(ResourceHelper.getId(context, "R.id.nickname_tv")));
			holder.setTxtSubTitle((TextView)convertView.findViewById(ResourceHelper.getId(context, "R.id.last_msg_tv")));
			holder.setTxtUserNumber((TextView)convertView.findViewById(ResourceHelper.getId(context, "R.id.update_time_tv")));
			holder.setUnreadNumber((TextView)convertView.findViewById(ResourceHelper.getId(context, "R.id.tipcnt_tv")));
			holder.setBtnApplyEnter((Button)convertView.findViewById(ResourceHelper.getId(context, "R.id.applyjoin_btn")));
			holder.getBtnApplyEnter().setOnClickListener(this);
			holder.setTxtFreeEnter((TextView)convertView.findViewById(ResourceHelper.getId(context, "R.id.freejoin_text")));
			holder.setArrow((ImageView)convertView.findViewById(ResourceHelper.getId(context, "R.id.talkroom_iv")));
			holder.setGroupLogo((TextView)convertView.findViewById(ResourceHelper.getId(context, "R.id.tipcnt_group")));
			if(StringUtil.isNullOrEmpty(customLayoutId)) {
				convertView.setBackgroundResource(ResourceHelper.getId(context, "R.drawable.sdo_mm_listitem_conv"));
			}
			if(!ifShowMessageTime){
				holder.getTxtUserNumber().setVisibility(View.GONE);
			}

			convView = convertView;
			convView.setTag(holder);

		} else {
			convertView = convView;
		}

		holder = (ViewHolder)convertView.getTag();

		boolean ifFresh = false;
		if(holder.getData() != null){
			if(!holder.getData().equals(data)){
				ifFresh = true;
			}
		}else{
			ifFresh = true;
		}

		if(ifFresh){
			String subTitle = data.getSubject();
			if(subTitle.length()>12){
				subTitle = subTitle.substring(0,12) + "...";
			}
			if(data.getType() == ChatRoomInfo.ROOM_LOBBY){
				//大厅
				holder.getTxtTitle().setText(subTitle);
				holder.getTxtIcon().setUrl(context, data.getIcon());    //动态url
				holder.getGroupLogo().setVisibility(View.GONE);
				holder.getTxtFreeEnter().setVisibility(View.VISIBLE);

                /* 大厅的描述内容前无图片 */
				holder.getTxtSubTitle().setText(data.getDescription());

				Drawable stars = null;
				if(data.getCreateBy() == ChatRoomInfo.CREATE_BY_SYSTEM){
					stars = context.getResources().getDrawable(ResourceHelper.getId(context, "R.drawable.sdo_icon_stars"));
				}
				if(stars!=null){
					stars.setBounds(0, 0, stars.getIntrinsicWidth(), stars.getIntrinsicHeight());
					holder.getTxtTitle().setCompoundDrawables(stars,null,null,null);
				}else{
					holder.getTxtTitle().setCompoundDrawables(null,null,null,null);
				}
				holder.getTxtSubTitle().setCompoundDrawables(null, null, null, null);

				holder.getArrow().setVisibility(View.GONE);
			}else if(data.getType() == ChatRoomInfo.ROOM_ROOM){
				//群
				holder.getTxtTitle().setText(subTitle);
				holder.getTxtIcon().setUrl(context, data.getIcon());
				holder.getTxtSubTitle().setText(data.getDescription());
				holder.getGroupLogo().setVisibility(View.VISIBLE);
				Drawable stars = null;
				if(data.getCreateBy() == ChatRoomInfo.CREATE_BY_SYSTEM){
					stars = context.getResources().getDrawable(ResourceHelper.getId(context, "R.drawable.sdo_icon_stars"));
					if(StringUtil.isNullOrEmpty(customLayoutId)) {
						convertView.setBackgroundResource(ResourceHelper.getId(context, "R.drawable.sdo_mm_listitem_conv_green"));
					}
				}else{
					if(StringUtil.isNullOrEmpty(customLayoutId)) {
						convertView.setBackgroundResource(ResourceHelper.getId(context, "R.drawable.sdo_mm_listitem_conv"));
					}
				}
				if(stars!=null){
					stars.setBounds(0, 0, stars.getIntrinsicWidth(), stars.getIntrinsicHeight());
					holder.getTxtTitle().setCompoundDrawables(stars,null,null,null);
				}else{
					holder.getTxtTitle().setCompoundDrawables(null,null,null,null);
				}
				if(!StringUtil.isNullOrEmpty(data.getLeatestRole())){
					if(data.getLeatestMsgType()==10){  //语音
						String voiceStr=context.getString(ResourceHelper.getId(context, "R.string.sdo_voice"));
						holder.getTxtSubTitle().setText(data.getLeatestRole() + ":["+voiceStr+"]");
					}else if(data.getLeatestMsgType()==3){ //图片
						String picStr=context.getString(ResourceHelper.getId(context, "R.string.sdo_pic"));
						holder.getTxtSubTitle().setText(data.getLeatestRole() + ":["+picStr+"]");
					}else if(data.getLeatestMsgType()==7){
						String picStr=context.getString(ResourceHelper.getId(context, "R.string.sdo_pic"));
						holder.getTxtSubTitle().setText(data.getLeatestRole() + ":["+picStr+"]");
					}else if(data.getLeatestMsgType()==1){ //文本
                        /* 对最后一条消息进行表情替换 */
						String leatestMsg = data.getLeatestMsg();
						String facemsg = replaceEmotion(leatestMsg);
						holder.getTxtSubTitle().setText(data.getLeatestRole() + ":"+facemsg);
					}else{
						holder.getTxtSubTitle().setText("");
					}
				}else{
					holder.getTxtSubTitle().setText("");
				}
			}else if(data.getType() == ChatRoomInfo.ROOM_PRIVATE){
				//私聊
				if(StringUtil.isNullOrEmpty(customLayoutId)) {
					convertView.setBackgroundResource(ResourceHelper.getId(context, "R.drawable.sdo_mm_listitem_conv"));
				}
				holder.getTxtTitle().setText(subTitle);
				holder.getTxtIcon().setUrl(context, data.getIcon());
				holder.getTxtTitle().setCompoundDrawables(null,null,null,null);
				holder.getGroupLogo().setVisibility(View.GONE);
				String sSubTitle = Chat.getReadableMessage(data);
				holder.getTxtSubTitle().setText(sSubTitle);

			}else if(data.getType() == ChatRoomInfo.ROOM_SYSINFO){

				holder.getGroupLogo().setVisibility(View.GONE);

				String systemInfoText = Chat.getInitializeParameters(context).getString("systemInfoText");
				String systemInfoIconUrl = Chat.getInitializeParameters(context).getString("systemInfoIconUrl");
				if(!StringUtil.isNullOrEmpty(systemInfoText)){
					holder.getTxtTitle().setText(systemInfoText);
				}else{
					holder.getTxtTitle().setText(ResourceHelper.getId(context, "R.string.sdo_sysinfo"));
				}
				if(!StringUtil.isNullOrEmpty(systemInfoIconUrl)){
					holder.getTxtIcon().setUrl(context,systemInfoIconUrl);
				}else{
					holder.getTxtIcon().setImageResource(ResourceHelper.getId(context, "R.drawable.sdo_head24"));
				}

				String sSubTitle = data.getLeatestMsg();
				sSubTitle = sSubTitle.replaceAll("<r>", "<font color=\"#FF0000\">");
				sSubTitle = sSubTitle.replaceAll("</r>", "</font>");
				holder.getTxtSubTitle().setText(Html.fromHtml(sSubTitle));
				if(data.getUnreadCount() > 0){
					holder.getUnreadNumber().setVisibility(View.VISIBLE);
					holder.getUnreadNumber().setText(data.getUnreadCount()+"");
				}else{
					holder.getUnreadNumber().setVisibility(View.INVISIBLE);
				}

				if(StringUtil.isNullOrEmpty(customLayoutId)) {
					convertView.setBackgroundResource(ResourceHelper.getId(context, "R.drawable.sdo_mm_listitem_conv_green"));
				}
			}
			if(data.isMyRoom() || data.getType() == ChatRoomInfo.ROOM_PRIVATE || data.getType() == ChatRoomInfo.ROOM_SYSINFO){
				if(data.getStatus() == 2){
					((TextView) convertView.findViewById(ResourceHelper.getId(context, "R.id.update_time_tv"))).setText(ResourceHelper.getId(context, "R.string.sdo_closed"));
				}else{
                    /* 聊天列表右侧显示 时分 或 日期 */
					if(data.getLeatestMsgTime()!=null&&!StringUtil.isNullOrEmpty(data.getLeatestMsg())){
						if(showMessageTimeType==2){//显示日期
							Date messageDate = data.getLeatestMsgTime();
							if(messageDate != null && holder.getTxtUserNumber() != null){
								String timeStr = StringUtil.getMessageTimeString(messageDate);
								holder.getTxtUserNumber().setText(timeStr);
							}

						}else{ //一天内显示时分，否则显示日期
							Calendar c = Calendar.getInstance();
							c.add(Calendar.DATE, -1); // 往前移动一天
							Date yesterday = c.getTime();
							SimpleDateFormat SDF;
							String DateString = "";
							Date messageDate = data.getLeatestMsgTime();
							if (messageDate.after(yesterday)){
								SDF = new SimpleDateFormat("HH:mm");
							}else{
								SDF = new SimpleDateFormat("yy-MM-dd");
							}
							DateString = SDF.format(messageDate);
							if(DateString != null && holder.getTxtUserNumber() != null){
								holder.getTxtUserNumber().setText(DateString);
							}
						}
					}else{
						holder.getTxtUserNumber().setText("");
					}

					if(data.getUnreadCount() > 0){
						holder.getUnreadNumber().setVisibility(View.VISIBLE);
						holder.getUnreadNumber().setText(data.getUnreadCount()+"");
					}else{
						holder.getUnreadNumber().setVisibility(View.INVISIBLE);
					}
				}
			}else{
				if(data.getType() == ChatRoomInfo.ROOM_LOBBY){
					int count = data.getUserCount();
					count -= 1;
					int maxCount = data.getMaxUser();
					if(count < maxCount){
						String cntStr = "" + count;
						String maxStr = "/" + maxCount; 
						if(maxCount >= 10000){
							maxStr = "/无限";
						}
						String msg = cntStr + maxStr;
						Spannable span = new SpannableString(msg);
						span.setSpan(new ForegroundColorSpan(Color.parseColor("#8fc320")), 0, cntStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						holder.getTxtUserNumber().setText(span);
					}else{
						holder.getTxtUserNumber().setText(String.format("已满/%d", maxCount));
					}
					if(data.getAllowType() == ChatRoomInfo.ALLOW_FREE){
						holder.getTxtFreeEnter().setText("自由加入");
					}else if(data.getAllowType() == ChatRoomInfo.ALLOW_APLLY){
						holder.getTxtFreeEnter().setText("需要申请");
					}
				}
			}

		}
		holder.setData(data);

		return convertView;
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == ResourceHelper.getId(context, "R.id.applyjoin_btn")){
			//申请加入
			Toast.makeText(context, "申请加入该聊天室", Toast.LENGTH_SHORT).show();
		}
	}

	private String replaceEmotion(String content) {
		String emotion=content.replaceAll("#\\d+\\d+", "[表情]");
		emotion= emotion.replaceAll("#b\\d+\\d+", "[表情]");
		return emotion;
	}

	/**
     * 房间列表ViewHolder。
     */
	public class ViewHolder{
		ChatRoomInfo data;
		int position;
		CacheImageView txtIcon;
		TextView txtTitle;
		TextView txtSubTitle;
		TextView txtUserNumber;
		ImageView arrow;
		TextView unreadNumber;
		TextView groupLogo;
		Button btnEnter;
		Button btnApplyEnter;
		TextView txtFreeEnter;

		public ChatRoomInfo getData() {
			return data;
		}

		public void setData(ChatRoomInfo data) {
			this.data = data;
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public CacheImageView getTxtIcon() {
			return txtIcon;
		}

		public void setTxtIcon(CacheImageView txtIcon) {
			this.txtIcon = txtIcon;
			txtIcon.setCornerRadius(100.0F);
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

		public TextView getTxtUserNumber() {
			return txtUserNumber;
		}

		public void setTxtUserNumber(TextView txtUserNumber) {
			this.txtUserNumber = txtUserNumber;
		}

		public ImageView getArrow() {
			return arrow;
		}

		public void setArrow(ImageView arrow) {
			this.arrow = arrow;
		}

		public TextView getUnreadNumber() {
			return unreadNumber;
		}

		public void setUnreadNumber(TextView unreadNumber) {
			this.unreadNumber = unreadNumber;
		}

		public TextView getGroupLogo() {
			return groupLogo;
		}

		public void setGroupLogo(TextView groupLogo) {
			this.groupLogo = groupLogo;
		}

		public Button getBtnEnter() {
			return btnEnter;
		}

		public void setBtnEnter(Button btnEnter) {
			this.btnEnter = btnEnter;
		}

		public Button getBtnApplyEnter() {
			return btnApplyEnter;
		}

		public void setBtnApplyEnter(Button btnApplyEnter) {
			this.btnApplyEnter = btnApplyEnter;
		}

		public TextView getTxtFreeEnter() {
			return txtFreeEnter;
		}

		public void setTxtFreeEnter(TextView txtFreeEnter) {
			this.txtFreeEnter = txtFreeEnter;
		}

	}

}
