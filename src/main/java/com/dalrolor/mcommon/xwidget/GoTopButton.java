package com.dalrolor.mcommon.xwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.dalrolor.iot.R;

/**
 * A round "back to top" button that lists show once they are scrolled down and hide at the top.
 * Hidden until show() is called; the click itself is the caller's.
 */
public class GoTopButton extends ImageView {

	private static final long FADE_MILLIS = 200;

	public GoTopButton(Context context) {
		this(context, null);
	}

	public GoTopButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getDrawable() == null) {
			setImageResource(R.drawable.mc_go_top);
		}
		setContentDescription(context.getString(R.string.mc_go_top));
		setVisibility(GONE);
	}

	public void show() {
		if (getVisibility() == VISIBLE) {
			return;
		}
		setVisibility(VISIBLE);
		AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
		fadeIn.setDuration(FADE_MILLIS);
		startAnimation(fadeIn);
	}

	public void hide() {
		if (getVisibility() != VISIBLE) {
			return;
		}
		clearAnimation();
		setVisibility(GONE);
	}
}
