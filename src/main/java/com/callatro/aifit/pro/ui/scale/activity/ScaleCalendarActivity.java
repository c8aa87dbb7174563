/*
 * Shows the current user's weight records on a month calendar, marking each day that has a record
 * and listing that day's records below it. onCreate binds the views and reads an optional record
 * id from the intent. refresh then wires the calendar listeners and the list adapter, and
 * refreshCalendar pushes day stamps to the calendar. Picking a day refills the list from the
 * database. Tapping an item opens its report. Deleting an item removes it locally, or on the
 * server first and then locally, then reloads the marks and broadcasts a refresh.
 */
package com.callatro.aifit.pro.ui.scale.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.util.HttpScaleDataUtil;
import com.callatro.aifit.pro.ui.scale.adapter.ScaleCalendarAdapter;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.CalendarView;
import com.callatro.aifit.pro.view.DeleteRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * <p>
 * 体重数据日历
 * </p>
 */
public class ScaleCalendarActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_date;
    private ImageView iv_left;
    private ImageView iv_right;
    private CalendarView calendar_view;
    private DeleteRecyclerView rv_weight;

    /**
     * All records of the current user, used only to build the calendar's day marks.
     */
    private List<ScaleDataBean> mScaleDataList;
    /**
     * Records of the selected day. The adapter holds this same list object, so it is changed in
     * place and never swapped for another list.
     */
    private List<ScaleDataBean> mCalendarList;
    private ScaleCalendarAdapter mScaleCalendarAdapter;
    /**
     * Id of the record whose day should be preselected, or -1 when there is none.
     */
    private long mScaleDataId;
    /**
     * Last year and month reported by the calendar's scroll listener. Both start at 0, so the
     * first callback always updates the header.
     */
    private int mSelectYear;
    private int mSelectMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scale_calendar);

        iv_back = findViewById(R.id.iv_back);
        tv_date = findViewById(R.id.tv_date);
        iv_left = findViewById(R.id.iv_left);
        iv_right = findViewById(R.id.iv_right);
        calendar_view = findViewById(R.id.calendar_view);
        rv_weight = findViewById(R.id.rv_weight);

        // Moves the back button down by the status bar height.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        layoutParams.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(layoutParams);

        iv_back.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        // A missing extra yields -1, which skips the jump to a record's day in refresh.
        mScaleDataId = getIntent().getLongExtra("id", -1);

        // refresh has to run first, because it loads mScaleDataList, which refreshCalendar
        // iterates.
        refresh();
        refreshCalendar();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_left:
                // movePrev only shifts the month, and the following refresh redraws it.
                calendar_view.movePrev();
                calendar_view.refresh();
                break;

            case R.id.iv_right:
                calendar_view.moveNext();
                calendar_view.refresh();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The report screen returns result code 1 with the id of a record to show. refresh then
        // rebuilds the list and adapter and jumps to that record's day.
        if (requestCode == CodeConfig.REQUEST_START_REPORT_IN_CALENDAR && resultCode == 1 && data != null) {
            mScaleDataId = data.getLongExtra("id", -1);
            refresh();
        }
    }

    /**
     * Reloads the full record list for the day marks, but removes the deleted row by position
     * instead of querying the day again. A position past the end is ignored.
     */
    private void deleteRefresh(int pos) {
        mScaleDataList = DBHelper.getScaleDataHelper().getScaleDataList(DBHelper.getUserHelper().getCurUser().getAccountId());
        if (pos < mCalendarList.size()) {
            mCalendarList.remove(pos);
            mScaleCalendarAdapter.notifyDataSetChanged();
        }
        refreshCalendar();
        rv_weight.closeMenu();

        // Other screens listening for these actions reload their weight data after a deletion.
        sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_WEIGHT, new ArrayList()));
        sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_WEIGHT_REPORT, new ArrayList()));
    }

    private void refresh() {
        if (DBHelper.getUserHelper().getCurUser() == null) {
            return;
        }
        mScaleDataList = DBHelper.getScaleDataHelper().getScaleDataList(DBHelper.getUserHelper().getCurUser().getAccountId());
        calendar_view.setOnScrollListener(new CalendarView.OnScrollListener() {
            @Override
            public void onScroll(int year, int month) {
                // Reacts only when the month actually changes, so repeated callbacks within one
                // month do nothing.
                if (mSelectYear != year || mSelectMonth != month) {
                    mSelectYear = year;
                    mSelectMonth = month;
                    tv_date.setText(mSelectYear + "-" + mSelectMonth);

                    int todayYear = DateUtil.getCurYear();
                    int todayMonth = DateUtil.getCurMonth();
                    // On the current month the right arrow shows its off icon. Only the icon
                    // changes, and onClick still calls moveNext.
                    if (year == todayYear && month == todayMonth) {
                        iv_right.setImageDrawable(mContext.getResources().getDrawable(R.drawable.weight_data_arrow_right_off));
                    } else {
                        iv_right.setImageDrawable(mContext.getResources().getDrawable(R.drawable.weight_data_arrow_right_on));
                    }
                }
            }
        });
        calendar_view.setOnSelectDateListener(new CalendarView.OnSelectDateListener() {
            @Override
            public void onSelectDate(long stamp) {
                refreshRecycler(stamp);
            }
        });
        if (mScaleDataId != -1) {
            // Queued on the calendar view's message queue, so it runs after onCreate has returned.
            calendar_view.post(() -> {
                ScaleDataBean bean = DBHelper.getScaleDataHelper().getScaleDataById(mScaleDataId);
                // The upload time is normalised by getZeroStamp, the same form used for the
                // calendar marks and the day query.
                long stamp = DateUtil.getZeroStamp(bean.getUploadTime());
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(stamp);
                int year = c.get(Calendar.YEAR);
                // Calendar.MONTH counts from 0, so a stamp in March gives 2 + 1 = 3 for moveTo.
                int month = c.get(Calendar.MONTH) + 1;
                calendar_view.setCurSelectStamp(stamp);
                calendar_view.moveTo(year, month);
                calendar_view.refresh();
                refreshRecycler(stamp);
            });
        }

        // Each refresh makes a new list and adapter, dropping whatever the previous list held.
        mCalendarList = new ArrayList<>();
        mScaleCalendarAdapter = new ScaleCalendarAdapter(mContext, mCalendarList);
        mScaleCalendarAdapter.setOnClickListener(new ScaleCalendarAdapter.OnClickListener() {
            @Override
            public void onClick(int pos) {
                // pos indexes mCalendarList, the same list the adapter displays.
                ScaleDataBean bean = mCalendarList.get(pos);
                long scaleDataId = bean.getId();
                Intent intent = new Intent(mContext, ScaleReportActivity.class);
                intent.putExtra("scaleDataId", scaleDataId);
                startActivityForResult(intent, CodeConfig.REQUEST_START_REPORT_IN_CALENDAR);
            }

            @Override
            public void onDelete(int pos) {
                DialogUtil.showTipsDialog(mActivity, getResources().getString(R.string.delete_data),
                        getResources().getString(R.string.confirm_delete_data), new DialogUtil.DialogListener() {
                            @Override
                            public void onConfirm() {
                                MyLog.i("onDelete()：" + pos);
                                ScaleDataBean bean = mCalendarList.get(pos);
                                long scaleDataId = bean.getScaleDataId();
                                // -1 means the record was never uploaded, so only the local copy is deleted
                                if (scaleDataId == -1) {
                                    DBHelper.getScaleDataHelper().delete(bean);
                                    MyToast.s(mContext.getResources().getString(R.string.delete_success));
                                    deleteRefresh(pos);
                                } else {
                                    // A record stored on the server is deleted there first. The
                                    // local row is removed only when the request succeeds.
                                    DialogUtil.showLoadingDialog(mActivity);
                                    new HttpScaleDataUtil().getDeleteScaleData(scaleDataId, new HttpOnResponseListener() {
                                        @Override
                                        public <T> void onSuccess(T response) {
                                            super.onSuccess(response);
                                            DBHelper.getScaleDataHelper().delete(bean);
                                            MyToast.s(mContext.getResources().getString(R.string.delete_success));
                                            DialogUtil.dismissAllDialog();
                                            deleteRefresh(pos);
                                        }

                                        @Override
                                        public <T> void onFail(T response) {
                                            // On failure only the loading dialog is closed, and
                                            // the record stays both locally and in the list.
                                            super.onFail(response);
                                            DialogUtil.dismissAllDialog();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        });
        // A vertical, non-reversed list.
        rv_weight.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_weight.setAdapter(mScaleCalendarAdapter);
    }

    private void refreshCalendar() {
        // Builds one stamp per record, so a day with several records appears more than once.
        ArrayList<Long> stampList = new ArrayList<Long>() {
            {
                for (ScaleDataBean bean : mScaleDataList) {
                    long stamp = DateUtil.getZeroStamp(bean.getUploadTime());
                    add(stamp);
                }
            }
        };
        // The calendar marks days from these stamps, and refresh redraws it.
        calendar_view.setDataList(stampList);
        calendar_view.refresh();
    }

    private void refreshRecycler(long stamp) {
        // Clearing and refilling keeps the list object the adapter holds, so notifyDataSetChanged
        // shows the new rows.
        mCalendarList.clear();
        mCalendarList.addAll(DBHelper.getScaleDataHelper().getScaleDataListByStamp(DBHelper.getUserHelper().getCurUser().getAccountId(), stamp));
        mScaleCalendarAdapter.notifyDataSetChanged();
    }
}
