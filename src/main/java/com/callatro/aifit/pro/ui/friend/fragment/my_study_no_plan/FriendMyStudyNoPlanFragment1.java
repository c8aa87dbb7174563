/*
 * Shows a coach one scale record of a student, split into abnormal, normal and body groups, and
 * lets the coach remind the student or move on to plan setup. onViewCreated must run first: it
 * finds the views and binds three adapters to three lists. Then requestStudyScaleData(studentId)
 * fetches the student's records and keeps the first one in the response that came from the device
 * and has getBfr() above zero. That record goes into mScaleDataBean, and refresh fills the lists
 * from it. If no record qualifies, or the request fails, only the no-data layout is shown.
 */
package com.callatro.aifit.pro.ui.friend.fragment.my_study_no_plan;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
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

/**
 * 数据分析
 */
public class FriendMyStudyNoPlanFragment1 extends BaseFragment implements View.OnClickListener {
    /**
     * changeToHasData and changeToNoData always set these two together, so one is visible and the
     * other gone. Until a response arrives, both keep the visibility set in the layout.
     */
    private ConstraintLayout cons_no_data, cons_has_data;//没数据,有数据
    private TextView tv_date, tv_score;
    private TextView tv_tips;

    //异常指标,正常指标,身材指标
    private ConstraintLayout cons_abnormal, cons_normal, cons_body;
    /**
     * rv_abnormal and rv_normal become vertical lists and rv_body becomes a three-column grid in
     * onViewCreated.
     */
    private RecyclerView rv_abnormal, rv_normal, rv_body;

    private TextView tv_make_plan, tv_make_later, tv_remind_test, tv_continue_set;//按钮

    /**
     * Each adapter holds the list declared just below it and is never replaced. refresh must
     * therefore clear and refill these list objects in place; assigning new lists would leave the
     * adapters showing the old items.
     */
    private ScaleSingleShareResultAdapter mAbnormalAdapter;
    private List<ScaleSingleShareBean> mAbnormalList;

    private ScaleSingleShareResultAdapter mNormalAdapter;
    private List<ScaleSingleShareBean> mNormalList;

    private ScaleSingleShareResultAdapter2 mBodyAdapter;
    private List<ScaleSingleShareBean> mBodyList;

    /**
     * The record being shown. It is null until a response yields a device record with getBfr()
     * above zero, and refresh returns early while it is null.
     */
    private ScaleDataBean mScaleDataBean;
    /**
     * -1 means requestStudyScaleData has not been called yet; the remind button checks for this
     * value and does nothing.
     */
    private long mId = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friend_my_study_no_plan_1;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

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

        // The lists are created before the adapters so each adapter wraps the same instance that
        // refresh later fills.
        mAbnormalList = new ArrayList<>();
        mNormalList = new ArrayList<>();
        mBodyList = new ArrayList<>();

        mAbnormalAdapter = new ScaleSingleShareResultAdapter(mContext, mAbnormalList);
        mNormalAdapter = new ScaleSingleShareResultAdapter(mContext, mNormalList);
        mBodyAdapter = new ScaleSingleShareResultAdapter2(mContext, mBodyList);

        rv_abnormal.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_normal.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The body group is laid out three items per row.
        rv_body.setLayoutManager(new GridLayoutManager(mContext, 3));

        rv_abnormal.setAdapter(mAbnormalAdapter);
        rv_normal.setAdapter(mNormalAdapter);
        rv_body.setAdapter(mBodyAdapter);
    }

    @Override
    public void onClick(View v) {
        // The make-plan and continue-set buttons send the same PLAN_CONTINUE_SET broadcast with an
        // empty list, and make-later sends PLAN_MAKE_LATER.
        switch (v.getId()) {
            case R.id.tv_make_plan:
                mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.PLAN_CONTINUE_SET, new ArrayList()));
                break;
            case R.id.tv_make_later:
                mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.PLAN_MAKE_LATER, new ArrayList()));
                break;
            case R.id.tv_remind_test:
                if (mId == -1) {
                    return;
                }
                // The message embeds the nickname held by DBHelper's user detail helper as the
                // coach's name.
                String userName = DBHelper.getUserDetailHelper().getUserDetailBean().getNick();
                String msgStr = "您的教练" + userName + "提醒你要测量体脂";
                // The loading dialog is shown before the request, and both callbacks dismiss all
                // dialogs, so it closes on success and on failure; only success shows a toast.
                DialogUtil.showLoadingDialog(mActivity);
                new HttpMsgUtil().postSendNotice(mId, "教练消息", msgStr, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T t) {
                        super.onSuccess(t);
                        DialogUtil.dismissAllDialog();
                        MyToast.s(mContext.getResources().getString(R.string.send_remind_success));
                    }

                    @Override
                    public <T> void onFail(T t) {
                        super.onFail(t);
                        DialogUtil.dismissAllDialog();
                    }
                });
                break;
            case R.id.tv_continue_set:
                mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.PLAN_CONTINUE_SET, new ArrayList()));
                break;
        }
    }

    /**
     * 请求教练学员的体脂数据列表
     */
    public void requestStudyScaleData(long studentId) {
        // The id is stored before the request, so the remind button works even if the fetch then
        // fails.
        mId = studentId;
        new HttpScaleDataUtil().postGetScaleDataList(1, mId, 20,
                -1, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T t) {
                        super.onSuccess(t);
                        HttpGetScaleDataBean data = (HttpGetScaleDataBean) t;
                        // An empty list goes straight to the no-data state without touching
                        // mScaleDataBean.
                        if (data.getData().getList().size() > 0) {
                            // Cleared before the scan so a record from an earlier student cannot
                            // survive a response with no match.
                            mScaleDataBean = null;
                            for (HttpGetScaleDataBean.DataBean.ListBean b : data.getData().getList()) {
                                ScaleDataBean item = ScaleUtil.getScaleData(b.getId(), b.getCreateUserId(),
                                        b.getBmi(), b.getBmiResult(), b.getBfr(), b.getBfrResult(),
                                        b.getSfr(), b.getSfrResult(), b.getUvi(), b.getUviResult(),
                                        b.getRom(), b.getRomResult(), b.getBmr(), b.getBmrResult(),
                                        b.getBm(), b.getBmResult(), b.getVwc(), b.getVwcResult(),
                                        b.getBodyAge(), b.getBodyAgeResult(), b.getPp(), b.getPpResult(),
                                        b.getAdc(), b.getHeartRate(), b.getHeartRateResult(), b.getBodyLevel(),
                                        b.getFatLevel(), b.getWeightControl(), b.getFatWeight(), b.getFatWeightResult(),
                                        b.getRemoveFatWeight(), b.getRomWeight(), b.getRomWeightResult(), b.getPpWeight()
                                        , b.getPpWeightResult(), b.getDeviceAlgorithm(), b.getWeight(), b.getWeightResult(),
                                        b.getWeighScore(), b.getDataSource(), b.getUploadTime(), b.getCreateTime(),
                                        b.getUserHeight(), b.getUserSex(), b.getUserAge());
                                // Only a device record with getBfr() above zero is accepted.
                                // Example: a first item from another data source and a second
                                // device item with getBfr() 22.5 selects the second; a device item
                                // with getBfr() 0 is skipped.
                                if (item.getDataSource() == EnumConfig.DATA_SOURCE_DEVICE && !(item.getBfr() <= 0)) {
                                    mScaleDataBean = item;
                                    // The record must be assigned before this call, because
                                    // changeToHasData runs refresh, which reads mScaleDataBean.
                                    changeToHasData();
                                    break;
                                }
                            }
                            // Reached with null only when the loop found no qualifying item.
                            if (mScaleDataBean == null) {
                                changeToNoData();
                            }
                        } else {
                            changeToNoData();
                        }
                    }

                    @Override
                    public <T> void onFail(T t) {
                        super.onFail(t);
                        // A failure changes only visibility; the lists and mScaleDataBean keep
                        // whatever they held before.
                        changeToNoData();
                    }
                });
    }

    /**
     * Rebuilds the three groups, the tip text, the score and the date from mScaleDataBean.
     */
    private void refresh() {
        if (mScaleDataBean == null) {
            return;
        }
        // Clearing first keeps repeated refreshes from stacking duplicate rows.
        mAbnormalList.clear();
        mNormalList.clear();
        mBodyList.clear();
        // Each index from 0 to 17 is a type number; ScaleUtil turns it into both the evaluation
        // (text, colours, images, target group) and the raw value taken from the record.
        for (int i = 0; i < 18; i++) {
            ScaleTypeBean scaleTypeBean = ScaleUtil.getEvaByResult(i,
                    ScaleUtil.getScaleDataResultByType(mScaleDataBean, i));
            ScaleSingleShareBean scaleSingleShareBean = new ScaleSingleShareBean();
            scaleSingleShareBean.setType(i);
            scaleSingleShareBean.setTitle(scaleTypeBean.getText());
            scaleSingleShareBean.setEvaStr(scaleTypeBean.getEvaStr());
            scaleSingleShareBean.setEvaDrawable(scaleTypeBean.getShareSingleDrawable());
            scaleSingleShareBean.setNumColor(scaleTypeBean.getEvaColor());
            scaleSingleShareBean.setImg(scaleTypeBean.getShareSingleImg());
            float numData = ScaleUtil.getScaleDataValueByType(mScaleDataBean, i);
            String numStr;
            // Unit type 4 is shown as a truncated whole number: 1234.7 becomes "1234" plus the
            // unit string. Every other type is formatted by NumUtil.getPreFloat.
            if (scaleTypeBean.getUnitType() == 4) {
                numStr = (int) numData + scaleTypeBean.getUnitStr();
            } else {
                numStr = NumUtil.getPreFloat(numData) + scaleTypeBean.getUnitStr();
            }
            scaleSingleShareBean.setNumStr(numStr);
            // getShareSingleWhere chooses the group: 0 abnormal, 1 normal, 2 body. Any other value
            // leaves the item out of every list.
            switch (scaleTypeBean.getShareSingleWhere()) {
                case 0: {
                    mAbnormalList.add(scaleSingleShareBean);
                    break;
                }
                case 1: {
                    mNormalList.add(scaleSingleShareBean);
                    break;
                }
                case 2: {
                    mBodyList.add(scaleSingleShareBean);
                    break;
                }
            }
        }
        // The adapters are notified once, after all items are added, so each list redraws a single
        // time.
        mAbnormalAdapter.notifyDataSetChanged();
        mNormalAdapter.notifyDataSetChanged();
        mBodyAdapter.notifyDataSetChanged();

        // With abnormal items, the tip fills the count into has_d_abnormal_index in orange (for
        // example 3 items gives that string with 3). Otherwise the tip shows all_index_normal and
        // the abnormal section is hidden.
        if (mAbnormalList.size() > 0) {
            cons_abnormal.setVisibility(View.VISIBLE);
            tv_tips.setText(String.format(mContext.getResources().getString(R.string.has_d_abnormal_index), mAbnormalList.size()));
            tv_tips.setTextColor(mContext.getResources().getColor(R.color.colorOrange));
        } else {
            cons_abnormal.setVisibility(View.GONE);
            tv_tips.setText(mContext.getResources().getString(R.string.all_index_normal));
            tv_tips.setTextColor(mContext.getResources().getColor(R.color.colorScaleEvaExcellent));
        }
        // The normal section hides when empty. cons_body is never shown or hidden here.
        if (mNormalList.size() > 0) {
            cons_normal.setVisibility(View.VISIBLE);
        } else {
            cons_normal.setVisibility(View.GONE);
        }

        //体成分分数
        tv_score.setText(Math.round(mScaleDataBean.getWeighScore()) + "");
        // 创建SimpleDateFormat对象，指定日期格式
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd  HH:mm", Locale.US);
        // 将Date对象格式化为字符串
        String dateString = sdf.format(mScaleDataBean.getUploadTime());
        tv_date.setText(dateString);
    }

    /**
     * Visibility is switched before refresh fills the content.
     */
    private void changeToHasData() {
        cons_has_data.setVisibility(View.VISIBLE);
        cons_no_data.setVisibility(View.GONE);
        refresh();
    }

    /**
     * The lists are not cleared here, so previously filled rows stay inside the hidden has-data
     * layout.
     */
    private void changeToNoData() {
        cons_has_data.setVisibility(View.GONE);
        cons_no_data.setVisibility(View.VISIBLE);
    }
}
