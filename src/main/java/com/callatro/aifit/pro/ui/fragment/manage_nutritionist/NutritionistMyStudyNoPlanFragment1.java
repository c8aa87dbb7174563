/*
 * Shows a student's latest usable body-fat scale reading inside a nutritionist screen and lets the
 * nutritionist act on it. A caller passes the student id to requestStudyScaleData. Its
 * asynchronous answer picks one qualifying record, stores it in mScaleDataBean and switches
 * between the has-data and no-data panels. refresh then turns that record into 18 indicator rows
 * and sorts them into the abnormal, normal and body lists behind three RecyclerViews, then fills
 * the score, date and summary text. The buttons either broadcast a plan action or, once an id is
 * known, send the student a reminder notice while a loading dialog is shown.
 */
package com.callatro.aifit.pro.ui.fragment.manage_nutritionist;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseFragment;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.scale_data.HttpGetScaleDataBean;
import com.callatro.aifit.pro.http.util.HttpMsgUtil;
import com.callatro.aifit.pro.http.util.HttpScaleDataUtil;
import com.callatro.aifit.pro.ui.adapter.scale.ScaleSingleShareResultAdapter;
import com.callatro.aifit.pro.ui.adapter.scale.ScaleSingleShareResultAdapter2;
import com.callatro.aifit.pro.ui.bean.scale.ScaleSingleShareBean;
import com.callatro.aifit.pro.ui.bean.scale.ScaleTypeBean;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.ScaleUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NutritionistMyStudyNoPlanFragment1 extends BaseFragment implements View.OnClickListener {
    //view
    private ConstraintLayout cons_no_data;
    /**
     * Exactly one of this panel and cons_no_data is made visible by changeToHasData or
     * changeToNoData; while it is still null, initView has not run and both switchers return
     * without doing anything.
     */
    private ConstraintLayout cons_has_data;
    private TextView tv_date;
    private TextView tv_score;
    private TextView tv_tips;
    private ConstraintLayout cons_abnormal;
    private ConstraintLayout cons_normal;
    private ConstraintLayout cons_body;
    private RecyclerView rv_abnormal;
    private RecyclerView rv_normal;
    private RecyclerView rv_body;
    private TextView tv_make_plan;
    private TextView tv_make_later;
    private TextView tv_remind_test;
    private TextView tv_continue_set;
    //data
    private List<ScaleSingleShareBean> mAbnormalList;
    /**
     * These three lists are created once in initView and handed to the adapters. refresh clears
     * and refills the same objects, rather than replacing them, before notifying each adapter.
     */
    private List<ScaleSingleShareBean> mNormalList;
    private List<ScaleSingleShareBean> mBodyList;
    private ScaleSingleShareResultAdapter mAbnormalAdapter;
    private ScaleSingleShareResultAdapter mNormalAdapter;
    private ScaleSingleShareResultAdapter2 mBodyAdapter;
    /**
     * The record that refresh displays; it is set only when a response contains a qualifying
     * record.
     */
    private ScaleDataBean mScaleDataBean;
    /**
     * -1 means no student has been requested yet; the reminder button does nothing until
     * requestStudyScaleData replaces it.
     */
    private long mId = -1;

    /**
     * Binds the views, wires the four buttons to onClick, and builds the lists and adapters. The
     * lists have to exist before the adapters are constructed from them. The response callbacks
     * can only show data after this has run, because both panel switchers check for unbound views.
     */
    @Override
    protected void initView(View view) {
        cons_no_data = view.findViewById(R.id.cons_no_data);
        cons_has_data = view.findViewById(R.id.cons_has_data);
        tv_date = view.findViewById(R.id.tv_date);
        tv_score = view.findViewById(R.id.tv_score);
        tv_tips = view.findViewById(R.id.tv_tips);
        cons_abnormal = view.findViewById(R.id.cons_abnormal);
        cons_normal = view.findViewById(R.id.cons_normal);
        cons_body = view.findViewById(R.id.cons_body);
        rv_abnormal = view.findViewById(R.id.rv_abnormal);
        rv_normal = view.findViewById(R.id.rv_normal);
        rv_body = view.findViewById(R.id.rv_body);
        tv_make_plan = view.findViewById(R.id.tv_make_plan);
        tv_make_later = view.findViewById(R.id.tv_make_later);
        tv_remind_test = view.findViewById(R.id.tv_remind_test);
        tv_continue_set = view.findViewById(R.id.tv_continue_set);

        tv_make_plan.setOnClickListener(this);
        tv_make_later.setOnClickListener(this);
        tv_remind_test.setOnClickListener(this);
        tv_continue_set.setOnClickListener(this);

        mAbnormalList = new ArrayList<>();
        mNormalList = new ArrayList<>();
        mBodyList = new ArrayList<>();
        mAbnormalAdapter = new ScaleSingleShareResultAdapter(mContext, mAbnormalList);
        mNormalAdapter = new ScaleSingleShareResultAdapter(mContext, mNormalList);
        mBodyAdapter = new ScaleSingleShareResultAdapter2(mContext, mBodyList);
        rv_abnormal.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_normal.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // The body indicators are laid out three per row; the other two sections are single-column
        // vertical lists.
        rv_body.setLayoutManager(new GridLayoutManager(mContext, 3));
        rv_abnormal.setAdapter(mAbnormalAdapter);
        rv_normal.setAdapter(mNormalAdapter);
        rv_body.setAdapter(mBodyAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nutritionist_my_study_no_plan_1;
    }

    /**
     * tv_make_plan and tv_continue_set both broadcast PLAN_CONTINUE_SET and tv_make_later
     * broadcasts PLAN_MAKE_LATER, each with an empty extra list; tv_remind_test is the only case
     * that talks to the server.
     */
    @Override
    public void onClick(View v) {
        final ArrayList extra = new ArrayList();
        switch (v.getId()) {
            case R.id.tv_make_plan:
                mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.PLAN_CONTINUE_SET, extra));
                break;
            case R.id.tv_make_later:
                mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.PLAN_MAKE_LATER, extra));
                break;
            case R.id.tv_remind_test:
                // Tapping is silently ignored while mId is still -1, that is, before
                // requestStudyScaleData has been called.
                if (mId != -1) {
                    String title = "\u8425\u517b\u5e08\u6d88\u606f";
                    // The message embeds the nickname of the signed-in user, read from the local
                    // user detail store.
                    String msg = "\u60a8\u7684\u8425\u517b\u5e08" + DBHelper.getUserDetailHelper().getUserDetailBean().getNick() + "\u63d0\u9192\u4f60\u8981\u6d4b\u91cf\u4f53\u8102";
                    // The loading dialog stays up until one of the two callbacks dismisses it;
                    // only a successful send also shows a toast.
                    DialogUtil.showLoadingDialog(mActivity);

                    new HttpMsgUtil().postSendNotice(mId, title, msg, new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T result) {
                            super.onSuccess(result);
                            DialogUtil.dismissAllDialog();
                            MyToast.s(mContext.getResources().getString(R.string.send_remind_success));
                        }

                        @Override
                        public <T> void onFail(T result) {
                            // A failed send only closes the dialog; the user sees no message.
                            super.onFail(result);
                            DialogUtil.dismissAllDialog();
                        }
                    });
                }
                break;
            case R.id.tv_continue_set:
                mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.PLAN_CONTINUE_SET, extra));
                break;
        }
    }

    /**
     * Fetches scale records for the given student and displays the first usable one. The id is
     * stored first so the reminder button targets the same student. The panels change later,
     * inside the callback, not when this method returns.
     */
    public void requestStudyScaleData(long id) {
        mId = id;
        // Clearing here matters because the null check after the loop is how a response with no
        // qualifying record is detected; otherwise a previous student's record would survive.
        mScaleDataBean = null;

        HttpScaleDataUtil httpUtil = new HttpScaleDataUtil();
        // Only the rows this single request returns are considered; nothing more is fetched if
        // none of them qualifies.
        httpUtil.postGetScaleDataList(1, mId, 20, -1, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T result) {
                super.onSuccess(result);
                HttpGetScaleDataBean bean = (HttpGetScaleDataBean) result;

                if (bean.getData().getList().size() > 0) {
                    for (HttpGetScaleDataBean.DataBean.ListBean listBean : bean.getData().getList()) {
                        // Each server row is converted into a ScaleDataBean so that the source and
                        // body-fat checks, and later refresh, all work on one type.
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
                        // The walk keeps the server's order, so the first record that is not
                        // manual and has a positive body fat value wins. For example, with rows
                        // [manual, bfr 0, bfr 22.5, bfr 23.1] the third row is shown and the
                        // fourth is never converted.
                        if(scaleDataBean.getDataSource() == EnumConfig.DATA_SOURCE_MANUAL|| scaleDataBean.getBfr()<=0){
                            continue;//来源为1或无体脂的数据不参与显示
                        }else {
                            mScaleDataBean = scaleDataBean;
                            // changeToHasData calls refresh, which reads mScaleDataBean, so the
                            // field must be assigned before this call.
                            changeToHasData();
                            break;
                        }
                    }
                    // Reached when every row was skipped, for example when the list holds only
                    // manual entries.
                    if(mScaleDataBean==null){
                        changeToNoData();
                    }
                } else {
                    changeToNoData();
                }
            }

            @Override
            public <T> void onFail(T result) {
                super.onFail(result);
                // A failed request shows the empty panel; the earlier record was already cleared
                // at the start of the call.
                changeToNoData();
            }
        });
    }

    /**
     * Rebuilds the three sections from mScaleDataBean and returns early when there is nothing to
     * show. The lists are cleared first so that repeated calls do not stack duplicate rows.
     */
    private void refresh() {
        if (mScaleDataBean == null) return;
        mAbnormalList.clear();
        mNormalList.clear();
        mBodyList.clear();

        // Each indicator type from 0 to 17 is looked up twice. The record's result for the type
        // becomes the title, rating, colours and images, and the value for the same type becomes
        // the number text.
        for (int i = 0; i < 18; i++) {
            ScaleTypeBean eva = ScaleUtil.getEvaByResult(i, ScaleUtil.getScaleDataResultByType(mScaleDataBean, i));
            ScaleSingleShareBean bean = new ScaleSingleShareBean();
            bean.setType(i);
            bean.setTitle(eva.getText());
            bean.setEvaStr(eva.getEvaStr());
            bean.setEvaDrawable(eva.getShareSingleDrawable());
            bean.setNumColor(eva.getEvaColor());
            bean.setImg(eva.getShareSingleImg());
            //单位类型为4时显示整数，其它情况按getPreFloat显示
            float val = ScaleUtil.getScaleDataValueByType(mScaleDataBean, i);
            String valStr;
            // Example: a value of 72.9 with unit type 4 is cast to int and shows as 72 followed by
            // the unit string, so it is truncated rather than rounded.
            if(eva.getUnitType() == 4){
                valStr =  (int)val + eva.getUnitStr();
            }else {
                valStr =  NumUtil.getPreFloat(val) + eva.getUnitStr();
            }
            bean.setNumStr(valStr);
            // Any value other than 0, 1 or 2 leaves the indicator out of all three sections.
            int where = eva.getShareSingleWhere();
            switch (where) {
                case 0:
                    mAbnormalList.add(bean);
                    break;
                case 1:
                    mNormalList.add(bean);
                    break;
                case 2:
                    mBodyList.add(bean);
                    break;
                default:
                    break;
            }
        }

        // Each adapter is notified once, after all 18 types have been sorted.
        mAbnormalAdapter.notifyDataSetChanged();
        mNormalAdapter.notifyDataSetChanged();
        mBodyAdapter.notifyDataSetChanged();

        // The summary counts abnormal rows. For example, 3 rows fill the has_d_abnormal_index
        // format with 3 in orange, while zero hides the abnormal section and shows the all-normal
        // text in the excellent colour.
        if (mAbnormalList.size() > 0) {
            cons_abnormal.setVisibility(View.VISIBLE);
            tv_tips.setText(String.format(mContext.getResources().getString(R.string.has_d_abnormal_index), mAbnormalList.size()));
            tv_tips.setTextColor(ContextCompat.getColor(mContext, R.color.colorOrange));
        } else {
            cons_abnormal.setVisibility(View.GONE);
            tv_tips.setText(mContext.getResources().getString(R.string.all_index_normal));
            tv_tips.setTextColor(ContextCompat.getColor(mContext, R.color.colorScaleEvaExcellent));
        }
        // Only the abnormal and normal sections are toggled here; the body section's visibility is
        // not changed.
        if (mNormalList.size() > 0) {
            cons_normal.setVisibility(View.VISIBLE);
        } else {
            cons_normal.setVisibility(View.GONE);
        }
        // The score is rounded to the nearest whole number, so 85.5 shows as 86 and 85.4 as 85.
        tv_score.setText(Math.round(mScaleDataBean.getWeighScore()) + "");
        // Locale.US keeps the digits fixed whatever the device language; the pattern has no year
        // and two spaces between the date and the time.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd  HH:mm", Locale.US);
        String dateStr = sdf.format(mScaleDataBean.getUploadTime());
        tv_date.setText(dateStr);
    }

    /**
     * Shows the data panel and fills it. mScaleDataBean must already be set, because refresh
     * otherwise returns without doing anything.
     */
    private void changeToHasData(){
        // As in CoachMyStudyNoPlanFragment1: the answer can arrive before initView.
        if (cons_has_data == null) {
            return;
        }
        cons_has_data.setVisibility(View.VISIBLE);
        cons_no_data.setVisibility(View.GONE);
        refresh();
    }

    /**
     * Hides the data panel without clearing its lists or texts, which stay as they were behind the
     * empty panel.
     */
    private void changeToNoData(){
        if (cons_has_data == null) {
            return;
        }
        cons_has_data.setVisibility(View.GONE);
        cons_no_data.setVisibility(View.VISIBLE);
    }
}
