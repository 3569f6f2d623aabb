/*
 * A list row that shows one badge: its name, its description, an optional rarity label, an image
 * and background chosen by earned status, a progress block and a default-badge marker. The view
 * fields are assigned by ItemViewUserBedge_ after it inflates the row layout, so bind only works
 * on a row built through that subclass. bind stores the badge in the Bedge field first, and the
 * private status and progress helpers then read that field instead of taking a parameter.
 */
package com.dalrolor.iot.business.personal.badge;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.model.response.GetUserBedgeListResponse;
import com.dalrolor.mcommon.util.PicassoUtil;
import com.dalrolor.mcommon.xwidget.Bindable;

public class ItemViewUserBedge extends LinearLayout implements Bindable<GetUserBedgeListResponse.Bedge> {
    RelativeLayout item_bedge_view;

    ImageView bedge_image;

    TextView tv_bedge_name;

    TextView tv_bedge_describe;

    TextView tv_bedge_rarity;

    ImageView img_set_bedge;

    ProgressBar progress_bar_horizontal;

    TextView tv_progress_bar;

    RelativeLayout progress_layout;

    public ItemViewUserBedge(Context context) {
        super(context);
    }

    public GetUserBedgeListResponse.Bedge Bedge;

    @Override
    public void bind(GetUserBedgeListResponse.Bedge bedge) {
        // This assignment must come first, because setNotAchieveStatus, setAchieveStatus and
        // showProgressBar read Bedge; if it came later they would show the previously bound badge,
        // or throw on a first bind while Bedge is still null.
        this.Bedge = bedge;
        tv_bedge_name.setText(bedge.bedgeName);
        tv_bedge_describe.setText(bedge.bedgeDesp);
        //勋章状态(0-未获得 1-已获得)
        switch(bedge.bedgeStatus) {
            // A status other than 0 or 1 matches no case, so the image and background keep
            // whatever this view last showed.
            case 0:
                setNotAchieveStatus();
                break;
            case 1:
                setAchieveStatus();
                break;
        }

        //勋章类型: 仅类型2且未获得时显示进度
        switch(bedge.bedgeType) {
            case 0:
                hideProgressBar();
                break;
            case 1:
                hideProgressBar();
                break;
            // Progress is shown only for an unearned type-2 badge. Any type outside 0 to 3 leaves
            // progress_layout as it was.
            case 2:
                if(bedge.bedgeStatus == 0) {
                    showProgressBar();
                } else {
                    hideProgressBar();
                }
                break;
            case 3:
                hideProgressBar();
                break;
        }

        //是否缺省勋章(0-否 1-是)
        switch(bedge.isDefault) {
            case 0:
                img_set_bedge.setVisibility(GONE);
                break;
            case 1:
                img_set_bedge.setVisibility(VISIBLE);
                break;
        }
        // A null or empty rarity hides the label. A value of "A" shows "稀有度：A".
        if(bedge.rarityDesp == null || "".equals(bedge.rarityDesp)) {
            tv_bedge_rarity.setVisibility(GONE);
        } else {
            tv_bedge_rarity.setVisibility(VISIBLE);
            tv_bedge_rarity.setText("稀有度：" + bedge.rarityDesp);
        }
    }

    private void setNotAchieveStatus() {
        // Unearned badges use the grey image URL and the background colour resource; earned ones
        // use the 96 image on white.
        PicassoUtil.show(bedge_image, getContext(), Bedge.bedgeUrlGrey);
        item_bedge_view.setBackgroundColor(getResources().getColor(R.color.background));
    }

    private void setAchieveStatus() {
        PicassoUtil.show(bedge_image, getContext(), Bedge.bedgeUrl96);
        item_bedge_view.setBackgroundColor(getResources().getColor(R.color.white));
    }

    private void showProgressBar() {
        progress_layout.setVisibility(VISIBLE);
        // With finishCount 3 and maxNeedCount 10, the text reads "3/10" and the bar is filled to 3
        // out of 10.
        tv_progress_bar.setText(Bedge.finishCount + "/" + Bedge.maxNeedCount);
        // max first, otherwise the progress is clamped to the old max
        progress_bar_horizontal.setMax(Bedge.maxNeedCount);
        progress_bar_horizontal.setProgress(Bedge.finishCount);
    }

    private void hideProgressBar() {
        progress_layout.setVisibility(GONE);
    }
}
