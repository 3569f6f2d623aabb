package thirdpart.com.makeramen;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalrolor.iot.R;

/**
 * An ImageView whose picture is drawn with rounded corners: a radius at least half the smaller
 * side gives a circle, e.g. for avatars. The layout attributes riv_corner_radius and riv_oval
 * set it from XML.
 */
public class RoundedImageView extends ImageView {

	private final Path mClipPath = new Path();
	private final RectF mRect = new RectF();
	private float mCornerRadius;
	private boolean mOval;

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);
		mCornerRadius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0);
		mOval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
		a.recycle();
	}

	public void setCornerRadius(float radius) {
		if (mCornerRadius != radius) {
			mCornerRadius = radius;
			invalidate();
		}
	}

	public void setCornerRadius(int radius) {
		setCornerRadius((float) radius);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mCornerRadius <= 0 && !mOval) {
			super.onDraw(canvas);
			return;
		}
		mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		mClipPath.reset();
		if (mOval) {
			mClipPath.addOval(mRect, Path.Direction.CW);
		} else {
			float radius = Math.min(mCornerRadius, Math.min(mRect.width(), mRect.height()) / 2);
			mClipPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
		}
		int save = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
