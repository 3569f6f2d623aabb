package com.dalrolor.mcommon.xwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;

/**
 * A screen's title bar: a left button, the title with an optional icon before it, and a right
 * button. Each button shows once it gets a text, an image or a listener; the left one has a back
 * arrow unless given another image.
 * The layout attributes mcTitle, mcLeftText, mcLeftImage, mcRightText and mcRightImage set them
 * from XML.
 */
public class McTitleBar extends RelativeLayout {

	private final TextView mLeftButton;
	private final TextView mRightButton;
	private final TextView mTitleView;
	private final ImageView mTitleIcon;
	private final View mTitleLayout;

	public McTitleBar(Context context) {
		this(context, null);
	}

	public McTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.mc_title_bar, this, true);
		mLeftButton = (TextView) findViewById(R.id.mc_title_left);
		mRightButton = (TextView) findViewById(R.id.mc_title_right);
		mTitleView = (TextView) findViewById(R.id.mc_title_text);
		mTitleIcon = (ImageView) findViewById(R.id.mc_title_icon);
		mTitleLayout = findViewById(R.id.mc_title_layout);
		if (getBackground() == null) {
			setBackgroundResource(R.color.mc_title_bar_background);
		}

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.McTitleBar);
		CharSequence title = a.getText(R.styleable.McTitleBar_mcTitle);
		CharSequence leftText = a.getText(R.styleable.McTitleBar_mcLeftText);
		Drawable leftImage = a.getDrawable(R.styleable.McTitleBar_mcLeftImage);
		CharSequence rightText = a.getText(R.styleable.McTitleBar_mcRightText);
		Drawable rightImage = a.getDrawable(R.styleable.McTitleBar_mcRightImage);
		a.recycle();

		if (title != null) {
			setTitle(title);
		}
		setButtonImage(mLeftButton, getResources().getDrawable(R.drawable.mc_title_back));
		if (leftImage != null) {
			setLeftButtonImage(leftImage);
		}
		if (leftText != null) {
			setLeftButtonText(leftText.toString());
		}
		if (rightText != null) {
			setRightButtonText(rightText.toString());
		}
		if (rightImage != null) {
			setRightButtonImage(rightImage);
		}
	}

	public void setTitle(CharSequence title) {
		mTitleView.setText(title);
	}

	/**
	 * The icon before the title; hidden until the caller gives it an image and shows it.
	 */
	public ImageView getTitleIcon() {
		return mTitleIcon;
	}

	public void setTileClickListener(View.OnClickListener listener) {
		mTitleLayout.setOnClickListener(listener);
	}

	public void setLeftButtonClickListener(View.OnClickListener listener) {
		mLeftButton.setOnClickListener(listener);
		mLeftButton.setVisibility(VISIBLE);
	}

	public void setLeftButtonText(String text) {
		mLeftButton.setText(text);
		mLeftButton.setVisibility(VISIBLE);
	}

	public void setLeftButtonImage(Drawable drawable) {
		setButtonImage(mLeftButton, drawable);
		mLeftButton.setVisibility(VISIBLE);
	}

	public void setRightButtonClickListener(View.OnClickListener listener) {
		mRightButton.setOnClickListener(listener);
		mRightButton.setVisibility(VISIBLE);
	}

	public void setRightButtonText(String text) {
		mRightButton.setText(text);
		mRightButton.setVisibility(VISIBLE);
	}

	public void setRightButtonImage(Drawable drawable) {
		setButtonImage(mRightButton, drawable);
		mRightButton.setVisibility(VISIBLE);
	}

	public void setRightButtonVisibility(int visibility) {
		mRightButton.setVisibility(visibility);
	}

	/**
	 * A right button that can't be clicked (e.g. "send" with nothing to send) is greyed.
	 */
	public void setRightButtonClickable(boolean clickable) {
		mRightButton.setEnabled(clickable);
		mRightButton.setClickable(clickable);
	}

	private static void setButtonImage(TextView button, Drawable drawable) {
		if (drawable != null) {
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		}
		button.setCompoundDrawables(drawable, null, null, null);
	}
}
