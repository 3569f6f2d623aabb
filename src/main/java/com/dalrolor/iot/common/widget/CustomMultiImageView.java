package com.dalrolor.iot.common.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrolor.iot.R;
import com.dalrolor.iot.business.home.findFriend.PostListImageItem;
import com.dalrolor.iot.common.callback.Callback;
import com.dalrolor.iot.model.Picture;
import com.dalrolor.mcommon.support.image.Image;
import com.dalrolor.mcommon.support.image.ShowImageActivity;
import com.dalrolor.mcommon.util.PicassoUtil;
import com.dalrolor.mcommon.util.ScreenUtil;
import com.dalrolor.mcommon.xwidget.SimpleArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A post's pictures: one picture shows alone in iv_image, several in the grid; none hides the
 * view. Tapping a picture opens the viewer at it and then calls the given callback, if any.
 * gv_image_list and iv_image are bound by CustomMultiImageView_.
 */
public class CustomMultiImageView extends LinearLayout {

    GridView gv_image_list;
    ImageView iv_image;

    public CustomMultiImageView(Context context) {
        super(context);
    }

    public CustomMultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(List<Picture> pics, final Callback onClick) {
        if (pics == null || pics.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);

        // In the order of the pictures, so position i opens picture i.
        final ArrayList<Image> imageList = new ArrayList<>(pics.size());
        for (Picture picture : pics) {
            imageList.add(new Image(picture.large, picture.small));
        }

        if (pics.size() == 1) {
            gv_image_list.setVisibility(View.GONE);
            iv_image.setVisibility(View.VISIBLE);
            PicassoUtil.show(iv_image, getContext(), pics.get(0).middle, R.drawable.photo);
            iv_image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(0, imageList, onClick);
                }
            });
            return;
        }

        iv_image.setVisibility(View.GONE);
        gv_image_list.setVisibility(View.VISIBLE);
        SimpleArrayAdapter<Picture, PostListImageItem> adapter = new SimpleArrayAdapter<Picture, PostListImageItem>(getContext()) {
            @Override
            protected PostListImageItem build(Context context) {
                // The cell reads its layout params when bound, so it gets them here.
                PostListImageItem item = new PostListImageItem(context);
                item.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.convertDipToPixel(context, 80)));
                return item;
            }
        };
        gv_image_list.setAdapter(adapter);
        adapter.bind(pics);
        gv_image_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                open(i, imageList, onClick);
            }
        });
    }

    private void open(int index, ArrayList<Image> imageList, Callback onClick) {
        // The context must be an Activity, as for the talk views' pictures.
        ShowImageActivity.go((Activity) getContext(), index, imageList);
        if (onClick != null) {
            onClick.callback();
        }
    }
}
