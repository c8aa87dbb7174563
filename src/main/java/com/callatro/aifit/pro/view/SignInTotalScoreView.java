/*
 * Draws a fixed seven-day sign-in strip: a date label above each day and, below it, a connected
 * row of markers. Each marker shows either a done check drawable or a circle with the day's score.
 * setList supplies the days and refresh redraws them; onSizeChanged splits the width into seven
 * equal slots that both drawing loops use for their centers. One shared paint is recolored before
 * each line, circle and text, so its color has to be set right before every draw call.
 */
package com.callatro.aifit.pro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.ui.bean.me.MeTotalScoreSignInBean;

import java.util.List;

/**
 * Description: 积分签到
 */
public class SignInTotalScoreView extends View {


    private Context mContext;

    private int mColorBlack;

    /**
     * Shared by lines, circles and text; its style stays at the default fill, so circles come out
     * solid.
     */
    private Paint mPaint;
    private int mColorCircleFont;
    private int mColorCircleBg;
    private List<MeTotalScoreSignInBean> mList;
    private float mWeight;
    private Drawable mDrawableDone;

    public SignInTotalScoreView(Context context) {
        this(context,null);
    }

    public SignInTotalScoreView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SignInTotalScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mPaint.setTextAlign(Paint.Align.CENTER);

        mPaint.setTextSize(dp2px(10f));
        // Stroke width only affects the connector lines.
        mPaint.setStrokeWidth(dp2px(0.8f));

        mColorBlack = ContextCompat.getColor(mContext, R.color.colorBlackFont);
        mColorCircleFont = ContextCompat.getColor(mContext, R.color.colorMain);
        mColorCircleBg = ContextCompat.getColor(mContext, R.color.colorBrown);

        // Its intrinsic width sets both the check size and the circle diameter.
        mDrawableDone = ContextCompat.getDrawable(mContext, R.drawable.integral_sgin_in_done);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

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
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Slot width, e.g. w 700 gives 100 per day with centers at 50, 150 … 650; it stays 0 until
        // the first size change.
        this.mWeight = w / 7f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any count other than exactly seven draws nothing; the list must be set before the first
        // draw.
        if (mList.size() != 7) {
            return;
        }

        // 线
        for (int index = 0; index < 6; index++) {
            // Segment index joins day index and index+1; it is black only when both ends are done,
            // so black lines mark runs of consecutive completed days.
            boolean isDone = mList.get(index).isDone();
            boolean isDone1 = mList.get(index + 1).isDone();

            if (isDone && isDone1) {
                mPaint.setColor(mColorBlack);
            } else {
                mPaint.setColor(mColorCircleBg);
            }

            float startX = mWeight * index + mWeight / 2;
            // Lines and markers share the row at 70% of the height; markers are drawn afterwards,
            // so they cover the line ends.
            float startY = getHeight() * 0.7f;
            float stopX = startX + mWeight;
            float stopY = startY;

            canvas.drawLine(startX,startY,stopX,stopY,mPaint);
        }

        for (int index = 0; index < 7; index++) {
            float centerX = mWeight * index + mWeight / 2;
            float centerY = getHeight() * 0.7f;

            // Holds the full drawable width despite the name, and halves of it give the real
            // half-size: width 40 gives a 40-pixel square check or a circle of radius 20.
            float radius = mDrawableDone.getIntrinsicWidth();
            if (mList.get(index).isDone()) {
                // 打勾

                mDrawableDone.setBounds(
                        (int) (centerX - radius / 2),
                        (int) (centerY - radius / 2),
                        (int) (centerX + radius / 2),
                        (int) (centerY + radius / 2)
                );
                mDrawableDone.draw(canvas);
            } else {
                // 圆
                mPaint.setColor(mColorCircleBg);
                canvas.drawCircle(centerX,centerY,
                        radius / 2,
                        mPaint);

                // Centers the text vertically on the circle center; it is computed before the
                // recolor, since color does not change font metrics.
                float textY = centerY + (mPaint.getFontMetrics().descent - mPaint.getFontMetrics().ascent) / 2 - mPaint.getFontMetrics().descent;

                // 文字
                mPaint.setColor(mColorCircleFont);

                int score = mList.get(index).getScore();
                // Positive scores get a '+' prefix, e.g. 5 becomes '+5'; negatives already carry
                // '-' and zero prints as '0'.
                String s = score > 0 ? ("+" + score)
                        : score < 0 ? ("" + score) : "" + score;
                canvas.drawText(s, centerX, textY, mPaint);
            }
            // 日期
            float dateY = getHeight() * 0.3f;
            mPaint.setColor(mColorBlack);
            // Dates sit on a baseline at 30% of the height and are drawn for done and undone days
            // alike.
            canvas.drawText(mList.get(index).getDateStr(),centerX,dateY,mPaint);
        }
    }

    public void setList(List<MeTotalScoreSignInBean> list) {
        // Stores the list by reference without redrawing; call refresh afterwards so changes show.
        this.mList = list;
    }

    public void refresh() {
        invalidate();
    }


    private int dp2px(float value) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (value * density + 0.5f);
    }
}
