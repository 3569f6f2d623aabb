package com.dalrolor.iotplus.chat.ui.controls;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * A Picasso transformation drawing the picture with rounded corners inside a border of the
 * given width and colour.
 */
public class BitmapBoarderTransformation implements Transformation {

	private final int borderWidth;
	private final int cornerRadius;
	private final int borderColor;

	public BitmapBoarderTransformation(int borderWidth, int cornerRadius, int borderColor) {
		this.borderWidth = borderWidth;
		this.cornerRadius = cornerRadius;
		this.borderColor = borderColor;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		int w = source.getWidth();
		int h = source.getHeight();
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		if (borderWidth > 0) {
			Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
			border.setColor(borderColor);
			canvas.drawRoundRect(new RectF(0, 0, w, h), cornerRadius, cornerRadius, border);
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(borderWidth, borderWidth, w - borderWidth, h - borderWidth), cornerRadius,
				cornerRadius, paint);
		if (out != source) {
			source.recycle();
		}
		return out;
	}

	@Override
	public String key() {
		return "border(" + borderWidth + "," + cornerRadius + "," + borderColor + ")";
	}
}
