/*
 * Draws a horizontal strip of numbered day cells, nine per view width, for a cycle of mCircle days
 * starting at mStartMills, which is normalised to midnight. setCircle builds the cycle and tries
 * to scroll to today; onSizeChanged derives the cell width and clamps the scroll; drags and flings
 * change mOffset, which onDraw uses to choose and place the visible cells. Taps are stored by
 * onTouchEvent and resolved inside onDraw against each drawn cell's centre, which updates
 * mCurSelect and calls the listener. Today's cell is outlined or filled in purple, and that is
 * checked against the current clock on every frame.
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
import com.callatro.aifit.pro.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * des:日程数选择	9单位
 */
public class PlanSelectView extends View {

    private Context mContext;
    private Paint mPaint;
    /**
     * Fling distances are deltas from 0 that computeScroll adds to mOldOffset.
     */
    public OverScroller mScroller;
    /**
     * Obtained once and cleared after each gesture, so velocity reflects only the current one.
     */
    private VelocityTracker mVelocityTracker;

    /**
     * Width of one day cell: the view width divided by nine.
     */
    private float mWeightPx;    //一个格子宽度

    private OnSelectListener mOnSelectListener;

    //文字颜色
    private int mColorBlack, mColorWhite, mColorPurple;

    //文字数组
    private List<String> mDateList;

    /**
     * Number of days in the cycle; cell i stands for mStartMills plus i days.
     */
    private int mCircle;
    private long mStartMills;

    //当前选中坐标
    private int mCurSelect;

    //当前偏移和最大偏移
    public float mOffset;
    private float mMaxOffset;
    /**
     * mCurX is the x of the last handled event, so each move adds only the change since then.
     */
    private float mCurX, mDownX, mDownY;

    //是否是手动移动
    private boolean mIsFingerUp;

    /**
     * Pending tap position; 0 means none, and onDraw clears it once a cell claims the tap.
     */
    private float mUpX, mUpY;

    //上次移动坐标
    private float mOldOffset;

    public PlanSelectView(Context context) {
        this(context, null);
    }

    public PlanSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlanSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(dp2px(12));

        mColorBlack = ContextCompat.getColor(mContext, R.color.colorBlackFont);
        mColorWhite = ContextCompat.getColor(mContext, R.color.colorWhite);
        mColorPurple = ContextCompat.getColor(mContext, R.color.colorPurple);

        mDateList = new ArrayList<>();

        mVelocityTracker = VelocityTracker.obtain();
        mScroller = new OverScroller(mContext);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //设置自定义控件默认宽/高
        int defaultWidth = dp2px(50);
        int defaultHeight = dp2px(60);

        //获取控件的宽/高
        int finalWidth;
        int finalHeight;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthMode == MeasureSpec.AT_MOST) {
            finalWidth = defaultWidth;
        } else {
            finalWidth = MeasureSpec.getSize(widthMeasureSpec);
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            finalHeight = defaultHeight;
        } else {
            finalHeight = MeasureSpec.getSize(heightMeasureSpec);
        }
        //设置测量值（此终值将为View实际宽/高）
        setMeasuredDimension(finalWidth, finalHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Nine cells span the width: 1080px gives 120px per cell.
        mWeightPx = (float) w / 9;
        if (oldw > 0) {
            // On a resize the offset scales with the width so the same cell stays leftmost: 240px
            // at width 1080 becomes 160px at width 720, two cells either way.
            mOffset = mOffset * w / oldw;
        } else {
            // On the first layout the offset is recomputed from today, since setCircle could not
            // know the cell width yet.
            long curZeroStamp = DateUtil.getZeroStamp(System.currentTimeMillis());
            for (int i = 0; i < mCircle; i++) {
                if (mStartMills + i * 86400000L == curZeroStamp) {
                    mOffset = i * mWeightPx;
                }
            }
        }
        // The largest offset leaves the last nine cells visible: 30 days at 120px give 21 * 120 =
        // 2520. Cycles of nine days or fewer cannot scroll.
        mMaxOffset = Math.max(0, (mCircle - 9) * mWeightPx);
        if (mOffset > mMaxOffset) {
            mOffset = mMaxOffset;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // First visible cell: offset 250 with 120px cells gives index 2. Up to ten cells are
        // drawn, because a partly scrolled strip shows parts of ten.
        int mIndex = (int) (mOffset / mWeightPx);
        int endIndex = mIndex + 10;
        if (endIndex > mCircle) {
            endIndex = mCircle;
        }
        for (int i = mIndex; i < endIndex; i++) {
            //计算中心点坐标
            float cx = -mOffset + mWeightPx * i + mWeightPx / 2;
            float cy = getHeight() * 0.5f;

            //绘制日
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(1);
            // Labels are 1-based day numbers padded to two digits: index 0 shows "01" and index 11
            // shows "12".
            int num = i + 1;
            String day;
            if (num < 10) {
                day = "0" + num;
            } else {
                day = num + "";
            }
            //绘制选中状态
            if (i == mCurSelect && mStartMills + i * 86400000L ==
                    DateUtil.getZeroStamp(System.currentTimeMillis())) {
                mPaint.setColor(mColorPurple);
                canvas.drawCircle(cx, cy, dp2px(13), mPaint);
                mPaint.setColor(mColorWhite);
                // Moving the baseline by half the text height minus the descent centres the text
                // vertically on cy.
                canvas.drawText(day, cx, (mPaint.getFontMetrics().descent -
                        mPaint.getFontMetrics().ascent) / 2 - mPaint.getFontMetrics().descent +
                        cy, mPaint);
                //绘制默认天
            } else if (mStartMills + i * 86400000L
                    == DateUtil.getZeroStamp(System.currentTimeMillis())) {
                mPaint.setColor(mColorPurple);
                canvas.drawText(day, cx, (mPaint.getFontMetrics().descent -
                        mPaint.getFontMetrics().ascent) / 2 - mPaint.getFontMetrics().descent +
                        cy, mPaint);
                mPaint.setColor(mColorPurple);
                // The paint is shared, so this stroke style stays set until the next iteration
                // resets the style to FILL.
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(dp2px(1));
                canvas.drawCircle(cx, cy, dp2px(12), mPaint);
            } else if (i == mCurSelect) {
                mPaint.setColor(mColorPurple);
                canvas.drawCircle(cx, cy, dp2px(13), mPaint);
                mPaint.setColor(mColorWhite);
                canvas.drawText(day, cx, (mPaint.getFontMetrics().descent -
                        mPaint.getFontMetrics().ascent) / 2 - mPaint.getFontMetrics().descent +
                        cy, mPaint);
            } else {
                mPaint.setColor(mColorBlack);
                canvas.drawText(day, cx, (mPaint.getFontMetrics().descent -
                        mPaint.getFontMetrics().ascent) / 2 - mPaint.getFontMetrics().descent +
                        cy, mPaint);
            }

            //判断点击事件
            if (mUpX > 0 && mUpY > 0) {
                if (Math.abs(cx - mUpX) < mWeightPx / 2) {
                    mUpX = 0;
                    mUpY = 0;

                    mCurSelect = i;
                    OnSelectListener onSelectListener = mOnSelectListener;
                    if (onSelectListener != null) {
                        // The reported day is the midnight stamp of that cell.
                        long selectDay = mStartMills + i * 86400000L;
                        onSelectListener.onSelect(i, selectDay);
                    }
                    // Cells before this one were already drawn with the old selection this frame,
                    // so another pass is needed to show the new one.
                    invalidate();
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float curX = event.getX();
        float curY = event.getY();

        // Every event is fed to the tracker so the velocity on lift covers the whole gesture.
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = curX;
                mDownY = curY;
                mCurX = curX;
                mIsFingerUp = false;
                // Stops a running fling so the finger grabs the strip where it is.
                mScroller.forceFinished(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                //没动返回
                if (mCurX == curX) {
                    return true;
                }
                //移动图表
                mOffset += mCurX - curX;
                mCurX = curX;
                if (mOffset < 0) {
                    mOffset = 0;
                } else if (mOffset > mMaxOffset) {
                    mOffset = mMaxOffset;
                }
                //判断手指上下拖动，list纵向滑动事件
                if (Math.abs(mDownX - curX) < dp2px(5) && Math.abs(mDownY - curY) > dp2px(5)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                //判断点击
                if (Math.abs(curX - mDownX) < 10 && Math.abs(curY - mDownY) < 10) {
                    mUpX = curX;
                    mUpY = curY;
                }

                //计算x轴方向移动的速度，单位为1s后的像素距离
                mVelocityTracker.computeCurrentVelocity(1000);
                int xVelocity = (int) mVelocityTracker.getXVelocity();
                mVelocityTracker.clear();
                //根据速度进行滑动
                mOldOffset = mOffset;
                // The velocity is negated so a swipe left, e.g. -2000 px/s, flings the scroller
                // toward larger x and larger offsets. The bounds are unlimited here because
                // computeScroll clamps the offset.
                mScroller.fling(0, 0, -xVelocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE,
                        Integer.MIN_VALUE, Integer.MAX_VALUE);
                mIsFingerUp = true;
                invalidate();
                return false;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void computeScroll() {
        // Returns true while the fling runs; each branch invalidates so another frame, and another
        // call here, follows.
        if (mScroller.computeScrollOffset()) {
            //更新mOffset
            mOffset = mOldOffset + mScroller.getCurrX();

            //修补边界
            if (mOffset < 0) {
                mOffset = 0;
                mScroller.forceFinished(true);
                invalidate();
            } else if (mOffset > mMaxOffset) {
                mOffset = mMaxOffset;
                mScroller.forceFinished(true);
                invalidate();
            } else {
                invalidate();
            }
        }
    }

    /**
     * 设置循环周期
     *
     * @param circle
     */
    public void setCircle(int circle, long startStamp) {
        // The cycle is replaced without a redraw, so refresh must follow. The day loop leaves
        // mCurSelect unchanged when today falls outside the cycle.
        mCircle = circle;
        mStartMills = DateUtil.getZeroStamp(startStamp);

        mDateList.clear();
        long curZeroStamp = DateUtil.getZeroStamp(System.currentTimeMillis());
        for (int i = 0; i < mCircle; i++) {
            long oneDayStamp = mStartMills + i * 86400000L;
            String month = DateUtil.getMonthByStamp(oneDayStamp);
            String day = DateUtil.getDayByStamp(oneDayStamp);
            mDateList.add(month + "-" + day);
            //初始化选中日
            if (oneDayStamp == curZeroStamp) {
                mCurSelect = i;
                // Uses mWeightPx, which is still 0 if called before the first layout; onSizeChanged
                // then sets the offset.
                mOffset = i * mWeightPx;
            }
        }

        //计算最大偏移
        mMaxOffset = (mCircle - 9) * mWeightPx;
        //有些周期太短
        if (mMaxOffset < 0) {
            mMaxOffset = 0;
        }
        if (mOffset > mMaxOffset) {
            mOffset = mMaxOffset;
        }
    }

    /**
     * 获取周期数量
     *
     * @return
     */
    public int getCircle() {
        return mCircle;
    }

    /**
     * 获取起始时间戳(0时0分0秒)
     *
     * @return
     */
    public long getStartMills() {
        return mStartMills;
    }

    /**
     * 设置选中日
     *
     * @param curSelect
     */
    public void setCurSelect(int curSelect) {
        // No range check and no redraw: an index outside 0 to mCircle-1 highlights no cell.
        mCurSelect = curSelect;
    }

    public int getCurSelect() {
        return mCurSelect;
    }

    /**
     * 刷新
     */
    public void refresh() {
        invalidate();
    }

    /**
     * 绑定回调
     *
     * @param onSelectListener
     */
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    /**
     * 回调
     */
    public interface OnSelectListener {
        /**
         * index is the 0-based cell and selectDay is that day's midnight stamp.
         */
        void onSelect(int index, long selectDay);
    }

    /**
     * 一些私有的方法
     */

    /**
     * dp转px
     *
     * @param value
     * @return
     */
    private int dp2px(float value) {
        // Rounds to the nearest pixel, e.g. 12dp at density 2.75 gives 33.5, truncated to 33.
        float v = this.getResources().getDisplayMetrics().density;
        return (int) (v * value + 0.5f);
    }


}
