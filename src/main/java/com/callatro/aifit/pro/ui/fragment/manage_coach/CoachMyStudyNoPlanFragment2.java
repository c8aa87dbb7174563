/*
 * Shows a coach the latest body-circumference record of one student who has no training plan yet,
 * or an empty panel when none exists. requestCircumBean fetches one record and copies six
 * measurements into a CircumBean, then changeToHasData switches panels and fills the date, labels
 * and values. The buttons broadcast plan actions, or post a reminder to the student id given
 * through setCoachName. That id is separate from the one used for fetching, so both setCoachName
 * and requestCircumBean need calling.
 */
package com.callatro.aifit.pro.ui.fragment.manage_coach;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseFragment;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.UserConfig;
import com.callatro.aifit.pro.greendao.bean.CircumBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.circum_data.HttpGetCircumDataBean;
import com.callatro.aifit.pro.http.util.HttpCircumDataUtil;
import com.callatro.aifit.pro.http.util.HttpMsgUtil;
import com.callatro.aifit.pro.ui.adapter.manage_coach.CoachMyStudyScaleAdapter;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.TextUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CoachMyStudyNoPlanFragment2 extends BaseFragment implements View.OnClickListener {

    private ConstraintLayout cons_no_data, cons_has_data;
    private TextView tv_make_plan,tv_make_later,tv_remind_test,tv_continue_set;

    /**
     * Set only just before changeToHasData runs, which is the only place that reads it.
     */
    private CircumBean mCircumBean;// 体围数据

    private TextView tv_date,tv_xw_text,tv_xw_val,tv_yw_text,tv_yw_val,tv_tw_text,tv_tw_val,
            tv_sbw_text,tv_sbw_val,tv_dtw_text,tv_dtw_val,tv_xtw_text,tv_xtw_val;

    private CoachMyStudyScaleAdapter mAdapter;

    /**
     * mId is used only for fetching, and mStudyId only as the reminder recipient; they are filled
     * by different methods.
     */
    private long mId;
    private long mStudyId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coach_my_study_no_plan_2;
    }

    @Override
    protected void initView(View view) {
        cons_no_data = view.findViewById(R.id.cons_no_data);
        cons_has_data = view.findViewById(R.id.cons_has_data);
        tv_make_plan = view.findViewById(R.id.tv_make_plan);
        tv_make_later = view.findViewById(R.id.tv_make_later);
        tv_remind_test = view.findViewById(R.id.tv_remind_test);
        tv_continue_set = view.findViewById(R.id.tv_continue_set);

        tv_date = view.findViewById(R.id.tv_date);
        tv_xw_text = view.findViewById(R.id.tv_xw_text);
        tv_xw_val = view.findViewById(R.id.tv_xw_val);
        tv_yw_text = view.findViewById(R.id.tv_yw_text);
        tv_yw_val = view.findViewById(R.id.tv_yw_val);
        tv_tw_text = view.findViewById(R.id.tv_tw_text);
        tv_tw_val = view.findViewById(R.id.tv_tw_val);
        tv_sbw_text = view.findViewById(R.id.tv_sbw_text);
        tv_sbw_val = view.findViewById(R.id.tv_sbw_val);
        tv_dtw_text = view.findViewById(R.id.tv_dtw_text);
        tv_dtw_val = view.findViewById(R.id.tv_dtw_val);
        tv_xtw_text = view.findViewById(R.id.tv_xtw_text);
        tv_xtw_val = view.findViewById(R.id.tv_xtw_val);

        tv_make_plan.setOnClickListener(this);
        tv_make_later.setOnClickListener(this);
        tv_remind_test.setOnClickListener(this);
        tv_continue_set.setOnClickListener(this);

    }

    /**
     * If setCoachName is never called, the reminder text is sent with an empty name.
     */
    private String mCoachName = "";
    /**
     * Stores both the reminder recipient id and the name placed in the reminder text.
     */
    public void setCoachName(long id,String name){
        mStudyId = id;
        mCoachName = name;
    }

    @Override
    public void onClick(View v) {
        ArrayList obj = new ArrayList<>();
        switch (v.getId()) {
            case R.id.tv_make_plan:// 制定训练方案
                // The make-plan and continue-set buttons send the same PLAN_CONTINUE_SET action
                // with an empty payload.
                mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.PLAN_CONTINUE_SET, obj));
                break;
            case R.id.tv_make_later:// 稍后制定
                mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.PLAN_MAKE_LATER, obj));
                break;
            case R.id.tv_remind_test:// 提醒学员测身体
                String detailStr = "您的教练" + mCoachName + "提醒你要测量体围";
                // The loading dialog is dismissed on both success and failure; a failure shows no
                // message.
                DialogUtil.showLoadingDialog(mActivity);
                HttpMsgUtil util = new HttpMsgUtil();
                util.postSendNotice(mStudyId, "教练消息", detailStr, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T response) {
                        super.onSuccess(response);
                        DialogUtil.dismissAllDialog();
                        MyToast.s(mContext.getResources().getString(R.string.send_remind_success));
                    }

                    @Override
                    public <T> void onFail(T msg) {
                        super.onFail(msg);
                        DialogUtil.dismissAllDialog();
                    }
                });
                break;
            case R.id.tv_continue_set:// 继续设置
                mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.PLAN_CONTINUE_SET, obj));
                break;

        }
    }


    // ================页面数据刷新，没有训练方案=================


    public void requestCircumBean(long id) {
        mId = id;
        // 请求体围
        HttpCircumDataUtil util = new HttpCircumDataUtil();
        // Asks for a single record with the student id, then uses list element 0 as the latest
        // one.
        util.postGetCircumDataList(1, mId, 1, -1, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T response) {
                super.onSuccess(response);
                HttpGetCircumDataBean bean = (HttpGetCircumDataBean) response;
                if (bean.getData().getList().size() > 0) {
                    HttpGetCircumDataBean.DataBean.ListBean e = bean.getData().getList().get(0);
                    CircumBean cb = new CircumBean();
                    cb.setCircumId(e.getId());
                    cb.setCreateTime(e.getCreateTime());// 创建时间
                    // The creating user is set to the logged-in account, not taken from the server
                    // record.
                    cb.setCreateUserId(DBHelper.getUserHelper().getCurUser().getAccountId());
                    cb.setUploadTime(e.getUploadTime());
                    // The server measurements are narrowed to float; changeToHasData later divides
                    // them by 10 for display.
                    cb.setXw((float) e.getBust());
                    cb.setYw((float) e.getWaistline());
                    cb.setTw((float) e.getHips());
                    cb.setSbw((float) e.getUpperArmCircumference());
                    cb.setDtw((float) e.getThighCircumference());
                    cb.setXtw((float) e.getCalfCircumference());
                    mCircumBean = cb;
                    changeToHasData();
                } else {
                    changeToNoData();
                }

            }

            @Override
            public <T> void onFail(T msg) {
                super.onFail(msg);
                // On failure mCircumBean keeps any earlier record, but only the empty panel is
                // shown.
                changeToNoData();
            }
        });
    }

    private void changeToHasData() {
        // Both panels are checked because a response can arrive before initView has looked the
        // views up.
        if(cons_has_data == null || cons_no_data == null){
            return;
        }
        cons_has_data.setVisibility(View.VISIBLE);
        cons_no_data.setVisibility(View.GONE);

        SimpleDateFormat s = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
        // createTime is wrapped in a Date, so it is read as epoch milliseconds; unlike the scale
        // fragment, this format includes the year.
        tv_date.setText(s.format(new Date(mCircumBean.getCreateTime())));

        // The label unit is always centimetres, built from the fixed UNIT_CM constant rather than
        // any user setting.
        String unit = TextUtil.getHeightUnitStr(UserConfig.UNIT_CM);
        tv_xw_text.setText(mContext.getResources().getString(R.string.circum_xw) + "/" + unit);
        tv_yw_text.setText(mContext.getResources().getString(R.string.circum_yw) + "/" + unit);
        tv_tw_text.setText(mContext.getResources().getString(R.string.circum_tw) + "/" + unit);
        tv_sbw_text.setText(mContext.getResources().getString(R.string.circum_sbw) + "/" + unit);
        tv_dtw_text.setText(mContext.getResources().getString(R.string.circum_dtw) + "/" + unit);
        tv_xtw_text.setText(mContext.getResources().getString(R.string.circum_xtw) + "/" + unit);

        // Stored values are divided by 10 before display, so 855 becomes 85.5 before
        // NumUtil.getPreFloat is applied.
        float xw = NumUtil.getPreFloat(mCircumBean.getXw() / 10.0f);
        float yw = NumUtil.getPreFloat(mCircumBean.getYw() / 10.0f);
        float tw = NumUtil.getPreFloat(mCircumBean.getTw() / 10.0f);
        float sbw = NumUtil.getPreFloat(mCircumBean.getSbw() / 10.0f);
        float dtw = NumUtil.getPreFloat(mCircumBean.getDtw() / 10.0f);
        float xtw = NumUtil.getPreFloat(mCircumBean.getXtw() / 10.0f);

        // A measurement of zero or less shows "--", so an unmeasured body part (stored as 0) reads
        // "--" instead of "0.0".
        tv_xw_val.setText(xw > 0 ? xw + "" : "--");
        tv_yw_val.setText(yw > 0 ? yw + "" : "--");
        tv_tw_val.setText(tw > 0 ? tw + "" : "--");
        tv_sbw_val.setText(sbw > 0 ? sbw + "" : "--");
        tv_dtw_val.setText(dtw > 0 ? dtw + "" : "--");
        tv_xtw_val.setText(xtw > 0 ? xtw + "" : "--");
    }

    /**
     * The TextViews keep their last values while hidden; the next changeToHasData overwrites them.
     */
    private void changeToNoData() {
        if(cons_has_data == null || cons_no_data == null){
            return;
        }
        cons_has_data.setVisibility(View.GONE);
        cons_no_data.setVisibility(View.VISIBLE);
    }

}
