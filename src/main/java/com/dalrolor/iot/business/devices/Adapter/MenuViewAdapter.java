/*
 * RecyclerView adapter for SceneViewModel items. Each row shows the scene name and its picture,
 * loaded through Fresco. A tap on the menu_item container calls onItemClick on that row's model.
 * The list is held by reference and is not copied.
 */
package com.dalrolor.iot.business.devices.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalrolor.iot.R;
import com.dalrolor.iot.business.devices.Module.SceneViewModel;
import com.dalrolor.iot.common.util.FrescoUrlUtil;

import java.util.ArrayList;

public class MenuViewAdapter extends RecyclerView.Adapter<MenuViewAdapter.MenuViewHolder> {
    public ArrayList<SceneViewModel> dataList;
    private Context context;
    public int layoutId;

    public MenuViewAdapter(Activity context, int layoutId, ArrayList<SceneViewModel> dataList) {
        this.context = context;
        this.layoutId = layoutId;
        this.dataList = dataList;
    }

    private final String TAG = "MenuViewAdapter";

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching to parent; RecyclerView adds the row when it lays it out.
        return new MenuViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MenuViewHolder holder, final int position) {
        // Text, image and listener are all set again on every bind, because recycled holders still
        // carry the previous row's content.
        holder.menu_item_txt.setText(dataList.get(position).getScenename());
        FrescoUrlUtil.setFrescoUrl(holder.menu_item_image, dataList.get(position).getPictureurl());
        // The final position is captured at bind time; the listener calls the model at that index.
        holder.menu_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataList.get(position).onItemClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields an empty menu.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Caches the container, image and label views, looked up once per inflated row.
     */
    class MenuViewHolder extends RecyclerView.ViewHolder {
        public TextView menu_item_txt;
        public SimpleDraweeView menu_item_image;
        public android.widget.LinearLayout menu_item;

        public MenuViewHolder(View itemView) {
            super(itemView);
            menu_item = (android.widget.LinearLayout) itemView.findViewById(R.id.menu_item);
            menu_item_image = (SimpleDraweeView) itemView.findViewById(R.id.menu_item_image);
            menu_item_txt = (TextView) itemView.findViewById(R.id.menu_item_txt);
        }


    }
}
