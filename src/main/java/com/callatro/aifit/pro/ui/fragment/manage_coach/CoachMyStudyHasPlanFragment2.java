/*
 * Shows a coach one student's scale history as a seven-day sign-in strip and a line chart of one
 * chosen measurement, where tapping a point opens ScaleReportActivity. onLazyLoad draws
 * placeholders, then getScaleData fetches the server records for mAccountId page by page, keeping
 * them in mScaleDataList and writing each one to the local database. After the last page, refresh
 * builds the sign-in strip from those local rows, redraws the chart for the current mType, and
 * then calls deleteByAccountId for the account. Picking a type in the adapter only changes mType
 * and redraws the chart from the records held in memory.
 */
package com.callatro.aifit.pro.ui.fragment.manage_coach;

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

public class CoachMyStudyHasPlanFragment2 extends BaseLazyFragment {

    private ConstraintLayout cons_has_data, cons_no_data;
    private SignInView sign_in_view;
    private ScaleDataLineView scale_data_line_view;
    private RecyclerView rv_type;
    private ScaleDataLineAdapter mScaleDataLineAdapter;
    private List<MainSignInBean> mMainSignInBeanList;
    /**
     * Holds the records from every fetched page in server order. It is null until the first page
     * arrives and is replaced with a new list when page 1 is loaded again.
     */
    private List<ScaleDataBean> mScaleDataList;
    /**
     * The measurement type passed to ScaleUtil.getScaleDataValueByType. It keeps the int default
     * until the adapter's selector reports a type.
     */
    private int mType;
    /**
     * Stays -1 until setStudyAccountId runs. It is the key for both the server request and every
     * local database query and delete here.
     */
    private long mAccountId = -1;
    private String mStudyNick, mStudyHeadPic;
    private TextView tv_sign_in_title, tv_sign_in_total;
    private ConstraintLayout cons_sign_in;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coach_my_study_has_plan_2;
    }

    @Override
    protected void initView(View view) {
        cons_has_data = (ConstraintLayout) view.findViewById(R.id.cons_has_data);
        cons_no_data = (ConstraintLayout) view.findViewById(R.id.cons_no_data);
        sign_in_view = (SignInView) view.findViewById(R.id.sign_in_view);
        scale_data_line_view = (ScaleDataLineView) view.findViewById(R.id.scale_data_line_view);
        rv_type = (RecyclerView) view.findViewById(R.id.rv_type);
        tv_sign_in_title = (TextView) view.findViewById(R.id.tv_sign_in_title);
        tv_sign_in_total = (TextView) view.findViewById(R.id.tv_sign_in_total);
        cons_sign_in = (ConstraintLayout) view.findViewById(R.id.cons_sign_in);
    }

    @Override
    protected void onLazyLoad() {
        // Builds seven placeholder days, each with the same fixed label and no date, and only the
        // last slot (today) is checked, so the strip has content before any data arrives.
        mMainSignInBeanList = new ArrayList<MainSignInBean>() {
            {
                int mSignInBgColor = ContextCompat.getColor(mContext, R.color.colorWhite);
                int mSignInCircleColor = ContextCompat.getColor(mContext, R.color.colorMain);
                int mSignInTextColorNor = ContextCompat.getColor(mContext, R.color.colorBlackFont);
                int mSignInTextColorGray = ContextCompat.getColor(mContext, R.color.colorGrayFont);
                for (int i = 0; i < 7; i++) {
                    add(new MainSignInBean(mSignInBgColor, mSignInCircleColor, mSignInTextColorNor, mSignInTextColorGray, "未测", "", i == 6));
                }
            }
        };
        sign_in_view.setList(mMainSignInBeanList);
        sign_in_view.refresh();


        mScaleDataLineAdapter = new ScaleDataLineAdapter(mContext);
        rv_type.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rv_type.setAdapter(mScaleDataLineAdapter);

        // Choosing a type only redraws the chart from mScaleDataList; nothing is fetched again.
        mScaleDataLineAdapter.setOnSelectListener((position, type) -> {
            mType = type;
            refreshList();
        });
        // Loading starts at page 1, which resets mScaleDataList; later pages are requested from
        // the response callback itself.
        getScaleData(1);
    }

    /**
     * Stores the student whose data is loaded, plus the nick and head picture passed to the report
     * screen. Call it before the lazy load, because getScaleData reads mAccountId.
     */
    public void setStudyAccountId(long studyAccountId,String nick,String headPic) {
        mAccountId = studyAccountId;
        mStudyNick = nick;
        mStudyHeadPic = headPic;
    }


    /**
     * Runs once every page is stored. refreshSignIn queries the database by mAccountId for the
     * rows written while paging, so the delete has to come after it.
     */
    private void refresh() {
        refreshSignIn();
        refreshList();
        DBHelper.getScaleDataHelper().deleteByAccountId(mAccountId);
    }

    /**
     * Rebuilds the chart points for mType from mScaleDataList. Records whose value for that type
     * is 0 are skipped, so the chart can hold fewer points than the list.
     */
    private void refreshList() {
        // Labels use a two-digit month and an unpadded day, so the fifth of March shows as 03/5.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/d", Locale.US);
        scale_data_line_view.setList(new ArrayList<ScaleDataLineBean>() {
            {
                if (mScaleDataList != null) {
                    for (ScaleDataBean scaleDataBean : mScaleDataList) {
                        float scaleData = ScaleUtil.getScaleDataValueByType(scaleDataBean, mType);
                        if (scaleData == 0) {
                            continue;
                        }
                        String value;
                        // weight-like types are shown in the user's weight unit
                        switch (mType) {
                            default:
                                value = "" + NumUtil.getPreFloat(scaleData);
                                break;
                            case ScaleConfig.WEIGHT:
                                value = UnitUtil.getWeightStr(scaleData, SP.getScaleDecimal());
                                break;
                            // These types always show one decimal, while WEIGHT follows the user's
                            // SP.getScaleDecimal setting.
                            case ScaleConfig.ROM:
                            case ScaleConfig.BM:
                            case ScaleConfig.PP:
                                value = UnitUtil.getWeightStr(scaleData, 1);
                                break;
                            case ScaleConfig.WEIGHT_CONTROL:
                            case ScaleConfig.FAT:
                            case ScaleConfig.FAT_WITHOUT:
                                value = UnitUtil.getWeightStr(scaleData, 1);
                                break;
                        }
                        // uploadTime is read as epoch milliseconds, both for the label and as the
                        // point's stored time.
                        String time = simpleDateFormat.format(new Date(scaleDataBean.getUploadTime()));
                        add(new ScaleDataLineBean(scaleDataBean.getId(), time, value, scaleDataBean.getUploadTime()));
                    }
                }
            }
        });
        // Posted to the view's message queue, so the scroll to the newest point and the redraw run
        // after the current calls return.
        scale_data_line_view.post(() -> {
            scale_data_line_view.moveToEnd();
            scale_data_line_view.refresh();
        });
        scale_data_line_view.setOnSelectListener(position -> {
            // The position indexes the drawn points, so the record is the one with the drawn point's id.
            ScaleDataBean scaleDataBean = null;
            // Compares ids across the whole list, and the last match wins. If no record matches,
            // nothing opens.
            for (ScaleDataBean b : mScaleDataList) if (b.getId() == scale_data_line_view.getList().get(position).getId()) scaleDataBean = b;
            if (scaleDataBean != null) {
                Intent intent = new Intent(mContext, ScaleReportActivity.class);
                // The record goes to the report screen as Gson JSON under the key scaleDataBean,
                // together with nick and headPic.
                intent.putExtra("scaleDataBean", new Gson().toJson(scaleDataBean));
                intent.putExtra("nick", mStudyNick);
                intent.putExtra("headPic", mStudyHeadPic);
                startActivity(intent);
            }
        });

        // The empty state depends on mScaleDataList, not on the drawn points. A list whose values
        // are all 0 for mType still shows the data layout, with an empty chart.
        if (mScaleDataList != null && mScaleDataList.size() > 0) {
            changeToHasData();
        } else {
            changeToNoData();
        }
    }

    /**
     * Fills the sign-in header and the seven-day strip from the local database only, so it sees
     * what getScaleData stored before refresh deletes it.
     */
    private void refreshSignIn() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        tv_sign_in_title.setText(simpleDateFormat.format(new Date()));

        ScaleDataBean lastHasBfrScaleData = DBHelper.getScaleDataHelper().getLastHasBfrScaleData(mAccountId);
        // Hides the header when getLastHasBfrScaleData returns null.
        if (lastHasBfrScaleData == null) {
            cons_sign_in.setVisibility(View.GONE);
        } else {
            cons_sign_in.setVisibility(View.VISIBLE);
            // If the last record's midnight stamp equals today's, the header shows the streak from
            // getContinuousSignIn. Otherwise it shows the number of days since that record.
            if (DateUtil.getZeroStamp(lastHasBfrScaleData.getUploadTime()) == DateUtil.getZeroStamp(System.currentTimeMillis())) {
                int d = DBHelper.getScaleDataHelper().getContinuousSignIn(mAccountId);
                tv_sign_in_total.setText(String.format(mContext.getResources().getString(R.string.continuous_sign_in_d), d));
            } else {
                // Both stamps are midnights, so the difference divides into whole days. A record
                // from two days ago gives 2 × 86,400,000 ms / 86,400,000 = 2.
                int d = (int) ((DateUtil.getZeroStamp(System.currentTimeMillis()) - DateUtil.getZeroStamp(lastHasBfrScaleData.getUploadTime())) / (1000 * 60 * 60 * 24));
                tv_sign_in_total.setText(String.format(mContext.getResources().getString(R.string.continuous_no_sign_in_d), d));
            }
        }

        mMainSignInBeanList = new ArrayList<MainSignInBean>() {
            {
                int mSignInBgColor = ContextCompat.getColor(mContext, R.color.colorWhite);
                int mSignInCircleColor = ContextCompat.getColor(mContext, R.color.colorMain);
                int mSignInTextColorNor = ContextCompat.getColor(mContext, R.color.colorBlackFont);
                int mSignInTextColorGray = ContextCompat.getColor(mContext, R.color.colorGrayFont);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd", Locale.US);
                // Index 0 is today, because strip slot 6 is today and reads list.get(0). The list
                // needs at least seven entries, and a null entry means no record that day.
                List<ScaleDataBean> list = DBHelper.getScaleDataHelper().getSignInScaleDataList(mAccountId, DateUtil.getZeroStamp(System.currentTimeMillis()));
                for (int i = 0; i < 7; i++) {
                    boolean isChecked = i == 6;
                    long d = 1000L * 60 * 60 * 24;
                    // Slot i is 6 - i days before now, and preDateStr is the day before it. For
                    // example, 03/01 follows 02/28, so the months differ and it keeps 03/01, while
                    // 03/02 shrinks to 02.
                    String dateStr = simpleDateFormat.format(new Date(System.currentTimeMillis() - d * (6 - i)));
                    String preDateStr = simpleDateFormat.format(new Date(System.currentTimeMillis() - d * (6 - i + 1)));
                    // only show the month when it differs from the previous day's
                    if (dateStr.split("/")[0].equals(preDateStr.split("/")[0])) {
                        dateStr = dateStr.split("/")[1];
                    }
                    ScaleDataBean scaleDataBean = list.get((6 - i));
                    if (scaleDataBean != null) {
                        // The stored weight is divided by 1000 before formatting, so 65300 becomes
                        // 65.3 before NumUtil.getPreFloat is applied.
                        String value = "" + NumUtil.getPreFloat((float) scaleDataBean.getWeight() / 1000);
                        add(new MainSignInBean(mSignInBgColor, mSignInCircleColor, mSignInTextColorNor, mSignInTextColorGray, value, dateStr, isChecked));
                    } else {
                        String value = mContext.getResources().getString(R.string.not_scale);
                        // An empty today slot keeps the main circle color but uses gray text and
                        // is unchecked. Earlier empty days also turn the circle gray.
                        if (isChecked) {
                            add(new MainSignInBean(mSignInBgColor, mSignInCircleColor, mSignInTextColorGray, mSignInTextColorGray, value, dateStr, false));
                        } else {
                            add(new MainSignInBean(mSignInBgColor, mSignInTextColorGray, mSignInTextColorGray, mSignInTextColorGray, value, dateStr, isChecked));
                        }
                    }
                }
            }
        };
        sign_in_view.setList(mMainSignInBeanList);
        sign_in_view.refresh();
    }

    /**
     * Requests one page of the student's records. On success, each record is built with
     * ScaleUtil.getScaleData, appended to mScaleDataList and added to the local database. Then
     * either the next page is requested or refresh runs.
     */
    private void getScaleData(int page) {
        new HttpScaleDataUtil().postGetScaleDataGroupDay(page, mAccountId, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                if (page == 1) {
                    mScaleDataList = new ArrayList<>();
                }
                HttpGetScaleDataBean httpGetScaleDataBean = (HttpGetScaleDataBean) t;
                // A null list still reaches the paging check below, so total alone decides whether
                // to continue.
                if (httpGetScaleDataBean.getData().getList() != null) {
                    for (int j = 0; j < httpGetScaleDataBean.getData().getList().size(); j++) {
                        HttpGetScaleDataBean.DataBean.ListBean listBean = httpGetScaleDataBean.getData().getList().get(j);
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
                                listBean.getMusleMassLimbsResult()
                        );
                        mScaleDataList.add(scaleDataBean);
                        DBHelper.getScaleDataHelper().addScaleData(scaleDataBean);
                    }
                }
                int total = httpGetScaleDataBean.getData().getTotal();
                // pages hold 100 records; keep requesting until all are loaded
                if (((total / 100 > page) || ((total / 100 == page) && (total % 100 != 0)))) {
                    getScaleData(page + 1);
                } else {
                    refresh();
                }
            }

            @Override
            public <T> void onFail(T t) {

            }
        });
    }


    /**
     * After either toggle, exactly one of the two layouts is visible.
     */
    private void changeToHasData() {
        cons_has_data.setVisibility(View.VISIBLE);
        cons_no_data.setVisibility(View.GONE);
    }

    private void changeToNoData() {
        cons_has_data.setVisibility(View.GONE);
        cons_no_data.setVisibility(View.VISIBLE);
    }
}
