/*
 * Binds a list of SystemInfo items to rows of an AdapterView, reusing row views through a
 * ViewHolder kept in each row's tag. Each row shows the message with <r>…</r> spans turned red and
 * the creation time. Items of type 1 also show either agree and decline buttons or a result label,
 * depending on the item's status. The buttons call Chat.auditEnterChatRoom with the bound item's
 * id. On success the static SysInfoActivity instance, when present, is asked to refresh; on
 * failure a MessageBox is shown over the static ChatActivity instance.
 */
package com.dalrolor.iotplus.chat.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iotplus.chat.ui.ChatActivity;
import com.dalrolor.iotplus.chat.ui.SysInfoActivity;
import com.dalrolor.iotplus.chat.ui.api.Chat;
import com.dalrolor.iotplus.chat.ui.controls.MessageBox;
import com.dalrolor.iotplus.chat.ui.entity.SystemInfo;
import com.dalrolor.iotplus.chat.ui.util.CallbackHelper;
import com.dalrolor.iotplus.chat.ui.util.IChatRoomCallback;
import com.dalrolor.mcommon.util.ResourceHelper;

import java.util.List;

public class SysInfoAdapter extends BaseAdapter {
    /**
     * Built once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater mInflater;

    /**
     * Backs getCount, getItem and getView by position; the caller's list is stored as given, so
     * every position asked for must be within its size.
     */
    private List<SystemInfo> data;
    private Context context;

    public SysInfoAdapter(Context context, List<SystemInfo> data) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Fetched before the view branch so that the binding below and holder.data both use the
        // item at this position.
        final SystemInfo info = data.get(position);

        ViewHolder holder = null;
        // A new row has its views looked up and its listeners attached once; a recycled row reuses
        // both from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // the row may be recycled, so the buttons act on the item currently bound to it
            final ViewHolder rowHolder = holder;
            // Inflated with a null parent, so layout attributes on the layout's root element are
            // not resolved against the list.
            convertView = mInflater
                    .inflate(ResourceHelper.getId(context, "R.layout.sdo_sysinfo_item"), null);

            // Views are found by ids that ResourceHelper resolves from name strings, not by
            // generated R constants.
            holder.tvContent = (TextView) convertView.findViewById(ResourceHelper.getId(context,
                    "R.id.sdo_content_tv"));
            holder.tvTime = (TextView) convertView.findViewById(ResourceHelper.getId(context,
                    "R.id.sdo_time_tv"));
            holder.tvResult = (TextView) convertView.findViewById(ResourceHelper.getId(context,
                    "R.id.sdo_result_tv"));
            holder.layoutPermission = (LinearLayout) convertView.findViewById(ResourceHelper
                    .getId(context, "R.id.sdo_permissionbuttons_layout"));
            holder.btnAgree = (Button) convertView.findViewById(ResourceHelper.getId(context,
                    "R.id.sdo_permisson_agree_btn"));
            holder.btnDecline = (Button) convertView.findViewById(ResourceHelper.getId(context,
                    "R.id.sdo_permisson_decline_btn"));

            // Agree and decline differ only in the status string they send, 1 or 2; both handle
            // success and failure the same way.
            holder.btnAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IChatRoomCallback cb = new IChatRoomCallback() {
                        @Override
                        public void onSuccess(Bundle data) {
                            // The static activity reference is null when that screen is not open,
                            // and then nothing is refreshed.
                            if (SysInfoActivity.sSysInfoActivity != null) {
                                SysInfoActivity.sSysInfoActivity.refreshUI();
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg, Bundle callbackInfo) {
                            // Errors are shown over the chat activity, not over the system-info
                            // screen.
                            MessageBox.show(ChatActivity.sChatActivity, "", errorCode, errorMsg);
                        }
                    };
                    Chat.auditEnterChatRoom(SysInfoAdapter.this.context,
                            new CallbackHelper(SysInfoAdapter.this.context, cb)
                                    .newAuditEnterChatRoomCallback(), rowHolder.data.getInfoId(), "1");// 1=同意
                }
            });

            holder.btnDecline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IChatRoomCallback cb = new IChatRoomCallback() {
                        @Override
                        public void onSuccess(Bundle data) {
                            if (SysInfoActivity.sSysInfoActivity != null) {
                                SysInfoActivity.sSysInfoActivity.refreshUI();
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg, Bundle callbackInfo) {
                            MessageBox.show(ChatActivity.sChatActivity, "", errorCode, errorMsg);
                        }
                    };
                    Chat.auditEnterChatRoom(SysInfoAdapter.this.context,
                            new CallbackHelper(SysInfoAdapter.this.context, cb)
                                    .newAuditEnterChatRoomCallback(), rowHolder.data.getInfoId(), "2");// 2=拒绝
                }
            });

            // Storing the holder lets later calls that receive this recycled view skip the
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rebinding is skipped only when the row already shows an equal item, so a row handed back
        // for the same item does not re-parse its HTML.
        if (holder.data == null || !holder.data.equals(info)) {
            String message = info.getMessage();
            // Custom <r> tags become font tags so that Html.fromHtml renders them in red. For
            // example, "a <r>b</r>" becomes "a <font color=\"#FF0000\">b</font>" and shows b in
            // red. replaceAll treats these patterns as regexes, but they contain no special
            // characters.
            message = message.replaceAll("<r>", "<font color=\"#FF0000\">");
            message = message.replaceAll("</r>", "</font>");
            // A scrolling movement method lets long content scroll inside the text view.
            holder.tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            holder.tvContent.setText(Html.fromHtml(message));
            holder.tvTime.setText(info.getCreateTime());

            // Type and status arrive as strings and are parsed on each bind; a non-numeric value
            // makes Integer.valueOf throw NumberFormatException.
            if (Integer.valueOf(info.getInfoType()) == 1) {
                // Status 0 shows the buttons and hides the label; status 1 and status 2 hide the
                // buttons and show the agreed or the declined label.
                if (Integer.valueOf(info.getInfoStatus()) == 0) {
                    holder.layoutPermission.setVisibility(View.VISIBLE);
                    holder.tvResult.setVisibility(View.GONE);
                } else if (Integer.valueOf(info.getInfoStatus()) == 1) {
                    holder.layoutPermission.setVisibility(View.GONE);
                    holder.tvResult.setVisibility(View.VISIBLE);
                    holder.tvResult.setText("已同意");
                } else if (Integer.valueOf(info.getInfoStatus()) == 2) {
                    holder.layoutPermission.setVisibility(View.GONE);
                    holder.tvResult.setVisibility(View.VISIBLE);
                    holder.tvResult.setText("已拒绝");
                }
            } else if (Integer.valueOf(info.getInfoType()) == 0) {
                // Type 0 rows show only the content and the time.
                holder.layoutPermission.setVisibility(View.GONE);
                holder.tvResult.setVisibility(View.GONE);
            }
        }
        // Set on every call, even when rebinding was skipped, because the button listeners read
        // this field at click time.
        holder.data = info;

        return convertView;
    }

    /**
     * Caches a row's views together with the item currently shown in it.
     */
    private final class ViewHolder {
        public SystemInfo data;

        public TextView tvContent;
        public TextView tvTime;
        public TextView tvResult;
        public LinearLayout layoutPermission;
        public Button btnDecline;
        public Button btnAgree;
    }
}
