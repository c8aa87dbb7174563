/*
 * Draws a row of sign-in day circles, one per list item, each with its text inside and a date
 * underneath, and reports taps on a circle through OnSelectListener. Touch handling only records
 * where a short tap ended and then invalidates. The hit test runs inside onDraw, which compares
 * the stored point with each circle it draws, fires the listener on a match and clears the point
 * so the tap is reported once. setList stores the items and refresh redraws.
 */
package com.callatro.aifit.pro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.callatro.aifit.pro.ui.bean.main.MainSignInBean;

import java.util.List;

/**
 * Description: 签到
 */
public class SignInView extends View {

    private Context mContext;

    private Paint mPaint;

    /**
     * -1 marks no recorded point; mUpX/mUpY hold a tap that waits for the next draw to hit-test
     * it.
     */
    private float mDownX = -1;
    private float mDownY = -1;
    private float mUpX = -1;
    private float mUpY = -1;
    private List<MainSignInBean> mList;
    private OnSelectListener mOnSelectListener;

    public interface OnSelectListener {
        void onSelect(int index, long id);
    }

    public SignInView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        // 设置
        mPaint.setTextAlign(Paint.Align.CENTER);
        // This stroke widens the border circle, drawn with FILL_AND_STROKE, by half its width
        // beyond the radius.
        mPaint.setStrokeWidth(dp2px(1.2f));
    }

    public SignInView(Context context) {
        this(context,null);
    }

    public SignInView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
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
    protected void onDraw(Canvas canvas) {
        // 绘制签到天数
        if (mList == null || mList.size() == 0) {
            return;
        }

        // Both operands are ints, so the slot width is rounded down before widening, e.g. 1000
        // pixels over 7 items gives 142 and leaves 6 pixels unused on the right.
        float weight = getWidth() / mList.size();

        float centerX1th = weight * 0 + weight * 0.5f;

        // Radius is 35% of the slot, and centerY = radius + border puts the circle's top 5% of the
        // slot below the view top.
        float radius = weight * 0.35f;
        float border = weight * 0.05f;

        for (int index = 0; index < mList.size(); index++) {
            float centerX = centerX1th + weight * index;
            float centerY = radius + border;

            // 绘制外边框合处内圆的背景
            mPaint.setColor(mList.get(index).getColorBorder());
            // The border color fills the whole circle plus the stroke rim. For days other than
            // today the background color is filled over the same radius, leaving only the rim in
            // border color; today stays fully border-colored.
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawCircle(centerX,centerY,radius,mPaint);
            if (!mList.get(index).isToday()) {
                mPaint.setColor(mList.get(index).getColorBg());
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX,centerY,radius,mPaint);
            }

            // 找到被点击的那一项并回调
            if (mOnSelectListener != null) {
                if (mUpX != -1 && mUpY != -1) {
                    // The hit area is the circle's bounding square, not the disc. A match passes
                    // the item's index and id to the listener and clears the point so later draws
                    // do not repeat the callback.
                    if (Math.abs(mUpX - centerX) < radius
                            && Math.abs(mUpY - centerY) < radius) {
                        mOnSelectListener.onSelect(index,mList.get(index).getId());
                        mUpX = -1;
                        mUpY = -1;
                    }
                }
            }

            mPaint.setColor(mList.get(index).getColorData());
            mPaint.setStyle(Paint.Style.FILL);
            // Metrics are read before this item's text size is set, so they reflect whatever size
            // the paint held last.
            float fontHeight = mPaint.getFontMetrics().descent - mPaint.getFontMetrics().ascent;
            float baseline = fontHeight / 2 - mPaint.getFontMetrics().descent;
            // Text with a dot, such as '12.5', is split into '12' drawn right-aligned and '.5'
            // drawn left-aligned at 75% size, meeting at x = start. Index 1 of the split is read,
            // so the text needs characters after the dot.
            if (mList.get(index).getText().contains(".")) {
                int length = mList.get(index).getText().length();
                float textPointSizeMax = radius * 0.75f;
                float textPointSize = textPointSizeMax;

                String numStr = mList.get(index).getText().split("\\.")[0];
                String pointStr = "." + mList.get(index).getText().split("\\.")[1];

                mPaint.setTextSize(textPointSize);

                float width0 = mPaint.measureText(numStr);
                mPaint.setTextSize(textPointSize * 0.75f);
                float width1 = mPaint.measureText(pointStr);

                // Splits a span across the circle in proportion to the two widths so the pair is
                // centered: span r for up to 4 characters, 2r for longer text. E.g. r 40, widths
                // 30 and 10, '12.5': start = cx − 20 + 0.75·40 = cx + 10, so the parts cover
                // cx−20..cx+10 and cx+10..cx+20.
                float start = mList.get(index).getText().length() <= 4
                        ? centerX - radius / 2 + (width0 / (width0 + width1)) * radius
                        : centerX - radius + (width0 / (width0 + width1)) * radius * 2;

                mPaint.setTextSize(textPointSize);
                mPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(numStr, start, centerY + baseline, mPaint);

                mPaint.setTextSize(textPointSize * 0.75f);
                mPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(pointStr, start, centerY + baseline, mPaint);

            } else {
                // 无小数点时的大小
                float textPointSize = radius * 0.75f;
                mPaint.setTextSize(textPointSize);
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mList.get(index).getText(),centerX,centerY + baseline,mPaint);
            }



            // The date is drawn near the bottom edge at 60% of the radius, using the baseline
            // computed earlier.
            mPaint.setTextSize(radius * 0.6f);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setColor(mList.get(index).getColorDate());
            canvas.drawText(mList.get(index).getDate(),centerX,getHeight() - baseline,mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Returning true on down keeps this view receiving the rest of the gesture.
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;

            case MotionEvent.ACTION_MOVE:
                return true;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A release or cancel within 5dp of the down point on both axes counts as a tap;
                // its position is stored and a redraw requested so onDraw can hit-test it.
                if (Math.abs(event.getX() - mDownX) < dp2px(5) && Math.abs(event.getY() - mDownY) < dp2px(5)) {
                    mUpX = event.getX();
                    mUpY = event.getY();
                    invalidate();
                }
                return false;

        }
        return super.onTouchEvent(event);
    }

    public void setList(List<MainSignInBean> list) {
        // Stored by reference without redrawing; call refresh to show it.
        this.mList = list;
    }

    public void refresh() {
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        // Taps are only hit-tested while a listener is set.
        this.mOnSelectListener = onSelectListener;
    }

    private int dp2px(float value) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (value * density + 0.5f);
    }
}
