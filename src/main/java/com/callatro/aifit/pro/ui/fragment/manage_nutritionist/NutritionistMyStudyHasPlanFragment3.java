/*
 * Loads a student's circumference records in a single request and lists them vertically, switching
 * between a has-data and a no-data layout. setStudyAccountId has to be called before onLazyLoad,
 * because the request uses mAccountId. An empty result or a failed request shows the no-data
 * layout.
 */
package com.callatro.aifit.pro.ui.fragment.manage_nutritionist;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseLazyFragment;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.greendao.bean.CircumBean;
import com.callatro.aifit.pro.http.bean.circum_data.HttpGetCircumDataBean;
import com.callatro.aifit.pro.http.util.HttpCircumDataUtil;
import com.callatro.aifit.pro.ui.adapter.me.MeCircumAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * DESCRIPTION：营养师管理学员-三围-有计划-数据
 */
public class NutritionistMyStudyHasPlanFragment3 extends BaseLazyFragment {

    /**
     * Stays -1 until setStudyAccountId is called.
     */
    private long mAccountId = -1;

    private ConstraintLayout cons_no_data;
    private ConstraintLayout cons_has_data;
    private RecyclerView rv_circum;

    private MeCircumAdapter mAdapter;
    /**
     * Shared with the adapter, so it is cleared and refilled in place and the adapter is then
     * notified, rather than being replaced.
     */
    private List<CircumBean> mList;

    @Override
    protected void initView(View mView) {
        cons_no_data = mView.findViewById(R.id.cons_no_data);
        cons_has_data = mView.findViewById(R.id.cons_has_data);
        rv_circum = mView.findViewById(R.id.rv_circum);
    }

    @Override
    protected void onLazyLoad() {
        mList = new ArrayList<>();
        mAdapter = new MeCircumAdapter(mContext, mList);
        mAdapter.setStyle(1);
        rv_circum.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // The list is already bound here, even though it stays empty until the request succeeds.
        rv_circum.setAdapter(mAdapter);

        requestCircumList();
    }

    public void setStudyAccountId(long accountId) {
        mAccountId = accountId;
    }

    private void requestCircumList() {
        // Only page 1 is requested, with 100 as the size argument. Records beyond that first page
        // are never fetched.
        new HttpCircumDataUtil().postGetCircumDataList(1, mAccountId, 100, -1L, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T result) {
                super.onSuccess(result);
                HttpGetCircumDataBean body = ((HttpGetCircumDataBean) result);
                // An empty result shows the no-data layout without clearing mList.
                if (body.getData().getList().size() > 0) {
                    mList.clear();
                    for (int i = 0; i < body.getData().getList().size(); i++) {
                        HttpGetCircumDataBean.DataBean.ListBean data = body.getData().getList().get(i);
                        CircumBean bean = new CircumBean();
                        bean.setCircumId(data.getId());
                        bean.setCreateTime(data.getCreateTime());
                        bean.setCreateUserId(data.getCreateUserId());
                        bean.setUploadTime(data.getUploadTime());
                        // Each measurement is cast to float and stored in the bean's short-named
                        // fields in this order: bust, waistline, hips, upper arm, thigh, calf.
                        bean.setXw((float) data.getBust());
                        bean.setYw((float) data.getWaistline());
                        bean.setTw((float) data.getHips());
                        bean.setSbw((float) data.getUpperArmCircumference());
                        bean.setDtw((float) data.getThighCircumference());
                        bean.setXtw((float) data.getCalfCircumference());
                        mList.add(bean);
                    }
                    mAdapter.notifyDataSetChanged();

                    changeToHasData();
                } else {
                    changeToNoData();
                }
            }

            @Override
            public <T> void onFail(T result) {
                // A failed request shows the no-data layout even if rows were already listed.
                changeToNoData();
            }
        });
    }

    private void changeToHasData() {
        cons_has_data.setVisibility(View.VISIBLE);
        cons_no_data.setVisibility(View.GONE);
    }

    private void changeToNoData() {
        cons_has_data.setVisibility(View.GONE);
        cons_no_data.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nutritionist_my_study_has_plan_3;
    }
}
