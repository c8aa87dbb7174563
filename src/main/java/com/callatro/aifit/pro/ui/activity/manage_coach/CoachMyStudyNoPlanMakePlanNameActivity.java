/*
 * Collects the plan name and turns the shared program in ManageCoachProgramUtil into a plan for
 * one student. onCreate pre-fills the name with the program title and closes at once when there is
 * no detail list. next checks the name and the studyId extra, then chains two requests under one
 * loading dialog: it fetches the student's scale records to pick a start weight, then copies the
 * program as a plan. On success it sends a plan message and a notice to the student and, once the
 * success dialog ends by any route, returns result 1.
 */
package com.callatro.aifit.pro.ui.activity.manage_coach;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.manage.HttpSendMakePlanMsgBean;
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachCopyStudyPlanBean;
import com.callatro.aifit.pro.http.bean.scale_data.HttpGetScaleDataBean;
import com.callatro.aifit.pro.http.util.HttpMsgUtil;
import com.callatro.aifit.pro.http.util.HttpScaleDataUtil;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachPlanUtil;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachUtil;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachProgramDetailBean;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.ManageCoachProgramUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.ScreenUtil;

import java.util.Collections;
import java.util.List;

/**
 * 描述：我的学员-未制定计划页面-学员选择计划后的预览-填写计划名字界面
 */
public class CoachMyStudyNoPlanMakePlanNameActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;

    private EditText et_name;
    private TextView tv_next_step;

    /**
     * Taken from shared state; here it is only null-checked and sorted in next.
     */
    private List<CoachProgramDetailBean> mDetailList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_my_study_no_plan_make_plan_name);


        iv_back = findViewById(R.id.iv_back);
        et_name = findViewById(R.id.et_name);
        tv_next_step = findViewById(R.id.tv_next_step);

        ScreenUtil.setStateBar(iv_back);


        iv_back.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);

        et_name.setText(ManageCoachProgramUtil.getTitle());

        // With no detail list the screen closes right after creation.
        mDetailList = ManageCoachProgramUtil.getDetailList();
        if (mDetailList == null) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_next_step) {
            next();
        }
    }

    /**
     * 完成填写，开始进行定制请求
     */
    private void next() {
        String planName = et_name.getText().toString();
        // Only an empty name is refused; a name made only of spaces passes.
        if (planName.isEmpty()) {
            MyToast.s(getResources().getString(R.string.pls_input_plan_name));
            return;
        }

        // Sorts in place by dateStr parsed as an integer on the list taken from shared state; a
        // non-numeric dateStr throws NumberFormatException.
        Collections.sort(mDetailList, (o1, o2) -> {
            int d1 = Integer.parseInt(o1.getDateStr());
            int d2 = Integer.parseInt(o2.getDateStr());
            return Integer.compare(d1, d2);
        });

        long studyId = getIntent().getLongExtra("studyId", -1);

        // studyId comes from the preview screen, with -1 as the default when the extra is absent,
        // and -1 stops here before any request.
        if (studyId == -1) {
            MyToast.s("没有获取到学员");
            return;
        }

        // The loading dialog stays up across both requests and is dismissed on the copy's success
        // or on either failure.
        DialogUtil.showLoadingDialog(mActivity);
        new HttpScaleDataUtil().postGetScaleDataList(1, studyId, 100, -1, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T response) {
                super.onSuccess(response);
                HttpGetScaleDataBean bean = (HttpGetScaleDataBean) response;

                // Start weight: the first record in response order with bfr above 0 gives its
                // weight; failing that, the first record with weight above 0; with neither, 0.
                // E.g. records (bfr 0, weight 70), (bfr 22, weight 68) give 68.
                HttpGetScaleDataBean.DataBean.ListBean FinalListBean = null;
                for (HttpGetScaleDataBean.DataBean.ListBean item : bean.getData().getList()) {
                    if (item.getBfr() > 0) {
                        FinalListBean = item;
                        break;
                    }
                }
                float weight = 0f;
                if (FinalListBean == null) {
                    for (HttpGetScaleDataBean.DataBean.ListBean item : bean.getData().getList()) {
                        if (item.getWeight() > 0) {
                            weight = item.getWeight();
                            break;
                        }
                    }
                } else {
                    weight = FinalListBean.getWeight();
                }

                // Copies the shared program as a plan for this student, with the typed name, the
                // chosen weight, the program's day total and PLAN_STATUS_TODO.
                new HttpCoachPlanUtil().postCopyStudyPlan(ManageCoachProgramUtil.getId(), studyId, weight, 0, 0, 0, 0, 0, EnumConfig.PLAN_STATUS_TODO, ManageCoachProgramUtil.getDay(), 0, planName, ManageCoachProgramUtil.getImgUrl(), ManageCoachProgramUtil.getContent(), new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T response) {
                        super.onSuccess(response);
                        DialogUtil.dismissAllDialog();
                        // Confirm, cancel and dismiss all lead to done, so the screen closes
                        // however the dialog ends.
                        DialogUtil.showConfirmDialog(mActivity, getResources().getString(R.string.plan_set_success), getResources().getString(R.string.congratulation_plan_set_done), new DialogUtil.DialogListener() {
                            @Override
                            public void onConfirm() {
                                done();
                            }

                            @Override
                            public void onCancel() {
                                done();
                            }

                            @Override
                            public void onDismiss() {
                                done();
                            }
                        });

                        HttpCoachCopyStudyPlanBean resultBean = (HttpCoachCopyStudyPlanBean) response;

                        // The plan title and id from the copy response go into the plan message
                        // together with the coach's nick and head picture from the local user
                        // record.
                        HttpSendMakePlanMsgBean sendMakePlanMsgBean = new HttpSendMakePlanMsgBean(
                                DBHelper.getUserDetailHelper().getUserDetailBean().getNick(),
                                DBHelper.getUserDetailHelper().getUserDetailBean().getHeadPicUrl(),
                                resultBean.getData().getPlanTitle(),
                                resultBean.getData().getId(),
                                0
                        );

                        // Sent with a default listener and not awaited, so done can run before
                        // this message and the notice below complete.
                        new HttpCoachUtil().postSendMakePlanMsg(sendMakePlanMsgBean, studyId, new HttpOnResponseListener());

                        String msg = "您的教练" + DBHelper.getUserDetailHelper().getUserDetailBean().getNick() + "为您制订了" + planName + "，快去看看吧";
                        new HttpMsgUtil().postSendNotice(studyId, "教练消息", msg, new HttpOnResponseListener());

                    }

                    @Override
                    public <T> void onFail(T response) {
                        super.onFail(response);
                        // A failed copy only removes the loading dialog, and the screen stays open
                        // for another try.
                        DialogUtil.dismissAllDialog();
                    }
                });
            }

            @Override
            public <T> void onFail(T response) {
                super.onFail(response);
                DialogUtil.dismissAllDialog();
            }
        });
    }

    /**
     * 完成定制，回到上一个界面
     */
    private void done() {
        // Result 1 reaches the preview screen, which opened this one with REQUEST_ADD_PLAN and
        // then closes with result 1 as well.
        setResult(1);
        finish();
    }
}
