/*
 * TextView that draws emotion keywords as images, by passing every text it is given through
 * EmotionParser.addEmotionSpans at 20 dp before TextView stores it.
 */
package com.dalrolor.iotaccountkey.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class GaskTextView extends TextView {
	
	private EmotionParser parser;

	public GaskTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GaskTextView(Context context) {
		super(context);
	}

	public GaskTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		// In the layout editor no text is set at all.
		if (isInEditMode()) return;
		
		// A new parser, which reads the keyword resources again, is built on every setText; null
		// text is passed on unchanged.
		parser = new EmotionParser(getContext());
		
		super.setText(text == null ? null : parser.addEmotionSpans(text), type);
	}
	
}
