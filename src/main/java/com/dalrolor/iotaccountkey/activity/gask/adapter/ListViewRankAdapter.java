/*
 * Binds a list of RankInfo entries to recycled rows of a ranking list, caching each row's child
 * views in a ListItemView held in the view's tag. Each getView call writes position plus one into
 * the entry's rank. It then styles the rank number by that rank, picks a badge icon, shows the
 * nickname through LinkView and shows the rank value as the count. Only ranks 1 to 3 show their
 * number, each in its own colour.
 */
package com.dalrolor.iotaccountkey.activity.gask.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.iotaccountkey.R;
import com.dalrolor.iotaccountkey.business.model.gask.RankInfo;
import com.dalrolor.iotaccountkey.util.view.LinkView;

import java.util.List;

public class ListViewRankAdapter extends BaseAdapter {

    private LayoutInflater listContainer;
    private int itemViewResource;
    /**
     * Held by reference; getView writes ranks back into these entries.
     */
    private List<RankInfo> listItems;
    private Context context;

    public ListViewRankAdapter(Context context, List<RankInfo> data, int resource) {
        this.context = context;
        this.listContainer = LayoutInflater.from(context);
        this.itemViewResource = resource;
        this.listItems = data;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * listitem布局文件里面的view
     */

    private static class ListItemView {
        /**
         * A static holder, filled once per inflated row and reused when that row is recycled.
         */
        private LinkView title;
        private TextView rankNum;
        private ImageView listUserIcon;
        private TextView countNum;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListItemView listItemView = null;

        if (convertView == null) {
            convertView = listContainer.inflate(itemViewResource, null);
            listItemView = new ListItemView();
            listItemView.title = (LinkView) convertView.findViewById(R.id.gask_rank_listitem_title);
            listItemView.countNum = (TextView) convertView.findViewById(R.id.gask_rank_listitem_count_num);
            listItemView.rankNum = (TextView) convertView.findViewById(R.id.gask_rank_listitem_ranknum);
            listItemView.listUserIcon = (ImageView) convertView.findViewById(R.id.gask_rank_listitem_user_i);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }

        // The rank is overwritten from the list position on every bind, so list order decides it;
        // for example, the entry at position 0 gets rank 1.
        RankInfo info = listItems.get(position);
        // 临时排名
        info.setRank(position + 1);

        // The buffer only ever holds the nickname, which is passed as the link text below.
        StringBuffer sb = new StringBuffer();
        sb.append(info.getNickname());
        // Ranks 1 to 3 each get their own colour and show their number; every other rank gets a
        // fixed colour and empty text, so a recycled top-three row loses its old number.
        switch (info.getRank()) {
            case 1:
                listItemView.rankNum.setTextColor(Color.parseColor("#57a3dc"));
                listItemView.rankNum.setText(info.getRank() + "");
                break;
            case 2:
                listItemView.rankNum.setTextColor(Color.parseColor("#b7d4ee"));
                listItemView.rankNum.setText(info.getRank() + "");
                break;
            case 3:
                listItemView.rankNum.setTextColor(Color.parseColor("#d5e6f5"));
                listItemView.rankNum.setText(info.getRank() + "");
                break;
            default:
                listItemView.rankNum.setTextColor(Color.parseColor("#ffffff"));
                listItemView.rankNum.setText("");
        }
        // The GM icon wins over the expert icon; with neither, the bitmap is cleared so a recycled
        // row does not keep an old badge.
        if (info.isGM()) {
            listItemView.listUserIcon.setImageResource(R.drawable.gask_icon_guan);
        } else if (info.isExpertByGame()) {
            listItemView.listUserIcon.setImageResource(R.drawable.gask_icon_zhuan);
        } else {
            listItemView.listUserIcon.setImageBitmap(null);
        }

        // parseLinkText runs after the nickname is set, on every bind, because the view may still
        // hold a previous row's text.
        listItemView.title.setLinkText(sb.toString());
        listItemView.title.parseLinkText();
        listItemView.title.setTag(info);

        // Appending an empty string makes the value a String, so setText shows it as text instead
        // of treating an int as a string resource id.
        listItemView.countNum.setText(info.getRankValue() + "");

        return convertView;
    }

}
