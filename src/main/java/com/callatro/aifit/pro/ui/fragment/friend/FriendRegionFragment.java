/*
 * Shows a list of cities from an HTTP city reply, together with a location row whose views are
 * public fields for the screen that owns this fragment. initView creates the list and its adapter,
 * and setList then replaces the contents and redraws the list.
 */
package com.callatro.aifit.pro.ui.fragment.friend;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseFragment;
import com.callatro.aifit.pro.http.bean.general.HttpGetCityBean;
import com.callatro.aifit.pro.ui.adapter.friend.FriendRegionAdapter;

import java.util.ArrayList;
import java.util.List;

public class FriendRegionFragment extends BaseFragment {

    /**
     * Public so the owning screen can set the current location text or handle the row; this class
     * never uses them itself.
     */
    public ConstraintLayout cons_location;
    public TextView tv_location;
    private RecyclerView recycler_view;

    /**
     * The adapter holds this same list, so it is kept as one instance and changed only in place.
     */
    public List<HttpGetCityBean.DataBean.ListBean> mList;
    public FriendRegionAdapter mAdapter;

    @Override
    protected void initView(View mRootView) {
        cons_location = mRootView.findViewById(R.id.cons_location);
        tv_location = mRootView.findViewById(R.id.tv_location);
        recycler_view = mRootView.findViewById(R.id.recycler_view);
        mList = new ArrayList<>();
        mAdapter = new FriendRegionAdapter(mContext, mList);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(manager);
        recycler_view.setAdapter(mAdapter);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_region;
    }

    /**
     * Must be called after initView, because mList and mAdapter are created there; passing null
     * makes addAll throw a NullPointerException after the list has already been cleared.
     */
    public void setList(List<HttpGetCityBean.DataBean.ListBean> list) {
        mList.clear();
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }
}
