/*
 * Swipe-to-reveal delete rows: onInterceptTouchEvent watches each gesture and takes it over once
 * it is clearly horizontal on a row whose last child has a width. onTouchEvent then scrolls that
 * row's content left up to the menu width and snaps it open or shut on release. mMenuItem
 * remembers the one row left open, which closes on a touch on any other row or on closeMenu().
 */
package com.callatro.aifit.pro.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 左滑删除列表：每项根布局横向排列，最后一个子控件是删除菜单（放在屏幕右侧外），左滑露出，
 * 右滑或点别的项收起；closeMenu() 收起当前打开的菜单。
 */
public class DeleteRecyclerView extends RecyclerView {

    private final int mTouchSlop;
    /**
     * Row whose menu is open; null when none is.
     */
    private View mMenuItem;
    /**
     * Row under the latest ACTION_DOWN, null over empty space.
     */
    private View mTouchItem;
    private int mMenuWidth;
    private float mDownX, mDownY, mLastX;
    private boolean mDragging;

    public DeleteRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public DeleteRecyclerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void closeMenu() {
        if (mMenuItem != null) {
            mMenuItem.scrollTo(0, 0);
            mMenuItem = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // mLastX starts at the down point so the first drag step is measured from there.
                mDownX = mLastX = e.getX();
                mDownY = e.getY();
                mDragging = false;
                mTouchItem = findChildViewUnder(e.getX(), e.getY());
                // Touching any row other than the open one only closes the menu: returning true
                // takes the whole gesture from the children, so the tap does not reach that row.
                if (mMenuItem != null && mMenuItem != mTouchItem) {
                    closeMenu();
                    return true;
                }
                // Measured on each down, so rows with different menu widths work; a row with one
                // child or less gives 0 and cannot be dragged.
                mMenuWidth = getMenuWidth(mTouchItem);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(e.getX() - mDownX);
                float dy = Math.abs(e.getY() - mDownY);
                // Dragging starts only once horizontal travel passes the touch slop and outweighs
                // vertical travel, so vertical scrolls still reach the list.
                if (mTouchItem != null && mMenuWidth > 0 && dx > mTouchSlop && dx > dy) {
                    mDragging = true;
                    mLastX = e.getX();
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!mDragging) {
            return super.onTouchEvent(e);
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                // Moving the finger left raises scrollX by the same distance, clamped between 0
                // and the menu width, e.g. a 30 px left move from 180 with a 200 px menu stops at
                // 200.
                int x = (int) (mTouchItem.getScrollX() + mLastX - e.getX());
                mTouchItem.scrollTo(Math.max(0, Math.min(mMenuWidth, x)), 0);
                mLastX = e.getX();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // Released past half the menu width, e.g. 120 of 200, the row snaps fully open and
                // becomes the open row; otherwise it snaps shut.
                if (mTouchItem.getScrollX() > mMenuWidth / 2) {
                    mTouchItem.scrollTo(mMenuWidth, 0);
                    mMenuItem = mTouchItem;
                } else {
                    mTouchItem.scrollTo(0, 0);
                    mMenuItem = null;
                }
                break;
        }
        // Every event of a drag is consumed so the list does not scroll at the same time.
        return true;
    }

    private static int getMenuWidth(View item) {
        if (item instanceof ViewGroup && ((ViewGroup) item).getChildCount() > 1) {
            ViewGroup group = (ViewGroup) item;
            return group.getChildAt(group.getChildCount() - 1).getWidth();
        }
        return 0;
    }
}
