/*
 * Lists the students a coach has helped, built from that coach's study plans and limited to
 * finished or evaluated plans. On the first lazy load, refresh fetches the plans for the id given
 * through setCoachId. It rebuilds mList, which the adapter shares, with each student's days,
 * weight change, fat change and fat-percentage change, and then chooses the has-data or the
 * no-data layout. After each successful fetch it asks its host to refresh its coach bean; the host
 * is StudyCoachInfoActivity or a parent StudyMyCoachFragment. Tapping an avatar opens the image
 * viewer with that picture.
 */
package com.callatro.aifit.pro.ui.fragment.study_coach;

import android.content.Intent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseLazyFragment;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachGetStudyPlanListBean;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachPlanUtil;
import com.callatro.aifit.pro.ui.activity.main.ImgListActivity;
import com.callatro.aifit.pro.ui.activity.study_coach.StudyCoachInfoActivity;
import com.callatro.aifit.pro.ui.adapter.study_coach.StudyCoachHelpStudyAdapter;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachHelpStudyBean;
import com.callatro.aifit.pro.util.NumUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class StudyCoachHelpFragment extends BaseLazyFragment {

    /**
     * Unlike the evaluation list, refresh does not check for -1 here and sends whatever id is set.
     */
    private long mCoachId = -1;
    private RecyclerView rv_help_study;
    private ConstraintLayout cons_no_data;
    private ConstraintLayout cons_has_data;

    /**
     * The adapter shares this list; it stays null until onLazyLoad creates it.
     */
    private List<CoachHelpStudyBean> mList;
    private StudyCoachHelpStudyAdapter mAdapter;

    @Override
    protected void initView(View view) {
        rv_help_study = view.findViewById(R.id.rv_help_study);
        cons_no_data = view.findViewById(R.id.cons_no_data);
        cons_has_data = view.findViewById(R.id.cons_has_data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_study_coach_help;
    }

    @Override
    protected void onLazyLoad() {
        mList = new ArrayList<>();

        mAdapter = new StudyCoachHelpStudyAdapter(mContext, mList);

        rv_help_study.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_help_study.setAdapter(mAdapter);

        mAdapter.setOnSelectListener(new StudyCoachHelpStudyAdapter.OnSelectListener() {
            @Override
            public void onSelectHeadPic(int pos) {
                if (mList.get(pos).getHeadPic() != null) {
                    Intent intent = new Intent(mContext, ImgListActivity.class);

                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    // ImgListActivity expects a JSON array of image URLs under "imgList", here
                    // holding only the tapped avatar.
                    intent.putExtra("imgList", new Gson().toJson(new ArrayList<String>() {{
                        add(mList.get(pos).getHeadPic());
                    }}, type));

                    startActivity(intent);
                    // Replaces the default activity transition with a fade in both directions.
                    mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });

        refresh();
    }


    public void setCoachId(long coachId) {
        mCoachId = coachId;
    }

    /**
     * Fetches every study plan for mCoachId and rebuilds the list from the plans that pass the
     * status filter.
     */
    private void refresh() {
        new HttpCoachPlanUtil().postGetStudyPlanListByCoach(mCoachId, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);

                HttpCoachGetStudyPlanListBean responseBean = (HttpCoachGetStudyPlanListBean) t;

                // The reply can arrive before onLazyLoad has created the list; returning early
                // also skips the host refresh below.
                if (mList == null) {
                    return;
                }

                // The list is cleared even when no plan qualifies, so an all-filtered reply
                // empties it.
                mList.clear();

                // totalLoss sums the fat-weight changes of the listed plans, and valid records
                // whether any plan passed the filter.
                float totalLoss = 0;
                boolean valid = false;
                for (HttpCoachGetStudyPlanListBean.DataBean.ListBean bean : responseBean.getData().getList()) {

                    // only plans with status 2 or 4 are listed
                    if (bean.getPlanStatus() == EnumConfig.PLAN_STATUS_DONE || bean.getPlanStatus() == EnumConfig.PLAN_STATUS_EVA) {

                    } else {
                        continue;
                    }

                    valid = true;
                    CoachHelpStudyBean item = new CoachHelpStudyBean();
                    item.setHeadPic(bean.getAccountAvatarUrl());
                    item.setNick(bean.getAccountNickName());
                    item.setDay(bean.getPlanDays());
                    item.setWeight(bean.getWeightChange());

                    item.setFat(bean.getFatWeightChange());
                    totalLoss += bean.getFatWeightChange();

                    // The fat-percentage change is the fat ratio after the change minus the ratio
                    // before it. With weight 80, fat 20 and changes of -5 and -3, it is 17/75
                    // minus 20/80. A starting or resulting weight of 0 would divide by zero, so
                    // those cases store 0.
                    if (bean.getWeight() == 0 || (bean.getWeight() + bean.getWeightChange()) == 0) {
                        item.setFatPercent(0);
                    } else {
                        item.setFatPercent(((bean.getFatWeight() + bean.getFatWeightChange()) / (bean.getWeight() + bean.getWeightChange())) - (bean.getFatWeight() / bean.getWeight()));
                    }

                    mList.add(item);
                }

                // This runs even when nothing qualified, so the adapter drops the rows that were
                // cleared.
                mAdapter.notifyDataSetChanged();

                if (valid) {
                    changeToHasData();
                } else {
                    changeToNoData();
                }

                NumUtil.getPreFloat(totalLoss / 1000f);

                // The host's refreshBean runs after each successful fetch, even when no plan
                // passed the filter. Hosts other than these two are skipped.
                if (mActivity instanceof StudyCoachInfoActivity) {
                    ((StudyCoachInfoActivity) mActivity).refreshBean();
                } else {
                    if (getParentFragment() != null) {
                        if (getParentFragment() instanceof StudyMyCoachFragment) {
                            ((StudyMyCoachFragment) getParentFragment()).refreshBean();
                        }
                    }
                }
            }

            // A failure leaves the current list, the layout and the host untouched.
            @Override
            public <T> void onFail(T t) {
                super.onFail(t);
            }
        });
    }

    /**
     * The null check skips calls that arrive before initView has bound the views; cons_no_data is
     * bound in the same step.
     */
    private void changeToHasData() {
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
