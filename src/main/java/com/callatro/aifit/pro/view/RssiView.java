package com.callatro.aifit.pro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.callatro.aifit.pro.R;

/**
 * 信号强度
 */
public class RssiView extends View {
    private Context mContext;
    private Paint mPaint;

    private int mColorPoint;
    private int mColorPointBg;
    private int mCurRssi;
    private int mMaxRssi;   // 最多分层数

    public RssiView(Context context) {
        this(context, null);
    }

    public RssiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RssiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCurRssi = 3;
        mMaxRssi = 5;
        mContext = context;
        mColorPoint = ContextCompat.getColor(context, R.color.colorPurple);
        mColorPointBg = ContextCompat.getColor(mContext, R.color.colorGrayFont);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeX = dp2px(50);
        int sizeY = dp2px(60);
        int width, height;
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
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The stroke is 80% of the bar unit (the height, or less when the view is too narrow), so
        // each bar is a thick rounded segment that fits vertically.
        mPaint.setStrokeWidth(Math.min(h, w / (2f * mMaxRssi)) * 0.8f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bar unit is the height, reduced when the view is too narrow so bar length stays >= 0.
        float unit = Math.min(getHeight(), getWidth() / (2f * mMaxRssi));
        // Space left after reserving one unit per bar.
        float allMargin = getWidth() - unit * mMaxRssi;
        // The gap is kept as a float, so its fractional part is preserved.
        float margin = allMargin / mMaxRssi;
        for (int i = 0; i < mMaxRssi; i++) {
            // The round caps add half the stroke on each side, so the height offsets keep the caps
            // of neighbouring bars apart.
            float startX = i * margin + unit * (i + 1);
            float endX = margin + startX - unit;
            // 具体划分
            mPaint.setColor(mColorPointBg);
            canvas.drawLine(startX, getHeight() / 2f, endX, getHeight() / 2f, mPaint);
            // The grey background is drawn first for every bar, then the first mCurRssi bars are
            // painted over in the point colour.
            if (i < mCurRssi) {
                mPaint.setColor(mColorPoint);
                canvas.drawLine(startX, getHeight() / 2f, endX, getHeight() / 2f, mPaint);
            }
        }
    }

    public void setCurRssi(int rssi) {
        // The sign is dropped, so -40 and 40 give the same level.
        int absRssi = Math.abs(rssi);
        mCurRssi = mMaxRssi;
        // Each level covers 30 units: 0..29 gives 5 bars, 30..59 gives 4, and so on; 150 or more
        // gives 0.
        int step = 150 / mMaxRssi;
        for (int i = 0; i < mMaxRssi; i++) {
            if (absRssi >= i * step && absRssi < (i + 1) * step) {
                break;
            }
            mCurRssi--;
        }
        invalidate();
    }

    public void setColorPoint(int colorPoint) {
        mColorPoint = colorPoint;
    }

    private int dp2px(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
