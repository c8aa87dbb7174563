/*
 * Lists the finished study plans created by the current user. The host passes the raw plan list
 * and the study bean through setPlanList. onLazyLoad then builds the adapter, wires its two click
 * callbacks and calls refresh. refresh turns each matching plan into a row bean carrying a date
 * range, loss figures and a percentage. A click finds the raw plan by the row's id, converts it to
 * JSON with Gson and opens the detail or evaluation activity. Rows and raw plans are linked only
 * by plan id.
 */
package com.callatro.aifit.pro.ui.fragment.manage_nutritionist;

import android.content.Intent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseLazyFragment;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.plan.HttpNutritionistGetStudyPlanListBean;
import com.callatro.aifit.pro.ui.activity.manage_nutritionist.NutritionistMyStudyHasPlanDoneActivity;
import com.callatro.aifit.pro.ui.activity.manage_nutritionist.NutritionistMyStudyHasPlanEvaActivity;
import com.callatro.aifit.pro.ui.adapter.manage_nutritionist.NutritionistMyStudyHasPlanDoneAdapter;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistManagerBean;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistMyStudyHasPlanDoneBean;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NutritionistMyStudyHasPlanFragment5 extends BaseLazyFragment {

    private ConstraintLayout cons_no_data, cons_has_data;
    private RecyclerView rv_done_plan;
    private NutritionistMyStudyHasPlanDoneAdapter mAdapter;
    private List<NutritionistMyStudyHasPlanDoneBean> mList;
    private NutritionistManagerBean mNutritionistManagerBean;
    //plan list
    private List<HttpNutritionistGetStudyPlanListBean.DataBean.ListBean> mPlanList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nutritionist_my_study_has_plan_5;
    }

    @Override
    protected void initView(View view) {
        cons_no_data = view.findViewById(R.id.cons_no_data);
        cons_has_data = view.findViewById(R.id.cons_has_data);
        rv_done_plan = view.findViewById(R.id.rv_done_plan);
    }

    @Override
    protected void onLazyLoad() {
        // A new list and adapter are made on every lazy load, so rows are always rebuilt from
        // mPlanList by refresh.
        mList = new ArrayList<>();
        mAdapter = new NutritionistMyStudyHasPlanDoneAdapter(mContext, mList);
        rv_done_plan.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_done_plan.setAdapter(mAdapter);
        mAdapter.setOnSelectListener(new NutritionistMyStudyHasPlanDoneAdapter.OnSelectListener() {
            @Override
            public void onSeePlan(int position) {
                Intent intent = new Intent(mContext, NutritionistMyStudyHasPlanDoneActivity.class);
                intent.putExtra("study", new Gson().toJson(mNutritionistManagerBean, NutritionistManagerBean.class));
                // The lookup goes by id rather than position because mList is a filtered subset of
                // mPlanList, so their positions differ. The study bean goes under "study" and the
                // plan under "plan".
                intent.putExtra("plan", new Gson().toJson(getPlanBeanByPlanId(mList.get(position).getId()), HttpNutritionistGetStudyPlanListBean.DataBean.ListBean.class));
                startActivity(intent);
            }

            @Override
            public void onSeeEva(int position) {
                Intent intent = new Intent(mContext, NutritionistMyStudyHasPlanEvaActivity.class);
                intent.putExtra("plan", new Gson().toJson(getPlanBeanByPlanId(mList.get(position).getId()), HttpNutritionistGetStudyPlanListBean.DataBean.ListBean.class));
                startActivity(intent);
            }
        });
        refresh();
    }

    /**
     * 设置计划列表
     */
    public void setPlanList(List<HttpNutritionistGetStudyPlanListBean.DataBean.ListBean> list, NutritionistManagerBean bean) {
        // Stores references only and does not refresh. The rows come from these values when
        // onLazyLoad calls refresh.
        mPlanList = list;
        mNutritionistManagerBean = bean;
    }

    private void refresh() {
        // A null or empty plan list goes straight to the empty panel.
        if (mPlanList != null && mPlanList.size() > 0) {
            mList.clear();
            //刷新
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
            for (HttpNutritionistGetStudyPlanListBean.DataBean.ListBean bean : mPlanList) {
                NutritionistMyStudyHasPlanDoneBean doneBean = new NutritionistMyStudyHasPlanDoneBean();
                // Plans whose creator id differs from the account id of the current user in the
                // local database are skipped.
                if (bean.getCreateUserId() == DBHelper.getUserHelper().getCurUser().getAccountId()) {
                    //only finished plans (status 2 without evaluation, 4 with evaluation)
                    switch (bean.getPlanStatus()) {
                        case EnumConfig.PLAN_STATUS_DONE:
                            doneBean.setHasEva(false);
                            break;
                        case EnumConfig.PLAN_STATUS_EVA:
                            doneBean.setHasEva(true);
                            break;
                        default:
                            // Any other status skips the plan entirely. This continue applies to
                            // the for loop, so the half-built doneBean is discarded.
                            continue;
                    }
                    doneBean.setId(bean.getId());
                    doneBean.setTitle(bean.getPlanTitle());
                    doneBean.setImgUrl(bean.getPlanImg());
                    doneBean.setCircle(bean.getPlanDays());
                    // The end date is the start plus planDays whole days in milliseconds. For
                    // example, 7 days adds 604,800,000 ms. The long literals keep the
                    // multiplication in long arithmetic so larger day counts do not overflow int.
                    doneBean.setDateStr(simpleDateFormat.format(new Date(bean.getPlanStartTime())) + "-" + simpleDateFormat.format(new Date(bean.getPlanStartTime() + bean.getPlanDays() * 24L * 3600L * 1000L)));
                    doneBean.setWeightLoss(bean.getWeightChange());
                    doneBean.setFatLoss(bean.getFatWeightChange());
                    // Divides the fat change by the fat weight plus the change. A zero sum yields
                    // 0 instead of a division by zero.
                    if (bean.getFatWeight() + bean.getFatWeightChange() != 0) {
                        doneBean.setBfrLoss(bean.getFatWeightChange() / (bean.getFatWeight() + bean.getFatWeightChange()));
                    } else {
                        doneBean.setBfrLoss(0);
                    }
                    // The remark holds the completion percentage as an integer string. A null
                    // remark gives 0, and non-numeric text throws NumberFormatException.
                    doneBean.setPercent(bean.getRemark() == null ? 0 : Integer.parseInt(bean.getRemark()));
                    mList.add(doneBean);
                }
            }
            mAdapter.notifyDataSetChanged();
            // mList cannot be null here. This branch catches the case where every plan was
            // filtered out.
            if (mList == null || mList.size() <= 0) {
                changeToNoData();
            } else {
                changeToHasData();
            }
        } else {
            changeToNoData();
        }
    }

    /**
     * A linear scan of the raw plan list. It returns null when no plan has the given id.
     */
    private HttpNutritionistGetStudyPlanListBean.DataBean.ListBean getPlanBeanByPlanId(long id) {
        for (HttpNutritionistGetStudyPlanListBean.DataBean.ListBean bean : mPlanList) {
            if (bean.getId() == id) {
                return bean;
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
