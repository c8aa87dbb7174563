package com.callatro.aifit.pro.ui.activity.study_coach;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.manage.HttpSendUnbindMsgBean;
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachGetStudyPlanListBean;
import com.callatro.aifit.pro.http.util.HttpMsgUtil;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachPlanUtil;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachUtil;
import com.callatro.aifit.pro.ui.adapter.me.MeFeedbackProblemAdapter;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.EnumUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class StudyCoachUnbindActivity extends BaseActivity implements View.OnClickListener {


    private ImageView iv_back;
    private TextView tv_reason;
    private RecyclerView rv_reason;
    private EditText et_suggest;
    private TextView tv_submit;


    private MeFeedbackProblemAdapter mReasonAdapter;
    private List<String> mReasonList;
    /**
     * Both ids start at -1 and keep it when the extra is absent, which onCreate treats as invalid.
     * mAccountCoachId keys the unbind request, while mCoachId is used for the plan lookup and for
     * both messages to the coach.
     */
    private long mAccountCoachId = -1;
    private long mCoachId = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_study_coach_unbind);

        iv_back = findViewById(R.id.iv_back);
        tv_reason = findViewById(R.id.tv_reason);
        rv_reason = findViewById(R.id.rv_reason);
        et_suggest = findViewById(R.id.et_suggest);
        tv_submit = findViewById(R.id.tv_submit);


        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        mAccountCoachId = getIntent().getLongExtra("accountCoachId",-1);
        mCoachId = getIntent().getLongExtra("coachId",-1);

        if (mAccountCoachId == -1 || mCoachId == -1){
            // The return matters: without it the list and adapter setup would still run on an
            // activity that is already finishing.
            finish();
            return;
        }

        SpannableString reason = new SpannableString("* "+mContext.getResources().getString(R.string.pls_select_unbind_coach_reason));
        // The span covers only index 0 to 1, so just the leading asterisk turns red as a
        // required-field marker and the reason text keeps its normal colour.
        reason.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.colorRedFont)),0,1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_reason.setText(reason);

        // Double-brace initialisation fills this anonymous ArrayList subclass with one display
        // string for each code returned by EnumUtil.getUnbindCoachReasonList, in that order.
        mReasonList = new ArrayList<String>(){
            {
                for (int i :EnumUtil.getUnbindCoachReasonList()){
                    add(EnumUtil.getUnbindCoachReasonStr(i));
                }
            }
        };
        mReasonAdapter = new MeFeedbackProblemAdapter(mContext,mReasonList);
        rv_reason.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_reason.setAdapter(mReasonAdapter);



    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_submit:
                submit();
                break;

        }
    }

    private void submit(){
        // getCurSelect returns -1 while no row is selected, so the reason is mandatory and nothing
        // is sent without it.
        if (mReasonAdapter.getCurSelect() == -1){
            //请选择解绑教练的原因
            MyToast.s(mContext.getResources().getString(R.string.pls_select_unbind_coach_reason));
            return;
        }

        DialogUtil.showTipsDialog(mActivity, "", getResources().getString(R.string.confirm_unbind_coach), getResources().getString(R.string.confirm), getResources().getString(R.string.cancel), new DialogUtil.DialogListener() {
            @Override
            public void onConfirm() {

                // The work is posted to mHandler with a 50 ms delay and wrapped in runOnUiThread,
                // so the loading dialog and the requests start on the UI thread after the confirm
                // dialog has run its callback.
                mHandler.postDelayed(() -> runOnUiThread(() -> {

                    DialogUtil.showLoadingDialog(mActivity);
                    HttpCoachUtil util = new HttpCoachUtil();
                    util.postUnbindCoach(mAccountCoachId, new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T t) {
                            super.onSuccess(t);

                            MyToast.s(getResources().getString(R.string.unbind_success));

                            // Passing null clears the stored last-reminded coach, since this
                            // student is no longer bound to it.
                            SP.setLastRemindCoach(null);

                            //同时解绑的时候也要终止掉所有正在进行的教练计划
                            {
                                HttpCoachPlanUtil planUtil = new HttpCoachPlanUtil();
                                planUtil.postGetStudyPlanListByCoachAndStudy(mCoachId
                                    , DBHelper.getUserHelper().getCurUser().getAccountId()
                                    , new HttpOnResponseListener() {
                                        @Override
                                        public <T> void onSuccess(T t) {
                                            super.onSuccess(t);

                                            HttpCoachGetStudyPlanListBean planListBean = (HttpCoachGetStudyPlanListBean) t;
                                            boolean isAllEnd = true;
                                            for (int i = 0; i < planListBean.getData().getList().size(); i++) {

                                                HttpCoachGetStudyPlanListBean.DataBean.ListBean planBean = planListBean.getData().getList().get(i);

                                                // 计划状态为 0 或 1 的需要作废
                                                if (planBean.getPlanStatus() == EnumConfig.PLAN_STATUS_TODO
                                                        || planBean.getPlanStatus() == EnumConfig.PLAN_STATUS_ING) {
                                                    isAllEnd = false;

                                                    // Each active plan gets its own invalidation
                                                    // request, and these requests are issued back to
                                                    // back without waiting for one another.
                                                    HttpCoachPlanUtil planUtil = new HttpCoachPlanUtil();

                                                    // The id of the last plan in the list whose status
                                                    // is 0 or 1, so its success always closes the page.
                                                    long lastPlanId = getLastActivePlanId(planListBean.getData().getList());

                                                    planUtil.postInvalidStudyPlan(planBean.getId(), new HttpOnResponseListener() {
                                                        @Override
                                                        public <T> void onSuccess(T t) {
                                                            super.onSuccess(t);

                                                            // 状态为 1 的计划或列表中最后一个需作废的计划作废后再刷新并关闭页面
                                                            if (planBean.getPlanStatus() == EnumConfig.PLAN_STATUS_ING
                                                                    ||lastPlanId == planBean.getId()) {

                                                                DialogUtil.dismissAllDialog();

                                                                //刷新教练计划
                                                                sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_PLAN_LIST, new ArrayList<>()));

                                                                //刷新教练列表
                                                                sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_COACH_LIST, new ArrayList<>()));

                                                                finish();
                                                            }
                                                        }

                                                        @Override
                                                        public <T> void onFail(T t) {
                                                            super.onFail(t);
                                                            // A failed invalidation only removes the loading
                                                            // dialog. The page stays open and no refresh
                                                            // broadcast is sent for that plan.
                                                            DialogUtil.dismissAllDialog();
                                                        }
                                                    });


                                                }
                                            }

                                            if (isAllEnd) {

                                                DialogUtil.dismissAllDialog();

                                                //刷新教练计划
                                                sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_PLAN_LIST, new ArrayList<>()));

                                                //刷新教练列表
                                                sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_COACH_LIST, new ArrayList<>()));

                                                finish();
                                            }
                                        }

                                        @Override
                                        public <T> void onFail(T t) {
                                            // If the plan list cannot be fetched, the unbind has
                                            // already succeeded. The coach list is still refreshed
                                            // and the page closed, but no plan-list broadcast is
                                            // sent.
                                            super.onFail(t);

                                            DialogUtil.dismissAllDialog();

                                            //刷新教练列表
                                            sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_COACH_LIST, new ArrayList<>()));

                                            finish();

                                        }
                                    });
                            }


                            //发送解绑教练的消息
                            {
                                HttpSendUnbindMsgBean msgBean = new HttpSendUnbindMsgBean();

                                // The message carries the student's nickname, avatar URL, the
                                // free-text suggestion (possibly empty) and the reason string.
                                msgBean.setStudentName(DBHelper.getUserDetailHelper().getUserDetailBean().getNick());
                                msgBean.setStudentPhoto(DBHelper.getUserDetailHelper().getUserDetailBean().getHeadPicUrl());
                                msgBean.setSuggest(et_suggest.getText().toString());
                                // The selected row position is passed to the same EnumUtil lookup
                                // that produced the displayed reason strings.
                                msgBean.setUnbindReason(EnumUtil.getUnbindCoachReasonStr(mReasonAdapter.getCurSelect()));

                                HttpCoachUtil util = new HttpCoachUtil();
                                // A plain HttpOnResponseListener is passed, so the outcome of this
                                // message does not affect closing the page.
                                util.postSendRemindUnbindCoachMsg(msgBean,mCoachId,new HttpOnResponseListener());
                            }

                            {
                                //给教练发送一条解绑的消息通知
                                String title = mContext.getResources().getString(R.string.unbind_coach);
                                // The notice body is built inline from a fixed Chinese template
                                // around the nickname, separate from the reason message above.
                                String content = "学员" + DBHelper.getUserDetailHelper().getUserDetailBean().getNick() + "解绑了教练";

                                HttpMsgUtil util = new HttpMsgUtil();
                                util.postSendNotice(mCoachId,title,content,new HttpOnResponseListener());
                            }


                        }

                        @Override
                        public <T> void onFail(T t) {
                            super.onFail(t);
                            // If the unbind fails, only the loading dialog is dismissed. Nothing
                            // else runs and the page stays open, so the user can retry.
                            DialogUtil.dismissAllDialog();
                        }
                    });


                }),50);
            }
        });

    }

    private long getLastActivePlanId(List<HttpCoachGetStudyPlanListBean.DataBean.ListBean> list) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getPlanStatus() == EnumConfig.PLAN_STATUS_TODO || list.get(i).getPlanStatus() == EnumConfig.PLAN_STATUS_ING) {
                return list.get(i).getId();
            }
        }
        return -1;
    }
}
