/*
 * Shows the current user's weight records as a month calendar and lists the records of the chosen
 * day, so the user can pick two records and open ScaleCompareShareResultActivity with their ids.
 * onCreate runs initView, then initLandEvent, which calls refresh to load the records, wire the
 * calendar and list listeners and build the adapter, and then refreshCalendar to give the calendar
 * its day stamps. Picking a day fills the list through refreshRecycler. Tapping a row updates the
 * two selected ids and refreshCompare. A confirmed delete removes the record locally or through
 * the server first, then runs deleteRefresh.
 */
package com.callatro.aifit.pro.ui.activity.scale.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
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

/**
 * History挑选比较界面
 */
public class ScaleCompareShareSelectActivity extends BaseActivity implements View.OnClickListener {
    //region 变量声明
    private ImageView iv_back;
    private TextView tv_date;
    private ImageView iv_left;
    private ImageView iv_right;
    private CalendarView calendar_view;
    private DeleteRecyclerView rv_weight;

    /**
     * Holds the records of the selected day. The adapter keeps this same instance, so it is
     * refilled in place and never reassigned after refresh.
     */
    private List<ScaleDataBean> mCalendarList;
    /**
     * Holds every record of the current user and is the source of the calendar's day stamps. It
     * stays null when refresh returns early because there is no current user.
     */
    private List<ScaleDataBean> mScaleDataList;
    private ScaleCalendarAdapter mScaleCalendarAdapter;

    /**
     * Stores the last year and month reported by the scroll listener, so a repeated report for the
     * same month is ignored.
     */
    private int mSelectYear;
    private int mSelectMonth;

    /**
     * 初始选中的体重数据ID
     */
    private long mScaleDataId = -1;
    /**
     * These are the two chosen record ids, and -1 means empty. The click and delete logic only
     * sets mSecondId while mFirstId is set, so a single selection always sits in mFirstId.
     */
    private long mFirstId = -1;
    private long mSecondId = -1;

    private ConstraintLayout cons_compare;
    private TextView tv_compare;
    //endregion


    //region  生命周期
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scale_calendar);
        initView();
        initLandEvent();
    }
    //endregion

    //region 监听事件
    @Override
    public void onClick(View view) {
        int view_id = view.getId();
        if (view_id == R.id.iv_back) {
            finish();
        } else if (view_id == R.id.iv_left) {
            // After moving a month, refresh is called to redraw the calendar.
            calendar_view.movePrev();
            calendar_view.refresh();
        } else if (view_id == R.id.iv_right) {
            calendar_view.moveNext();
            calendar_view.refresh();
        } else if (view_id == R.id.tv_compare) {
            // Both ids must be set; with fewer, the tap does nothing, and refreshCompare shows the
            // disabled background.
            if (mFirstId != -1 && mSecondId != -1) {
                Intent intent = new Intent(mContext, ScaleCompareShareResultActivity.class);
                intent.putExtra("firstId", mFirstId);
                intent.putExtra("secondId", mSecondId);
                startActivity(intent);
            }
        }
    }
    //endregion

    //region 自定义方法
    private void initView() {

        iv_back = findViewById(R.id.iv_back);
        tv_date = findViewById(R.id.tv_date);
        iv_left = findViewById(R.id.iv_left);
        iv_right = findViewById(R.id.iv_right);
        calendar_view = findViewById(R.id.calendar_view);
        rv_weight = findViewById(R.id.rv_weight);
        cons_compare = findViewById(R.id.cons_compare);
        tv_compare = findViewById(R.id.tv_compare);

        ScreenUtil.setStateBar(iv_back);

    }

    private void initLandEvent() {
        iv_back.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        tv_compare.setOnClickListener(this);
        // refresh must run first because it loads mScaleDataList, which refreshCalendar turns into
        // stamps.
        refresh();
        refreshCalendar();

    }

    private void deleteRefresh(int position) {
        // Reloads all records so the calendar stamps computed below no longer include the deleted
        // one.
        mScaleDataList = DBHelper.getScaleDataHelper().getScaleDataList(DBHelper.getUserHelper().getCurUser().getAccountId());
        if (position >= 0 && position < mCalendarList.size()) {
            long id = mCalendarList.get(position).getId();
            // If the first choice is deleted, the second moves up; for example first=5, second=9,
            // deleting 5 leaves first=9, second=-1. After that shift mSecondId is -1, so the next
            // check only matches when the second choice itself was deleted.
            if (mFirstId == id){
                mFirstId = mSecondId;
                mSecondId = -1;
            }
            if (mSecondId == id){
                mSecondId = -1;
            }
            refreshCompare();
        }
        if (position < mCalendarList.size()) {
            // Removes just this row instead of querying the day again.
            mCalendarList.remove(position);
            mScaleCalendarAdapter.notifyDataSetChanged();
        }

        refreshCalendar();
        rv_weight.closeMenu();
        // Both broadcasts carry an empty list and signal other weight and report screens to
        // reload.
        sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_WEIGHT, new ArrayList<>()));
        sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_WEIGHT_REPORT, new ArrayList<>()));
    }

    /**
     * 功能描述：刷新数据
     *
     */
    private void refresh() {
        // Without a current user nothing is loaded or wired, and mScaleDataList stays null.
        if (DBHelper.getUserHelper().getCurUser() == null) return;
        mScaleDataList = DBHelper.getScaleDataHelper().getScaleDataList(DBHelper.getUserHelper().getCurUser().getAccountId());

        //region 日历监听
        //滚动日历视图
        calendar_view.setOnScrollListener((year, month) -> {
            // When the shown month is the current month, the right arrow switches to its off
            // image; for any other month it uses the on image.
            if (mSelectYear == year && mSelectMonth == month) return;
            mSelectYear = year;
            mSelectMonth = month;
            tv_date.setText(mSelectYear + "-" + mSelectMonth);
            int curYear = DateUtil.getCurYear();
            int curMonth = DateUtil.getCurMonth();
            if (year == curYear && month == curMonth)
                iv_right.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.weight_data_arrow_right_off));
            else
                iv_right.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.weight_data_arrow_right_on));
        });

        //选择日期，刷新列表
        calendar_view.setOnSelectDateListener(stamp -> refreshRecycler(stamp));

        //设置初始选择日期
        //如果有数据，设置最后一次体重日期
        if (mScaleDataId == -1) {
            // With no given starting record, the latest record of the user is chosen so the screen
            // opens on its day.
            ScaleDataBean scaleDataBean = DBHelper.getScaleDataHelper().getLastScaleData(DBHelper.getUserHelper().getCurUser().getAccountId());
            if (scaleDataBean != null) {
                mScaleDataId = scaleDataBean.getId();
            }
        }
        if (mScaleDataId != -1) {
            // post defers this block until after refresh has returned, so mCalendarList and the
            // adapter created further down exist when refreshRecycler runs.
            calendar_view.post(() -> {
                long zeroStamp = DateUtil.getZeroStamp(DBHelper.getScaleDataHelper().getScaleDataById(mScaleDataId).getUploadTime());
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(zeroStamp);
                int year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH counts from zero, so March gives 2 and becomes 3 here.
                int month = calendar.get(Calendar.MONTH) + 1;
                calendar_view.setCurSelectStamp(zeroStamp);
                calendar_view.moveTo(year, month);
                calendar_view.refresh();
                refreshRecycler(zeroStamp);
            });
        }
        //endregion


        //region 选择体重日期列表
        mCalendarList = new ArrayList<>();
        mScaleCalendarAdapter = new ScaleCalendarAdapter(mContext, mCalendarList);
        mScaleCalendarAdapter.setOnClickListener(new ScaleCalendarAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Tapping a row toggles its id. With first=5 and second=9, tapping 5 leaves
                // first=9; tapping 9 clears second; tapping a third row 12 drops 5 and gives
                // first=9, second=12. With nothing chosen, a tap fills first, and a tap on the
                // only chosen row clears it.
                long id = mCalendarList.get(position).getId();
                if (mFirstId == id && mSecondId!=-1){
                    mFirstId = mSecondId;
                    mSecondId = -1;
                }else if (mFirstId == -1){
                    mFirstId = id;
                }else if (mFirstId == id) {
                    mFirstId = -1;
                }else if (mSecondId == -1){
                    mSecondId = id;
                }else if (mSecondId == id) {
                    mSecondId = -1;
                }else{
                    mFirstId = mSecondId;
                    mSecondId = id;
                }
                refreshCompare();
            }

            @Override
            public void onDelete(int pos) {
                DialogUtil.showTipsDialog(mActivity, getResources().getString(R.string.delete_data),
                        getResources().getString(R.string.confirm_delete_data), new DialogUtil.DialogListener() {
                            @Override
                            public void onConfirm() {
                                MyLog.i("onDelete()：" + pos);
                                // A scaleDataId of -1 marks a record that exists only in the local
                                // database, so it is deleted without a request. Otherwise the
                                // server delete must succeed before the local row goes, and on
                                // failure the record is kept.
                                ScaleDataBean bean = mCalendarList.get(pos);
                                long scaleDataId = bean.getScaleDataId();
                                if (scaleDataId == -1) {
                                    DBHelper.getScaleDataHelper().delete(bean);
                                    MyToast.s(mContext.getResources().getString(R.string.delete_success));
                                    deleteRefresh(pos);
                                } else {
                                    DialogUtil.showLoadingDialog(mActivity);
                                    HttpScaleDataUtil httpScaleDataUtil = new HttpScaleDataUtil();
                                    httpScaleDataUtil.getDeleteScaleData(scaleDataId, new HttpOnResponseListener() {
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
        rv_weight.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_weight.setAdapter(mScaleCalendarAdapter);


        // The compare bar is shown, and the list gets a 90 dp bottom margin so its last rows sit
        // above that bar.
        cons_compare.setVisibility(View.VISIBLE);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) rv_weight.getLayoutParams();
        params.bottomMargin = dp2px(90);
        rv_weight.setLayoutParams(params);
        //endregion
    }

    /**
     * 功能描述：刷新日历
     */
    private void refreshCalendar() {
        // Builds one day-start stamp per record through an anonymous ArrayList subclass's
        // initializer. Several records on one day give repeated stamps.
        ArrayList<Long> timeList = new ArrayList<Long>() {{
            if (mScaleDataList != null) {
                for (ScaleDataBean scaleDataBean : mScaleDataList) {
                    add(DateUtil.getZeroStamp(scaleDataBean.getUploadTime()));
                }
            }
        }};
        calendar_view.setDataList(timeList);
        calendar_view.refresh();
    }

    /**
     * 功能描述：刷新所选日期的体重列表
     */
    private void refreshRecycler(long stamp) {
        // Refilling in place keeps the list instance the adapter holds.
        mCalendarList.clear();
        mCalendarList.addAll(DBHelper.getScaleDataHelper().getScaleDataListByStamp(DBHelper.getUserHelper().getCurUser().getAccountId(), stamp));
        mScaleCalendarAdapter.setCanChoose(true);
        // Passing the current ids keeps the chosen rows highlighted when the user moves to another
        // day.
        mScaleCalendarAdapter.setChooseId(mFirstId,mSecondId);
        mScaleCalendarAdapter.notifyDataSetChanged();
    }


    /**
     * 功能描述：是否可以进入比较页面
     */
    private void refreshCompare() {
        // Pushes the new selection to the adapter before redrawing, then sets the compare button's
        // look to match whether both ids are set.
        mScaleCalendarAdapter.setChooseId(mFirstId,mSecondId);
        mScaleCalendarAdapter.notifyDataSetChanged();
        if (mFirstId != -1 && mSecondId != -1)
            tv_compare.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_circle_main));
        else
            tv_compare.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_circle_main_disable));
    }
    //endregion
}
