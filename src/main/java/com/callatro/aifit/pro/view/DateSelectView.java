/*
 * Three TextScrollView columns for year, month and day kept in step: mYear, mMonth and mDay hold
 * the selection, each column's scroll updates its field, a year or month change rebuilds the day
 * list for that month's length, and the listener receives the whole date. Year choices default to
 * the last 100 years up to the current one and can be narrowed with setDateLimit. moveDateTo
 * clamps the date and defers moving any column that has no height yet until that column reports it
 * is initialised.
 */
package com.callatro.aifit.pro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 年、月、日三列滚轮（三个 TextScrollView），月从 1 开始；滚动后回调当前日期。
 */
public class DateSelectView extends LinearLayout {

    private final TextScrollView mYearView, mMonthView, mDayView;
    private int mMinYear, mMaxYear;
    private int mYear, mMonth, mDay;
    private OnScrollListener mOnScrollListener;

    public interface OnScrollListener {
        void onScroll(int year, int month, int day);
    }

    public DateSelectView(Context context) {
        this(context, null);
    }

    public DateSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mYearView = new TextScrollView(context);
        mMonthView = new TextScrollView(context);
        mDayView = new TextScrollView(context);
        for (TextScrollView v : new TextScrollView[]{mYearView, mMonthView, mDayView}) {
            addView(v, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Today's date is read before setDateLimit so that call can clamp the year into the
        // allowed range.
        Calendar now = Calendar.getInstance();
        mYear = now.get(Calendar.YEAR);
        // Calendar months start at 0, while this view keeps months 1 to 12.
        mMonth = now.get(Calendar.MONTH) + 1;
        mDay = now.get(Calendar.DAY_OF_MONTH);
        setDateLimit(0, 100);
        mMonthView.setList(range(1, 12));
        refreshDays();

        // The first callback argument is stored directly as the year; refreshDays runs before the
        // listener so a day past the new month's end is already clamped.
        mYearView.setOnScrollListener((pos, text) -> {
            mYear = pos;
            refreshDays();
            notifyScroll();
        });
        // A shorter month clamps the day before notifying, e.g. day 31 followed by April gives day
        // 30.
        mMonthView.setOnScrollListener((pos, text) -> {
            mMonth = pos;
            refreshDays();
            notifyScroll();
        });
        mDayView.setOnScrollListener((pos, text) -> {
            mDay = pos;
            notifyScroll();
        });
    }

    /**
     * 可选年份：今年往前 minYearsAgo 年到往前 maxYearsAgo 年
     */
    public void setDateLimit(int minYearsAgo, int maxYearsAgo) {
        int curYear = Calendar.getInstance().get(Calendar.YEAR);
        // Arguments count years back from now, so with current year Y, setDateLimit(18, 60) offers
        // Y-60 to Y-18; the selected year is clamped, but the day list and column position are not
        // refreshed here.
        mMaxYear = curYear - minYearsAgo;
        mMinYear = curYear - maxYearsAgo;
        mYearView.setList(range(mMinYear, mMaxYear));
        mYear = Math.max(mMinYear, Math.min(mMaxYear, mYear));
    }

    /**
     * 选中项后面显示 年/月/日
     */
    public void setShowText() {
        mYearView.setText("年");
        mMonthView.setText("月");
        mDayView.setText("日");
    }

    public void moveDateTo(int year, int month, int day) {
        mYear = Math.max(mMinYear, Math.min(mMaxYear, year));
        mMonth = Math.max(1, Math.min(12, month));
        // The day is clamped by refreshDays against the month's length, which runs before the day
        // column is moved so its list already has the right size.
        mDay = day;
        refreshDays();
        move(mYearView, mYear);
        move(mMonthView, mMonth);
        move(mDayView, mDay);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    private void move(TextScrollView view, int value) {
        // A column with zero height has not been laid out, so the move waits for its init
        // callback.
        if (view.getHeight() > 0) {
            view.moveTo(value);
            view.refresh();
        } else {
            view.setOnInitListener(() -> {
                view.moveTo(value);
                view.refresh();
            });
        }
    }

    private void refreshDays() {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields so only the set year, month and day 1 decide the
        // month length, e.g. February 2024 gives 29 and February 2023 gives 28.
        c.clear();
        c.set(mYear, mMonth - 1, 1);
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int oldSize = mDayView.getListSize();
        mDay = Math.max(1, Math.min(max, mDay));
        // The day list is rebuilt only when the month length changes, and an unlaid column is not
        // moved here.
        if (oldSize != max) {
            mDayView.setList(range(1, max));
            if (mDayView.getHeight() > 0) {
                mDayView.moveTo(mDay);
                mDayView.refresh();
            }
        }
    }

    private void notifyScroll() {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(mYear, mMonth, mDay);
        }
    }

    /**
     * Inclusive at both ends; each item pairs the number with its text, e.g. range(1, 3) gives 1,
     * 2, 3.
     */
    private static List<Pair<Integer, String>> range(int from, int to) {
        List<Pair<Integer, String>> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(new Pair<>(i, String.valueOf(i)));
        }
        return list;
    }
}
