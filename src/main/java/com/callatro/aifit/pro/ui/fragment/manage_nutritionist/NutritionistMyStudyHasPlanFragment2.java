/*
 * Shows one student's body-composition history for a nutritionist: scale records are fetched from
 * the server page by page, drawn as a seven-day sign-in strip and as a line chart for one chosen
 * metric, and a tapped chart point opens the full report. setStudyAccountId has to be called
 * before onLazyLoad, because every request and database query uses mAccountId. onLazyLoad draws
 * placeholder sign-in slots, wires the metric selector and starts getScaleData(1). Each successful
 * page is appended to mScaleDataList and saved through DBHelper. After the last page, refresh()
 * rebuilds the sign-in strip from the database and the chart from the in-memory list.
 */
package com.callatro.aifit.pro.ui.fragment.manage_nutritionist;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseLazyFragment;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.ScaleConfig;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.scale_data.HttpGetScaleDataBean;
import com.callatro.aifit.pro.http.util.HttpScaleDataUtil;
import com.callatro.aifit.pro.ui.activity.scale.ScaleReportActivity;
import com.callatro.aifit.pro.ui.adapter.scale.ScaleDataLineAdapter;
import com.callatro.aifit.pro.ui.bean.main.MainSignInBean;
import com.callatro.aifit.pro.ui.bean.scale.ScaleDataLineBean;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScaleUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.ScaleDataLineView;
import com.callatro.aifit.pro.view.SignInView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * DESCRIPTION：营养师管理学员-体成分-有计划-数据
 */
public class NutritionistMyStudyHasPlanFragment2 extends BaseLazyFragment {

    /**
     * Stays -1 until setStudyAccountId runs; a load started before that queries with -1.
     */
    private long mAccountId = -1;
    private String mStudyNick;
    private String mStudyHeadPic;

    private ConstraintLayout cons_has_data;//有数据
    private ConstraintLayout cons_no_data;//没有数据

    private SignInView sign_in_view;
    private ScaleDataLineView scale_data_line_view;

    private RecyclerView rv_type;//类型
    private ScaleDataLineAdapter mScaleDataLineAdapter;
    /**
     * Metric key passed to ScaleUtil.getScaleDataValueByType. It keeps the int default of 0 until
     * the selector adapter reports a choice.
     */
    private int mType;

    private TextView tv_sign_in_title;
    private TextView tv_sign_in_total;
    private ConstraintLayout cons_sign_in;

    /**
     * Replaced with a new list by onLazyLoad and again by each refreshSignIn, then handed to
     * sign_in_view.
     */
    private List<MainSignInBean> mMainSignInBeanList;//体成分打卡
    /**
     * Null until the first page succeeds; page 1 replaces it and later pages append to it.
     */
    private List<ScaleDataBean> mScaleDataList;

    @Override
    protected void initView(View mView) {
        cons_has_data = mView.findViewById(R.id.cons_has_data);
        cons_no_data = mView.findViewById(R.id.cons_no_data);

        sign_in_view = mView.findViewById(R.id.sign_in_view);
        scale_data_line_view = mView.findViewById(R.id.scale_data_line_view);

        rv_type = mView.findViewById(R.id.rv_type);

        tv_sign_in_title = mView.findViewById(R.id.tv_sign_in_title);
        tv_sign_in_total = mView.findViewById(R.id.tv_sign_in_total);
        cons_sign_in = mView.findViewById(R.id.cons_sign_in);
    }

    @Override
    protected void onLazyLoad() {
        // Seven placeholder slots with the "未测" label and empty dates fill the strip before any
        // network data arrives; only the seventh slot (i == 6) is flagged as last.
        mMainSignInBeanList = new ArrayList<MainSignInBean>() {{
            int white = ContextCompat.getColor(mContext, R.color.colorWhite);
            int green = ContextCompat.getColor(mContext, R.color.colorMain);
            int black = ContextCompat.getColor(mContext, R.color.colorBlackFont);
            int gray = ContextCompat.getColor(mContext, R.color.colorGrayFont);
            for (int i = 0; i < 7; i++) {
                add(new MainSignInBean(
                        white,
                        green,
                        black,
                        gray,
                        "未测",
                        "",
                        i == 6));
            }
        }};
        sign_in_view.setList(mMainSignInBeanList);
        sign_in_view.refresh();

        mScaleDataLineAdapter = new ScaleDataLineAdapter(mContext);
        rv_type.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        rv_type.setAdapter(mScaleDataLineAdapter);
        // Choosing a metric only redraws the chart from the already loaded list; no new request is
        // made.
        mScaleDataLineAdapter.setOnSelectListener((v, type) -> {
            mType = type;
            refreshList();
        });

        // Paging starts at 1 so that onSuccess creates a fresh list.
        getScaleData(1);
    }

    /**
     * Stores the id, nick and picture; the nick and picture are passed on to ScaleReportActivity
     * when a chart point is tapped.
     */
    public void setStudyAccountId(long accountId, String nick, String headPic) {
        this.mAccountId = accountId;
        this.mStudyNick = nick;
        this.mStudyHeadPic = headPic;
    }

    //刷新
    private void refresh() {
        // refreshSignIn reads the records that getScaleData saved through DBHelper, so both
        // redraws run before the deleteByAccountId call below.
        refreshSignIn();
        refreshList();

        DBHelper.getScaleDataHelper().deleteByAccountId(mAccountId);
    }

    //刷新列表
    private void refreshList() {
        // "MM/d" pads the month but not the day, so March 5 is labelled "03/5".
        SimpleDateFormat sdf = new SimpleDateFormat("MM/d", Locale.US);
        //体脂数据
        scale_data_line_view.setList(new ArrayList<ScaleDataLineBean>() {{
            // With no loaded list the chart gets an empty list, and the no-data view is shown
            // further down.
            if (mScaleDataList != null) for (ScaleDataBean data : mScaleDataList) {
                float value = ScaleUtil.getScaleDataValueByType(data, mType);
                // Records whose value for the selected metric is 0 are left out of the chart, so
                // chart indices need not match mScaleDataList indices.
                if (value == 0) continue;
                String content;
                // Weight is formatted with the user's decimal setting from SP. The listed
                // mass-type metrics are formatted as weights with one decimal, and every other
                // metric goes through NumUtil.getPreFloat.
                switch (mType) {
                    case ScaleConfig.WEIGHT:
                        content = UnitUtil.getWeightStr(value, SP.getScaleDecimal());
                        break;
                    case ScaleConfig.ROM:
                    case ScaleConfig.BM:
                    case ScaleConfig.PP:
                        content = UnitUtil.getWeightStr(value, 1);
                        break;
                    case ScaleConfig.WEIGHT_CONTROL:
                    case ScaleConfig.FAT:
                    case ScaleConfig.FAT_WITHOUT:
                        content = UnitUtil.getWeightStr(value, 1);
                        break;
                    default:
                        content = NumUtil.getPreFloat(value) + "";
                        break;
                }
                String date = sdf.format(new Date(data.getUploadTime()));
                add(new ScaleDataLineBean(data.getId(), date, content, data.getUploadTime()));
            }
        }});
        // Posted to the view's queue so that scrolling to the newest point and redrawing run after
        // setList has taken effect.
        scale_data_line_view.post(() -> {
            scale_data_line_view.moveToEnd();//移动到最右侧
            scale_data_line_view.refresh();
        });
        // The chart only knows record ids, so the tapped index is mapped back to a ScaleDataBean
        // by comparing ids. If several ids match, the last match wins; with no match, nothing
        // opens.
        scale_data_line_view.setOnSelectListener(postion -> {
            ScaleDataBean bean = null;
            for (ScaleDataBean b : mScaleDataList) if (b.getId() == scale_data_line_view.getList().get(postion).getId()) bean = b;
            if (bean != null) {
                Intent intent = new Intent(mContext, ScaleReportActivity.class);
                // The whole record is sent to the report screen as a Gson JSON string.
                intent.putExtra("scaleDataBean", new Gson().toJson(bean));
                intent.putExtra("nick", mStudyNick);
                intent.putExtra("headPic", mStudyHeadPic);
                startActivity(intent);
            }
        });

        // This is decided on the full list, not the filtered chart, so a metric with only zero
        // values still shows the has-data layout with an empty chart.
        if (mScaleDataList != null && mScaleDataList.size() > 0) {
            changeToHasData();
        } else {
            changeToNoData();
        }
    }

    //刷新体成分打卡
    private void refreshSignIn() {
        //今日日期
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // The title always shows today's date as yyyy-MM-dd.
        tv_sign_in_title.setText(format.format(new Date()));

        //未测 XX天  测了 连续打卡XX天
        ScaleDataBean scaleDataBean = DBHelper.getScaleDataHelper().getLastHasBfrScaleData(mAccountId);
        // Without any matching record the whole sign-in summary block is hidden.
        if (scaleDataBean != null) {
            cons_sign_in.setVisibility(View.VISIBLE);
            // Comparing midnight stamps tells whether the latest record was taken today; if so,
            // the continuous sign-in count is shown.
            if (DateUtil.getZeroStamp(scaleDataBean.getUploadTime()) == DateUtil.getZeroStamp(System.currentTimeMillis())) {
                int count = DBHelper.getScaleDataHelper().getContinuousSignIn(mAccountId);
                tv_sign_in_total.setText(String.format(mContext.getResources().getString(R.string.continuous_sign_in_d), count));
            } else {
                // Whole days since the last record: the gap between the two midnight stamps
                // divided by 86,400,000 ms. A record from Monday, viewed on Thursday, gives 3.
                int count = (int) ((DateUtil.getZeroStamp(System.currentTimeMillis()) - DateUtil.getZeroStamp(scaleDataBean.getUploadTime())) / (24 * 60 * 60 * 1000));
                tv_sign_in_total.setText(String.format(mContext.getResources().getString(R.string.continuous_no_sign_in_d), count));
            }
        } else {
            cons_sign_in.setVisibility(View.GONE);
        }

        mMainSignInBeanList = new ArrayList<MainSignInBean>() {{
            int white = ContextCompat.getColor(mContext, R.color.colorWhite);
            int green = ContextCompat.getColor(mContext, R.color.colorMain);
            int black = ContextCompat.getColor(mContext, R.color.colorBlackFont);
            int gray = ContextCompat.getColor(mContext, R.color.colorGrayFont);
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd", Locale.US);
            // Indexed by days back from today: index 0 is today and index 6 is six days ago.
            // Missing days must be null and the list needs at least seven entries, because get(6 -
            // i) is called for every slot.
            List<ScaleDataBean> list = DBHelper.getScaleDataHelper().getSignInScaleDataList(mAccountId, DateUtil.getZeroStamp(System.currentTimeMillis()));
            for (int i = 0; i < 7; i++) {
                boolean isLast = i == 6;

                // Slot i is 6 - i days before now and i == 6 is today. cutNowDate is the day
                // before that slot.
                String cutPmDate = sdf.format(new Date(System.currentTimeMillis() - (24 * 60 * 60 * 1000L) * (6 - i)));
                String cutNowDate = sdf.format(new Date(System.currentTimeMillis() - (24 * 60 * 60 * 1000L) * (6 - i + 1)));
                // The day alone is shown when the slot shares its month with the previous day;
                // otherwise the full "MM/dd" is shown. A slot on 03/01 shows "03/01", and a slot
                // on 03/02 shows "02".
                String cutDate = cutPmDate.split("/")[0].equals(cutNowDate.split("/")[0]) ? cutPmDate.split("/")[1] : cutPmDate;

                ScaleDataBean data = list.get(6 - i);
                if (data != null) {
                    // The stored weight is divided by 1000 before formatting, so 65500 becomes
                    // 65.5.
                    String name = (NumUtil.getPreFloat((float) data.getWeight() / 1000)) + "";
                    add(new MainSignInBean(white, green, black, gray, name, cutDate, isLast));
                } else {
                    String name = mContext.getResources().getString(R.string.not_scale);
                    // A missing today keeps green as the second colour but is not flagged as last;
                    // earlier missing days are drawn all grey.
                    if (isLast) {
                        add(new MainSignInBean(white, green, gray, gray, name, cutDate, false));
                    } else {
                        add(new MainSignInBean(white, gray, gray, gray, name, cutDate, isLast));
                    }
                }
            }
        }};
        sign_in_view.setList(mMainSignInBeanList);
        sign_in_view.refresh();
    }

    //获取所有体脂数据
    private void getScaleData(int page) {
        // Requests one page of the account's records grouped by day; the next page is requested
        // only from inside onSuccess, so pages load one after another.
        new HttpScaleDataUtil().postGetScaleDataGroupDay(page, mAccountId, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T result) {
                super.onSuccess(result);
                // Only page 1 resets the list; later pages keep adding to it.
                if (page == 1) {
                    mScaleDataList = new ArrayList<>();
                }
                HttpGetScaleDataBean data = (HttpGetScaleDataBean) result;
                if (data.getData().getList() != null) {
                    for (int i = 0; i < data.getData().getList().size(); i++) {
                        HttpGetScaleDataBean.DataBean.ListBean listBean = data.getData().getList().get(i);
                        ScaleDataBean scaleDataBean = ScaleUtil.getScaleData(
                                listBean.getId(),
                                listBean.getCreateUserId(),
                                listBean.getBmi(),
                                listBean.getBmiResult(),
                                listBean.getBfr(),
                                listBean.getBfrResult(),
                                listBean.getSfr(),
                                listBean.getSfrResult(),
                                listBean.getUvi(),
                                listBean.getUviResult(),
                                listBean.getRom(),
                                listBean.getRomResult(),
                                listBean.getBmr(),
                                listBean.getBmrResult(),
                                listBean.getBm(),
                                listBean.getBmResult(),
                                listBean.getVwc(),
                                listBean.getVwcResult(),
                                listBean.getBodyAge(),
                                listBean.getBodyAgeResult(),
                                listBean.getPp(),
                                listBean.getPpResult(),
                                listBean.getAdc(),
                                listBean.getHeartRate(),
                                listBean.getHeartRateResult(),
                                listBean.getBodyLevel(),
                                listBean.getFatLevel(),
                                listBean.getWeightControl(),
                                listBean.getFatWeight(),
                                listBean.getFatWeightResult(),
                                listBean.getRemoveFatWeight(),
                                listBean.getRomWeight(),
                                listBean.getRomWeightResult(),
                                listBean.getPpWeight(),
                                listBean.getPpWeightResult(),
                                listBean.getDeviceAlgorithm(),
                                listBean.getWeight(),
                                listBean.getWeightResult(),
                                listBean.getWeighScore(),
                                listBean.getDataSource(),
                                listBean.getUploadTime(),
                                listBean.getCreateTime(),
                                listBean.getUserHeight(),
                                listBean.getUserSex(),
                                listBean.getUserAge(),
                                listBean.getFatMassRightTop(),
                                listBean.getFatMassRightBottom(),
                                listBean.getFatMassLeftTop(),
                                listBean.getFatMassLeftBottom(),
                                listBean.getFatMassBody(),
                                listBean.getMusleMassRightTop(),
                                listBean.getMusleMassRightBottom(),
                                listBean.getMusleMassLeftTop(),
                                listBean.getMusleMassLeftBottom(),
                                listBean.getMusleMassBody(),
                                listBean.getMusleMassLimbs(),
                                listBean.getMusleMassLimbsResult());
                        mScaleDataList.add(scaleDataBean);
                        // Each record is also saved locally so that refreshSignIn's database
                        // queries can find it.
                        DBHelper.getScaleDataHelper().addScaleData(scaleDataBean);
                    }
                }

                //如果总数大于完成数，联网获取下一页
                if (data.getData().getTotal() / 100 > page || (data.getData().getTotal() / 100 == page && data.getData().getTotal() % 100 != 0)) {
                    getScaleData(page + 1);
                } else {
                    refresh();
                }
            }

            // A failed page leaves everything as it was: refresh() is not called, and the records
            // already collected are neither drawn nor passed to deleteByAccountId.
            @Override
            public <T> void onFail(T result) {
            }
        });
    }

    /**
     * The has-data and no-data layouts are always toggled as a pair, so exactly one of them is
     * visible.
     */
    private void changeToHasData() {
        cons_has_data.setVisibility(View.VISIBLE);
        cons_no_data.setVisibility(View.GONE);
    }

    private void changeToNoData() {
        cons_has_data.setVisibility(View.GONE);
        cons_no_data.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain every view id looked up in initView.
        return R.layout.fragment_nutritionist_my_study_has_plan_2;
    }
}
