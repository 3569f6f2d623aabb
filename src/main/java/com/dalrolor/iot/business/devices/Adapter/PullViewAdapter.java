/*
 * RecyclerView adapter for the device list (McuDataViewModel), with an optional header row and a
 * placeholder row shown when the list is empty. When a header is set it takes adapter position 0,
 * and getRealPosition shifts the other positions down by one to reach data indexes. Data rows show
 * the device name, note, online state and a status switch. A switch tap sends the new status to
 * the server and reverts the switch on failure. A long press either acts like a tap or, for items
 * whose isshare is not 0, asks to confirm and then deletes the device through the server. setPage
 * must be called before the add-device or delete actions are used, because both navigate through
 * page.
 */
package com.dalrolor.iot.business.devices.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.business.ctrlui.DynamicImage;
import com.dalrolor.iot.business.ctrlui.SwitchButton;
import com.dalrolor.iot.business.devices.Interface.IPage;
import com.dalrolor.iot.business.devices.Module.McuDataViewModel;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.common.util.FrescoUrlUtil;
import com.dalrolor.iot.mcu.udp.UdpBroadcastUtil;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.util.StringUtil;
import com.dalrolor.mcommon.xwidget.spannable.SpannableTextView;

import java.util.ArrayList;

public class PullViewAdapter extends RecyclerView.Adapter<PullViewAdapter.PullViewHolder> {
    /**
     * Types for the header and the placeholder. Data rows use the base adapter's default type 0,
     * so the three kinds never collide.
     */
    public static final int VIEW_TYPE_HEADER = 0x01;
    public static final int VIEW_TYPE_NODEVICE = 0x02;
    public ArrayList<McuDataViewModel> dataList;
    private Activity context;
    public int layoutId;
    /**
     * Number of rows placed before the data rows: 1 while a non-null header is set, else 0. A later
     * setHeaderView(null) resets it to 0.
     */
    private int extendCount = 0;
    /**
     * The caller's own view is used directly as the header row's itemView; it is not inflated.
     */
    private View headerView;
    /**
     * Set through setPage. Until then it is null, and the add-device and delete actions that call
     * page.go would fail.
     */
    protected IPage page;
    private final String TAG = "PullViewAdapter";

    public PullViewAdapter(Activity context, int layoutId, ArrayList<McuDataViewModel> dataList) {//构造方法
        this.context = context;
        this.layoutId = layoutId;
        this.dataList = dataList;
    }
    public void setPage(IPage page) {
        this.page = page;
    }
    /**
     * Only updates the header and the row offset. The caller must notify the adapter for the
     * change to show on screen.
     */
    public void setHeaderView(View view) {
        headerView = view;
        if (view != null) {
            extendCount = 1;
        } else {
            extendCount = 0;
        }
    }

    /**
     * 相当于getView中进入ViewHolder view=layoutnflater.inflate()和holder=new ViewHolder(view)这两个步奏
     * 所以写法和getView也差不多。
     */
    @NonNull
    @Override
    public PullViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            // Wraps the same headerView instance each time. The holder constructor recognises it
            // and skips the child lookups.
            return new PullViewHolder(headerView);
        }
        else if (viewType == VIEW_TYPE_NODEVICE) {
            return new PullViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message_view_nodevice, parent, false));
        }

        return new PullViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }
    @Override
    public void onBindViewHolder(@NonNull final PullViewHolder holder, final int adapterPosition) {
        // The header has no data to bind.
        if (headerView != null && adapterPosition == 0) {
            return;
        }
        // With no devices, the only row after the optional header is the placeholder. Its add
        // button is wired only when the inflated layout contains one.
        if (dataList.size() == 0) {
            if (holder.btn_add_device != null) {
                holder.btn_add_device.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opening the add-device flow needs a logged-in user id, which is first
                        // handed to UdpBroadcastUtil. Any exception along the way is only printed.
                        if (Session.loginStatus != null && !StringUtil.isEmpty(Session.loginStatus.userId)) {
                            try {
                                UdpBroadcastUtil.setUsername(Session.loginStatus.userId);
                                page.go("OPEN_ADD_DEVICE");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // The toast language follows App.IsChinese(): values 0 and 2 pick the
                            // two Chinese texts, and any other value picks the English one.
                            if (App.IsChinese() == 0) {
                                App.showToast("登录已失效，请重新登录.");
                            }
                            else if (App.IsChinese() == 2) {
                                App.showToast("登錄已失效，請重新登錄.");
                            }
                            else {
                                App.showToast ("Invalid login! Please log in again!");
                            }

                        }
                    }
                });
            }
            return;
        }
        // With a header, adapter position 3 maps to data index 2; without one it maps to index 3.
        final int position = getRealPosition(adapterPosition);
        // The text colour is reset on every bind, because a recycled holder may carry a different
        // colour from an earlier use.
        holder.news_title_home.setTextColor(context.getResources().getColor(R.color.font_black));
        holder.news_title_home.setText(dataList.get(position).getMcuname());
        holder.news_content_home.setText(dataList.get(position).getNote());
        // An isonline value of 1 shows the online string; any other value shows offline.
        holder.onlinetv.setText(dataList.get(position).getIsonline() == 1 ? R.string.app_device_online : R.string.app_device_offline);
        holder.one_pic_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataList.get(position).itemOnClick();
            }
        });
        holder.one_pic_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // For an isshare value of 0, a long press behaves like a normal tap. For any other
                // value, it opens a delete confirmation dialog.
                if(dataList.get(position).getIsshare() == 0){
                    dataList.get(position).itemOnClick();
                    return true;
                }else{
                    new AlertDialog.Builder(v.getContext()).setTitle(R.string.app_notice)
                            .setMessage(R.string.app_delete_device_hint)
                            .setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int i) {

                                    // The mcuid is read when OK is pressed, from the index
                                    // captured at bind time.
                                    String mcuid = dataList.get(position).getMcuid();
                                    NetworkServiceApi.deletedevice(v.getContext(), mcuid, new GReqCallback<Void>() {
                                        @Override
                                        protected void onSuccess(Void result) {
                                            Toast.makeText(v.getContext(), R.string.app_delete_success, Toast.LENGTH_SHORT).show();
                                                // After a successful delete the adapter does not
                                                // remove the row itself; it only reports
                                                // DELETE_DEVICE_CLICK to the page.
                                                page.go("DELETE_DEVICE_CLICK", null, null);
                                        }
                                    });
                                }
                            })
                            .setNegativeButton(R.string.app_back, new DialogInterface.OnClickListener() {
                                // Cancel does nothing besides the dialog's default dismissal.
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            }
        });
        // 没有一个item可以使当前的状态按钮状态同一。
        holder.statusSwitch.setChecked(dataList.get(position).getStatus() == 1 ? true : false);
        // The picture is loaded again on every bind, so a recycled row never keeps the previous
        // device's image.
        FrescoUrlUtil.setFrescoUrl(holder.simpleDraweeView2, dataList.get(position).getPictureurl());

        /* 开关按钮 */
        holder.statusSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guard before the cast; a null view ends the handler.
                if (v == null) {
                    return ;
                }
                final SwitchButton btn = (SwitchButton)v;
                // The switch's state at tap time becomes the status sent, 1 for checked and 0
                // otherwise.
                final int isChecked = btn.isChecked() ? 1 : 0;
                // The body is built by string concatenation; for example, a checked switch sends
                // {"status":1}.
                NetworkServiceApi.setdevicedata(context, dataList.get(position).getMcuid() , 1, "{\"status\":" + isChecked + "}", new GReqCallback<Void>(context) {
                    @Override
                    public void onFailure(com.dalrolor.iot.common.network.ServiceException e) {
                        super.onFailure(e);

                        // On failure the switch is set to the opposite of what was sent. Example:
                        // sent 1, so the switch goes back to unchecked.
                        btn.setChecked(isChecked == 0 ? true : false);

                        return ;
                    }

                    @Override
                    protected void onSuccess(Void result) {
                        // On success the switch already shows the sent state, so nothing changes.
                        return ;
                    }
                });

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, not even the header.
        if (dataList == null) {
            return 0;
        }

        // Empty list: the header (if any) plus one placeholder. For example, with a header this
        // gives 2 rows.
        if (dataList.size() == 0) {
            /*没有设备时的特殊处理*/
            return extendCount + 1;
        }
        // With a header and 5 devices, this gives 6 rows.
        return (dataList.size() + extendCount);
    }

    @Override
    public int getItemViewType(int position) {
        // Rows are typed in this order: header at 0, then the placeholder at position extendCount
        // when the list is empty, then data rows.
        if (headerView != null && position == 0) {
            return VIEW_TYPE_HEADER;
        }
        else if (dataList.size() == 0 && position == extendCount) {
            /*没有设备时的特殊处理*/
            return VIEW_TYPE_NODEVICE;
        }

        // The base adapter returns type 0 whatever position it is given, so every data row shares
        // one view type.
        return super.getItemViewType(getRealPosition(position));
    }

    private int getRealPosition(int pos) {
        // Only a non-null header shifts positions. Example: position 1 becomes index 0.
        return headerView != null ? (pos - 1) : pos;
    }

    @Override
    public long getItemId(int position) {
        if (headerView != null && position == 0) {
            // The header and placeholder get the fixed ids 0x01 and 0x02. Data rows fall back to
            // the base adapter's id.
            return 0x01;
        }
        else if (dataList != null  && dataList.size() == 0 && position == extendCount) {
            /*没有设备时的特殊处理*/
            return 0x02;
        }
         return super.getItemId(position);
    }

    /* 这个内部类里面的数据就是承载着每个item的数据 */
    class PullViewHolder extends RecyclerView.ViewHolder {
        /**
         * Data-row views. In header holders these fields stay unset, and in placeholder holders
         * only btn_add_device can be non-null.
         */
        public TextView news_title_home;
        public TextView image_count_txt;
        public SpannableTextView news_content_home;
        public SimpleDraweeView simpleDraweeView2;
        public android.widget.LinearLayout one_pic_layout;
        private TextView onlinetv;
        private SwitchButton statusSwitch;

        private Button btn_add_device;

        public PullViewHolder(View itemView) {
            super(itemView);
            // The header's children are unknown here, so no lookups are made. Binding returns
            // early for position 0, so the unset fields are never read.
            if (itemView == headerView) {
                return;
            }
            one_pic_layout = (android.widget.LinearLayout) itemView.findViewById(R.id.one_pic_layout);
            news_content_home = (SpannableTextView) itemView.findViewById(R.id.news_content_home);
            news_title_home = (TextView) itemView.findViewById(R.id.news_title_home);
            // The view is cast to DynamicImage but stored as SimpleDraweeView, which is the type
            // the Fresco loader receives.
            simpleDraweeView2 = (DynamicImage)itemView.findViewById(R.id.simpleDraweeView2);
            statusSwitch = (SwitchButton) itemView.findViewById(R.id.sb_ios);
            onlinetv = (TextView) itemView.findViewById(R.id.onlinetv);

            // This is null when the inflated layout has no add button. onBindViewHolder checks for
            // that before wiring it.
            btn_add_device = (Button) itemView.findViewById(R.id.btn_add_device);

        }
    }
}
