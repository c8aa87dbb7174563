/*
 * Receives the plan detail list response for MainHomeFragment. On success it closes the loading
 * dialog if one is showing, stores the bean on the fragment's field, then asks the fragment to
 * rebuild its list for the plan id and day stamp given at construction. On failure it closes every
 * dialog. The two ids travel unchanged from the request to the refresh.
 */
package com.callatro.aifit.pro.ui.main.fragment;

import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.http.bean.coach.plan.HttpGetStudyPlanDetailListBean;
import com.callatro.aifit.pro.util.DialogUtil;

/**
 * 获取计划详情
 */
class PlanDetailListListener extends HttpOnResponseListener {
    private final MainHomeFragment homeFragment;
    private final long planId;
    private final long zeroStamp;

    PlanDetailListListener(MainHomeFragment mainHomeFragment, long planId, long zeroStamp) {
        this.homeFragment = mainHomeFragment;
        this.planId = planId;
        this.zeroStamp = zeroStamp;
    }

    @Override
    public <T> void onSuccess(T t) {
        super.onSuccess(t);
        if (DialogUtil.isShowLoadingDialog()) {
            DialogUtil.dismissAllDialog();
        }
        homeFragment.mHttpGetStudyPlanDetailListBean = (HttpGetStudyPlanDetailListBean) t;
        homeFragment.refreshMyPlanList(planId, zeroStamp);
    }

    @Override
    public <T> void onFail(T t) {
        super.onFail(t);
        DialogUtil.dismissAllDialog();
    }
}
