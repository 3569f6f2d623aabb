package com.dalrolor.mcommon.xwidget.spannable;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dalrolor.mcommon.xwidget.emotionpanel.container.EmotionInfoContainer;

/**
 * An input box for message text. With escape enabled, the emotion names in it (typed, pasted or
 * added with appendText) show as their pictures; the text itself keeps the names, which is what
 * getTextEx gives for sending.
 */
public class SpannableEditText extends EditText {

	private boolean mEscapeEnable;

	public SpannableEditText(Context context) {
		super(context);
		init();
	}

	public SpannableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SpannableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mEscapeEnable) {
					EmotionInfoContainer.setEmotionSpans(getContext(), s, (int) (getTextSize() * 1.3f));
				}
			}
		});
	}

	public void setEscapeEnable(boolean enable) {
		mEscapeEnable = enable;
		if (enable) {
			EmotionInfoContainer.setEmotionSpans(getContext(), getText(), (int) (getTextSize() * 1.3f));
		} else {
			for (EmotionInfoContainer.EmotionSpan span : getText().getSpans(0, length(), EmotionInfoContainer.EmotionSpan.class)) {
				getText().removeSpan(span);
			}
		}
	}

	/**
	 * Inserts the text at the cursor (in place of a selection), or at the end without one.
	 */
	public void appendText(String text) {
		Editable editable = getText();
		int start = getSelectionStart();
		int end = getSelectionEnd();
		if (start < 0 || end < 0) {
			start = end = editable.length();
		}
		editable.replace(Math.min(start, end), Math.max(start, end), text);
	}

	/**
	 * The text as it is sent: emotions as their names, without pictures.
	 */
	public CharSequence getTextEx() {
		return getText().toString();
	}

	/**
	 * Gives a message (HTML, emotions as names or as images) as the plain text it shows, emotions
	 * as their names; e.g. for copying it.
	 */
	public String encodeString(String message) {
		if (message == null) {
			return "";
		}
		return Html.fromHtml(EmotionInfoContainer.convertEmotionToText(message)).toString();
	}
}
