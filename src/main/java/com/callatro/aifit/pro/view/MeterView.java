/*
 * Draws a single thick arc in one colour. setColor stores the colour and invalidates, and onDraw
 * recomputes the stroke width and bounds from the current size on every draw.
 */
package com.callatro.aifit.pro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 评价仪表：一段开口朝下的圆弧，颜色表示评价等级（setColor）
 */
public class MeterView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mColor = Color.GRAY;

    public MeterView(Context context) {
        this(context, null);
    }

    public MeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is 8% of the shorter side, and the oval is inset by half of it so the stroke
        // stays inside the view. A 200×200 view gives stroke 16 and rect 8..192.
        float stroke = Math.min(getWidth(), getHeight()) * 0.08f;
        float half = stroke / 2;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(mColor);
        // Starting at 135° and sweeping 270° clockwise leaves a 90° gap centred at the bottom. The
        // round caps extend each end by half the stroke.
        canvas.drawArc(mRect, 135, 270, false, mPaint);
    }
}
