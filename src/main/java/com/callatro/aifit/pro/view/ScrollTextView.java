/*
 * Draws a number as a row of equal-width character slots and animates each digit slot as a rolling
 * odometer until a deadline passes. scrollNumTo formats the value, sets the deadline and text
 * size, and resizes the view to the text width. onDraw then advances a shared scroll offset by a
 * fixed step and invalidates itself every frame. Once the deadline passes, it resets the offset to
 * zero so the real digits rest centered.
 */
package com.callatro.aifit.pro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.util.TextUtil;

/**
 * Description: 字符串滚动展示
 */
public class ScrollTextView extends View {

    private Context mContext;
    private int mColorBlack;
    private Paint mPaint;
    /**
     * Text being shown; it stays null until scrollNumTo runs, and onDraw draws nothing while it is
     * null.
     */
    private String mNumStr;

    public ScrollTextView(Context context) {
        this(context,null);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        mColorBlack = ContextCompat.getColor(context, R.color.colorBlackFont);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTypeface(Typeface.MONOSPACE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(mColorBlack);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Wrap-content (AT_MOST) falls back to 50dp on that axis; EXACTLY and UNSPECIFIED take the
        // spec size as given.
        int width = dp2px(50);
        int height = dp2px(50);

        if (widthSpecMode != MeasureSpec.AT_MOST) {
            width = widthSpecSize;
        }

        if (heightSpecMode != MeasureSpec.AT_MOST) {
            height = heightSpecSize;
        }

        setMeasuredDimension(width,height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mNumStr == null) {
            return;
        }

        // Each character gets an equal slice of the width and is centered in it, e.g. width 300
        // and 6 characters give slots of 50 with centers at 25, 75, 125.
        mWeightPx = getWidth() * 1f / mNumStr.length();
        for (int index = 0; index < mNumStr.length(); index++) {
            float x = mWeightPx * index + mWeightPx / 2;
            String tempStr = "" + mNumStr.charAt(index);
            if (TextUtil.isNumeric(tempStr)) {
                int num = Integer.parseInt(tempStr);

                // Each full view height scrolled adds one to the digit, wrapping mod 10. With
                // height 100 and offset 250 the shift is 2 and the remainder 50: the after digit
                // num+2 sits 50 below center and the before digit num+3 sits 50 above it, so the
                // next digit rolls in from the top.
                int beforeNum = num + (int) (mOffset / getHeight()) + 1;
                beforeNum %= 10;
                // Adding half the font height minus the descent to a target y gives a baseline
                // that centers the glyphs vertically on that y.
                float beforeY = mOffset % getHeight() - getHeight() / 2f
                        + (mPaint.getFontMetrics().descent - mPaint.getFontMetrics().ascent) / 2 - mPaint.getFontMetrics().descent;


                int afterNum = num + (int) (mOffset / getHeight());
                afterNum %= 10;
                float afterY = mOffset % getHeight() + getHeight() / 2f
                        + (mPaint.getFontMetrics().descent - mPaint.getFontMetrics().ascent) / 2 - mPaint.getFontMetrics().descent;


                canvas.drawText("" + beforeNum, x, beforeY, mPaint);
                canvas.drawText("" + afterNum, x, afterY, mPaint);
            } else {
                // Non-digit characters stay fixed at the vertical center while digits roll.
                canvas.drawText(tempStr, x, getHeight() / 2f
                        + (mPaint.getFontMetrics().descent - mPaint.getFontMetrics().ascent) / 2 - mPaint.getFontMetrics().descent, mPaint);
            }
        }

        // The offset grows by 6dp per frame rather than per millisecond, so roll speed follows the
        // frame rate. The deadline only decides when to stop and snap back to offset zero, where
        // each slot shows its real digit.
        if (System.currentTimeMillis() >= mMaxMills) {
            if (mOffset != 0) {
                mOffset = 0;
                invalidate();
            }
        } else {
            mOffset += dp2px(6);
            invalidate();
        }
    }

    /**
     * Downward scroll distance in pixels, shared by every digit slot.
     */
    private float mOffset;

    /**
     * Wall-clock time at which rolling stops.
     */
    private long mMaxMills;

    public void scrollNumTo(long num, long mills) {

        mNumStr = TextUtil.getNumCommaStr(num);

        mMaxMills = System.currentTimeMillis() + mills;

        // Text size follows the current height, so the view must already be laid out; at height
        // zero the text has size zero.
        mPaint.setTextSize(getHeight() * 0.9f);

        // 重新调整布局长度
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
        // The parent params are cast to ConstraintLayout params, so the view has to sit in a
        // ConstraintLayout. Setting the width to the measured text width makes each slot match one
        // monospace glyph.
        layoutParams.width = (int) mPaint.measureText(mNumStr);
        setLayoutParams(layoutParams);
    }

    private void setNumTo(long num) {
        // A duration of zero puts the deadline at now, so the next draw shows the digits without
        // rolling.
        scrollNumTo(num,0);
    }

    public void refresh() {
        invalidate();
    }

    private float mWeightPx;


    /**
     * Rounds to the nearest pixel, e.g. 6dp at density 2.75 gives 16.5 + 0.5 = 17.
     */
    private int dp2px(float value) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (value * density + 0.5f);
    }
}
