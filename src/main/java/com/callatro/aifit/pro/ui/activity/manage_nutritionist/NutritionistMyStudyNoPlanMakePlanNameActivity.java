/*
 * Final step of turning a program into a plan for one student: it asks for a plan name, prefilled
 * with the program title, then reads the student's scale records to pick a current weight. It then
 * posts a copy of the program as a plan for that student. On success it shows a confirmation,
 * sends the student a plan message and a notice, and returns result 1 so the detail screen closes
 * too. The detail list is read from ManageNutritionistProgramUtil, where the detail screen stored
 * it.
 */
package com.callatro.aifit.pro.ui.activity.manage_nutritionist;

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
import com.callatro.aifit.pro.http.bean.manage_nutritionist.plan.HttpNutritionistCopyStudyPlanBean;
import com.callatro.aifit.pro.http.bean.scale_data.HttpGetScaleDataBean;
import com.callatro.aifit.pro.http.util.HttpMsgUtil;
import com.callatro.aifit.pro.http.util.HttpScaleDataUtil;
import com.callatro.aifit.pro.http.util.manage_nutritionist.HttpNutritionistPlanUtil;
import com.callatro.aifit.pro.http.util.manage_nutritionist.HttpNutritionistUtil;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistProgramDetailBean;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.ManageNutritionistProgramUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.ScreenUtil;

import java.util.Collections;
import java.util.List;

public class NutritionistMyStudyNoPlanMakePlanNameActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private EditText et_name;
    private TextView tv_next_step;

    /**
     * Detail list from the util. If it is null the screen closes at once.
     */
    private List<NutritionistProgramDetailBean> mDetailList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutritionist_my_study_no_plan_make_plan_name);
        iv_back = findViewById(R.id.iv_back);
        et_name = findViewById(R.id.et_name);
        tv_next_step = findViewById(R.id.tv_next_step);
        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);

        et_name.setText(ManageNutritionistProgramUtil.getTitle());
        mDetailList = ManageNutritionistProgramUtil.getDetailList();
        if (mDetailList == null) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == iv_back) {
            finish();
        } else if (v == tv_next_step) {
            next();
        }
    }

    private void next() {
        final String name = et_name.getText().toString();
        if (name.isEmpty()) {
            MyToast.s(getResources().getString(R.string.pls_input_plan_name));
            return;
        }
        // Re-sorts the list by its numeric date string in place; a non-integer date throws
        // NumberFormatException.
        Collections.sort(mDetailList, (o1, o2) -> Integer.compare(Integer.parseInt(o1.getDateStr()), Integer.parseInt(o2.getDateStr())));
        // Comes from the detail screen. A value of -1 means no student was passed, so nothing is
        // sent.
        final long studyId = getIntent().getLongExtra("studyId", -1);
        if (studyId == -1) {
            MyToast.s("没有获取到学员");
            return;
        }
        // Every success and failure path below ends with dismissAllDialog, which clears this
        // loading dialog.
        DialogUtil.showLoadingDialog(mActivity);
        new HttpScaleDataUtil().postGetScaleDataList(1, studyId, 100, -1L, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T o) {
                super.onSuccess(o);
                HttpGetScaleDataBean result = (HttpGetScaleDataBean) o;
                // Prefer the weight of the first record with body fat, else the first record with a weight
                float weight = 0;
                HttpGetScaleDataBean.DataBean.ListBean mScaleBean = null;
                for (HttpGetScaleDataBean.DataBean.ListBean tmp : result.getData().getList()) {
                    if (tmp.getBfr() > 0) {
                        mScaleBean = tmp;
                        break;
                    }
                }
                if (mScaleBean != null) {
                    weight = mScaleBean.getWeight();
                } else {
                    for (HttpGetScaleDataBean.DataBean.ListBean tmp : result.getData().getList()) {
                        if (tmp.getWeight() > 0) {
                            weight = tmp.getWeight();
                            break;
                        }
                    }
                }
                new HttpNutritionistPlanUtil().postCopyStudyPlan(ManageNutritionistProgramUtil.getId(),
                        studyId, weight, 0, 0, 0, 0, 0, EnumConfig.PLAN_STATUS_TODO,
                        ManageNutritionistProgramUtil.getDay(), 0, name, ManageNutritionistProgramUtil.getImgUrl(),
                        ManageNutritionistProgramUtil.getContent(), new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T data) {
                                super.onSuccess(data);
                                DialogUtil.dismissAllDialog();

                                // Confirm, cancel and dismiss all call done, so closing the dialog
                                // in any way returns result 1.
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

                                // The plan message and notice use listeners without overrides, so
                                // their outcome does not affect this screen. The message carries
                                // the nutritionist's nick and avatar plus the new plan's title and
                                // id.
                                HttpNutritionistCopyStudyPlanBean planResult = (HttpNutritionistCopyStudyPlanBean) data;
                                HttpSendMakePlanMsgBean mSendMsgBean = new HttpSendMakePlanMsgBean(
                                        DBHelper.getUserDetailHelper().getUserDetailBean().getNick(),
                                        DBHelper.getUserDetailHelper().getUserDetailBean().getHeadPicUrl(),
                                        planResult.getData().getPlanTitle(), planResult.getData().getId(), 1
                                );
                                new HttpNutritionistUtil().postSendMakePlanMsg(mSendMsgBean, studyId, new HttpOnResponseListener());

                                // Notice text names the nutritionist by nick and the plan by the
                                // entered name.
                                String content = "您的营养师" + DBHelper.getUserDetailHelper().getUserDetailBean().getNick() + "为您制订了" + name + "，快去看看吧";
                                new HttpMsgUtil().postSendNotice(studyId, "营养师消息", content, new HttpOnResponseListener());
                            }

                            @Override
                            public <T> void onFail(T data) {
                                super.onFail(data);
                                DialogUtil.dismissAllDialog();
                            }
                        });
            }

            @Override
            public <T> void onFail(T o) {
                super.onFail(o);
                DialogUtil.dismissAllDialog();
            }
        });
    }

    /**
     * Result 1 tells the detail screen that the plan was created so it also closes.
     */
    private void done() {
        setResult(1);
        finish();
    }
}
