/*
 * Calendar screen for the current user's scale records stored in the local database. refresh loads
 * the records, wires the calendar's scroll and date listeners, and builds the list adapter.
 * refreshCalendar turns the records into zeroed day stamps for the calendar to mark. Picking a day
 * fills the list through refreshRecycler. Tapping a row opens the report for a result, and the
 * returned id re-runs refresh. Deleting a row removes the record locally, or on the server first
 * when it has a server id; deleteRefresh then reloads and broadcasts. refresh must run before the
 * other two methods, because it creates the list and adapter they use.
 */
package com.callatro.aifit.pro.ui.activity.scale;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import com.callatro.aifit.pro.ui.adapter.scale.ScaleCalendarAdapter;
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

public class ScaleCalendarActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_date;
    private ImageView iv_left;
    private ImageView iv_right;

    /**
     * Last year and month reported by the scroll listener. Both start at 0, so the first scroll
     * always updates the title.
     */
    private int mSelectYear;
    private int mSelectMonth;

    private CalendarView calendar_view;
    private DeleteRecyclerView rv_weight;

    private ScaleCalendarAdapter mScaleCalendarAdapter;
    /**
     * Records of the selected day, backing the adapter. The same list is changed in place (clear,
     * addAll, remove) so the adapter sees every change.
     */
    private List<ScaleDataBean> mCalendarList;

    /**
     * All of the user's records; used only to work out which days are marked.
     */
    private List<ScaleDataBean> mScaleDataList;

    /**
     * Local id of a record whose day should be preselected; -1 means none.
     */
    private long mScaleDataId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scale_calendar);

        iv_back = findViewById(R.id.iv_back);
        tv_date = findViewById(R.id.tv_title);
        iv_left = findViewById(R.id.iv_left);
        iv_right = findViewById(R.id.iv_right);
        calendar_view = findViewById(R.id.calendar_view);
        rv_weight = findViewById(R.id.rv_weight);

        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);

        mScaleDataId = getIntent().getLongExtra("id", -1);

        // refresh fills mScaleDataList, which refreshCalendar reads. With no current user, refresh
        // returns early, the list stays null and refreshCalendar does nothing.
        refresh();
        refreshCalendar();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_left) {
            // Each arrow moves the calendar one step, then calls refresh so the calendar is
            // redrawn.
            calendar_view.movePrev();
            calendar_view.refresh();
        } else if (id == R.id.iv_right) {
            calendar_view.moveNext();
            calendar_view.refresh();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a report opened from this screen that returns result 1 with data is handled. Its id
        // re-runs refresh, which rebuilds the adapter and preselects that record's day.
        if (requestCode == CodeConfig.REQUEST_START_REPORT_IN_CALENDAR && resultCode == 1 && data != null) {
            mScaleDataId = data.getLongExtra("id", -1);
            refresh();
        }
    }

    /**
     * pos is the row chosen when the delete started. The range check skips the removal if the list
     * has since shrunk below it. Both broadcasts carry an empty list and just prompt other screens
     * to reload.
     */
    private void deleteRefresh(int pos) {
        mScaleDataList = DBHelper.getScaleDataHelper().getScaleDataList(DBHelper.getUserHelper().getCurUser().getAccountId());
        if (pos < mCalendarList.size()) {
            mCalendarList.remove(pos);
            mScaleCalendarAdapter.notifyDataSetChanged();
        }
        refreshCalendar();
        rv_weight.closeMenu();
        sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_WEIGHT, new ArrayList<>()));
        sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_WEIGHT_REPORT, new ArrayList<>()));
    }

    private void refresh() {
        if (DBHelper.getUserHelper().getCurUser() == null) {
            return;
        }

        // Reloaded on every refresh, so a return from the report sees current data.
        mScaleDataList = DBHelper.getScaleDataHelper().getScaleDataList(DBHelper.getUserHelper().getCurUser().getAccountId());
        calendar_view.setOnScrollListener(new CalendarView.OnScrollListener() {
            @Override
            public void onScroll(int year, int month) {
                // Repeated reports of the same month are ignored. Otherwise the title shows year
                // and month joined by a dash, and the right arrow is dimmed only on the current
                // month.
                if (mSelectYear == year && mSelectMonth == month) {
                    return;
                }
                mSelectYear = year;
                mSelectMonth = month;
                tv_date.setText(mSelectYear + "-" + mSelectMonth);

                int curYear = DateUtil.getCurYear();
                int curMonth = DateUtil.getCurMonth();

                if (year == curYear && month == curMonth) {
                    iv_right.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.weight_data_arrow_right_off));
                } else {
                    iv_right.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.weight_data_arrow_right_on));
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
            // post defers the preselect until the calendar view has been attached. By then
            // mCalendarList and the adapter created below exist, which refreshRecycler needs.
            calendar_view.post(() -> {
                ScaleDataBean selectedBean = DBHelper.getScaleDataHelper().getScaleDataById(mScaleDataId);
                // If the record was deleted or has no upload time, nothing is preselected.
                if (selectedBean == null || selectedBean.getUploadTime() == null) {
                    return;
                }
                long timeStamp = selectedBean.getUploadTime();// 获取选中条目的日期戳
                long zeroStamp = DateUtil.getZeroStamp(timeStamp);// 归零

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(zeroStamp);
                int year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH counts from 0, so January (0) is passed to moveTo as 1.
                int month = calendar.get(Calendar.MONTH) + 1;
                // The selected stamp is set before moveTo and refresh, so the redraw of the target
                // month already shows the selection.
                calendar_view.setCurSelectStamp(zeroStamp);
                calendar_view.moveTo(year, month);
                calendar_view.refresh();

                // 展示选择日期对应的列表
                refreshRecycler(zeroStamp);
            });
        }

        // Each refresh creates a new list and adapter, so the list is empty until a day is chosen
        // or preselected.
        mCalendarList = new ArrayList<>();
        mScaleCalendarAdapter = new ScaleCalendarAdapter(mContext, mCalendarList);
        mScaleCalendarAdapter.setOnClickListener(new ScaleCalendarAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // getId is the local record key, sent to the report as the "scaleDataId" extra.
                long scaleDataId = mCalendarList.get(position).getId();
                Intent intent = new Intent(mContext, ScaleReportActivity.class);
                intent.putExtra("scaleDataId", scaleDataId);
                startActivityForResult(intent, CodeConfig.REQUEST_START_REPORT_IN_CALENDAR);
            }

            @Override
            public void onDelete(int pos) {
                DialogUtil.showTipsDialog(mActivity, getResources().getString(R.string.delete_data), getResources().getString(R.string.confirm_delete_data), new DialogUtil.DialogListener() {
                    @Override
                    public void onConfirm() {
                        MyLog.i("onDelete()：" + pos);
                        // The row is captured before any network call, so the success callback
                        // deletes this exact bean from the database.
                        ScaleDataBean scaleDataBean = mCalendarList.get(pos);

                        // 判断删除的对象有没有scaleDataId，如果没有，则直接本地取消，否则就需要处理同步
                        long scaleDataId = scaleDataBean.getScaleDataId();

                        // A server id of -1 means the record was never synced, so it is only
                        // deleted locally. Otherwise the server delete must succeed before the
                        // local delete. A failure only closes the loading dialog, and the record
                        // stays.
                        if (scaleDataId == -1) {
                            DBHelper.getScaleDataHelper().delete(scaleDataBean);
                            MyToast.s(mContext.getResources().getString(R.string.delete_success));
                            deleteRefresh(pos);
                        } else {
                            DialogUtil.showLoadingDialog(mActivity);
                            HttpScaleDataUtil httpScaleDataUtil = new HttpScaleDataUtil();
                            httpScaleDataUtil.getDeleteScaleData(scaleDataId, new HttpOnResponseListener() {
                                @Override
                                public <T> void onSuccess(T bean) {
                                    super.onSuccess(bean);
                                    DBHelper.getScaleDataHelper().delete(scaleDataBean);
                                    MyToast.s(mContext.getResources().getString(R.string.delete_success));
                                    DialogUtil.dismissAllDialog();
                                    deleteRefresh(pos);
                                }

                                @Override
                                public <T> void onFail(T bean) {
                                    super.onFail(bean);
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
        rv_weight.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_weight.setAdapter(mScaleCalendarAdapter);
    }

    /**
     * 刷新
     */
    private void refreshCalendar() {
        // Still null when refresh returned early.
        if (mScaleDataList == null) {
            return;
        }
        // With no current user, a LOGOUT broadcast is sent instead of drawing marks.
        if (DBHelper.getUserHelper().getCurUser() == null) {
            sendBroadcast(new BroadcastIntent(BroadcastConfig.LOGOUT, new ArrayList<>()));
            return;
        }
        // One zeroed stamp is added per record with an upload time, and there is no
        // de-duplication, so records that share a stamp each add it.
        List<Long> scaleDateList = new ArrayList<Long>() {
            {
                for (ScaleDataBean bean : mScaleDataList) {
                    // 防空指针
                    if (bean.getUploadTime() == null) {
                        continue;
                    }
                    long zeroStamp = DateUtil.getZeroStamp(bean.getUploadTime());
                    add(zeroStamp);
                }
            }
        };
        calendar_view.setDataList(scaleDateList);
        calendar_view.refresh();
    }

    /**
     * Contents are replaced in place by a database query on the current account and the given
     * stamp. This assumes a user is logged in.
     */
    private void refreshRecycler(long stamp) {
        mCalendarList.clear();
        // 获取选中日期的数据
        mCalendarList.addAll(DBHelper.getScaleDataHelper().getScaleDataListByStamp(DBHelper.getUserHelper().getCurUser().getAccountId(), stamp));
        mScaleCalendarAdapter.notifyDataSetChanged();
    }
}
