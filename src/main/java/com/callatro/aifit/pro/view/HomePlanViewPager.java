/*
 * Pager whose height follows the page on screen and whose finger paging can be switched off.
 * setIsScroll flips one flag that both touch overrides read, and onMeasure re-reads the current
 * page on each measure pass.
 */
package com.callatro.aifit.pro.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 首页课程 ViewPager：高度跟随当前页内容（翻页后 requestLayout），可禁止手指滑动。
 */
public class HomePlanViewPager extends ViewPager {

    /**
     * When false, both touch overrides return false without calling the parent, so drags neither
     * start nor continue. Paging from code is not touched.
     */
    private boolean mIsScroll = true;

    public HomePlanViewPager(Context context) {
        super(context);
    }

    public HomePlanViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsScroll(boolean isScroll) {
        mIsScroll = isScroll;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View current = null;
        // The count check skips an empty adapter (count 0, current item 0). Any other adapter
        // type, or a page with no view yet, keeps the parent's height spec.
        if (getAdapter() instanceof FragmentPagerAdapter && getAdapter().getCount() > getCurrentItem()) {
            Fragment fragment = ((FragmentPagerAdapter) getAdapter()).getItem(getCurrentItem());
            current = fragment.getView();
        }
        if (current != null) {
            // The page is measured with unbounded height to get its natural size, then the pager
            // is fixed to it. For example, a page measuring 640 px gives an EXACTLY 640 spec.
            current.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(current.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mIsScroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mIsScroll && super.onTouchEvent(ev);
    }
}
