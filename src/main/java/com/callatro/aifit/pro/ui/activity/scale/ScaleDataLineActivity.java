/*
 * Charts one body metric from the current user's scale records and writes a summary of how weight,
 * fat weight and rom weight changed across the visible span. On creation the query range runs from
 * the day of the first record to the day after the latest record with body-fat data. Picking a
 * metric in the horizontal list sets mType and reloads the records for that range into both chart
 * views. Scrolling the line chart reports the visible stamps and record ids, which drive the date
 * label and the summary. Picking a custom date range switches to the trend chart, and a
 * weight-refresh broadcast reloads the list.
 */
package com.callatro.aifit.pro.ui.activity.scale;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.ScaleConfig;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.ui.activity.scale.share.ScaleCompareShareSelectActivity;
import com.callatro.aifit.pro.ui.adapter.scale.ScaleDataLineAdapter;
import com.callatro.aifit.pro.ui.bean.scale.ScaleDataLineBean;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScaleUtil;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.ScaleDataLineTrendView;
import com.callatro.aifit.pro.view.ScaleDataLineView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScaleDataLineActivity extends BaseActivity implements View.OnClickListener {
    /**
     * View handles are assigned in onCreate before any listener is attached, so every handler may
     * use them without null checks.
     */
    private ImageView iv_back;
    private TextView tv_more_data;
    private TextView tv_date, tv_stage_text;
    private ImageView iv_calendar;
    private ScaleDataLineView scale_data_line_view;
    private ScaleDataLineTrendView scale_data_line_trend_view;
    private RecyclerView rv_type;
    private ConstraintLayout cons_no_data, cons_has_data;

    /**
     * Metric shown in both charts, one of the ScaleConfig type constants; it starts as WEIGHT.
     */
    private int mType;
    private ScaleDataLineAdapter mScaleDataLineAdapter;
    /**
     * mDataStartStamp and mDataEndStamp bound the database query, with the end exclusive at a
     * midnight. mStartStamp and mEndStamp are the day-aligned span shown on the chart, used for
     * the date label and the day count.
     */
    private long mDataStartStamp, mDataEndStamp, mStartStamp, mEndStamp;
    /**
     * Year, month and day fields seed the date-range dialog. calcDateByStamp, a confirmed dialog
     * choice and refreshStage each rewrite them.
     */
    private int mStartYear, mStartMonth, mStartDay;
    private int mEndYear, mEndMonth, mEndDay;
    private List<ScaleDataBean> mScaleDataList;
    private ImageView iv_vs;
    /**
     * Ids of the first and last visible records; refreshStage looks these up in mScaleDataList to
     * find the two ends of the comparison.
     */
    private long mStartId;
    private long mEndId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scale_data_line);
        iv_back = findViewById(R.id.iv_back);
        scale_data_line_view = findViewById(R.id.scale_data_line_view);
        scale_data_line_trend_view = findViewById(R.id.scale_data_line_trend_view);
        rv_type = findViewById(R.id.rv_type);
        iv_calendar = findViewById(R.id.iv_calender);
        tv_more_data = findViewById(R.id.tv_more_data);
        tv_stage_text = findViewById(R.id.tv_stage_text);
        tv_date = findViewById(R.id.tv_date);
        cons_no_data = findViewById(R.id.cons_no_data);
        cons_has_data = findViewById(R.id.cons_has_data);
        iv_vs = findViewById(R.id.iv_vs);
        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);
        iv_calendar.setOnClickListener(this);
        tv_more_data.setOnClickListener(this);
        tv_date.setOnClickListener(this);
        iv_vs.setOnClickListener(this);
        iv_vs.setColorFilter(ContextCompat.getColor(mContext, R.color.colorBlack));
        // With no current user the activity stops after wiring the click listeners, so the adapter
        // and chart listeners are never set up.
        if (DBHelper.getUserHelper().getCurUser() == null) {
            return;
        }
        ScaleDataBean lastScaleData = DBHelper.getScaleDataHelper().getLastHasBfrScaleData(DBHelper.getUserHelper().getCurUser().getAccountId());
        ScaleDataBean firstScaleData = DBHelper.getScaleDataHelper().getFirstScaleDataList(DBHelper.getUserHelper().getCurUser().getAccountId());
        if (lastScaleData == null || firstScaleData == null) {
            // No data: default to the last week up to today
            mDataEndStamp = DateUtil.getZeroStamp(System.currentTimeMillis()) + 1000 * 60 * 60 * 24;
            mDataStartStamp = mDataEndStamp - 1000 * 60 * 60 * 24 * 7;
        } else {
            // One day past the latest record's midnight, so records taken later that same day stay
            // inside the exclusive end.
            mDataEndStamp = DateUtil.getZeroStamp(lastScaleData.getUploadTime()) + 1000 * 60 * 60 * 24;
            mDataStartStamp = DateUtil.getZeroStamp(firstScaleData.getUploadTime());
        }
        // Must run after both data stamps are set, because it derives the dialog's default dates
        // from them.
        calcDateByStamp();
        refreshDate();
        mScaleDataLineAdapter = new ScaleDataLineAdapter(mContext);
        rv_type.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rv_type.setAdapter(mScaleDataLineAdapter);
        // Choosing a metric keeps the current data range and rebuilds both charts for the new
        // type.
        mScaleDataLineAdapter.setOnSelectListener((data, type) -> {
            mType = type;
            refreshList();
        });
        scale_data_line_view.setOnSelectListener(data -> {
            // The callback value is an index into the chart's own list; that entry's record id
            // opens the report screen.
            long scaleDataId = scale_data_line_view.getList().get(data).getId();
            Intent intent = new Intent(mContext, ScaleReportActivity.class);
            intent.putExtra("scaleDataId", scaleDataId);
            mContext.startActivity(intent);
        });
        // Scrolling reports the visible span's stamps and the ids of its edge records, which feed
        // the date label and the summary.
        scale_data_line_view.setOnScrollListener((startStamp, endStamp, scaleDataStartId, scaleDataEndId) -> {
            mStartStamp = startStamp;
            mEndStamp = endStamp;
            mStartId = scaleDataStartId;
            mEndId = scaleDataEndId;
            refreshDate();
            refreshStage();
        });
        mType = ScaleConfig.WEIGHT;
        // The first load uses the data range found above, with weight as the metric.
        refreshList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_calender:
            case R.id.tv_date:
                // The dialog opens on the currently stored start and end dates.
                DialogUtil.showSelectDate2Dialog(mActivity, mStartYear, mStartMonth, mStartDay, mEndYear, mEndMonth, mEndDay, new DialogUtil.DialogListener() {
                    @Override
                    public void onDate2(int sYear, int sMonth, int sDay, int eYear, int eMonth, int eDay) {
                        long s = DateUtil.getStampByDate(sYear, sMonth, sDay);
                        long e = DateUtil.getStampByDate(eYear, eMonth, eDay);
                        // If the user picks the start after the end, the two dates are swapped
                        // field by field, so the later code always gets start before end.
                        if (s > e) {
                            int tempYear = eYear;
                            eYear = sYear;
                            sYear = tempYear;
                            int tempMonth = eMonth;
                            eMonth = sMonth;
                            sMonth = tempMonth;
                            int tempDay = eDay;
                            eDay = sDay;
                            sDay = tempDay;
                        }
                        long startStamp = DateUtil.getZeroStamp(DateUtil.getStampByDate(sYear, sMonth, sDay));
                        // One day is added to the end date's midnight, so records on the chosen
                        // last day fall inside the exclusive bound.
                        long endStamp = DateUtil.getZeroStamp(DateUtil.getStampByDate(eYear, eMonth, eDay)) + 1000 * 60 * 60 * 24;
                        List<ScaleDataBean> scaleDataList = DBHelper.getScaleDataHelper().getHasAdcScaleDataListIn(DBHelper.getUserHelper().getCurUser().getAccountId(),
                                startStamp, endStamp);
                        // Both rejections return before dismissAllDialog, so the dialog stays open
                        // and the stored range is left unchanged.
                        if (scaleDataList.size() == 0) {
                            MyToast.s(getResources().getString(R.string.select_date_no_data));
                            return;
                        }
                        // A range is accepted only with at least eight records, so seven or fewer
                        // only shows the "no more data" message.
                        if (scaleDataList.size() < 8) {
                            MyToast.s(getResources().getString(R.string.select_date_no_more_data));
                            return;
                        }
                        DialogUtil.dismissAllDialog();
                        mStartYear = sYear;
                        mStartMonth = sMonth;
                        mStartDay = sDay;
                        mEndYear = eYear;
                        mEndMonth = eMonth;
                        mEndDay = eDay;
                        // A custom range is drawn on the trend chart, and the scrollable line
                        // chart is hidden but keeps its layout space.
                        scale_data_line_trend_view.setVisibility(View.VISIBLE);
                        scale_data_line_view.setVisibility(View.INVISIBLE);
                        mDataStartStamp = startStamp;
                        mDataEndStamp = endStamp;
                        refreshList(startStamp, endStamp);
                        // The first and last returned records become the visible edges, so the
                        // summary compares across the whole chosen range.
                        mStartId = scaleDataList.get(0).getId();
                        mEndId = scaleDataList.get(scaleDataList.size() - 1).getId();
                        mStartStamp = DateUtil.getZeroStamp(scaleDataList.get(0).getUploadTime());
                        // Both stamps are day-aligned, like the scroll callback values, so
                        // refreshStage's whole-day count stays consistent.
                        mEndStamp = DateUtil.getZeroStamp(scaleDataList.get(scaleDataList.size() - 1).getUploadTime());
                        refreshDate();
                        refreshStage();
                    }
                });
                break;
            case R.id.tv_more_data:

                break;
            case R.id.iv_vs:
                startActivity(new Intent(mContext, ScaleCompareShareSelectActivity.class));
                break;
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int action) {
        super.myBroadcastReceiver(context, intent, action);
        switch (action) {
            // Weight updates reload with the stored range and metric.
            case BroadcastConfig.REFRESH_WEIGHT:
                refreshList();
                break;
        }
    }

    private void calcDateByStamp() {
        mStartYear = Integer.parseInt(DateUtil.getYearByStamp(mDataStartStamp));
        mStartMonth = Integer.parseInt(DateUtil.getMonthByStamp(mDataStartStamp));
        mStartDay = Integer.parseInt(DateUtil.getDayByStamp(mDataStartStamp));
        // One millisecond is taken off the exclusive end so it lands on the last included day. For
        // example, a midnight of June 11 becomes June 10, 23:59:59.999, which gives day 10.
        mEndYear = Integer.parseInt(DateUtil.getYearByStamp(mDataEndStamp - 1));
        mEndMonth = Integer.parseInt(DateUtil.getMonthByStamp(mDataEndStamp - 1));
        mEndDay = Integer.parseInt(DateUtil.getDayByStamp(mDataEndStamp - 1));
    }

    private void refreshDate() {
        // Nothing is drawn until a data range exists. The label shows the visible span,
        // mStartStamp to mEndStamp, not the query range.
        if (mDataStartStamp == 0 || mDataEndStamp == 0) {
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        String startDate = format.format(new Date(mStartStamp));
        String endDate = format.format(new Date(mEndStamp));
        tv_date.setText(startDate + "-" + endDate);
    }

    private void refreshList() {
        refreshList(mDataStartStamp, mDataEndStamp);
    }

    private void refreshList(long startStamp, long endStamp) {
        // Always queries for the current user, with the given stamps as the bounds; the chosen
        // metric is applied later, when the chart entries are built.
        mScaleDataList = DBHelper.getScaleDataHelper().getHasAdcScaleDataListIn(DBHelper.getUserHelper().getCurUser().getAccountId(), startStamp, endStamp);
        // With no records the date label stays in place but is invisible, while the compare button
        // and chart area are removed and the empty-state layout is shown.
        if (mScaleDataList.size() > 0) {
            tv_date.setVisibility(View.VISIBLE);
            iv_vs.setVisibility(View.VISIBLE);
            cons_has_data.setVisibility(View.VISIBLE);
            cons_no_data.setVisibility(View.GONE);
        } else {
            tv_date.setVisibility(View.INVISIBLE);
            iv_vs.setVisibility(View.GONE);
            cons_has_data.setVisibility(View.GONE);
            cons_no_data.setVisibility(View.VISIBLE);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("M/d", Locale.US);
        List<ScaleDataLineBean> list = scale_data_line_view.getList();
        list = new ArrayList<ScaleDataLineBean>() {{
            for (ScaleDataBean bean : mScaleDataList) {
                float curValue = ScaleUtil.getScaleDataValueByType(bean, mType);
                // Records with no value for the chosen metric are left out, so each chart shows
                // only points that have that measurement.
                if (curValue == 0) {
                    continue;
                }
                String value = "";
                switch (mType) {
                    // Weight follows the user's decimal setting. The mass-type metrics listed next
                    // are fixed at one decimal, and all other metrics go through
                    // NumUtil.getPreFloat.
                    case ScaleConfig.WEIGHT:
                        value = UnitUtil.getWeightStr(curValue, SP.getScaleDecimal());
                        break;
                    case ScaleConfig.BM:
                    case ScaleConfig.PP:
                    case ScaleConfig.WEIGHT_CONTROL:
                    case ScaleConfig.FAT:
                    case ScaleConfig.FAT_WITHOUT:
                    case ScaleConfig.MUSCLE_MASS:
                        value = UnitUtil.getWeightStr(curValue, 1);
                        break;
                    default:
                        value = NumUtil.getPreFloat(curValue) + "";
                        break;
                }
                // The x-axis label is month/day with no padding, for example "6/7".
                String date = sdf.format(new Date(bean.getUploadTime()));
                add(new ScaleDataLineBean(bean.getId(), date, value, bean.getUploadTime()));
            }
        }};
        List<ScaleDataLineBean> finalList1 = list;
        // The line chart is updated inside post, so the new list and redraw run on a later pass of
        // the view's message queue.
        scale_data_line_view.post(() -> {
            scale_data_line_view.setList(finalList1);
            scale_data_line_view.refresh();
        });
        // The trend chart gets its list at once, but its refresh is also posted to a later pass.
        scale_data_line_trend_view.setList(list);
        scale_data_line_trend_view.post(() -> scale_data_line_trend_view.refresh());
    }

    private void refreshStage() {
        // This needs a list already loaded by refreshList, and it stops quietly if either edge id
        // is not in that list.
        if (mScaleDataList.size() <= 0) {
            return;
        }
        ScaleDataBean s = null;
        for (ScaleDataBean bean : mScaleDataList) {
            if (bean.getId() == mStartId) {
                s = bean;
                break;
            }
        }
        ScaleDataBean e = null;
        for (ScaleDataBean bean : mScaleDataList) {
            if (bean.getId() == mEndId) {
                e = bean;
                break;
            }
        }
        if (s == null || e == null) {
            return;
        }
        // When the span covers a single record, a fixed message replaces the comparison.
        if (s.getId().equals(e.getId())) {
            tv_stage_text.setText(getResources().getString(R.string.stage_only_one));
            return;
        }
        // 计算差值
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Each date part is read from one "yyyy-MM-dd" string split on '-', and the values
        // overwrite the dialog's default dates with the visible edges.
        mStartYear = Integer.parseInt(format.format(s.getUploadTime()).split("-")[0]);
        mStartMonth = Integer.parseInt(format.format(s.getUploadTime()).split("-")[1]);
        mStartDay = Integer.parseInt(format.format(s.getUploadTime()).split("-")[2]);
        mEndYear = Integer.parseInt(format.format(e.getUploadTime()).split("-")[0]);
        mEndMonth = Integer.parseInt(format.format(e.getUploadTime()).split("-")[1]);
        mEndDay = Integer.parseInt(format.format(e.getUploadTime()).split("-")[2]);

        String sYear = mStartYear + "";
        // Month and day are zero-padded to two digits, for example 6 becomes "06".
        String sMonth = (mStartMonth < 10 ? "0" : "") + mStartMonth;
        String sDay = (mStartDay < 10 ? "0" : "") + mStartDay;
        String eYear = mEndYear + "";
        String eMonth = (mEndMonth < 10 ? "0" : "") + mEndMonth;
        String eDay = (mEndDay < 10 ? "0" : "") + mEndDay;
        // Counts whole days inclusively between two midnights. For example, June 1 and June 7 give
        // 6 + 1 = 7.
        long dayCount = (mEndStamp - mStartStamp) / (1000 * 60 * 60 * 24) + 1;
        // Stored weights are divided by 1000, so a stored 72500 becomes 72.5 before rounding.
        float sw = NumUtil.getPreFloat((float) s.getWeight() / 1000);
        float ew = NumUtil.getPreFloat((float) e.getWeight() / 1000);
        float cw = NumUtil.getPreFloat(ew - sw);
        MyLog.i("s：" + sw + "，e：" + ew + "，c：" + cw);
        String includeWeight;
        // A change of exactly zero counts as "down", so the text always uses one of the two
        // wording forms.
        if (cw <= 0) {
            includeWeight = mContext.getResources().getString(R.string.stage_weight_down) + UnitUtil.getWeightUnitStr(Math.abs(cw), SP.getScaleDecimal());
        } else {
            includeWeight = mContext.getResources().getString(R.string.stage_weight_up) + UnitUtil.getWeightUnitStr(cw, SP.getScaleDecimal());
        }
        float sf = NumUtil.getPreFloat((float) s.getFatWeight() / 1000);
        float ef = NumUtil.getPreFloat((float) e.getFatWeight() / 1000);
        float cf = NumUtil.getPreFloat(ef - sf);
        String includeFat = "";
        // The fat clause stays empty unless both ends have a nonzero fat weight, so the format
        // still gets all its arguments.
        if (sf != 0 && ef != 0) {
            if (cf <= 0) {
                includeFat = mContext.getResources().getString(R.string.stage_fat_less) + UnitUtil.getWeightUnitStr(Math.abs(cf), SP.getScaleDecimal());
            } else {
                includeFat = mContext.getResources().getString(R.string.stage_fat_more) + UnitUtil.getWeightUnitStr(cf, SP.getScaleDecimal());
            }
        }
        float sr = NumUtil.getPreFloat((float) s.getRomWeight() / 1000);
        float er = NumUtil.getPreFloat((float) e.getRomWeight() / 1000);
        float cr = NumUtil.getPreFloat(er - sr);
        String includeRom = "";
        // The rom weight clause follows the same rule: it stays empty when either end has no
        // value.
        if (sr != 0 && er != 0) {
            if (cr <= 0) {
                includeRom = mContext.getResources().getString(R.string.stage_rom_less) + UnitUtil.getWeightUnitStr(Math.abs(cr), SP.getScaleDecimal());
            } else {
                includeRom = mContext.getResources().getString(R.string.stage_rom_more) + UnitUtil.getWeightUnitStr(cr, SP.getScaleDecimal());
            }
        }
        String stage;
        // If both edges fall in the same year, the shorter format without years is used. Otherwise
        // years are included, and both formats take the day count and the three change clauses.
        if (sYear.equals(eYear)) {
            stage = String.format(Locale.US, mContext.getResources().getString(R.string.stage_analysis_s), sMonth, sDay, eMonth, eDay, dayCount,
                    includeWeight, includeFat, includeRom);
        } else {
            stage = String.format(Locale.US, mContext.getResources().getString(R.string.stage_analysis_sy), sYear, sMonth, sDay, eYear, eMonth, eDay,
                    dayCount, includeWeight, includeFat, includeRom);
        }
        tv_stage_text.setText(stage);
    }
}
