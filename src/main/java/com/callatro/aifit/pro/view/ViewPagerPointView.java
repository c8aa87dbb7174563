/*
 * Draws one dot per ViewPager page, each centred in an equal share of the view's width, with the
 * selected page drawn larger and in its own colour. The page count and selection come either from
 * setViewPager, whose listener updates mCurItem and invalidates on each page selection, or from
 * setMaxItem and setCurItem. Those two setters only store values, so refresh must follow them
 * before the change appears on screen.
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
public class ViewPagerPointView extends View {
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
    private int mColorPoint, mColorPointSelect;
    /**
     * point radius, normal and selected
     */
    private float mPointSize, mPointSelectSize;
    /**
     * page count and selected page
     */
    private int mMaxItem, mCurItem;

    public ViewPagerPointView(Context context) {
        this(context, null);
    }

    public ViewPagerPointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerPointView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mPointSize = dp2px(2.5f);
        // Both sizes are used as circle radii in onDraw, so the selected dot's radius is 0.5dp
        // larger than an unselected one.
        mPointSelectSize = dp2px(3);
        // Only the unselected colour gets a default here; mColorPointSelect holds 0, which is
        // fully transparent as an ARGB value, until setColor supplies it.
        mColorPoint = ContextCompat.getColor(mContext,R.color.colorWhite);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mPointSize);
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
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mMaxItem; i++) {
            // This is the centre of cell i. With a 100px width and 4 pages, each cell is 25px wide
            // and the dots sit at 12.5, 37.5, 62.5 and 87.5. With zero pages the loop never runs,
            // so no division by zero happens.
            float pos = getWidth() * 1f / mMaxItem * i + getWidth() * 1f / mMaxItem / 2;
            if (i == mCurItem) {
                mPaint.setColor(mColorPointSelect);
                canvas.drawCircle(pos, getHeight() / 2f, mPointSelectSize, mPaint);
            } else {
                mPaint.setColor(mColorPoint);
                canvas.drawCircle(pos, getHeight() / 2f, mPointSize, mPaint);
            }
        }
    }

    /* SET METHOD */
    /**
     * set the viewpager
     *
     * @param v ViewPager
     */
    public void setViewPager(ViewPager v) {
        // An adapter must already be attached; the count is read once, and mCurItem is reset to 0
        // whichever page the pager currently shows.
        mMaxItem = v.getAdapter().getCount();
        mCurItem = 0;

        // Each call adds another listener and leaves any earlier ones registered.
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
     * set max item
     *
     * @param maxItem int
     */
    public void setMaxItem(int maxItem) {
        // This only stores the count; call refresh to redraw.
        mMaxItem = maxItem;
    }

    /**
     * set first select item
     *
     * @param curItem int
     */
    public void setCurItem(int curItem) {
        // An index outside 0 to mMaxItem - 1 matches no dot, so every dot is drawn unselected.
        mCurItem = curItem;
    }

    /**
     * set select and un-select color
     *
     * @param initPoint normal color
     * @param selPoint  select color
     */
    public void setColor(int initPoint, int selPoint) {
        mColorPoint = initPoint;
        // Both colours are used as-is by onDraw, so pass colour values, not resource ids.
        mColorPointSelect = selPoint;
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
        return (int) (dp * scale + 0.5f);
    }
}
