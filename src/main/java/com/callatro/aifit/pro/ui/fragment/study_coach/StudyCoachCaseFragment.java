/*
 * Shows one coach's cases in a two-column staggered grid, loaded from the server on the first lazy
 * load and again on each REQUEST_CASE broadcast. setCoachBean must be called before loading,
 * because refresh does nothing while mCoachBean is null. refresh turns each response item into a
 * CoachCaseBean in mList, which the adapter shares, and then shows either the has-data or the
 * no-data layout. Tapping a case opens the detail screen for a result. A RESULT_YES reply
 * broadcasts a plan-list refresh and, when the host is StudyCoachInfoActivity, closes that
 * activity.
 */
package com.callatro.aifit.pro.ui.fragment.study_coach;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseLazyFragment;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.http.bean.manage_case.HttpGetCaseListBean;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachUtil;
import com.callatro.aifit.pro.ui.activity.study_coach.StudyCoachCaseDetailActivity;
import com.callatro.aifit.pro.ui.activity.study_coach.StudyCoachInfoActivity;
import com.callatro.aifit.pro.ui.adapter.study_coach.StudyCoachCaseAdapter;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachBean;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachCaseBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class StudyCoachCaseFragment extends BaseLazyFragment {

    private RecyclerView rv_tas_case;
    private ConstraintLayout cons_no_data;
    private ConstraintLayout cons_has_data;

    /**
     * Its id chooses which cases refresh fetches, and the whole bean is passed to the detail
     * screen as JSON.
     */
    public CoachBean mCoachBean;

    private StudyCoachCaseAdapter mAdapter;
    /**
     * The adapter holds this same list, so refresh clears and refills it in place instead of
     * replacing it; it stays null until onLazyLoad runs.
     */
    private java.util.List<CoachCaseBean> mList;

    @Override
    protected void initView(View view) {
        rv_tas_case = view.findViewById(R.id.rv_tas_case);
        cons_no_data = view.findViewById(R.id.cons_no_data);
        cons_has_data = view.findViewById(R.id.cons_has_data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_study_coach_case;
    }

    @Override
    protected void onLazyLoad() {

        mList = new ArrayList<>();

        mAdapter = new StudyCoachCaseAdapter(mContext, mList);

        rv_tas_case.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        rv_tas_case.setAdapter(mAdapter);

        // pos indexes mList, which is the list the adapter shows, so the id sent matches the
        // tapped cell.
        mAdapter.setOnSelectListener(pos -> {
            Intent intent = new Intent(mContext, StudyCoachCaseDetailActivity.class);
            intent.putExtra("id", mList.get(pos).getId());
            intent.putExtra("coach", new Gson().toJson(mCoachBean, CoachBean.class));
            // The extra "from"="be" is added only when the host is StudyCoachInfoActivity, so the
            // detail screen can tell which host opened it.
            if (mActivity instanceof StudyCoachInfoActivity) {
                intent.putExtra("from", "be");
            }
            // The fragment's own startActivityForResult is used so the reply comes back to
            // onActivityResult in this fragment.
            startActivityForResult(intent, CodeConfig.REQUEST_BE_STUDY_IN_CASE);
        });

        refresh();
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int action) {
        if (action == BroadcastConfig.REQUEST_CASE) {
            refresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code, or any other result from the detail screen, is ignored.
        if (requestCode == CodeConfig.REQUEST_BE_STUDY_IN_CASE && resultCode == CodeConfig.RESULT_YES) {
            mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_PLAN_LIST, new ArrayList()));
            if (mActivity instanceof StudyCoachInfoActivity) {
                mActivity.finish();
            }
        }
    }

    public void setCoachBean(CoachBean coachBean) {
        mCoachBean = coachBean;
    }

    /**
     * Fetches the cases for mCoachBean's id. A non-empty list replaces mList's contents, while an
     * empty list or a failed request shows the no-data layout.
     */
    private void refresh() {
        if (mCoachBean == null) {
            return;
        }

        new HttpCoachUtil().postGetCoachCaseList(mCoachBean.getId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                HttpGetCaseListBean responseBean = (HttpGetCaseListBean) t;

                if (responseBean.getData().getList().size() > 0) {
                    // The reply can arrive before onLazyLoad has built the list; returning early
                    // leaves the current layout as it is.
                    if (mList == null) {
                        return;
                    }
                    mList.clear();
                    for (HttpGetCaseListBean.DataBean.ListBean bean : responseBean.getData().getList()) {
                        CoachCaseBean item = new CoachCaseBean();

                        // caseImg holds comma-separated image URLs, and only the first becomes the
                        // cover, so "a.jpg,b.jpg" gives "a.jpg". The length check matters because
                        // a string made only of commas splits into zero elements.
                        if (bean.getCaseImg() != null) {
                            String[] imgArr = bean.getCaseImg().split(",");
                            if (imgArr.length > 0) {
                                item.setImg(imgArr[0]);
                            }
                        }

                        item.setId(bean.getId());
                        item.setTitle(bean.getCaseTitle());
                        item.setEva(bean.getCommentNum());
                        item.setLike(bean.getLikeNum());
                        item.setReleaseMills(bean.getCreateTime());

                        mList.add(item);
                    }

                    mAdapter.notifyDataSetChanged();

                    changeToHasData();
                } else {
                    changeToNoData();
                }

            }

            @Override
            public <T> void onFail(T t) {
                super.onFail(t);

                changeToNoData();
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
