/*
 * Pager whose finger paging follows one flag. setIsScroll stores the flag and both touch overrides
 * read it on every event, so it can be changed while the screen is open.
 */
package com.callatro.aifit.pro.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可以禁止手指左右滑动翻页的 ViewPager（setCurrentItem 仍可翻页）
 */
public class MyViewPager extends ViewPager {

    private boolean mIsScroll = true;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsScroll(boolean isScroll) {
        mIsScroll = isScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With the flag off the parent is never called, so no drag starts; with it on, the parent
        // decides as usual.
        return mIsScroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mIsScroll && super.onTouchEvent(ev);
    }
}
