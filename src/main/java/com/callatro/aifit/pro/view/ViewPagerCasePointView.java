/*
 * Draws a page indicator for a ViewPager: one small dot per page, with the selected page shown as
 * a wider rounded bar. setViewPager takes the page count from the pager's adapter and registers a
 * listener whose onPageSelected stores the new index and invalidates, so onDraw repaints from the
 * two shared fields mMaxItem and mCurItem.
 */
package com.callatro.aifit.pro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.callatro.aifit.pro.R;

@SuppressWarnings("unused")
public class ViewPagerCasePointView extends View {
    /**
     * Context
     */
    private Context mContext;
    /**
     * Paint
     */
    private Paint mPaint;
    /**
     * color
     */
    private int mColorPoint, mColorLine;
    /**
     * page count and selected page
     */
    private int mMaxItem, mCurItem;

    public ViewPagerCasePointView(Context context) {
        this(context, null);
    }

    public ViewPagerCasePointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerCasePointView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mColorPoint = ContextCompat.getColor(mContext,R.color.colorGrayLine);
        mColorLine = ContextCompat.getColor(mContext, R.color.colorWhite);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        // Round caps turn the line drawn for the selected page into a pill whose thickness is the
        // 5dp stroke width.
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(dp2px(5));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With wrap_content (AT_MOST) the view takes a 40x20dp default; in any other mode it takes
        // the size the parent offers.
        int width = dp2px(40), height = dp2px(20);
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec),
                measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec),
                heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthMode != MeasureSpec.AT_MOST) width = measureWidth;
        if (heightMode != MeasureSpec.AT_MOST) height = measureHeight;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width is split into mMaxItem + 3 equal slots: each unselected page uses one slot,
        // the selected page uses three, and one slot is left as margin at the end. For example, 4
        // pages on a 70px view give dis 10; with page 1 selected, a dot sits at 10, the bar runs
        // from 20 to 40, and dots follow at 50 and 60.
        int total = mMaxItem + 3;
        float dis = getWidth() * 1f / total, pos = 0;
        for (int i = 0; i < mMaxItem; i++) {
            if (i == mCurItem) {
                pos += dis * 3;
                mPaint.setColor(mColorLine);
                // The bar ends at the newly advanced position and reaches back two slots, so it
                // starts one slot past the previous dot.
                canvas.drawLine(pos, getHeight() / 2f, pos - dis * 2, getHeight() / 2f, mPaint);
            } else {
                pos += dis * 1;
                mPaint.setColor(mColorPoint);
                canvas.drawCircle(pos, getHeight() / 2f, dp2px(2), mPaint);
            }
        }
    }

    /**
     * set the viewpager
     *
     * @param v ViewPager
     */
    public void setViewPager(ViewPager v) {
        // The pager must already have an adapter; the count is read once here, so later changes to
        // the adapter's size are not picked up.
        mMaxItem = v.getAdapter().getCount();
        mCurItem = 0;
        // This measured size is replaced when the next measure pass runs onMeasure.
        setMeasuredDimension(dp2px(40) + (mMaxItem - 1) * dp2px(15), getHeight());

        v.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mCurItem = position;
                invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * refresh view
     */
    public void refresh() {
        invalidate();
    }

    /**
     * convert dp to px
     *
     * @param dp float
     * @return int
     */
    private int dp2px(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 5dp at density
        // 2.75 gives 13.75 + 0.5, which becomes 14.
        return (int) (dp * scale + 0.5f);
    }

}
