/*
 * Draws a horizontal ruler that the user drags or flings to pick a value from mMinNum to mMaxNum
 * in steps of mStep. mOffset is the pixel distance from the minimum tick to the centre pointer.
 * Touch moves change mOffset directly, the OverScroller carries a fling on and then snaps to the
 * nearest tick through computeScroll, and onDraw turns the offset into visible ticks, labels and a
 * listener call for the tick under the centre. setDrawStyle must supply non-zero step and line
 * values before anything is drawn. A selection set by setSelectNum or setSelectIndex is only
 * applied on the next draw.
 */
package com.callatro.aifit.pro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import androidx.core.content.ContextCompat;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.util.NumUtil;

/**
 * 标尺控件
 */
public class RulerSelectView extends View {
    private Context mContext;
    private Paint mPaint;

    private int mColorLine;
    private int mColorNum;
    private int mColorPointer;
    private float mStep;
    private float mLongLine;
    /**
     * Label interval: a tick gets a number when its value divided by this leaves a remainder of at
     * most 0.05.
     */
    private float mDrawNum;
    private float mMinNum;       // 最小数值
    private float mMaxNum;       // 最大数值
    /**
     * Last value sent to the listener; it starts at -1 so the first centred tick is reported, and
     * after that the same value is not sent twice in a row.
     */
    private float mOldNum;
    public float mOffset;       // 背景的x偏移值
    private float mMaxOffset;   // 最大偏移量
    private boolean mDrawPointer;
    /**
     * Pending selection consumed by onDraw; when both are set, mSelectNum is converted to an index
     * first and overrides mSelectIndex.
     */
    private int mSelectIndex;
    private Float mSelectNum;

    /**
     * Pixel gap between neighbouring ticks; width/55 fits about 55 ticks across the view.
     */
    private float mWeightPx;
    private float mDownX; // 手指按下时的x值
    private float mDownY; // 手指按下时的y值
    private float mCurX;

    private VelocityTracker mVelocityTracker;
    private OnScrollListener mOnScrollListener;
    public OverScroller mScroller;
    private float mOldOffset; // 每次手指抬起时的偏移值
    private boolean mIsFingerUp; // 判断手指是否抬起

    public RulerSelectView(Context context) {
        this(context, null);
    }

    public RulerSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mOldNum = -1;
        mDrawPointer = false;
        mSelectIndex = -1;
        mSelectNum = null;
        mContext = context;
        mColorLine = ContextCompat.getColor(context, R.color.colorGrayLine);
        mColorNum = ContextCompat.getColor(mContext, R.color.colorGrayFont);
        mColorPointer = ContextCompat.getColor(mContext, R.color.colorPurple);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStyle(Paint.Style.FILL);
        mVelocityTracker = VelocityTracker.obtain();
        mScroller = new OverScroller(mContext);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeX = dp2px(50);
        int sizeY = dp2px(60);
        int width, height;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.AT_MOST) { // 说明是确定的值或者是填充父布局
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            width = sizeX;
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.AT_MOST) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            height = sizeY;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWeightPx = w / 55f;
        mPaint.setTextSize(dp2px(10));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mStep == 0 || mLongLine == 0) {
            return;
        }
        if (mMinNum > mMaxNum) {
            return;
        }
        // Offset of the last tick: for a range of 30..200 with step 1 this is 170 * mWeightPx.
        mMaxOffset = Math.round((mMaxNum - mMinNum) / mStep) * mWeightPx;
        if (mSelectNum != null) {
            mSelectIndex = Math.round((mSelectNum - mMinNum) / mStep);
            mSelectNum = null;
        }
        if (mSelectIndex != -1) {
            mOffset = mSelectIndex * mWeightPx;
            mSelectIndex = -1;
        }
        int startIndex = 0;
        // Only ticks within half a width of the centre, plus one spare on each side, are drawn;
        // near either end the loop runs to the first or the last index instead.
        if (mOffset < getWidth() / 2 + mWeightPx) {
            startIndex = 0;
        } else {
            startIndex = Math.round((mOffset - getWidth() / 2f) / mWeightPx) - 1;
        }
        // 右边的刻度
        int endIndex = 0;
        if (mOffset > mMaxOffset - getWidth() / 2f - mWeightPx) {
            endIndex = Math.round((mMaxNum - mMinNum) / mStep);
        } else {
            endIndex = Math.round((mOffset + getWidth() / 2f) / mWeightPx) + 1;
        }
        float x;
        int alpha;
        // 绘制对齐刻度
        for (int i = startIndex; i <= endIndex; i++) {
            // Tick i sits exactly under the pointer when i * mWeightPx equals mOffset.
            x = getWidth() / 2f - mOffset + i * mWeightPx;
            // Ticks fade out over the outer 10% on each side: with a width of 1000, x = 50 gives
            // alpha 127.
            if (x < getWidth() * 0.1f) {
                // 左边的渐变
                if (x < 0) {
                    alpha = 0;
                } else {
                    alpha = (int) (x / (getWidth() * 0.1f) * 255);
                }
            } else if (x > getWidth() * 0.9f) {
                // 右边的渐变
                if (x > getWidth()) {
                    alpha = 0;
                } else {
                    alpha = (int) ((getWidth() - x) / (getWidth() * 0.1f) * 255);
                }
            } else {
                alpha = 255;
            }

            // 画线
            float startY = getHeight() / 24f * 9;
            float stopY = getHeight() / 24f * 17;
            float a = mMinNum + i * mStep;
            // The remainder is compared with a 0.05 tolerance because the float values are not
            // exact; a remainder of at most 0.05 draws the longer tick.
            float mod = a % mLongLine;
            if (mod > 0.05) {
                stopY = getHeight() / 24f * 15;
            } else {
                stopY = getHeight() / 24f * 17;
            }
            mPaint.setStrokeWidth(2f);
            mPaint.setColor(mColorLine);
            mPaint.setAlpha(alpha);
            canvas.drawLine(x, startY, x, stopY, mPaint);

            // 画文字
            if (a % mDrawNum <= 0.05) {
                mPaint.setColor(mColorNum);
                mPaint.setAlpha(alpha);
                // The label shows only the integer part of the value.
                canvas.drawText("" + (int) a, x, getHeight() - 2, mPaint);
            }
            // 获取指针指向的数值
            if (mOnScrollListener != null && a != mOldNum) {
                // The value is reported when its tick lies within half a tick gap of the centre
                // line.
                if (x > (getWidth() / 2f - mWeightPx / 2f) && x < (getWidth() / 2f + mWeightPx / 2f)) {
                    mOnScrollListener.onScroll(i, a);
                    mOldNum = a;
                }
            }
        }

        if (mDrawPointer) {
            mPaint.setStrokeWidth(5f);
            mPaint.setColor(mColorPointer);
            float startY = getHeight() / 24f * 6;
            float stopY = getHeight() / 24f * 19;
            canvas.drawLine(getWidth() / 2f, startY, getWidth() / 2f, stopY, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mCurX = x;
                mIsFingerUp = false;
                mScroller.forceFinished(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mCurX == x) {
                    return true;
                }
                // Dragging left (x decreasing) raises the offset and moves towards larger values;
                // the offset is then clamped to 0..mMaxOffset.
                mOffset += (mCurX - x);
                mCurX = x;
                if (mOffset < 0) {
                    mOffset = 0;
                } else if (mOffset > mMaxOffset) {
                    mOffset = mMaxOffset;
                }
                // Movement that stays under 5dp horizontally but passes 5dp vertically from the
                // down point lets the parent take the gesture, for example to scroll vertically.
                if (Math.abs(mDownX - x) < dp2px(5) && Math.abs(mDownY - y) > dp2px(5)) {
                    // 允许父布局拦截事件
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    // 不允许父布局拦截事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mVelocityTracker.computeCurrentVelocity(1000);
                int xVelocity = (int) mVelocityTracker.getXVelocity();
                mVelocityTracker.clear();
                // The fling starts at position 0, so computeScroll adds the scroller position to
                // this saved offset.
                mOldOffset = mOffset;
                // 这里控制滑动和惯性
                // 因为水平滑动是右滑scrollX增减小并且是负值，所以这里传负值
                mScroller.fling(0, 0, -xVelocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
                mIsFingerUp = true;
                invalidate();
                return false;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // 移动
            mOffset = mOldOffset + mScroller.getCurrX();

            if (mOffset < 0) {
                mOffset = 0;
                mScroller.forceFinished(true);
                invalidate();
                return;
            } else if (mOffset > mMaxOffset) {
                mOffset = mMaxOffset;
                mScroller.forceFinished(true);
                invalidate();
                return;
            }
            invalidate();
        } else if (mIsFingerUp) {
            // 手指抬起了
            mOldOffset = mOffset;
            mIsFingerUp = false;
            // 停止滑动后的复位动画
            int offsetX = 0;
            // Snap to the nearer tick: with a gap of 20, an offset of 107 scrolls by -7 to 100,
            // while 115 gives offsetX = -5 and scrolls by +5 to 120.
            if (mOffset % mWeightPx < mWeightPx / 2) {
                offsetX = (int) (mOffset % mWeightPx);
            } else {
                offsetX = -(int) (mWeightPx - mOffset % mWeightPx);
            }
            mScroller.startScroll(0, 0, -offsetX, 0);
            if (offsetX != 0) {
                invalidate();
            }
            return;
        }
    }


    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    public void setColorPointer(int colorPointer) {
        mColorPointer = colorPointer;
    }

    /**
     * 设置范围上下限
     */
    public void setRange(float minNum, float maxNum) {
        mMinNum = NumUtil.getPreFloat(minNum);
        mMaxNum = NumUtil.getPreFloat(maxNum);
    }

    /**
     * 设置绘画刻度
     *
     * @param step 细线的差值
     * @param line 粗线的差值
     * @param num  数值的差值
     */
    public void setDrawStyle(float step, float line, float num) {
        mStep = step;
        mLongLine = line;
        mDrawNum = num;
    }

    public void setSelectIndex(int selectIndex) {
        mSelectIndex = selectIndex;
    }

    public void setSelectNum(float selectNum) {
        // Clamps to the current range, so setRange must be called first.
        if (selectNum < mMinNum) {
            selectNum = mMinNum;
        } else if (selectNum > mMaxNum) {
            selectNum = mMaxNum;
        }
        mSelectNum = selectNum;
    }

    public float getOldNum() {
        return mOldNum;
    }

    /**
     * Setting this to a value no tick can have, such as -1, makes the next centred tick be
     * reported again.
     */
    public void setOldNum(float oldNum) {
        mOldNum = oldNum;
    }

    public boolean isDrawPointer() {
        return mDrawPointer;
    }

    public void setDrawPointer(boolean drawPointer) {
        this.mDrawPointer = drawPointer;
    }

    public void refresh() {
        this.invalidate();
    }

    private int dp2px(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /*********************************
     * interface
     *********************************/
    public interface OnScrollListener {
        void onScroll(int index, float curNum);
    }
}
