/*
 * Binds a system message to a row with a title, content text, a trimmed timestamp, an optional
 * image and a detail indicator, based on the subtype in ExtraInfo.type. Types "3"/"4" are normal
 * text, "5" is an ad, "6" is a level-up and "7" a badge, and each is cast to its matching
 * ExtraInfo subclass. The row's click listener runs the same checks again, so the detail indicator
 * is shown only when a tap will open a post through MessageNavigater or a link through
 * WebViewActivity.
 */
package com.dalrolor.iot.business.message;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iot.common.activity.WebViewActivity;
import com.dalrolor.iot.common.listener.NoFastClickListener;
import com.dalrolor.iot.model.ChatMessageSys;
import com.dalrolor.mcommon.util.PicassoUtil;
import com.dalrolor.mcommon.util.StringUtil;
import com.dalrolor.mcommon.xwidget.Bindable;

public class ItemViewSystemMsg extends FrameLayout implements Bindable<ChatMessageSys>{
    private static final String TAG = "ItemViewSystemMsg";

    ImageView ivImage;
    TextView tvTitle;
    TextView tvContent;
    TextView tvMsgTime;
    LinearLayout layout_detail;
    LinearLayout layout_message;

    public ItemViewSystemMsg(Context context) {
        super(context);
    }

    @Override
    public void bind(final ChatMessageSys item) {
        final ChatMessageSys.ExtraInfo extraInfo = item.getExtraInfo();
        // A null extra info clears the row before returning, so a recycled view shows nothing
        // from its last message.
        if(extraInfo==null){
            tvTitle.setText("");
            tvContent.setText("");
            tvMsgTime.setText("");
            ivImage.setVisibility(View.GONE);
            layout_detail.setVisibility(View.GONE);
            layout_message.setOnClickListener(null);
            return;
        }
        // Every bind resets the image and content and hides the detail indicator first, so a
        // recycled row keeps nothing from its last message. A type outside "3" to "7" ends up with
        // empty content and no image.
        String img = "";
        String content = "";
        layout_detail.setVisibility(View.GONE);

        // The cast is valid only if the object's ExtraInfo subclass matches its type string. Also,
        // type must not be null, because equals is called on it.
        if(extraInfo.type.equals("3") || extraInfo.type.equals("4")) {
            ChatMessageSys.ExtraInfoNormal extraInfoNormal = (ChatMessageSys.ExtraInfoNormal)extraInfo;
            content = extraInfoNormal.text;
            // The detail indicator needs all three: a non-empty action, non-null data and a
            // non-empty postid. These are the same conditions the click handler checks before it
            // navigates.
            if(StringUtil.isNotEmpty(extraInfoNormal.action) && extraInfoNormal.data!=null && StringUtil.isNotEmpty(extraInfoNormal.data.postid)) {
                layout_detail.setVisibility(View.VISIBLE);
            }
        }
        else if(extraInfo.type.equals("5")) {
            ChatMessageSys.ExtraInfoAd extraInfoAd = (ChatMessageSys.ExtraInfoAd)extraInfo;
            // A null html becomes an empty string. Only ads set img, so thumbNormal decides
            // whether any image is shown.
            content = extraInfoAd.html==null?"":extraInfoAd.html;
            img =  extraInfoAd.thumbNormal;
            if(StringUtil.isNotEmpty(extraInfoAd.link)){
                layout_detail.setVisibility(View.VISIBLE);
            }
        }
        else if(extraInfo.type.equals("6")) {
            ChatMessageSys.ExtraInfoLevelUp extraInfoLevelUp = (ChatMessageSys.ExtraInfoLevelUp)extraInfo;
            content = extraInfoLevelUp.text;
        }
        else if(extraInfo.type.equals("7")) {
            ChatMessageSys.ExtraInfoGetBedge extraInfoGetBedge = (ChatMessageSys.ExtraInfoGetBedge)extraInfo;
            content = extraInfoGetBedge.text;
        }

        tvTitle.setText(extraInfo.title);
        tvContent.setText(content);
        tvMsgTime.setText(getTimeString(item.createTime));

        // The image is hidden whenever img is empty. Any row without an ad thumbnail therefore
        // hides the image view a recycled row may have left visible.
        if(StringUtil.isNotEmpty(img)){
            ivImage.setVisibility(View.VISIBLE);
            PicassoUtil.show(ivImage,getContext(),img);

        } else {
            ivImage.setVisibility(View.GONE);
        }

        // A new listener replaces the old one on each bind, so the captured extraInfo is always
        // the current item's. Casting getContext() to Activity requires the row to be created with
        // an Activity context.
        layout_message.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                if(extraInfo.type.equals("3") || extraInfo.type.equals("4")) {
                    ChatMessageSys.ExtraInfoNormal extraInfoNormal = (ChatMessageSys.ExtraInfoNormal)extraInfo;
                    if(StringUtil.isNotEmpty(extraInfoNormal.action) && extraInfoNormal.data!=null&& StringUtil.isNotEmpty(extraInfoNormal.data.postid)) {
                        // posttype is passed without a null check, and MessageNavigater.navigate
                        // calls equals on it.
                        MessageNavigater.navigate((Activity)getContext(), extraInfoNormal.data.posttype, extraInfoNormal.data.postid);
                    }
                } else if(extraInfo.type.equals("5")) {
                    ChatMessageSys.ExtraInfoAd extraInfoAd = (ChatMessageSys.ExtraInfoAd)extraInfo;
                    if(StringUtil.isNotEmpty(extraInfoAd.link)) {
                        WebViewActivity.go((Activity)getContext(), extraInfo.title, extraInfoAd.link);
                    }
                }
            }
        });

    }

    /**
     * Drops everything from the last colon onward. For example, "2020-01-02 10:15:30" becomes
     * "2020-01-02 10:15". The input must be non-null and contain a colon, because lastIndexOf
     * returns -1 without one and substring then throws.
     */
    private String getTimeString(String time){
        return time.substring(0, time.lastIndexOf(":"));
    }
}
