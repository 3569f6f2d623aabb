package com.dalrolor.mcommon.xwidget.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * Plays a GIF from a resource. How it starts depends on the image type set before setGifImage:
 * WAIT_FINISH plays once all frames are decoded, SYNC_DECODER plays while decoding, COVER shows
 * the first frame only until showAnimation(). showCover() stops on the first frame again.
 */
public class GifView extends View implements GifAction {

	public enum GifImageType {
		WAIT_FINISH, SYNC_DECODER, COVER
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Rect mRect = new Rect();
	private GifDecoder mGifDecoder;
	private Bitmap mCurrentImage;
	private GifImageType mAnimationType = GifImageType.SYNC_DECODER;
	/** The cover is shown and the animation waits for showAnimation. */
	private boolean mPause;
	private boolean mRunning;
	private boolean mDecoded;

	private final Runnable mDrawNextFrame = new Runnable() {
		@Override
		public void run() {
			if (mGifDecoder == null || mPause) {
				mRunning = false;
				return;
			}
			GifFrame frame = mGifDecoder.next();
			if (frame == null) {
				mRunning = false;
				return;
			}
			mCurrentImage = frame.image;
			invalidate();
			if (frame.nextFrame == null && !mDecoded) {
				// The decoder hasn't got further yet: start again from the first frame.
				mGifDecoder.reset();
			}
			mHandler.postDelayed(this, frame.delay);
		}
	};

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImageType(GifImageType type) {
		if (mGifDecoder == null) {
			mAnimationType = type;
		}
	}

	/**
	 * Decodes the GIF of this resource id (drawable or raw) and shows it.
	 */
	public void setGifImage(int resId) {
		setGifDecoderImage(getResources().openRawResource(resId));
	}

	private void setGifDecoderImage(InputStream is) {
		stopAnimation();
		mCurrentImage = null;
		mDecoded = false;
		mPause = mAnimationType == GifImageType.COVER;
		mGifDecoder = new GifDecoder(is, this);
		mGifDecoder.start();
	}

	/** Stops the animation and shows the first frame. */
	public void showCover() {
		mPause = true;
		stopAnimation();
		if (mGifDecoder != null) {
			mGifDecoder.reset();
			Bitmap cover = mGifDecoder.getImage();
			if (cover != null) {
				mCurrentImage = cover;
				invalidate();
			}
		}
	}

	/** Plays the animation from the first frame. */
	public void showAnimation() {
		mPause = false;
		if (mGifDecoder != null && mGifDecoder.getFrameCount() > 0) {
			mGifDecoder.reset();
			startAnimation();
		}
	}

	@Override
	public void parseOk(final boolean parseStatus, final int frameIndex) {
		final GifDecoder decoder = mGifDecoder;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (decoder != mGifDecoder || !parseStatus) {
					return;
				}
				if (frameIndex == 1) {
					mCurrentImage = decoder.getImage();
					requestLayout();
					invalidate();
					if (mAnimationType == GifImageType.SYNC_DECODER && !mPause) {
						startAnimation();
					}
				} else if (frameIndex == -1) {
					mDecoded = true;
					if (!mPause && decoder.getFrameCount() > 1) {
						startAnimation();
					}
				}
			}
		});
	}

	private void startAnimation() {
		if (!mRunning) {
			mRunning = true;
			mHandler.post(mDrawNextFrame);
		}
	}

	private void stopAnimation() {
		mHandler.removeCallbacks(mDrawNextFrame);
		mRunning = false;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mGifDecoder != null && !mPause && (mDecoded ? mGifDecoder.getFrameCount() > 1
				: mAnimationType == GifImageType.SYNC_DECODER && mGifDecoder.getFrameCount() > 0)) {
			startAnimation();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAnimation();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getPaddingLeft() + getPaddingRight();
		int h = getPaddingTop() + getPaddingBottom();
		if (mCurrentImage != null) {
			w += mCurrentImage.getWidth();
			h += mCurrentImage.getHeight();
		}
		w = Math.max(w, getSuggestedMinimumWidth());
		h = Math.max(h, getSuggestedMinimumHeight());
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCurrentImage == null || mCurrentImage.isRecycled()) {
			return;
		}
		mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		canvas.drawBitmap(mCurrentImage, null, mRect, null);
	}
}
