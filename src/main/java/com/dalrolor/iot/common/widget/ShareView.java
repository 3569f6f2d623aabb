/*
 * A grid of share targets. It inflates custom_share_view, sets the grid's column count from the
 * screen width and fills the grid with ItemShare entries shown as ItemShareView cells. Tapping a
 * cell passes that entry's platformName to the OnItemClickListener, if one is set. A single system
 * share entry, labelled with app_share_more, is added.
 */
package com.dalrolor.iot.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dalrolor.iot.R;
import com.dalrolor.iot.model.ItemShare;
import com.dalrolor.mcommon.util.ScreenUtil;
import com.dalrolor.mcommon.xwidget.SimpleArrayAdapter;

import java.util.ArrayList;

public class ShareView extends LinearLayout {

    private GridView gv_image_list;

    /**
     * Static, so the count computed by the first ShareView is reused by every later one.
     */
    private static int COLUMN_COUNT; // 列数

    private static int COLUMN_WIDTH_DP = 64; // 单元格宽度

    private static int HORIZONTAL_SPACING_DP = 6; // 列间距

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(String platformName);
    }

    public ShareView(Context context) {
        super(context);
        init(context, null);
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init (Context context, AttributeSet attrs){
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.custom_share_view, this);

        gv_image_list = findViewById(R.id.gv_image_list);
        initData(context);
        gv_image_list.setNumColumns(COLUMN_COUNT);

        // adapter
        final ArrayList<ItemShare> snapList = new ArrayList<>(5);
        snapList.add(new ItemShare(android.R.drawable.ic_menu_share, context.getString(R.string.app_share_more), "system"));
        final SimpleArrayAdapter adapter = new SimpleArrayAdapter<ItemShare, ItemShareView>(context) {
            @Override
            protected ItemShareView build(Context context) {
                return ItemShareView_.build(context);
            }
        };
        adapter.addAll(snapList);
        gv_image_list.setAdapter(adapter);

        gv_image_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ItemShare share = (ItemShare) parent.getAdapter().getItem(position);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(share.platformName);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void initData (Context context)
    {
        // A non-zero count means it was already computed; if the formula gives 0, it is computed
        // again next time.
        if(COLUMN_COUNT != 0)
            return;

        int screenWidth = ScreenUtil.getWidth(context); // 屏宽
        int columnWidth = ScreenUtil.convertDipToPixel(context, COLUMN_WIDTH_DP); //单元格宽度
        int horizontalSpacing = ScreenUtil.convertDipToPixel(context, HORIZONTAL_SPACING_DP); //列间距

        // Fits as many columns as possible into the width minus 30dp, adding one spacing because n
        // columns need only n-1 gaps. Example at 3x density on a 1080px screen: (1080 - 90 + 18) /
        // (192 + 18) = 1008 / 210, which is 4 columns after integer division.
        COLUMN_COUNT = (screenWidth - ScreenUtil.convertDipToPixel(context, 30.0F) + horizontalSpacing) / (columnWidth + horizontalSpacing);
    }

}
