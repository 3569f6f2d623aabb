package com.dalrolor.iot.business.ctrlui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * 首页标题栏: a left button, a centred title and a right button. With a popup set, the right
 * button opens it, and a tap on one of the popup's tagged entries reaches the right listener
 * with that entry (its tag says which) and closes the popup.
 */
public class TitleBarTwo extends RelativeLayout {
    private final ImageView mLeftButton;
    private final ImageView mRightButton;
    private final TextView mTitleView;
    private PopupWindow mRightPopupWindow;
    private View.OnClickListener mRightListener;

    public TitleBarTwo(Context context) {
        this(context, null);
    }

    public TitleBarTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());

        mLeftButton = new ImageView(context);
        mLeftButton.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams left = new LayoutParams(size, size);
        left.addRule(ALIGN_PARENT_LEFT);
        left.addRule(CENTER_VERTICAL);
        addView(mLeftButton, left);

        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setSingleLine(true);
        LayoutParams title = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        title.addRule(CENTER_IN_PARENT);
        addView(mTitleView, title);

        mRightButton = new ImageView(context);
        mRightButton.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams right = new LayoutParams(size, size);
        right.addRule(ALIGN_PARENT_RIGHT);
        right.addRule(CENTER_VERTICAL);
        addView(mRightButton, right);

        mRightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightPopupWindow != null) {
                    mRightPopupWindow.showAsDropDown(mRightButton);
                } else if (mRightListener != null) {
                    mRightListener.onClick(v);
                }
            }
        });
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setTitleColor(int colorRes) {
        mTitleView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setLeftButtonClickListener(View.OnClickListener listener) {
        mLeftButton.setOnClickListener(listener);
    }

    public void setRightButtonClickListener(View.OnClickListener listener) {
        mRightListener = listener;
    }

    public void setLeftButtonImage(Drawable drawable) {
        mLeftButton.setImageDrawable(drawable);
    }

    public void setRightButtonImage(Drawable drawable) {
        mRightButton.setImageDrawable(drawable);
    }

    public void setRightPopupWindow(PopupWindow popupWindow) {
        mRightPopupWindow = popupWindow;
        if (popupWindow != null) {
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            bindPopupEntries(popupWindow.getContentView());
        }
    }

    private void bindPopupEntries(View view) {
        if (view == null) {
            return;
        }
        if (view.getTag() instanceof String) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRightPopupWindow.dismiss();
                    if (mRightListener != null) {
                        mRightListener.onClick(v);
                    }
                }
            });
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindPopupEntries(group.getChildAt(i));
            }
        }
    }
}
