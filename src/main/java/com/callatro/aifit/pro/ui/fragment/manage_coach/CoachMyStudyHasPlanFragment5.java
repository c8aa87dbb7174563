/*
 * Lists a student's finished study plans for the coach: setPlanList stores the raw plan beans and
 * the student, and onLazyLoad builds the adapter, wires its two buttons, then calls refresh.
 * refresh keeps only plans created by the current user's account that are done or evaluated,
 * converts each into a CoachMyStudyHasPlanDoneBean for display, and switches between the has-data
 * and no-data panels. A button tap maps its row back to the raw plan by id and passes it,
 * serialized with Gson, to a detail or evaluation activity. setPlanList must come before the lazy
 * load, since refresh runs only from there.
 */
package com.callatro.aifit.pro.ui.fragment.manage_coach;

import android.content.Intent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseLazyFragment;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachGetStudyPlanListBean;
import com.callatro.aifit.pro.ui.activity.manage_coach.CoachMyStudyHasPlanDoneActivity;
import com.callatro.aifit.pro.ui.activity.manage_coach.CoachMyStudyHasPlanEvaActivity;
import com.callatro.aifit.pro.ui.adapter.manage_coach.CoachMyStudyHasPlanDoneAdapter;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachManagerBean;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachMyStudyHasPlanDoneBean;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CoachMyStudyHasPlanFragment5 extends BaseLazyFragment{
    private ConstraintLayout cons_no_data;
    private ConstraintLayout cons_has_data;
    private RecyclerView rv_done_plan;
    private CoachMyStudyHasPlanDoneAdapter mAdapter;

    /**
     * Display rows built by refresh. Adapter positions index this list, not mPlanList, because
     * refresh skips some plans.
     */
    private List<CoachMyStudyHasPlanDoneBean> mList;
    /**
     * Raw plans from setPlanList, searched by id when a row is opened.
     */
    private List<HttpCoachGetStudyPlanListBean.DataBean.ListBean> mPlanList;
    private CoachManagerBean mCoachManagerBean;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coach_my_study_has_plan_5;
    }

    @Override
    protected void initView(View view) {
        cons_no_data = (ConstraintLayout) view.findViewById(R.id.cons_no_data);
        cons_has_data = (ConstraintLayout) view.findViewById(R.id.cons_has_data);
        rv_done_plan = (RecyclerView) view.findViewById(R.id.rv_done_plan);
    }

    @Override
    protected void onLazyLoad() {
        // The list and adapter are rebuilt on every lazy load, so rows from an earlier load are
        // dropped.
        mList = new ArrayList<CoachMyStudyHasPlanDoneBean>();

        mAdapter = new CoachMyStudyHasPlanDoneAdapter(mContext, mList);
        rv_done_plan.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_done_plan.setAdapter(mAdapter);
        mAdapter.setOnSelectListener(new CoachMyStudyHasPlanDoneAdapter.OnSelectListener() {
            @Override
            public void onSeePlan(int position) {
                // The row's id is looked up in mPlanList because skipped plans make row and plan
                // positions differ. The student and the plan both travel as JSON strings, under
                // the keys "study" and "plan".
                Intent intent = new Intent(mContext, CoachMyStudyHasPlanDoneActivity.class);
                intent.putExtra("study", new Gson().toJson(mCoachManagerBean, CoachManagerBean.class));
                intent.putExtra("plan", new Gson().toJson(getPlanBeanByPlanId(mList.get(position).getId()), HttpCoachGetStudyPlanListBean.DataBean.ListBean.class));
                startActivity(intent);
            }

            @Override
            public void onSeeEva(int position) {
                // The evaluation screen receives only the plan JSON, not the student.
                Intent intent = new Intent(mContext, CoachMyStudyHasPlanEvaActivity.class);
                intent.putExtra("plan", new Gson().toJson(getPlanBeanByPlanId(mList.get(position).getId()), HttpCoachGetStudyPlanListBean.DataBean.ListBean.class));
                startActivity(intent);
            }
        });

        refresh();
    }

    public void setPlanList(List<HttpCoachGetStudyPlanListBean.DataBean.ListBean> planList, CoachManagerBean manager) {
        mPlanList = planList;
        mCoachManagerBean = manager;
    }

    private void refresh() {
        if (mPlanList != null && mPlanList.size() > 0) {
            mList.clear();

            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
            for (HttpCoachGetStudyPlanListBean.DataBean.ListBean datum : mPlanList) {
                CoachMyStudyHasPlanDoneBean tmp = new CoachMyStudyHasPlanDoneBean();

                // Plans whose creator id differs from the logged-in user's account id are left
                // out.
                if (datum.getCreateUserId() != DBHelper.getUserHelper().getCurUser().getAccountId()) {
                    continue;
                }

                // Only plans with status 2 or 4 are listed; status 4 ones have an evaluation
                switch (datum.getPlanStatus()) {
                    case EnumConfig.PLAN_STATUS_EVA:
                        tmp.setHasEva(true);
                        break;
                    case EnumConfig.PLAN_STATUS_DONE:
                        tmp.setHasEva(false);
                        break;
                    default:
                        continue;
                }

                tmp.setId(datum.getId());
                tmp.setTitle(datum.getPlanTitle());
                tmp.setImgUrl(datum.getPlanImg());
                tmp.setCircle(datum.getPlanDays());

                // The end date is the start plus planDays whole days of 86,400,000 ms each, so 7
                // days adds 604,800,000 ms. The L suffix keeps the product in long arithmetic.
                tmp.setDateStr(format.format(new Date(datum.getPlanStartTime())) + "-" + format.format(new Date(datum.getPlanStartTime() + datum.getPlanDays() * 86400000L)));
                tmp.setWeightLoss(datum.getWeightChange());
                tmp.setFatLoss(datum.getFatWeightChange());
                // Fat-rate loss is the change divided by fatWeight plus change; for example, a
                // change of 2 with fatWeight 18 gives 2 over 20. A zero divisor yields 0 instead.
                if (datum.getFatWeight() + datum.getFatWeightChange() != 0) {
                    tmp.setBfrLoss(datum.getFatWeightChange() / (datum.getFatWeight() + datum.getFatWeightChange()));
                } else {
                    tmp.setBfrLoss(0);
                }
                // Remark carries the completion percent as an integer string; null counts as 0,
                // and text that is not an integer throws.
                tmp.setPercent(datum.getRemark() == null ? 0 : Integer.parseInt(datum.getRemark()));
                mList.add(tmp);
            }
            mAdapter.notifyDataSetChanged();

            // The source list can be non-empty while every plan is filtered out, so emptiness is
            // checked again on the built rows.
            if (mList != null && mList.size() > 0) {
                changeToHasData();
            } else {
                changeToNoData();
            }
        } else {
            changeToNoData();
        }
    }

    /**
     * Linear search by id that returns null when no plan matches.
     */
    private HttpCoachGetStudyPlanListBean.DataBean.ListBean getPlanBeanByPlanId(long planId) {
        for (HttpCoachGetStudyPlanListBean.DataBean.ListBean planBean : mPlanList) {
            if (planBean.getId() == planId) {
                return planBean;
            }
        }
        return null;
    }

    private void changeToHasData() {
        cons_has_data.setVisibility(View.VISIBLE);
        cons_no_data.setVisibility(View.GONE);
    }

    private void changeToNoData() {
        cons_has_data.setVisibility(View.GONE);
        cons_no_data.setVisibility(View.VISIBLE);
    }
}
