package com.dalrolor.mcommon.xwidget.spannable;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalrolor.mcommon.xwidget.emotionpanel.container.EmotionInfoContainer;

/**
 * A TextView for message text. With escape enabled, emotion names show as their pictures. Links
 * in the text (e.g. from Html.fromHtml) can be clicked, unless setNoSpannalbel(true) makes the
 * text plain: then links are dropped and the text takes no clicks of its own.
 */
public class SpannableTextView extends TextView {

	private boolean mEscapeEnable;
	private boolean mNoSpannable;
	private CharSequence mRawText;

	public SpannableTextView(Context context) {
		super(context);
	}

	public SpannableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpannableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setEscapeEnable(boolean enable) {
		mEscapeEnable = enable;
		setText(mRawText);
	}

	public void setNoSpannalbel(boolean noSpannable) {
		mNoSpannable = noSpannable;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		mRawText = text;
		boolean clickable = false;
		if (text != null && text.length() > 0 && (mEscapeEnable || mNoSpannable || text instanceof Spanned)) {
			SpannableStringBuilder builder = new SpannableStringBuilder(text);
			ClickableSpan[] links = builder.getSpans(0, builder.length(), ClickableSpan.class);
			if (mNoSpannable) {
				for (ClickableSpan link : links) {
					builder.removeSpan(link);
				}
			} else {
				clickable = links.length > 0;
			}
			if (mEscapeEnable) {
				EmotionInfoContainer.setEmotionSpans(getContext(), builder, (int) (getTextSize() * 1.3f));
			}
			text = builder;
			type = BufferType.SPANNABLE;
		}
		if (clickable) {
			setMovementMethod(LinkMovementMethod.getInstance());
		} else if (getMovementMethod() instanceof LinkMovementMethod) {
			setMovementMethod(null);
			setFocusable(false);
			setClickable(false);
			setLongClickable(false);
		}
		super.setText(text, type);
	}
}
