/*
 * Lists one student's circumference records for a coach. onLazyLoad attaches a MeCircumAdapter in
 * style 1 over mList, then calls postGetCircumDataList for mAccountId. On success, mList is
 * cleared and refilled with CircumBean objects mapped from the response, and the adapter is
 * notified. An empty response or a failed request switches to the no-data layout.
 */
package com.callatro.aifit.pro.ui.fragment.manage_coach;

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

public class CoachMyStudyHasPlanFragment3 extends BaseLazyFragment {

    private ConstraintLayout cons_no_data,cons_has_data;
    private RecyclerView rv_circum;
    private MeCircumAdapter mAdapter;
    /**
     * Passed to the adapter at creation and only ever changed in place, each time followed by
     * notifyDataSetChanged.
     */
    private List<CircumBean> mList;
    /**
     * Stays -1 until setStudyAccountId runs. Set it before the lazy load, because the request
     * reads it.
     */
    private long mAccountId = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coach_my_study_has_plan_3;
    }

    @Override
    protected void initView(View view) {
        cons_no_data=(ConstraintLayout) view.findViewById(R.id.cons_no_data);
        cons_has_data=(ConstraintLayout) view.findViewById(R.id.cons_has_data);
        rv_circum = (RecyclerView) view.findViewById(R.id.rv_circum);
    }

    @Override
    protected void onLazyLoad() {
        mList = new ArrayList<>();
        mAdapter = new MeCircumAdapter(mContext, mList);
        mAdapter.setStyle(1);
        rv_circum.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_circum.setAdapter(mAdapter);

        requestCircumList();
    }

    public void setStudyAccountId(long studyAccountId) {
        mAccountId = studyAccountId;
    }

    private void requestCircumList() {
        new HttpCircumDataUtil().postGetCircumDataList(1,mAccountId, 100, -1L, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                HttpGetCircumDataBean httpGetCircumDataBean = (HttpGetCircumDataBean) t;
                // An empty response leaves the earlier mList contents untouched and only swaps to
                // the no-data layout.
                if (httpGetCircumDataBean.getData().getList().size()>0) {
                    mList.clear();
                    for (int i = 0; i < httpGetCircumDataBean.getData().getList().size(); i++) {
                        HttpGetCircumDataBean.DataBean.ListBean listBean = httpGetCircumDataBean.getData().getList().get(i);
                        CircumBean circumBean = new CircumBean();
                        circumBean.setCircumId(listBean.getId());
                        circumBean.setCreateTime(listBean.getCreateTime());
                        circumBean.setCreateUserId(listBean.getCreateUserId());
                        circumBean.setUploadTime(listBean.getUploadTime());
                        // Each measurement is narrowed to float as it goes in: bust to Xw,
                        // waistline to Yw, hips to Tw, upper arm to Sbw, thigh to Dtw and calf to
                        // Xtw.
                        circumBean.setXw((float) listBean.getBust());
                        circumBean.setYw((float) listBean.getWaistline());
                        circumBean.setTw((float) listBean.getHips());
                        circumBean.setSbw((float) listBean.getUpperArmCircumference());
                        circumBean.setDtw((float) listBean.getThighCircumference());
                        circumBean.setXtw((float) listBean.getCalfCircumference());

                        mList.add(circumBean);
                    }

                    mAdapter.notifyDataSetChanged();

                    changeToHasData();
                }else {
                    changeToNoData();
                }
            }

            @Override
            public <T> void onFail(T t) {
                // A failure also keeps whatever mList already held; only the visible layout
                // changes.
                changeToNoData();
            }
        });
    }

    private void changeToHasData(){
        cons_has_data.setVisibility(View.VISIBLE);
        cons_no_data.setVisibility(View.GONE);
    }

    private void changeToNoData(){
        cons_has_data.setVisibility(View.GONE);
        cons_no_data.setVisibility(View.VISIBLE);
    }

}
