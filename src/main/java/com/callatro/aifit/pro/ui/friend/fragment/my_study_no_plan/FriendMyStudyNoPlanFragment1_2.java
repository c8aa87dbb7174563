/*
 * Shows a coach one student's scale record as a single list and lets the coach remind the student
 * or move on to plan setup. onViewCreated must run before any response arrives, because both state
 * methods use the views it finds. requestStudyScaleData stores the student id, fetches the
 * student's records and keeps the first device record with getBfr() above zero. changeToHasData
 * then shows that record's upload time and builds a new CoachMyStudyScaleAdapter over it, while
 * changeToNoData only swaps visibility.
 */
package com.callatro.aifit.pro.ui.friend.fragment.my_study_no_plan;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.callatro.aifit.pro.ui.adapter.manage_coach.CoachMyStudyScaleAdapter;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.ScaleUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 数据分析
 */
public class FriendMyStudyNoPlanFragment1_2 extends BaseFragment implements View.OnClickListener {
    private ConstraintLayout cons_no_data, cons_has_data;//没数据,有数据
    private TextView tv_make_plan, tv_make_later;//按钮
    private RecyclerView recycler_view;
    /**
     * A new adapter replaces this one on every response that has data.
     */
    private CoachMyStudyScaleAdapter mAdapter;

    private TextView tv_remind_test, tv_continue_set, tv_date;//按钮
    /**
     * This is 0 until requestStudyScaleData sets it, and the remind button sends its notice to
     * whatever value is stored here.
     */
    private long mId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friend_my_study_no_plan_1_2;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cons_no_data = view.findViewById(R.id.cons_no_data);
        cons_has_data = view.findViewById(R.id.cons_has_data);
        tv_make_plan = view.findViewById(R.id.tv_make_plan);
        tv_make_later = view.findViewById(R.id.tv_make_later);
        recycler_view = view.findViewById(R.id.recycler_view);
        tv_remind_test = view.findViewById(R.id.tv_remind_test);
        tv_continue_set = view.findViewById(R.id.tv_continue_set);
        tv_date = view.findViewById(R.id.tv_date);

        tv_make_plan.setOnClickListener(this);
        tv_make_later.setOnClickListener(this);
        tv_remind_test.setOnClickListener(this);
        tv_continue_set.setOnClickListener(this);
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
                // The message embeds the nickname held by DBHelper's user detail helper as the
                // coach's name.
                String userName = DBHelper.getUserDetailHelper().getUserDetailBean().getNick();
                String msgStr = "您的教练" + userName + "提醒你要测量体脂";
                // Both callbacks dismiss all dialogs, so the loading dialog closes whatever the
                // outcome; only success shows a toast.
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
     * The record shown in the list, or null when the last response gave no qualifying record.
     */
    private ScaleDataBean mScaleDataBean;

    /**
     * 请求教练学员的体脂数据列表
     */
    public void requestStudyScaleData(long studentId) {
        // The id is saved first, so the remind button targets this student even if the fetch
        // fails.
        mId = studentId;
        new HttpScaleDataUtil().postGetScaleDataList(1, mId, 20,
                -1, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T t) {
                        super.onSuccess(t);
                        HttpGetScaleDataBean data = (HttpGetScaleDataBean) t;
                        // Resetting before the size check means an empty response also drops the
                        // previous record.
                        mScaleDataBean = null;
                        if (data.getData().getList().size() > 0) {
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
                                // Example: a device item with getBfr() 0 is skipped, and the next
                                // device item with getBfr() 18.3 is chosen.
                                if (item.getDataSource() == EnumConfig.DATA_SOURCE_DEVICE && !(item.getBfr() <= 0)) {
                                    mScaleDataBean = item;
                                    // changeToHasData reads mScaleDataBean, so the assignment has
                                    // to come first.
                                    changeToHasData();
                                    break;
                                }
                            }
                            // Null here means the list had items but none from the device with
                            // getBfr() above zero.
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
                        // On failure the no-data layout is shown, and the stored id stays for the
                        // remind button.
                        changeToNoData();
                    }
                });
    }

    private void changeToHasData() {
        cons_has_data.setVisibility(View.VISIBLE);
        cons_no_data.setVisibility(View.GONE);

        // 创建SimpleDateFormat对象，指定日期格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
        // 将Date对象格式化为字符串
        String dateString = sdf.format(mScaleDataBean.getUploadTime());
        tv_date.setText(dateString);

        // The adapter takes the record itself rather than a list, and the layout manager is set
        // again each time a record is shown.
        mAdapter = new CoachMyStudyScaleAdapter(mContext, mScaleDataBean);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recycler_view.setAdapter(mAdapter);
    }

    private void changeToNoData() {
        // Only visibility changes; the previous adapter stays attached to recycler_view.
        cons_has_data.setVisibility(View.GONE);
        cons_no_data.setVisibility(View.VISIBLE);
    }
}
