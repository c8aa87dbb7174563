package com.callatro.aifit.pro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *  Water wave animation
 */

@SuppressWarnings("unused")
public class WaterWaveView extends View {
    /**
     * paint
     */
    private Paint mPaint;
    /**
     * Context
     */
    private Context mContext;
    /**
     * wave style
     */
    private Paint.Style mStyle;
    /**
     * circle's size
     */
    private float mMaxRadiusRate = 1, mMaxRadius, mInitialRadius;
    /**
     * circle's flag
     */
    private boolean mIsRunning, mMaxRadiusSet;
    /**
     * unit : ms, circle animation life circle
     */
    private long mDuration = 1500, mLastCreateTime;
    /**
     * unit:ms
     */
    private int mSpeed = 500;
    /**
     * progress curve for radius and alpha
     */
    private Interpolator mInterpolator = new LinearInterpolator();
    /**
     * live circles
     */
    private List<Circle> mCircleList = new ArrayList<>();
    /**
     * creates a circle and reschedules itself while running
     */
    private Runnable mCreateCircle = new Runnable() {
        @Override
        public void run() {
            // Once stop clears the flag the chain ends at the next run; the circles already shown
            // then fade out on their own.
            if (mIsRunning) {
                newCircle();
                // Reposts itself every mSpeed ms while running.
                postDelayed(mCreateCircle, mSpeed);
            }
        }
    };

    public WaterWaveView(Context context) {
        this(context, null);
    }

    public WaterWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStyle = Paint.Style.FILL;
        // Makes stroke the style for waves; the constructor's FILL value is overwritten at once.
        setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Kept when an explicit max radius was set; otherwise a 300x450 view with rate 1 gives 300
        // / 1.5 = 200 px.
        if (!mMaxRadiusSet) mMaxRadius = Math.min(w, h) * mMaxRadiusRate / 1.5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fixed 7.5 px centre dot is always filled, whatever wave style is set; the style is
        // restored for the rings.
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, 7.5f, mPaint);
        mPaint.setStyle(mStyle);

        for (Iterator<Circle> iterator = mCircleList.iterator(); iterator.hasNext(); ) {
            Circle circle = iterator.next();
            // Circles older than mDuration are removed through the iterator, which avoids a
            // concurrent modification.
            if (System.currentTimeMillis() - circle.mCreateTime < mDuration) {
                mPaint.setAlpha(circle.getAlpha());
                canvas.drawCircle(getWidth() >> 1, getHeight() >> 1, circle.getCurrentRadius(), mPaint);
            } else iterator.remove();
        }
        // Keeps redrawing about every 10 ms while any circle is alive, so fading continues after
        // stop.
        if (mCircleList.size() > 0) postInvalidateDelayed(10);
    }

    /**
     * start the wave
     */
    public void start() {
        // Guards against starting a second posting chain.
        if (!mIsRunning) {
            mIsRunning = true;
            mCreateCircle.run();
        }
    }

    /**
     * stop the wave
     */
    public void stop() {
        mIsRunning = false;
    }

    public boolean ismIsRunning() {
        return mIsRunning;
    }

    /* SET METHOD */
    /**
     * set wave color
     *
     * @param color int
     */
    public void setColor(int color) {
        mPaint.setColor(color);
    }

    /**
     * set wave style
     *
     * @param style Style, using in Paint.Style
     */
    public void setStyle(Paint.Style style) {
        mStyle = style;
    }

    /**
     * each circle's life time (unit : ms)
     *
     * @param millisecond long
     */
    public void setDuration(long millisecond) {
        mDuration = millisecond;
    }

    /**
     * set the rate to the center, canvas width or height
     * who is smaller. Cause in onSizeChanged, set maxRadius like
     * this:
     * Math.min(w, h) * mMaxRadiusRate / 1.5f;
     *
     * @param maxRadiusRate float
     */
    public void setMaxRadiusRate(float maxRadiusRate) {
        // Stores the unitless rate as given; onSizeChanged applies it to the view size.
        mMaxRadiusRate = maxRadiusRate;
    }

    /**
     * set the max circle radius, if you have set the MaxRadiusRate,
     * max circle radius is still be the rate, until you called this method.
     *
     * @param maxRadius float, dp
     */
    public void setMaxRadius(float maxRadius) {
        mMaxRadius = dp2px(mContext, maxRadius);
        mMaxRadiusSet = true;
    }

    /**
     * set the max circle radius, if you have set the MaxRadiusRate,
     * max circle radius is still be the rate, until you called this method.
     *
     * @param maxRadius float, px
     */
    public void setMaxRadiusPx(float maxRadius) {
        mMaxRadius = maxRadius;
        mMaxRadiusSet = true;
    }

    /**
     * the min circle radius, default 0
     *
     * @param initialRadius float, px
     */
    public void setInitialRadius(float initialRadius) {
        mInitialRadius = initialRadius;
    }

    /**
     * set speed, default 500 (unit: ms),
     * <p>the speed meaning is create circle's frequency</p>
     *
     * @param speed int, also millisecond
     */
    public void setSpeed(int speed) {
        mSpeed = speed;
    }

    /**
     * a Interpolator that defines the rate of change of a
     * animation. This allows the basic animations of a View
     * to be non-linear, such as making objects accelerate
     * or decelerate.
     *
     * @param interpolator Interpolator
     */
    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
        // Null falls back to linear.
        if (mInterpolator == null) mInterpolator = new LinearInterpolator();
    }

    /**
     * create a circle
     */
    private void newCircle() {
        long currentTime = System.currentTimeMillis();
        // Ensures at most one circle per mSpeed ms, even when start is called again soon after
        // stop.
        if (currentTime - mLastCreateTime < mSpeed) return;
        Circle circle = new Circle();
        mCircleList.add(circle);
        mLastCreateTime = currentTime;
        invalidate();
    }

    private class Circle {
        private long mCreateTime;// unit : ms

        Circle() {
            mCreateTime = System.currentTimeMillis();
        }

        /**
         * get change alpha
         */
        private int getAlpha() {
            // % (0,1)
            float progress = (System.currentTimeMillis() - mCreateTime) * 1.0f / mDuration;
            float alphaProgress = mInterpolator.getInterpolation(progress);
            // With the linear default a circle half way through its life has alpha 127.
            return (int) (255 * (1.0f - alphaProgress));
        }

        /**
         * get change radius
         */
        private float getCurrentRadius() {
            // % (0,1)
            float progress = (System.currentTimeMillis() - mCreateTime) * 1.0f / mDuration;
            float radiusProgress = mInterpolator.getInterpolation(progress);
            // With initial radius 0 and max 200 px, a circle half way through its life has radius
            // 100 px.
            return mInitialRadius + radiusProgress * (mMaxRadius - mInitialRadius);
        }
    }

    private int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
