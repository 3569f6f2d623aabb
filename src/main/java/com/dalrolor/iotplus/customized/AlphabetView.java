/*
 * Draws a vertical index strip, putting each entry of a static list in its own equal-height row. A
 * touch is mapped to a row by its y position, and while the finger moves the view highlights that
 * row and tells the listener which letter it is under. Lifting the finger clears the highlight.
 * initList must be called before anything shows, and it does not redraw by itself.
 */
package com.dalrolor.iotplus.customized;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalrolor.iotplus.util.ResourceUtil;

/**
 * 字母索引
 * 
 */
public class AlphabetView extends View {

	private int defaultColor = Color.parseColor("#6a737d");
	private int selectColor = Color.parseColor("#3399ff");
	private int currentIndex = -1;
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Because this is static, initList changes the letters for every AlphabetView at once.
	 */
	public static String[] alphabetList = new String[] {};

	private Paint paint = new Paint();

	public static void initList(String[] list) {
		alphabetList = list;
	}

	public AlphabetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AlphabetView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlphabetView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// nothing to draw before the list is set
		if (alphabetList.length == 0) {
			return;
		}
		int viewHeight = getHeight();
		int viewWidth = getWidth();
		// Integer division: a 260 px view with 26 letters gives 10 px rows. Any leftover pixels
		// below the last row stay blank.
		int singleHeight = viewHeight / alphabetList.length;
		for (int i = 0; i < alphabetList.length; i++) {
			paint.setColor(defaultColor);
			paint.setAntiAlias(true);
			paint.setTextSize(12);
			if (i == currentIndex) {
				paint.setColor(selectColor);
				paint.setFakeBoldText(true);
			}
			float xPos = viewWidth / 2 - paint.measureText(alphabetList[i]) / 2;// 文字位于正中心
			// The text baseline sits at the bottom of each row, so row 0 is drawn at y =
			// singleHeight.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(alphabetList[i], xPos, yPos, paint);
			// reset clears the colour, size and bold set above, which is why each row sets them
			// again.
			paint.reset();
		}
	}

	/**
	 * Neither setter calls invalidate, so a new colour appears only on the next draw.
	 */
	protected void setDefaultColor(int defaultColor) {
		this.defaultColor = defaultColor;
	}

	protected void setSelectColor(int selectColor) {
		this.selectColor = selectColor;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int itemIndex = -1;
		int action = event.getAction();
		float y = event.getY();
		int oldIndex = currentIndex;
		OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
		// Scales y to a row index. For example, y = 35 in a 260 px view with 26 letters gives 3.5,
		// which becomes row 3. Indices outside the list are skipped by the bounds checks below.
		itemIndex = (int) (y / getHeight() * alphabetList.length);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// The callback fires only when the row changes. With no listener set, currentIndex
			// never changes, so nothing is highlighted.
			if (oldIndex != itemIndex) {
				if (listener != null && itemIndex >= 0
						&& itemIndex < alphabetList.length) {
					listener.onTouchingLetterChanged(alphabetList[itemIndex]);
					currentIndex = itemIndex;
					// Only the first touch sets the background, looked up by resource name.
					setBackgroundResource(ResourceUtil.getDrawableId(
							getContext(), "alphabet_list_bg"));
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (oldIndex != itemIndex) {
				if (listener != null && itemIndex >= 0
						&& itemIndex < alphabetList.length) {
					listener.onTouchingLetterChanged(alphabetList[itemIndex]);
					currentIndex = itemIndex;
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			currentIndex = -1;
			setBackgroundDrawable(null);
			invalidate();
			break;
		}
		// Returning true for every event lets the view consume the whole gesture.
		return true;
	}

	public void setOnTouchingLetterChangedListener(
			AlphabetView.OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
