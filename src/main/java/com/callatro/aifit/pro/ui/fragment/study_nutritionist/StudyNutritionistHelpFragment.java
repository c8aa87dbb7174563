/*
 * Shows the users a nutritionist has helped. It fetches that nutritionist's study plans by the id
 * from setNutritionistId and keeps only plans with status PLAN_STATUS_DONE or PLAN_STATUS_EVA.
 * Each kept plan becomes a row with avatar, nickname, plan days, weight change, fat-weight change
 * and the change in body-fat share. After every successful load it calls refreshBean on the host,
 * which is either StudyNutritionistInfoActivity or a parent StudyMyNutritionistFragment. Tapping
 * an avatar opens ImgListActivity with a one-element JSON list.
 */
package com.callatro.aifit.pro.ui.fragment.study_nutritionist;

import android.content.Intent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseLazyFragment;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.plan.HttpNutritionistGetStudyPlanListBean;
import com.callatro.aifit.pro.http.util.manage_nutritionist.HttpNutritionistPlanUtil;
import com.callatro.aifit.pro.ui.activity.main.ImgListActivity;
import com.callatro.aifit.pro.ui.activity.study_nutritionist.StudyNutritionistInfoActivity;
import com.callatro.aifit.pro.ui.adapter.study_nutritionist.StudyNutritionistHelpStudyAdapter;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistHelpStudyBean;
import com.callatro.aifit.pro.util.NumUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class StudyNutritionistHelpFragment extends BaseLazyFragment {

    private RecyclerView rv_help_study;

    private ConstraintLayout cons_no_data, cons_has_data;

    /**
     * The adapter holds this same list, so refresh clears and refills it in place. It is null
     * until onLazyLoad.
     */
    private List<NutritionistHelpStudyBean> mList;

    private StudyNutritionistHelpStudyAdapter mAdapter;

    /**
     * -1 until setNutritionistId is called. refresh sends the value unchecked.
     */
    private long mNutritionistId = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_study_nutritionist_help;
    }

    @Override
    protected void initView(View v) {
        rv_help_study = v.findViewById(R.id.rv_help_study);
        cons_no_data = v.findViewById(R.id.cons_no_data);
        cons_has_data = v.findViewById(R.id.cons_has_data);
    }

    @Override
    protected void onLazyLoad() {
        mList = new ArrayList<>();
        mAdapter = new StudyNutritionistHelpStudyAdapter(mContext, mList);
        rv_help_study.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_help_study.setAdapter(mAdapter);
        mAdapter.setOnSelectListener(new StudyNutritionistHelpStudyAdapter.OnSelectListener() {
            @Override
            public void onSelectHeadPic(int pos) {
                // With no avatar the tap is ignored. Otherwise the single URL is wrapped as a JSON
                // list for the image viewer.
                if (mList.get(pos).getHeadPic() != null) {
                    Intent intent = new Intent(mContext, ImgListActivity.class);
                    intent.putExtra("imgList", new Gson().toJson(new ArrayList<String>() {{
                        add(mList.get(pos).getHeadPic());
                    }}, new TypeToken<List<String>>() {
                    }.getType()));
                    startActivity(intent);
                    mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });
        refresh();
    }

    public void setNutritionistId(long id) {
        mNutritionistId = id;
    }

    private void refresh() {
        new HttpNutritionistPlanUtil().postGetStudyPlanListByNutritionist(mNutritionistId, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                HttpNutritionistGetStudyPlanListBean bean = (HttpNutritionistGetStudyPlanListBean) t;
                // A response arriving before onLazyLoad has created the list is dropped, and the
                // host's refreshBean is not called.
                if (mList == null) return;
                // The list is cleared before filtering, so a response with no finished plans
                // empties the list instead of keeping stale rows.
                mList.clear();
                // hasData becomes true as soon as one plan passes the status filter. It decides
                // which panel is shown after the loop.
                boolean hasData = false;
                // ratio is recomputed for each kept plan. decaySum adds up the fat-weight change
                // of kept plans only.
                float ratio, decaySum = 0;
                for (HttpNutritionistGetStudyPlanListBean.DataBean.ListBean l : bean.getData().getList()) {
                    if (l.getPlanStatus() == EnumConfig.PLAN_STATUS_DONE || l.getPlanStatus() == EnumConfig.PLAN_STATUS_EVA) {
                        hasData = true;
                        NutritionistHelpStudyBean helpStudyBean = new NutritionistHelpStudyBean();
                        helpStudyBean.setHeadPic(l.getAccountAvatarUrl());
                        helpStudyBean.setNick(l.getAccountNickName());
                        helpStudyBean.setDay(l.getPlanDays());
                        helpStudyBean.setWeight(l.getWeightChange());
                        helpStudyBean.setFat(l.getFatWeightChange());
                        decaySum += l.getFatWeightChange();
                        // change of the body fat share between plan start and now
                        if (l.getWeight() == 0f || l.getWeight() + l.getWeightChange() == 0f) {
                            ratio = 0f;
                        } else {
                            // For example, weight 80, fat 20, weight change -5 and fat change -4
                            // give before = 20/80 = 0.25 and after = 16/75 ≈ 0.2133, so ratio ≈
                            // -0.0367.
                            float before = l.getFatWeight() / l.getWeight();
                            float after = (l.getFatWeight() + l.getFatWeightChange()) / (l.getWeight() + l.getWeightChange());
                            ratio = after - before;
                        }
                        helpStudyBean.setFatPercent(ratio);
                        mList.add(helpStudyBean);
                    }
                }
                // Notify even when nothing passed the filter, so the cleared list is redrawn.
                mAdapter.notifyDataSetChanged();
                if (hasData) changeToHasData();
                else changeToNoData();
                NumUtil.getPreFloat(decaySum / 1000);
                // The activity host is checked first and the parent fragment second. Either host's
                // refreshBean runs after every successful load, whether or not any rows were kept.
                if (mActivity instanceof StudyNutritionistInfoActivity) {
                    ((StudyNutritionistInfoActivity) mActivity).refreshBean();
                } else if (getParentFragment() != null && getParentFragment() instanceof StudyMyNutritionistFragment) {
                    ((StudyMyNutritionistFragment) getParentFragment()).refreshBean();
                }
            }

            @Override
            public <T> void onFail(T t) {
                // On failure nothing is changed, so the list, the panels and the host stay as they
                // were.
                super.onFail(t);
            }
        });
    }

    private void changeToHasData() {
        // The panels are null before initView. Checking cons_has_data alone relies on both being
        // found in the same layout.
        if (cons_has_data != null) {
            cons_has_data.setVisibility(View.VISIBLE);
            cons_no_data.setVisibility(View.GONE);
        }
    }

    private void changeToNoData() {
        if (cons_has_data != null) {
            cons_has_data.setVisibility(View.GONE);
            cons_no_data.setVisibility(View.VISIBLE);
        }
    }

}
