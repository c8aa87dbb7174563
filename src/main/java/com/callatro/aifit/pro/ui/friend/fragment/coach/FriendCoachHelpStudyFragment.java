/*
 * Lists the students a coach has finished training. Lazy load builds the list and adapter, then
 * asks the server for the coach's study plans. Only plans whose status is done or evaluated become
 * rows, each showing weight, fat and fat-percent change. The fragment then switches between a data
 * panel and an empty panel. setCoachId has to run before lazy load, because refresh sends mCoachId
 * as it stands. Tapping an avatar opens ImgListActivity with that one picture. After each
 * successful load the hosting FriendCoachActivity or parent FriendMyCoachFragment is told to
 * refresh its bean.
 */
package com.callatro.aifit.pro.ui.friend.fragment.coach;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseLazyFragment;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachGetStudyPlanListBean;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachPlanUtil;
import com.callatro.aifit.pro.ui.activity.friend.FriendCoachActivity;
import com.callatro.aifit.pro.ui.adapter.study_coach.StudyCoachHelpStudyAdapter;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachHelpStudyBean;
import com.callatro.aifit.pro.ui.fragment.friend.FriendMyCoachFragment;
import com.callatro.aifit.pro.ui.activity.main.ImgListActivity;
import com.callatro.aifit.pro.util.NumUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 教练教徒弟 Fragment
 */

public class FriendCoachHelpStudyFragment extends BaseLazyFragment {
    /**
     * Stays -1 until setCoachId is called, and refresh sends whatever value it holds.
     */
    private long mCoachId = -1;
    private ConstraintLayout cons_no_data, cons_has_data;
    private RecyclerView rv_help_study;

    //学员列表
    private List<CoachHelpStudyBean> mList;
    private StudyCoachHelpStudyAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friend_coach_help_study;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the views are bound here; the list and adapter are made in onLazyLoad, so mList
        // stays null until the first lazy load.
        rv_help_study = view.findViewById(R.id.rv_help_study);
        cons_no_data = view.findViewById(R.id.cons_no_data);
        cons_has_data = view.findViewById(R.id.cons_has_data);
    }

    @Override
    protected void onLazyLoad() {
        // The adapter keeps this same list instance, so refresh must clear and refill mList in
        // place and then call notifyDataSetChanged rather than assign a new list.
        mList = new ArrayList<>();
        mAdapter = new StudyCoachHelpStudyAdapter(mContext, mList);
        rv_help_study.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_help_study.setAdapter(mAdapter);

        mAdapter.setOnSelectListener(new StudyCoachHelpStudyAdapter.OnSelectListener() {
            @Override
            public void onSelectHeadPic(int pos) {
                // Rows without an avatar ignore the tap.
                if (mList.get(pos).getHeadPic() != null) {
                    Intent intent = new Intent(mContext, ImgListActivity.class);
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    // The picture goes to ImgListActivity under "imgList" as a one-element JSON
                    // array. The explicit List<String> type makes Gson write it as a plain list
                    // instead of by the anonymous subclass's runtime class.
                    intent.putExtra("imgList",
                            new Gson().toJson(new ArrayList<String>() {{
                                add(mList.get(pos).getHeadPic());
                            }}, type));
                    startActivity(intent);
                    // Must come right after startActivity so the fade applies to that transition.
                    mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });

        //加载数据
        refresh();
    }

    public void setCoachId(long coachId) {
        this.mCoachId = coachId;
    }

    private void refresh() {
        // The reply arrives through this listener. onFail only defers to the base class, so a
        // failed request leaves the rows and panels as they were.
        new HttpCoachPlanUtil().postGetStudyPlanListByCoach(mCoachId, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T obj) {
                super.onSuccess(obj);
                HttpCoachGetStudyPlanListBean bean = (HttpCoachGetStudyPlanListBean) obj;

                // Guards a reply that lands before onLazyLoad has created the list.
                if (mList == null) return;

                mList.clear();
                float totalFatChange = 0;
                boolean hasPlan = false;
                for (HttpCoachGetStudyPlanListBean.DataBean.ListBean item : bean.getData().getList()) {
                    // Plans in any other status are skipped and do not set hasPlan, so a coach
                    // with only unfinished plans gets the empty panel.
                    if (item.getPlanStatus() != EnumConfig.PLAN_STATUS_DONE && item.getPlanStatus() != EnumConfig.PLAN_STATUS_EVA)
                        continue;
                    hasPlan = true;

                    CoachHelpStudyBean studyBean = new CoachHelpStudyBean();
                    //头像
                    studyBean.setHeadPic(item.getAccountAvatarUrl());
                    //昵称
                    studyBean.setNick(item.getAccountNickName());
                    //天数
                    studyBean.setDay(item.getPlanDays());
                    //体重
                    studyBean.setWeight(item.getWeightChange());
                    //脂肪
                    studyBean.setFat(item.getFatWeightChange());
                    // Summed over the kept plans only; the total is later divided by 1000 for the
                    // kilogram figure.
                    totalFatChange += item.getFatWeightChange();
                    //脂肪率
                    if (item.getWeight() == 0 ||
                            item.getWeight() + item.getWeightChange() == 0)
                        studyBean.setFatPercent(0);
                    else
                        studyBean.setFatPercent((item.getFatWeight() + item.getFatWeightChange()) / (item.getWeight() + item.getWeightChange()) - item.getFatWeight() / item.getWeight());

                    mList.add(studyBean);
                }
                // Runs after the whole list is rebuilt. The panel is then chosen from hasPlan, and
                // the host is refreshed.
                mAdapter.notifyDataSetChanged();

                //判断是否显示没有教徒弟
                if (hasPlan)
                    changeToHasData();
                else
                    changeToNoData();

                //燃烧脂肪千克数
                float totalFatChangeKg = NumUtil.getPreFloat((totalFatChange) / 1000);

                //刷新燃烧的数据
                if (mActivity instanceof FriendCoachActivity) {
                    ((FriendCoachActivity) mActivity).refreshBean();
                } else if (getParentFragment() != null && getParentFragment() instanceof FriendMyCoachFragment) {
                    ((FriendMyCoachFragment) getParentFragment()).refreshBean();
                }
            }

            @Override
            public <T> void onFail(T obj) {
                super.onFail(obj);
            }
        });
    }

    /**
     * The null check covers calls before onViewCreated; both panels are bound together, so
     * checking one is enough.
     */
    private void changeToHasData() {
        if (cons_has_data != null) {
            cons_has_data.setVisibility(View.VISIBLE);
            cons_no_data.setVisibility(View.GONE);
        }
    }

    /**
     * Same guard as changeToHasData, with the visibilities swapped.
     */
    private void changeToNoData() {
        if (cons_has_data != null) {
            cons_has_data.setVisibility(View.GONE);
            cons_no_data.setVisibility(View.VISIBLE);
        }
    }
}
