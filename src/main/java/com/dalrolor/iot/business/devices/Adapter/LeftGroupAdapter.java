/*
 * RecyclerView adapter for GroupViewModel rows. Each row shows the group name and its mcu count in
 * parentheses. A tap on the name, on the count or on the row container calls imgOnClick on that
 * row's model. The list is kept by reference, so whoever owns it can refill it in place and call
 * notifyDataSetChanged to refresh the rows.
 */
package com.dalrolor.iot.business.devices.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.business.devices.Module.GroupViewModel;

import java.util.ArrayList;

public class LeftGroupAdapter extends RecyclerView.Adapter<LeftGroupAdapter.LeftGroupHolder> {
    public ArrayList<GroupViewModel> dataList;
    private Activity context;
    public int layoutId;

    public LeftGroupAdapter(Activity context, int layoutId, ArrayList<GroupViewModel> dataList) {
        this.context = context;
        this.layoutId = layoutId;
        this.dataList = dataList;
    }

    private final String TAG = "LeftGroupAdapter";

    @NonNull
    @Override
    public LeftGroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against parent with attachToRoot false: the parent's layout params
        // apply, and RecyclerView attaches the view itself.
        return new LeftGroupHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final LeftGroupHolder holder, final int position) {
        // The position is captured at bind time, so each listener below acts on the item that was
        // at this index when the row was bound.
        holder.nametv.setText(dataList.get(position).groupname);
        holder.nametv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataList.get(position).imgOnClick();
            }
        });
        // For example, mcunum 3 shows as "(3)".
        holder.mcucounttv.setText("(" + dataList.get(position).mcunum + ")");
        holder.mcucounttv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataList.get(position).imgOnClick();
            }
        });
        // The whole row container triggers the same action as the two text views, so a tap
        // anywhere on the row selects the group.
        holder.routernamell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataList.get(position).imgOnClick();
            }
        });
    }


    @Override
    public int getItemCount() {

        // A null list shows no rows.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Looks up the row's three views once, when the row is inflated, so later binds reuse them.
     */
    class LeftGroupHolder extends RecyclerView.ViewHolder {
        public TextView nametv;
        public TextView mcucounttv;
        public android.widget.LinearLayout routernamell;

        public LeftGroupHolder(View itemView) {
            super(itemView);
            nametv = itemView.findViewById(R.id.nametv);
            mcucounttv = (TextView) itemView.findViewById(R.id.mcucounttv);
            routernamell = itemView.findViewById(R.id.routernamell);
        }

    }


}
