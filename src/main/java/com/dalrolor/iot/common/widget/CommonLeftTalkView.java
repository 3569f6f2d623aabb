/*
 * Shows one left-aligned talk message: an optional timestamp, the text, and a grid of picture
 * thumbnails. Tapping a thumbnail opens a full-size viewer at that picture and reports a browse of
 * the talk's post. The three widget fields are assigned by the subclass after inflation and must
 * be set before bind.
 */
package com.dalrolor.iot.common.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iot.business.home.findFriend.PostListImageItem;
import com.dalrolor.iot.model.Picture;
import com.dalrolor.iot.model.Talk;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.support.image.Image;
import com.dalrolor.mcommon.support.image.ShowImageActivity;
import com.dalrolor.mcommon.util.TimeHelper;
import com.dalrolor.mcommon.xwidget.Bindable;
import com.dalrolor.mcommon.xwidget.SimpleArrayAdapter;

import java.util.ArrayList;

public class CommonLeftTalkView extends LinearLayout implements Bindable<Talk> {

    TextView tv_time, tv_content;

    GridView gv_image_list;

    public CommonLeftTalkView(Context context) {
        super(context);
    }

    public CommonLeftTalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bind(final Talk item) {
        // A missing or empty time hides the time view, so rows without one take no space for it.
        if (TextUtils.isEmpty(item.time)) {
            tv_time.setVisibility(View.GONE);
        } else {
            tv_time.setText(TimeHelper.toMessageTimeString(item.time, 7));
            tv_time.setVisibility(View.VISIBLE);
        }

        tv_content.setText(item.content);

        // A fresh adapter is set on every bind, even with no pictures, so a recycled row never
        // shows the previous talk's thumbnails.
        SimpleArrayAdapter<Picture, PostListImageItem> adapter = new SimpleArrayAdapter<Picture, PostListImageItem>(getContext()) {
            @Override
            protected PostListImageItem build(Context context) {
                return new PostListImageItem(context);
            }
        };
        gv_image_list.setAdapter(adapter);

        if (item.pictures != null && item.pictures.size() > 0) {
            gv_image_list.setVisibility(View.VISIBLE);
            adapter.bind(item.pictures);

            // Built in the same order as pictures, so grid position i opens the same picture;
            // small maps to smallUrl and large to url.
            final ArrayList<Image> imageList = new ArrayList<>(item.pictures.size());
            for (Picture picture : item.pictures) {
                Image image = new Image();
                image.smallUrl = picture.small;
                image.url = picture.large;
                imageList.add(image);
            }


            gv_image_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The context is cast to Activity, so the view must be created with an
                    // Activity context.
                    ShowImageActivity.go((Activity) getContext(), i, imageList);
                    NetworkServiceApi.browsePost(getContext(), item.postId);
                }
            });
        } else {
            gv_image_list.setVisibility(View.GONE);
        }


    }

    /**
     * Caps the content lines; bind does not reset this, so the cap persists across rebinds.
     */
    public void setBriefShow(int lines){
        tv_content.setMaxLines(lines);
    }

}
