/*
 * Draws a page indicator for a ViewPager: a small dot for each page and a short horizontal bar for
 * the selected one. setViewPager reads the page count and registers a listener that stores the
 * selected position and redraws. onDraw lays the marks out left to right in units of
 * width/(count+3).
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

public class ViewPagerCoachCasePointView extends View {

    private int mMaxItem, mCurItem;
    private Paint mPaint;
    private Context mContext;
    private int mColorPoint, mColorLine;

    public ViewPagerCoachCasePointView(Context context) {
        this(context, null);
    }

    public ViewPagerCoachCasePointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerCoachCasePointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        mColorPoint = ContextCompat.getColor(context, R.color.colorGrayLine);
        mColorLine = ContextCompat.getColor(mContext, R.color.colorWhite);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);//抗锯齿
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(dp2px(5));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultWidth = dp2px(40);
        int defaultHeight = dp2px(20);
        int width = (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.AT_MOST) ?
                MeasureSpec.getSize(widthMeasureSpec) : defaultWidth;
        int height = (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.AT_MOST) ?
                MeasureSpec.getSize(heightMeasureSpec) : defaultHeight;
        setMeasuredDimension(width, height);//设置当前宽高
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each dot advances one unit and the selected bar advances three, so all marks end count+2
        // units in. Example: 3 pages, width 60, selected 0 gives unit 10, a bar from 10 to 30,
        // then dots at 40 and 50.
        float unit = 1f * getWidth() / (mMaxItem + 3);

        float offset = 0;
        for (int i = 0; i < mMaxItem; i++) {
            if (i == mCurItem) {
                offset += 3 * unit;
                mPaint.setColor(mColorLine);
                // The bar runs two units back from the current offset, and the round cap extends
                // each end by half the 5dp stroke.
                canvas.drawLine(offset, getHeight() / 2f, offset - unit * 2, getHeight() / 2f, mPaint);
            } else {
                offset += 1 * unit;
                mPaint.setColor(mColorPoint);
                canvas.drawCircle(offset, getHeight() / 2f, dp2px(2), mPaint);
            }
        }
    }

    public void setViewPager(ViewPager viewPager) {
        // The ViewPager must already have its adapter. The count is read only here, so a later
        // change in the number of pages is not reflected.
        mMaxItem = viewPager.getAdapter().getCount();
        mCurItem = 0;
        // The width allows 40dp plus 15dp for each page after the first, e.g. 85dp for 4 pages.
        setMeasuredDimension(dp2px(40)+dp2px(15)*(mMaxItem-1), getHeight());//设置当前宽高
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only page selection matters to the indicator; scroll progress and state changes
                // are ignored.
                mCurItem = position;
                invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void refresh() {
        invalidate();
    }

    private int dp2px(float dpVal) {
        return (int) (dpVal * getResources().getDisplayMetrics().density + 0.5f);
    }
}
