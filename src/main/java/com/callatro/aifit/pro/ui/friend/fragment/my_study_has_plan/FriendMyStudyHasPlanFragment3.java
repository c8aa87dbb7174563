/*
 * Shows a studied account's circumference records in a vertical list, switching between a data
 * panel and a no-data panel. onLazyLoad binds the adapter to mList and sends one request for
 * mAccountId, so setStudyAccountId has to run first. A successful response with entries clears
 * mList, maps each entry into a CircumBean and notifies the adapter. An empty response or a
 * failure shows the no-data panel instead. Only this one request is made; no further pages are
 * fetched.
 */
package com.callatro.aifit.pro.ui.friend.fragment.my_study_has_plan;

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
import com.callatro.aifit.pro.greendao.bean.CircumBean;
import com.callatro.aifit.pro.http.bean.circum_data.HttpGetCircumDataBean;
import com.callatro.aifit.pro.http.util.HttpCircumDataUtil;
import com.callatro.aifit.pro.ui.adapter.me.MeCircumAdapter;
import java.util.ArrayList;
import java.util.List;

public class FriendMyStudyHasPlanFragment3 extends BaseLazyFragment {
    private MeCircumAdapter mAdapter;
    /**
     * The adapter is built around this same list object, so updates are made in place and followed
     * by notifyDataSetChanged; replacing the reference would disconnect it from the adapter.
     */
    private List<CircumBean> mList;
    private ConstraintLayout cons_no_data, cons_has_data;
    private RecyclerView rv_circum;
    private long mAccountId = -1;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cons_no_data = view.findViewById(R.id.cons_no_data);
        cons_has_data = view.findViewById(R.id.cons_has_data);
        rv_circum = view.findViewById(R.id.rv_circum);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friend_my_study_has_plan_3;
    }

    @Override
    protected void onLazyLoad() {
        mList = new ArrayList<>();
        mAdapter = new MeCircumAdapter(mContext, mList);
        mAdapter.setStyle(1);
        rv_circum.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_circum.setAdapter(mAdapter);

        requestCircumList();
    }

    public void setStudyAccountId(long accountId) {
        mAccountId = accountId;
    }

    private void requestCircumList() {
        // The only request this fragment makes; its result decides which panel is visible.
        new HttpCircumDataUtil().postGetCircumDataList(1, mAccountId, 100, -1L, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);

                HttpGetCircumDataBean bean = (HttpGetCircumDataBean) t;
                // An empty result leaves mList untouched and only swaps panels, so rows from an
                // earlier load stay in the adapter behind the hidden panel.
                if (bean.getData().getList().size() > 0) {
                    mList.clear();

                    for (int i = 0; i < bean.getData().getList().size(); i++) {
                        HttpGetCircumDataBean.DataBean.ListBean listEntity = bean.getData().getList().get(i);

                        CircumBean circumBean = new CircumBean();
                        circumBean.setCircumId(listEntity.getId());
                        circumBean.setCreateTime(listEntity.getCreateTime());
                        circumBean.setCreateUserId(listEntity.getCreateUserId());
                        circumBean.setUploadTime(listEntity.getUploadTime());
                        // Measurements are narrowed to float when copied into the bean.
                        circumBean.setXw((float) listEntity.getBust());
                        circumBean.setYw((float) listEntity.getWaistline());
                        circumBean.setTw((float) listEntity.getHips());
                        circumBean.setSbw((float) listEntity.getUpperArmCircumference());
                        circumBean.setDtw((float) listEntity.getThighCircumference());
                        circumBean.setXtw((float) listEntity.getCalfCircumference());

                        mList.add(circumBean);
                    }
                    // The adapter is notified before the panel becomes visible, so the list is
                    // current when it is shown.
                    mAdapter.notifyDataSetChanged();
                    changeToHasData();
                } else {
                    changeToNoData();
                }
            }

            @Override
            public <T> void onFail(T t) {
                // A failed request also leaves mList as it was and only shows the no-data panel.
                changeToNoData();
            }
        });
    }

    /**
     * The two panels are always set to opposite visibility, so exactly one of them is shown.
     */
    private void changeToHasData() {
        cons_has_data.setVisibility(View.VISIBLE);
        cons_no_data.setVisibility(View.GONE);
    }

    private void changeToNoData() {
        cons_has_data.setVisibility(View.GONE);
        cons_no_data.setVisibility(View.VISIBLE);
    }
}
