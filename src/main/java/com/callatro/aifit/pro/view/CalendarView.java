/*
 * A horizontally swiping month calendar view that draws a 7-column, 6-row grid of days and reports
 * taps and the visible month to listeners. Touch input changes a pixel offset where each view
 * width is one month further into the past, and an OverScroller flings the offset and then snaps
 * it to a whole page. onDraw uses that offset to lay out the two pages that can be on screen.
 * onDraw also runs hit-testing: onTouchEvent only records the tap position, and the next draw
 * finds the matching cell, sets the selection, notifies the listener and may start a page scroll.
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
import com.callatro.aifit.pro.util.MyLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 自定义日历控件
 */
public class CalendarView extends View {
    private Context mContext;
    private Paint mPaint;
    /**
     * Colors for marked-date underlines and the selection circle, past weekday text, past weekend
     * text, and future or neighbouring-month text.
     */
    private int mColorData, mColorFont, mColorRest, mColorNull;

    /**
     * Horizontal scroll distance in pixels, never below 0; an offset of n view widths shows the
     * month n months before the current one.
     */
    private float mOffset;
    /**
     * Touch-down position for tap detection, the last seen x for move deltas, and the offset that
     * scroller positions are added to.
     */
    private float mDownX, mDownY, mCurX, mOldOffset;

    private VelocityTracker mVelocityTracker;
    private OverScroller mScroller;
    /**
     * Set when a gesture ends so computeScroll snaps to a page once the scroller is idle.
     */
    private boolean mIsFingerUp;
    private OnScrollListener mOnScrollListener;
    private OnSelectDateListener mOnSelectDateListener;

    /**
     * Pending tap position, or -1 when no tap is waiting for onDraw to hit-test.
     */
    private float mUpX = -1, mUpY = -1;
    /**
     * Start-of-day stamp (from DateUtil.getZeroStamp) of the selected day, compared with each
     * cell's start-of-day stamp.
     */
    private long mCurSelectStamp;
    /**
     * Stamps that get an underline; each is compared directly with a cell's start-of-day stamp, so
     * only entries in that form match.
     */
    private List<Long> mDataList;

    private SimpleDateFormat mSimpleDateFormat;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mVelocityTracker = VelocityTracker.obtain();
        mScroller = new OverScroller(mContext);
        mColorFont = ContextCompat.getColor(mContext, R.color.colorBlackFont);
        mColorNull = ContextCompat.getColor(mContext, R.color.colorCalendarNull);
        mColorRest = ContextCompat.getColor(mContext, R.color.colorCalendarRest);
        mColorData = ContextCompat.getColor(mContext, R.color.colorMain);
        mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        mDataList = new ArrayList<>();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // All day numbers are drawn centred on their column's midpoint with this 18dp text.
        mPaint.setTextSize(dp2px(18));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultWidth = dp2px(50), defaultHeight = dp2px(60);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // With wrap_content (AT_MOST) the view falls back to 50dp by 60dp; in any other mode the
        // spec size is used as given.
        int w = widthMode == MeasureSpec.AT_MOST ? defaultWidth : widthSize;
        int h = heightMode == MeasureSpec.AT_MOST ? defaultHeight : heightSize;
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String cur = mSimpleDateFormat.format(System.currentTimeMillis());
        String[] temp = cur.split("-");
        //当前年份
        int curYear = Integer.parseInt(temp[0]);
        //当前月份（从0开始记）
        int curMonth = Integer.parseInt(temp[1]) - 1;
        //当前页号
        int curPageIndex = (int) mOffset / getWidth();
        for (int i = curPageIndex; i < curPageIndex + 2; i++) {
            Calendar curCalendar = Calendar.getInstance();
            curCalendar.set(Calendar.YEAR, curYear);
            // Setting the month to one past page i and the date to 0 lands on the last day of page
            // i's month, because Calendar is lenient by default; negative months roll back into
            // earlier years.
            curCalendar.set(Calendar.MONTH, curMonth - i + 1);
            curCalendar.set(Calendar.DATE, 0);
            int maxDayOfMonth = curCalendar.get(Calendar.DATE);
            for (int j = 0; j < maxDayOfMonth; j++) {
                curCalendar.set(Calendar.DATE, j + 1);
                long stamp = curCalendar.getTimeInMillis();
                //第一个数字1（1号），第二个数字1（星期日），第三个数字2（星期一），
                // 第四个数字3（星期二）...第七个数字7（星期六）
                int weekIndex = curCalendar.get(Calendar.WEEK_OF_MONTH);
                int dayOfWeek = curCalendar.get(Calendar.DAY_OF_WEEK);
                //文本居中绘制
                float x = getWidth() / 7f * (dayOfWeek - 1) + getWidth() / 7f / 2 - getWidth() * i + mOffset;
                // Rows are a sixth of the height and the text baseline sits at 75% of its row; the
                // hit boxes below reach from 0.75 row above the baseline to 0.25 row below it,
                // covering the row exactly.
                float y = getHeight() / 6f * (weekIndex - 1) + getHeight() / 6f * 0.75f;

                // If day 1 is not a Sunday, the empty leading cells are filled with the previous
                // month's last days, e.g. day 1 on a Wednesday (4) steps back three days into
                // columns 2, 1 and 0.
                if (j == 0 && dayOfWeek != 1) {
                    for (int k = 1; k < dayOfWeek; k++) {
                        curCalendar.add(Calendar.DATE, -1);
                        float tempX = x - getWidth() / 7f * k;
                        int day = curCalendar.get(Calendar.DATE);
                        mPaint.setColor(mColorNull);
                        canvas.drawText(day + "", tempX, y, mPaint);

                        // Tapping a leading cell selects that earlier date and, only when a select
                        // listener is set, also scrolls one page back so its month becomes
                        // visible.
                        if (mUpX != -1 && mUpY != -1) {
                            if (mUpX > tempX - getWidth() / 7f * 0.5f
                                    && mUpX < tempX + getWidth() / 7f * 0.5f
                                    && mUpY > y - getHeight() / 6f * 0.75f
                                    && mUpY < y + getHeight() / 6f * 0.25f) {
                                // Clearing the pending tap first makes sure only one cell can
                                // consume it during this draw.
                                mUpX = -1;
                                mUpY = -1;
                                mCurSelectStamp = DateUtil.getZeroStamp(curCalendar.getTimeInMillis());
                                if (mOnSelectDateListener != null) {
                                    MyLog.i("选择前面一个月");
                                    mOnSelectDateListener.onSelectDate(mCurSelectStamp);
                                    movePrev();
                                }
                                invalidate();
                            }
                        }
                    }
                    // Undo the backward steps so the day loop continues from day j+1.
                    curCalendar.setTimeInMillis(stamp);
                }

                //下个月的天数，后续各行接着编号
                int nextDay = 0;
                //在最后一天且不是星期六的情况下，绘制后面空白处淡白色的天数
                if (j == maxDayOfMonth - 1 && dayOfWeek != 7) {
                    // Fills the rest of the last row with the next month's days, e.g. a last day
                    // on Thursday (5) adds days 1 and 2 in columns 5 and 6; nextDay keeps the last
                    // number drawn.
                    for (int k = dayOfWeek + 1; k <= 7; k++) {
                        curCalendar.add(Calendar.DAY_OF_MONTH, 1);
                        float tempX = x + getWidth() / 7f * (k - dayOfWeek);
                        nextDay = curCalendar.get(Calendar.DATE);
                        mPaint.setColor(mColorNull);
                        canvas.drawText(nextDay + "", tempX, y, mPaint);
                        if (mUpX != -1 && mUpY != -1) {
                            // Next-month cells are only selectable while they lie before the
                            // current time, the same rule as in-month days.
                            if (curCalendar.getTimeInMillis() < System.currentTimeMillis()
                                    && mUpX > tempX - getWidth() / 7f * 0.5f
                                    && mUpX < tempX + getWidth() / 7f * 0.5f
                                    && mUpY > y - getHeight() / 6f * 0.75f
                                    && mUpY < y + getHeight() / 6f * 0.25f) {
                                mUpX = -1;
                                mUpY = -1;
                                mCurSelectStamp = DateUtil.getZeroStamp(curCalendar.getTimeInMillis());
                                if (mOnSelectDateListener != null) {
                                    MyLog.i("选择后面一个月");
                                    mOnSelectDateListener.onSelectDate(mCurSelectStamp);
                                    moveNext();
                                }
                                invalidate();
                            }
                        }
                    }
                }

                //情况1：最后一个格子，绘制完最后一天之后，周数如果是4，则绘制第五、六行的7天数；如果是5，则绘制第6行的七天数
                if (j == maxDayOfMonth - 1 && (weekIndex == 5 || weekIndex == 4)) {
                    // Row index 4 (the fifth row) is only needed when the month ended in its
                    // fourth week; execution then falls through to the sixth-row loop.
                    if (weekIndex == 4) {
                        for (int k = 1; k <= 7; k++) {
                            curCalendar.add(Calendar.DAY_OF_MONTH, 1);
                            float tempX = getWidth() / 7f * (k - 1) + getWidth() / 7f / 2 - getWidth() * i + mOffset;
                            float tempY = getHeight() / 6f * 4 + getHeight() / 6f * 0.75f;
                            nextDay++;
                            mPaint.setColor(mColorNull);
                            canvas.drawText(nextDay + "", tempX, tempY, mPaint);
                            if (mUpX != -1 && mUpY != -1) {
                                if (curCalendar.getTimeInMillis() < System.currentTimeMillis()
                                        && mUpX > tempX - getWidth() / 7f * 0.5f
                                        && mUpX < tempX + getWidth() / 7f * 0.5f
                                        && mUpY > tempY - getHeight() / 6f * 0.75f
                                        && mUpY < tempY + getHeight() / 6f * 0.25f) {
                                    mUpX = -1;
                                    mUpY = -1;
                                    mCurSelectStamp = DateUtil.getZeroStamp(curCalendar.getTimeInMillis());
                                    if (mOnSelectDateListener != null) {
                                        MyLog.i("选择后面一个月");
                                        mOnSelectDateListener.onSelectDate(mCurSelectStamp);
                                        moveNext();
                                    }
                                    invalidate();
                                }
                            }
                        }
                    }
                    // Sixth row. curCalendar has already moved past any row-5 days, so the tapped
                    // stamp matches the number shown.
                    for (int k = 1; k <= 7; k++) {
                        curCalendar.add(Calendar.DAY_OF_MONTH, 1);
                        float tempX = getWidth() / 7f * (k - 1) + getWidth() / 7f / 2 - getWidth() * i + mOffset;
                        float tempY = getHeight() / 6f * 5 + getHeight() / 6f * 0.75f;
                        nextDay++;
                        mPaint.setColor(mColorNull);
                        canvas.drawText(nextDay + "", tempX, tempY, mPaint);
                        if (mUpX != -1 && mUpY != -1) {
                            if (curCalendar.getTimeInMillis() < System.currentTimeMillis()
                                    && mUpX > tempX - getWidth() / 7f * 0.5f
                                    && mUpX < tempX + getWidth() / 7f * 0.5f
                                    && mUpY > tempY - getHeight() / 6f * 0.75f
                                    && mUpY < tempY + getHeight() / 6f * 0.25f) {
                                mUpX = -1;
                                mUpY = -1;
                                mCurSelectStamp = DateUtil.getZeroStamp(curCalendar.getTimeInMillis());
                                if (mOnSelectDateListener != null) {
                                    MyLog.i("选择后面一个月");
                                    mOnSelectDateListener.onSelectDate(mCurSelectStamp);
                                    moveNext();
                                }
                                invalidate();
                            }
                        }
                    }
                }
                // Restore day j, which the neighbour-month fills may have moved forward, before
                // its own marks and label.
                curCalendar.setTimeInMillis(stamp);

                long ms = DateUtil.getZeroStamp(curCalendar.getTimeInMillis());
                mPaint.setStrokeWidth(dp2px(1.2f));
                for (Long l : mDataList) {
                    // Marked days get a short underline below the number, half a column wide,
                    // unless the day is selected, in which case the circle takes its place.
                    if (l == ms && ms != mCurSelectStamp) {
                        float startY = y + getHeight() / 6f * 0.25f;
                        float startX = x - getWidth() / 7f * 0.25f;
                        float endX = x + getWidth() / 7f * 0.25f;
                        mPaint.setColor(mColorData);
                        canvas.drawLine(startX, startY, endX, startY, mPaint);
                        break;
                    }
                }
                if (ms == mCurSelectStamp) {
                    //绘制圆形
                    mPaint.setColor(mColorData);
                    // The circle is raised 0.2 row above the baseline so it sits around the
                    // glyphs; its radius is 27% of a column width.
                    canvas.drawCircle(x, y - getHeight() / 6f * 0.2f, getWidth() / 7f * 0.27f, mPaint);
                    if (dayOfWeek == 1 || dayOfWeek == 7) {
                        mPaint.setColor(mColorRest);
                    } else {
                        mPaint.setColor(mColorFont);
                    }
                } else {
                    // A day's start counts as past for all of today, so today keeps normal colors;
                    // Sundays and Saturdays (1 and 7) use the rest color and later days are
                    // greyed.
                    if (ms < System.currentTimeMillis()) {
                        if (dayOfWeek == 1 || dayOfWeek == 7) {
                            mPaint.setColor(mColorRest);
                        } else {
                            mPaint.setColor(mColorFont);
                        }
                    } else {
                        mPaint.setColor(mColorNull);
                    }
                }
                canvas.drawText((j + 1) + "", x, y, mPaint);

                // In-month taps only select days whose start has passed. This path never scrolls
                // and calls the listener only when one is set, but always redraws.
                if (mUpX != -1 && mUpY != -1 && ms < System.currentTimeMillis()) {
                    if (mUpX > x - getWidth() / 7f * 0.5f && mUpX < x + getWidth() / 7f * 0.5f
                            && mUpY > y - getHeight() / 6f * 0.75f
                            && mUpY < y + getHeight() / 6f * 0.25f) {
                        mUpX = -1;
                        mUpY = -1;
                        mCurSelectStamp = DateUtil.getZeroStamp(curCalendar.getTimeInMillis());
                        if (mOnSelectDateListener != null) {
                            mOnSelectDateListener.onSelectDate(mCurSelectStamp);
                        }
                        invalidate();
                    }
                }
            }
        }

        if (mOnScrollListener != null) {
            Calendar curCalendar = Calendar.getInstance();
            curCalendar.set(Calendar.DAY_OF_MONTH, 1);
            curCalendar.set(Calendar.YEAR, curYear);
            // Adding half a width rounds to the nearest page, so the reported month is the one
            // covering most of the screen; MONTH is reported 1-based.
            curCalendar.set(Calendar.MONTH, curMonth - (int) (mOffset + getWidth() / 2) / getWidth());
            int curPageYear = curCalendar.get(Calendar.YEAR);
            int curPageMonth = curCalendar.get(Calendar.MONTH) + 1;
            mOnScrollListener.onScroll(curPageYear, curPageMonth);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float curX = event.getX();
        // Every event goes to the tracker so a fling has velocity data from the whole gesture.
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mCurX = curX;
                mDownX = event.getX();
                mDownY = event.getY();
                mUpX = -1;
                mUpY = -1;
                mIsFingerUp = false;
                // A new touch stops any running fling or snap so the finger takes over the offset
                // directly.
                mScroller.forceFinished(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mCurX == curX) {
                    return true;
                }
                // Dragging right raises the offset (older months); the clamp at 0 keeps the user
                // from scrolling past the current month.
                mOffset += curX - mCurX;
                mCurX = curX;
                if (mOffset < 0) {
                    mOffset = 0;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Movement under 5dp on both axes counts as a tap. The position is stored for
                // onDraw; otherwise a fling starts from 0 and computeScroll adds its travel to
                // mOldOffset.
                if (Math.abs(event.getX() - mDownX) < dp2px(5)
                        && Math.abs(event.getY() - mDownY) < dp2px(5)) {
                    mUpX = event.getX();
                    mUpY = event.getY();
                } else {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    int initVelocityX = (int) mVelocityTracker.getXVelocity();
                    mVelocityTracker.clear();
                    mOldOffset = mOffset;
                    mScroller.fling(0, 0, initVelocityX, 0, Integer.MIN_VALUE,
                            Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
                }
                mIsFingerUp = true;
                invalidate();
                // Returning false ends handling here; invalidate drives both the tap hit-test and
                // the snap in computeScroll.
                return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Scroller positions are relative, since every scroll starts from x=0, so the offset
            // is the base stored when the scroll started plus the travel so far.
            mOffset = mOldOffset + mScroller.getCurrX();
            // Hitting the current month ends the motion at once instead of flinging into negative
            // offsets.
            if (mOffset < 0) {
                mOffset = 0;
                mScroller.forceFinished(true);
                invalidate();
                return;
            }
            invalidate();
        } else if (mIsFingerUp) {
            mOldOffset = mOffset;
            mIsFingerUp = false;
            int offset;
            // Snap to the nearest page. With width 1000, offset 2300 leaves 300 (less than half),
            // so it scrolls by -300 to 2000; offset 2700 leaves 700, so it scrolls by +300 to
            // 3000.
            if (mOldOffset % getWidth() < getWidth() / 2f) {
                offset = (int) (mOffset % getWidth());
            } else {
                offset = -(int) (getWidth() - mOffset % getWidth());
            }
            // Clearing mIsFingerUp above means this snap runs only once per gesture; the snap's
            // own frames then go through the branch above.
            mScroller.startScroll(0, 0, -offset, 0, 250);
            if (offset != 0) {
                invalidate();
            }
        }
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    public void setOnSelectDateListener(OnSelectDateListener onSelectDateListener) {
        mOnSelectDateListener = onSelectDateListener;
    }

    public void movePrev() {
        // Scrolls one width toward older months over 250ms, relative to the current offset.
        mOldOffset = mOffset;
        //该偏移量正值表示往右滑动
        mScroller.startScroll(0, 0, getWidth(), 0, 250);
    }

    public void moveNext() {
        // Scrolls one width toward newer months; computeScroll stops it at offset 0 when already
        // on the current month.
        mOldOffset = mOffset;
        //该偏移量负值表示往左滑动
        mScroller.startScroll(0, 0, -getWidth(), 0, 250);
    }

    public void moveTo(int year, int month) {
        String cur = mSimpleDateFormat.format(new Date());
        String[] temp = cur.split("-");
        //当前年份
        int curYear = Integer.parseInt(temp[0]);
        //当前月份（从0开始记）
        int curMonth = Integer.parseInt(temp[1]) - 1;
        //当前页号
        int curPageIndex = (int) (mOffset + getWidth() / 2f) / getWidth();
        Calendar curCalendar = Calendar.getInstance();
        curCalendar.set(Calendar.YEAR, curYear);
        curCalendar.set(Calendar.MONTH, curMonth - curPageIndex);
        curCalendar.set(Calendar.DAY_OF_MONTH, 1);
        cur = mSimpleDateFormat.format(curCalendar.getTime());
        temp = cur.split("-");
        // Month distance from the shown page to the target, with month 1-based, e.g. shown month 5
        // and target month 2 of the same year give 3, so the offset grows by three widths; a later
        // target gives a negative value.
        int monthNum = (Integer.parseInt(temp[0]) - year) * 12
                + (Integer.parseInt(temp[1]) - month);
        mOldOffset = mOffset;
        //该偏移量负值表示往左滑动
        mScroller.startScroll(0, 0, monthNum * getWidth(), 0, 0);
    }

    public void setDataList(List<Long> dataList) {
        // The list is stored as given, not copied, and is read again on each draw.
        mDataList = dataList;
    }

    public void setCurSelectStamp(long curSelectStamp) {
        // Expects a start-of-day stamp, because onDraw compares it for equality with each cell's
        // zero stamp.
        mCurSelectStamp = curSelectStamp;
    }

    public void refresh() {
        invalidate();
    }

    private int dp2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. density 2.75 turns 18dp into 49.5 + 0.5 = 50px.
        return (int) (dpValue * scale + 0.5f);
    }

    public interface OnScrollListener {
        /**
         * Called from every onDraw with the year and 1-based month of the page nearest the centre,
         * so it fires repeatedly while scrolling.
         */
        void onScroll(int curPageYear, int curPageMonth);
    }

    public interface OnSelectDateListener {
        /**
         * Called from onDraw with the start-of-day stamp of the tapped cell.
         */
        void onSelectDate(long stamp);
    }
}
