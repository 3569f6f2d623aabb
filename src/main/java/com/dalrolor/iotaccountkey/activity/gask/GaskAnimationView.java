/*
 * Draws a ripple animation on a SurfaceView from its own thread. start creates a DrawThread unless
 * one is running, and stop clears its flag so the loop ends. Roughly every 20 ms, each frame
 * clears to white and draws eight expanding rings that fade out, then a filled circle whose radius
 * wobbles between half and full icon width, then a grey outer ring. All sizes come from dimension
 * resources, and the centre sits at half of animWidth.
 */
package com.dalrolor.iotaccountkey.activity.gask;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalrolor.iotaccountkey.R;

import java.util.Random;

/***
 * 功能说明：<br/>
 * 广播动画
 */
public class GaskAnimationView extends SurfaceView {

    private DrawThread dt;

    private float iconWidth, animWidth, bigRingRadius;

    public GaskAnimationView(Context context) {
        super(context);
        init();
    }

    public GaskAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GaskAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        iconWidth = getResources().getDimension(R.dimen.gask_userIconWidth);
        animWidth = getResources().getDimension(R.dimen.gask_animWidth);
        bigRingRadius = getResources().getDimension(R.dimen.gask_radius);
    }

    public void start() {
        // A running thread is kept, so repeated start calls don't stack threads; after stop, the
        // next start makes a new one.
        if (dt != null && dt.isRun) return;
        dt = new DrawThread();
        dt.start();
    }

    public void stop() {
        // Only clears the flag and doesn't wait, so the thread may still draw one more frame.
        if (dt != null) dt.isRun = false;
    }

    /**
     * The view's Context must be an Activity, or the cast throws; scaledDensity scales the stroke
     * widths and the wobble steps.
     */
    private float getDisplayScale() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.scaledDensity;
    }

    /**
     * 功能说明：<br/>
     * 动画绘制线程
     */
    private class DrawThread extends Thread {
        /**
         * volatile so that a flag cleared by stop on another thread is seen by the draw loop.
         */
        private volatile boolean isRun = true;
        Paint paint;

        private SurfaceHolder sh;
        /**
         * speed is the rate, in pixels per millisecond, at which a ring's radius grows.
         */
        private final float strokeWidthDP = 2, speed = 0.2f;
        private final float fadeRadius;
        private final float centerX, centerY;
        private final float displayScale;

        private Ring[] rings;
        private int ringsCount = 8;
        private long offsetOne;

        private RandomRing rr;

        private Paint paintBigRing;

        public DrawThread() {
            sh = getHolder();

            fadeRadius = bigRingRadius;
            centerX = animWidth / 2;
            centerY = animWidth / 2;

            displayScale = getDisplayScale();

            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(displayScale * strokeWidthDP);

            rings = new Ring[ringsCount];
            // The gap between ring starts is one full ring cycle divided by the ring count; for
            // example, fadeRadius 100 gives 200 / 8 / 0.2 = 125 ms, so the rings stay evenly
            // spaced.
            offsetOne = (long) (fadeRadius * 2 / ringsCount / speed);

            // Ring i starts i*offsetOne ms from now, so the rings appear one after another.
            for (int i = 0; i < rings.length; i++)
                rings[i] = new Ring(System.currentTimeMillis() + i * offsetOne, 0xffafd6f1);
            rr = new RandomRing();

            paintBigRing = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintBigRing.setStyle(Paint.Style.STROKE);
            paintBigRing.setColor(0xffeeeeee);
            paintBigRing.setStrokeWidth(displayScale * strokeWidthDP);
        }

        @Override
        public void run() {
            while (isRun) {
                // lockCanvas can return null, for example before the surface exists; that frame is
                // skipped, but the loop keeps sleeping and retrying.
                Canvas c = sh.lockCanvas();
                if (c != null) {
                    draw(c, System.currentTimeMillis());
                    sh.unlockCanvasAndPost(c);
                }

                try {
                    sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        private void draw(Canvas canvas, long curTime) {
            if (canvas == null) return;
            // The opaque white fill erases the previous frame before drawing.
            canvas.drawARGB(0xff, 0xff, 0xff, 0xff);

            for (Ring ring : rings) ring.draw(canvas, curTime);
            rr.draw(canvas);

            // Drawn last, so the outer ring lies on top of the rings and the circle.
            canvas.drawCircle(centerX, centerY, bigRingRadius, paintBigRing);
        }

        private class RandomRing {
            /**
             * The radius bounces between half and full iconWidth; for example, iconWidth 40 gives
             * 20 to 40, starting at 30.
             */
            private int radiusMax = (int) iconWidth, radiusMin = (int) (iconWidth / 2), fillColor = 0xffc2e0f4, strokeColor = 0xff3699dc;
            private Random random = new Random();
            private Paint paintFill, paintStroke;
            private int radius;
            private int rd;

            RandomRing() {
                paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
                paintFill.setColor(fillColor);

                paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
                paintStroke.setStyle(Paint.Style.STROKE);
                paintStroke.setStrokeWidth(displayScale * 1);
                paintStroke.setColor(strokeColor);

                radius = radiusMin + (radiusMax - radiusMin) / 2;
                rd = getRandomDef();
            }

            void draw(Canvas canvas) {
                // The step is applied before the bounds check, so the radius can overshoot a bound
                // by one step before its direction flips.
                radius += rd;
                if (radius < radiusMin && rd < 0) rd = getRandomDef();
                else if (radius > radiusMax && rd > 0) rd = -getRandomDef();
                canvas.drawCircle(centerX, centerY, radius, paintFill);
                canvas.drawCircle(centerX, centerY, radius, paintStroke);
            }

            private int getRandomDef() {
                // The step is 2 to just under 4, times the display scale and truncated; for
                // example, scale 3 gives 6 to 11.
                return (int) ((random.nextFloat() * 2 + 2) * displayScale);
            }
        }

        private class Ring {
            private long offset;
            private float radius = 0;
            private int color;

            Ring(long offset, int color) {
                this.offset = offset;
                this.color = color;
            }

            void draw(Canvas canvas, long curTime) {
                long t = curTime - offset;
                // Before its start time a ring draws nothing.
                if (t < 0) return;
                if (canvas == null) return;

                // The radius grows by speed per millisecond and wraps at twice fadeRadius. Alpha
                // falls from 255 at the centre to 0 at fadeRadius and is clamped to 0 beyond it,
                // so each ring is invisible for the second half of its cycle. Example: fadeRadius
                // 100 and t 250 ms give radius 50 and alpha 127.
                radius = (t * speed) % (fadeRadius * 2);
                int a = (int) ((fadeRadius - radius) * 0xff / fadeRadius);//越到远处越透明一些
                // Keeps the RGB bits, replaces the alpha byte, and sets the color on the shared
                // paint before each ring is drawn.
                color = (a < 0 ? 0 : a) << 24 | (color & 0x00ffffff);
                paint.setColor(color);
                canvas.drawCircle(centerX, centerY, radius, paint);
            }
        }
    }
}
