/*
 * Shows a studied account's scale history as a seven-day sign-in strip plus a line chart of one
 * measurement type. onLazyLoad draws a placeholder strip, wires the type selector and starts
 * paging from page 1 through getScaleData. Each page is appended to mScaleDataList and written to
 * the local database. After the last page, refresh rebuilds the strip from database queries, draws
 * the chart from the in-memory list and then deletes that account's local rows. mAccountId is read
 * by every request and query, so setStudyAccountId has to run before onLazyLoad, otherwise -1 is
 * used.
 */
package com.callatro.aifit.pro.ui.friend.fragment.my_study_has_plan;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.callatro.aifit.pro.ui.bean.main.MainSignInBean;
import com.callatro.aifit.pro.ui.adapter.scale.ScaleDataLineAdapter;
import com.callatro.aifit.pro.ui.bean.scale.ScaleDataLineBean;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScaleUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.ScaleDataLineView;
import com.callatro.aifit.pro.view.SignInView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FriendMyStudyHasPlanFragment2 extends BaseLazyFragment {
    private ScaleDataLineView scale_data_line_view;
    private RecyclerView rv_type;
    private SignInView sign_in_view;
    private TextView tv_sign_in_title, tv_sign_in_total;
    private ConstraintLayout cons_sign_in;
    private ScaleDataLineAdapter mScaleDataLineAdapter;
    /**
     * Type passed to ScaleUtil and the chart switch; it stays 0 until the selector reports a type.
     */
    private int mType;
    private long mAccountId = -1;
    /**
     * Backing list for the strip; onLazyLoad and refreshSignIn each replace it with a new
     * seven-entry list.
     */
    private List<MainSignInBean> mMainSignInBeanList;
    /**
     * Null until the first page arrives, which also resets it; later pages append to it, so
     * refreshList returns early while it is null.
     */
    private List<ScaleDataBean> mScaleDataList;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sign_in_view = view.findViewById(R.id.sign_in_view);
        scale_data_line_view = view.findViewById(R.id.scale_data_line_view);
        rv_type = view.findViewById(R.id.rv_type);
        tv_sign_in_title = view.findViewById(R.id.tv_sign_in_title);
        tv_sign_in_total = view.findViewById(R.id.tv_sign_in_total);
        cons_sign_in = view.findViewById(R.id.cons_sign_in);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friend_my_study_has_plan_2;
    }

    @Override
    protected void onLazyLoad() {
        // Placeholder strip of seven unmeasured cells. Only the last cell (index 6) gets the true
        // flag, matching the position refreshSignIn uses for today.
        mMainSignInBeanList = new ArrayList<MainSignInBean>() {{
            final int colorWhite = mContext.getResources().getColor(R.color.colorWhite);
            final int colorMain = mContext.getResources().getColor(R.color.colorMain);
            final int colorBlackFont = mContext.getResources().getColor(R.color.colorBlackFont);
            final int colorGrayFont = mContext.getResources().getColor(R.color.colorGrayFont);

            for (int i = 0; i < 7; i++) {
                add(new MainSignInBean(colorWhite, colorMain, colorBlackFont, colorGrayFont, "未测", "", i == 6));
            }
        }};

        sign_in_view.setList(mMainSignInBeanList);
        sign_in_view.refresh();

        mScaleDataLineAdapter = new ScaleDataLineAdapter(mContext);
        rv_type.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rv_type.setAdapter(mScaleDataLineAdapter);
        // The selector only redraws the chart from data already in memory; it sends no new
        // request.
        mScaleDataLineAdapter.setOnSelectListener((position, type) -> {
            mType = type;

            refreshList();
        });

        // Page numbers start at 1, and page 1 is what clears the accumulated list.
        getScaleData(1);
    }

    public void setStudyAccountId(long accountId) {
        mAccountId = accountId;
    }

    private void refresh() {
        refreshSignIn();
        refreshList();

        // The deletion comes after refreshSignIn because that method reads this account's rows
        // from the database; reversing the order would show an empty strip.
        DBHelper.getScaleDataHelper().deleteByAccountId(mAccountId);
    }

    private void refreshList() {
        if (mScaleDataList == null) {
            return;
        }
        // Month and unpadded day, so a record from 7 March is labelled "03/7".
        final SimpleDateFormat format = new SimpleDateFormat("MM/d", Locale.US);
        scale_data_line_view.setList(new ArrayList<ScaleDataLineBean>() {{
            // mScaleDataList is filled only by getScaleData. If the selector is used before the
            // first page arrives, nothing is drawn until the data has loaded.
            for (ScaleDataBean scaleDataBean : mScaleDataList) {
                final float value = ScaleUtil.getScaleDataValueByType(scaleDataBean, mType);
                // A value of 0 counts as no measurement of this type, so the record adds no point
                // to the chart.
                if (value == 0) {
                    continue;
                }

                String valueStr;
                // Weight follows the user's decimal setting, the listed mass-like types always use
                // 1 decimal, and every other type goes through getPreFloat.
                switch (mType) {
                    case ScaleConfig.WEIGHT:
                        valueStr = UnitUtil.getWeightStr(value, SP.getScaleDecimal());
                        break;

                    case ScaleConfig.ROM:
                    case ScaleConfig.BM:
                    case ScaleConfig.PP:
                    case ScaleConfig.WEIGHT_CONTROL:
                    case ScaleConfig.FAT:
                    case ScaleConfig.FAT_WITHOUT:
                        valueStr = UnitUtil.getWeightStr(value, 1);
                        break;

                    default:
                        valueStr = "" + NumUtil.getPreFloat(value);
                        break;
                }

                final String date = format.format(new Date(scaleDataBean.getUploadTime()));

                add(new ScaleDataLineBean(scaleDataBean.getId(), date, valueStr, scaleDataBean.getUploadTime()));
            }
        }});
        // Deferred with post so moving to the end and redrawing run on a later pass of the view's
        // message queue, after setList has been handled.
        scale_data_line_view.post(() -> {
            scale_data_line_view.moveToEnd();
            scale_data_line_view.refresh();
        });
    }

    private void refreshSignIn() {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        tv_sign_in_title.setText(format.format(new Date()));

        // Drives the summary row: when the helper returns no record, the row is hidden and only
        // the strip below is updated.
        ScaleDataBean scaleDataBean = DBHelper.getScaleDataHelper().getLastHasBfrScaleData(mAccountId);
        if (scaleDataBean != null) {
            cons_sign_in.setVisibility(View.VISIBLE);

            // Compares day starts. A record from today shows the continuous count; otherwise it
            // shows the number of whole days since the record. For example, a record two days ago
            // gives 172,800,000 ms / 86,400,000 = 2.
            if (DateUtil.getZeroStamp(scaleDataBean.getUploadTime()) == DateUtil.getZeroStamp(System.currentTimeMillis())) {
                int continuousSignIn = DBHelper.getScaleDataHelper().getContinuousSignIn(mAccountId);
                tv_sign_in_total.setText(String.format(mContext.getResources().getString(R.string.continuous_sign_in_d), continuousSignIn));
            } else {
                final int continuousNoSignIn = (int) ((DateUtil.getZeroStamp(System.currentTimeMillis()) - DateUtil.getZeroStamp(scaleDataBean.getUploadTime())) / (24 * 60 * 60 * 1000));
                tv_sign_in_total.setText(String.format(mContext.getResources().getString(R.string.continuous_no_sign_in_d), continuousNoSignIn));
            }
        } else {
            cons_sign_in.setVisibility(View.GONE);
        }

        mMainSignInBeanList = new ArrayList<MainSignInBean>() {{
            final int colorWhite = mContext.getResources().getColor(R.color.colorWhite);
            final int colorMain = mContext.getResources().getColor(R.color.colorMain);
            final int colorBlackFont = mContext.getResources().getColor(R.color.colorBlackFont);
            final int colorGrayFont = mContext.getResources().getColor(R.color.colorGrayFont);
            final SimpleDateFormat format = new SimpleDateFormat("MM/dd", Locale.US);

            // The list is read by days back from today's midnight: cell i takes entry 6 - i, so
            // entry 0 is today and entry 6 is six days ago. It must have at least seven entries,
            // and a null entry means no record that day.
            List<ScaleDataBean> scaleDataBeanList = DBHelper.getScaleDataHelper().getSignInScaleDataList(mAccountId, DateUtil.getZeroStamp(System.currentTimeMillis()));
            for (int i = 0; i < 7; i++) {
                final boolean signInToday = i == 6;
                // Cell i shows the date 6 - i days ago, and lastDate is the day before it, used
                // only for the month check below.
                final String date = format.format(new Date(System.currentTimeMillis() - (6L - i) * 24 * 60 * 60 * 1000));
                final String lastDate = format.format(new Date(System.currentTimeMillis() - (7L - i) * 24 * 60 * 60 * 1000));

                String title = date;
                // The month is dropped when it matches the previous day's. For example, 03/07
                // after 03/06 shows "07", while 04/01 after 03/31 keeps "04/01".
                if (date.split("/")[0].equals(lastDate.split("/")[0])) {
                    title = date.split("/")[1];
                }

                ScaleDataBean scaleDataBean = scaleDataBeanList.get(6 - i);
                if (scaleDataBean != null) {
                    // Stored weight is divided by 1000, so 65500 becomes 65.5 before formatting.
                    final String kg = "" + NumUtil.getPreFloat(scaleDataBean.getWeight().floatValue() / 1000.0F);

                    add(new MainSignInBean(colorWhite, colorMain, colorBlackFont, colorGrayFont, kg, title, signInToday));

                } else {
                    final String s = mContext.getResources().getString(R.string.not_scale);
                    // An empty today keeps the main colour in the second slot but passes false for
                    // the last flag. Other empty days are gray in every slot.
                    if (signInToday) {
                        add(new MainSignInBean(colorWhite, colorMain, colorGrayFont, colorGrayFont, s, title, false));
                    } else {
                        add(new MainSignInBean(colorWhite, colorGrayFont, colorGrayFont, colorGrayFont, s, title, signInToday));
                    }
                }
            }
        }};

        sign_in_view.setList(mMainSignInBeanList);
        sign_in_view.refresh();
    }

    private void getScaleData(final int count) {
        // Requests one page; the listener below either chains the next page or finishes with
        // refresh.
        new HttpScaleDataUtil().postGetScaleDataGroupDay(count, mAccountId, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);

                // Only the first page starts a fresh list, so a restarted load does not duplicate
                // records.
                if (count == 1) {
                    mScaleDataList = new ArrayList<>();
                }

                HttpGetScaleDataBean bean = (HttpGetScaleDataBean) t;
                if (bean.getData().getList() != null) {
                    for (int i = 0; i < bean.getData().getList().size(); i++) {
                        HttpGetScaleDataBean.DataBean.ListBean listBean = bean.getData().getList().get(i);

                        ScaleDataBean scaleDataBean = ScaleUtil.getScaleData(listBean.getId(), listBean.getCreateUserId(), listBean.getBmi(), listBean.getBmiResult(), listBean.getBfr(), listBean.getBfrResult(), listBean.getSfr(), listBean.getSfrResult(), listBean.getUvi(), listBean.getUviResult(), listBean.getRom(), listBean.getRomResult(), listBean.getBmr(), listBean.getBmrResult(), listBean.getBm(), listBean.getBmResult(), listBean.getVwc(), listBean.getVwcResult(), listBean.getBodyAge(), listBean.getBodyAgeResult(), listBean.getPp(), listBean.getPpResult(), listBean.getAdc(), listBean.getHeartRate(), listBean.getHeartRateResult(), listBean.getBodyLevel(), listBean.getFatLevel(), listBean.getWeightControl(), listBean.getFatWeight(), listBean.getFatWeightResult(), listBean.getRemoveFatWeight(), listBean.getRomWeight(), listBean.getRomWeightResult(), listBean.getPpWeight(), listBean.getPpWeightResult(), listBean.getDeviceAlgorithm(), listBean.getWeight(), listBean.getWeightResult(), listBean.getWeighScore(), listBean.getDataSource(), listBean.getUploadTime(), listBean.getCreateTime(), listBean.getUserHeight(), listBean.getUserSex(), listBean.getUserAge());
                        mScaleDataList.add(scaleDataBean);

                        // Each record is also stored locally so refreshSignIn's database queries
                        // can see it before refresh deletes it.
                        DBHelper.getScaleDataHelper().addScaleData(scaleDataBean);
                    }
                }

                final int total = bean.getData().getTotal();
                // Assumes 100 records per page. With total 250: page 1 gives 2 > 1, so it
                // continues; page 2 gives 2 == 2 with remainder 50, so it continues; page 3 stops
                // and refreshes. With total 200 it stops after page 2, and with total 0 it stops
                // after page 1.
                if (total / 100 > count || (total / 100 == count && total % 100 != 0)) {
                    //需请求多页
                    getScaleData(count + 1);
                } else {
                    FriendMyStudyHasPlanFragment2.this.refresh();
                }
            }

            // Failures are ignored: no refresh runs, so the placeholder strip stays and the chart
            // is not drawn.
            @Override
            public <T> void onFail(T t) {
            }
        });
    }
}
