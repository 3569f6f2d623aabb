/*
 * Binds a list of UserInfo members to rows that show a name, a level and an avatar, with chat and
 * delete buttons. Button visibility depends on whether the row is the current user and whether the
 * static MemberManagerActivity reports that it is the owner. Names come from Chat.getNickName and
 * fall back to the user id. Button clicks are forwarded to that activity with the member's index
 * in the list, looked up at click time. Rows are reused through a ViewHolder kept in each view's
 * tag and are rebound only when the holder's user differs from the one at the position.
 */
package com.dalrolor.iotplus.chat.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dalrolor.iotplus.chat.ui.MemberManagerActivity;
import com.dalrolor.iotplus.chat.ui.api.Chat;
import com.dalrolor.iotplus.chat.ui.controls.CacheImageView;
import com.dalrolor.iotplus.chat.ui.entity.UserInfo;
import com.dalrolor.mcommon.util.ResourceHelper;
import com.dalrolor.iotplus.chat.ui.util.StringUtil;

import java.util.List;

public class UserInfoAdapter extends BaseAdapter {
    Context context;
    /**
     * Click handlers search this list with indexOf to find the position of the member that was
     * clicked.
     */
    List<UserInfo> users;

    public UserInfoAdapter(Context context, List<UserInfo> users) {
        this.context = context;
        this.users = users;
    }


    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UserInfo data = users.get(position);

        // A recycled view is reused only if its holder already has a bound user; otherwise a new
        // row is inflated and its views are looked up.
        if (convertView == null || ((ViewHolder) (convertView.getTag())).getData() == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceHelper.getId(context, "R.layout.sdo_member_item"), null);
            ViewHolder holder = new ViewHolder();
            holder.setTxtName((TextView) convertView.findViewById(ResourceHelper.getId(context, "R.id.txt_user_name")));
            holder.setTxtLevel((TextView) convertView.findViewById(ResourceHelper.getId(context, "R.id.txt_level")));
            holder.setIcon((CacheImageView) convertView.findViewById(ResourceHelper.getId(context, "R.id.txt_icon")));
            holder.setChatBtn((Button)convertView.findViewById(ResourceHelper.getId(context, "R.id.btn_chat")));
            holder.setDeleteBtn((Button)convertView.findViewById(ResourceHelper.getId(context, "R.id.btn_delete")));
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) (convertView.getTag());
        // Rebinding is skipped when the holder already shows an equal user, which depends on
        // UserInfo.equals.
        if (holder.getData() == null || !holder.getData().equals(data)) {
            // A null or empty nickname falls back to the raw user id.
            String nickName = Chat.getNickName(context, data.getUserId());
            if (StringUtil.isNullOrEmpty(nickName)) {
                nickName = data.getUserId();
            }
            holder.getTxtName().setText(nickName);
            // The level is shown with a "lvl " prefix; for example, level 5 displays as "lvl 5".
            holder.getTxtLevel().setText("lvl " + data.getLevel());
            // An empty URL or the value "0" skips loading an image.
            if (!StringUtil.isNullOrEmpty(data.getIconUrl()) && !data.getIconUrl().equals("0")) {
                holder.getIcon().setUrl(context, data.getIconUrl());
            }
            // The current user's own row gets neither button.
            if (data.isMe()) {
                holder.getChatBtn().setVisibility(View.GONE);
                holder.getDeleteBtn().setVisibility(View.GONE);
            } else {
                // When no member manager activity exists, button visibility is left as it was.
                if(MemberManagerActivity.sMemberManagerActivity != null) {
                    if (MemberManagerActivity.sMemberManagerActivity.isOwner()) {
                        holder.getChatBtn().setVisibility(View.VISIBLE);
                        holder.getDeleteBtn().setVisibility(View.VISIBLE);
                    }else{
                        // Non-owners can chat with other members but cannot delete them.
                        holder.getDeleteBtn().setVisibility(View.GONE);
                        holder.getChatBtn().setVisibility(View.VISIBLE);
                    }
                }

                // The listeners report the user's current position in the list. They do nothing
                // once the activity is gone.
                holder.getChatBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(MemberManagerActivity.sMemberManagerActivity != null) {
                            // indexOf runs at click time and finds the first equal entry, so the
                            // index follows the list at that moment and is -1 if the user is no
                            // longer in it.
                            MemberManagerActivity.sMemberManagerActivity.onChatClick(users.indexOf(data));
                        }
                    }
                });

                holder.getDeleteBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(MemberManagerActivity.sMemberManagerActivity != null) {
                            MemberManagerActivity.sMemberManagerActivity.onDeleteClick(users.indexOf(data));
                        }
                    }
                });
            }
        }

        // Stored on every call so that the next getView for this row can compare against it.
        holder.setData(data);

        return convertView;
    }

    /**
     * Holds a row's views and the user last bound to it; the adapter reads and writes them through
     * accessors.
     */
    public class ViewHolder {
        UserInfo data;
        TextView txtName;
        TextView txtLevel;
        CacheImageView icon;
        Button chatBtn;
        Button deleteBtn;

        public UserInfo getData() {
            return data;
        }

        public void setData(UserInfo user) {
            data = user;
        }

        public TextView getTxtName() {
            return txtName;
        }

        public void setTxtName(TextView txtName) {
            this.txtName = txtName;
        }

        public TextView getTxtLevel() {
            return txtLevel;
        }

        public void setTxtLevel(TextView txtLevel) {
            this.txtLevel = txtLevel;
        }

        public CacheImageView getIcon() {
            return icon;
        }

        public void setIcon(CacheImageView icon) {
            this.icon = icon;
            // The corner radius is set once, when the icon view is attached to the holder, not on
            // each bind.
            icon.setCornerRadius(100.0F);
        }

        public Button getChatBtn() {
            return chatBtn;
        }

        public void setChatBtn(Button btn) {
            this.chatBtn = btn;
        }

        public Button getDeleteBtn() {
            return deleteBtn;
        }

        public void setDeleteBtn(Button btn) {
            this.deleteBtn = btn;
        }
    }
}
