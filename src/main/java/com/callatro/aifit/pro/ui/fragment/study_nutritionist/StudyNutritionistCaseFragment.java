/*
 * Shows a nutritionist's cases in a two-column staggered grid. The cases load from the server when
 * the fragment first lazily loads, and reload on a REQUEST_CASE broadcast. The host must call
 * setNutritionistBean first; while the bean is null, refresh does nothing. Tapping a case opens
 * the case detail screen. A RESULT_YES coming back from it broadcasts a plan-list refresh, and
 * when the host is StudyNutritionistInfoActivity it also closes that activity.
 */
package com.callatro.aifit.pro.ui.fragment.study_nutritionist;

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
import com.callatro.aifit.pro.http.util.manage_nutritionist.HttpNutritionistUtil;
import com.callatro.aifit.pro.ui.activity.study_nutritionist.StudyNutritionistCaseDetailActivity;
import com.callatro.aifit.pro.ui.activity.study_nutritionist.StudyNutritionistInfoActivity;
import com.callatro.aifit.pro.ui.adapter.study_nutritionist.StudyNutritionistCaseAdapter;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistBean;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistCaseBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class StudyNutritionistCaseFragment extends BaseLazyFragment {

    private RecyclerView rv_tas_case;

    private ConstraintLayout cons_no_data, cons_has_data;

    /**
     * The adapter holds this same list, so refresh clears and refills it in place rather than
     * replacing it. It stays null until onLazyLoad runs.
     */
    private List<NutritionistCaseBean> mList;

    private StudyNutritionistCaseAdapter mAdapter;

    /**
     * Set through setNutritionistBean. Its id selects which cases to fetch, and the whole bean is
     * passed to the detail screen as JSON.
     */
    public NutritionistBean mNutritionistBean;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_study_nutritionist_case;
    }

    @Override
    protected void initView(View v) {
        rv_tas_case = v.findViewById(R.id.rv_tas_case);
        cons_no_data = v.findViewById(R.id.cons_no_data);
        cons_has_data = v.findViewById(R.id.cons_has_data);
    }

    @Override
    protected void onLazyLoad() {
        // The list must exist before the adapter is built, because the adapter keeps this
        // reference and refresh fills it later.
        mList = new ArrayList<>();
        mAdapter = new StudyNutritionistCaseAdapter(mContext, mList);
        rv_tas_case.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        rv_tas_case.setAdapter(mAdapter);
        mAdapter.setOnSelectListener(position -> {
            Intent i = new Intent(mContext, StudyNutritionistCaseDetailActivity.class);
            // The position indexes mList, which is the same list the adapter renders.
            i.putExtra("id", mList.get(position).getId());
            i.putExtra("nutritionist", new Gson().toJson(mNutritionistBean, NutritionistBean.class));
            // The extra is added only when the host is the info activity, so the detail screen can
            // tell which path opened it.
            if (mActivity instanceof StudyNutritionistInfoActivity) i.putExtra("from", "be");
            // Starting from the fragment rather than the activity sends the result back to this
            // fragment's onActivityResult, where this request code is matched.
            startActivityForResult(i, CodeConfig.REQUEST_BE_STUDY_IN_CASE);
        });
        refresh();
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int receiver_flag) {
        switch (receiver_flag) {
            case BroadcastConfig.REQUEST_CASE:
                refresh();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CodeConfig.REQUEST_BE_STUDY_IN_CASE && resultCode == CodeConfig.RESULT_YES) {
            // The broadcast carries an empty list as its payload. It only signals that plan lists
            // should reload.
            mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_PLAN_LIST, new ArrayList<>()));
            if (mActivity instanceof StudyNutritionistInfoActivity) {
                mActivity.finish();
            }
        }
    }

    public void setNutritionistBean(NutritionistBean bean) {
        mNutritionistBean = bean;
    }

    private void refresh() {
        // With no nutritionist set there is no id to query, so no request is made and the panels
        // stay as they are.
        if (mNutritionistBean == null) return;
        new HttpNutritionistUtil().postGetNutritionistCaseList(mNutritionistBean.getId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                HttpGetCaseListBean bean = (HttpGetCaseListBean) t;
                // An empty response shows the no-data panel but does not clear mList, so old items
                // stay in the adapter, hidden.
                if (bean.getData().getList().size() > 0) {
                    // A response that arrives before onLazyLoad has created the list is dropped
                    // without touching the views.
                    if (mList == null) return;
                    mList.clear();
                    for (HttpGetCaseListBean.DataBean.ListBean l : bean.getData().getList()) {
                        NutritionistCaseBean caseBean = new NutritionistCaseBean();
                        if (l.getCaseImg() != null) {
                            // caseImg is comma-separated, and only the first entry is used as the
                            // cover. For example, "a.jpg,b.jpg" gives "a.jpg". A string of only
                            // commas splits to an empty array, which the length check skips,
                            // leaving no image.
                            String[] caseImg = l.getCaseImg().split(",");
                            if (caseImg.length > 0) caseBean.setImg(caseImg[0]);
                        }
                        caseBean.setId(l.getId());
                        caseBean.setTitle(l.getCaseTitle());
                        caseBean.setEva(l.getCommentNum());
                        caseBean.setLike(l.getLikeNum());
                        caseBean.setReleaseMills(l.getCreateTime());
                        mList.add(caseBean);
                    }
                    // Notify only after the whole list is rebuilt, so the grid redraws once.
                    mAdapter.notifyDataSetChanged();
                    changeToHasData();
                } else changeToNoData();
            }

            @Override
            public <T> void onFail(T t) {
                super.onFail(t);
                // On failure the no-data panel is shown, while any earlier items stay in mList.
                changeToNoData();
            }
        });
    }

    private void changeToHasData() {
        // The views are null until initView runs. Checking cons_has_data alone relies on both
        // panels being found together in the same layout.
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
