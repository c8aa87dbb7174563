/*
 * Draws a spinning loading indicator: twelve spokes fanned around the view centre, each fainter
 * than the one before. A main-looper Handler advances mCount on every tick and invalidates the
 * view, so each redraw turns the whole fan by one spoke. The tick loop is first posted in the
 * constructor, stopped on detach and restarted on attach.
 */
package com.callatro.aifit.pro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.callatro.aifit.pro.R;

/**
 * 加载中转圈动画
 */
public class RotateProgressView extends View {
    private Context mContext;
    private Paint mPaint;

    private int mColor;
    private int mWidth;
    /**
     * Step of the rotation, kept in 0..mMaxCount-1 by the wrap in handleMessage; onDraw turns the
     * fan by this many spokes.
     */
    private int mCount;
    private int mMaxCount;
    /**
     * The handler re-posts message 1 every 75 ms for as long as it runs, so the spinner advances
     * one spoke per tick; the message is removed when the view is detached and re-posted when it is attached.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mHandler.sendEmptyMessageDelayed(1, 75);
                mCount++;
                if (mCount >= mMaxCount) {
                    mCount = 0;
                }
                invalidate();
            }
        }
    };

    public RotateProgressView(Context context) {
        this(context, null);
    }

    public RotateProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mColor = ContextCompat.getColor(context, R.color.colorWhite);
        // Stroke width in pixels; onDraw also subtracts it from the outer end of each spoke so the
        // round cap stays inside the view.
        mWidth = dp2px(1.5f);
        mCount = 0;
        mMaxCount = 12;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mWidth);
        mPaint.setColor(mColor);
        mHandler.sendEmptyMessageDelayed(1, 0);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeX = dp2px(100);
        int sizeY = dp2px(100);
        int width, height;
        // AT_MOST (wrap_content) falls back to a 100dp square; EXACTLY and UNSPECIFIED take the
        // size from the spec.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.AT_MOST) { // 说明是确定的值或者是填充父布局
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            width = sizeX;
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.AT_MOST) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            height = sizeY;
        }
        setMeasuredDimension(width, height);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        float degree = 360f / mMaxCount;
        // With 12 spokes each step is 30°, so mCount = 3 turns the fan by 90°.
        canvas.rotate(mCount * degree);
        for (int i = 0; i < mMaxCount; i++) {
            // Alpha falls from 234 for i = 0 to 0 for i = 11 (255 - 12*255/12), and each next
            // spoke is drawn after rotating by -degree, so the trail fades against the turning
            // direction.
            mPaint.setAlpha(255 - ((i + 1) * 255 / mMaxCount));
            canvas.drawLine(getWidth() / 4f, 0, getWidth() / 2f - mWidth, 0, mPaint);
            canvas.rotate(-degree);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first stops a second self-reposting loop from starting, which would double the
        // spin speed.
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessage(1);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeMessages(1);
        super.onDetachedFromWindow();
    }

    private int dp2px(float dpValue) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 1.5dp at density 3 gives 5px.
        return (int) (dpValue * scale + 0.5f);
    }
}
