/*
 * Shows a vertical list of city entries from HttpGetCityBean, with a location row and label
 * exposed for the host to fill. The list and adapter are built in onViewCreated rather than on
 * lazy load. setList replaces their contents in place and therefore works only after the view
 * exists.
 */
package com.callatro.aifit.pro.ui.friend.fragment.coach;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseFragment;
import com.callatro.aifit.pro.http.bean.general.HttpGetCityBean;
import com.callatro.aifit.pro.ui.friend.adapter.FriendRegionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区列表 Fragment
 */
public class FriendRegionFragment extends BaseFragment {
    /**
     * Public and not touched after binding, so the host controls this row and its text.
     */
    public ConstraintLayout cons_location;
    public TextView tv_location;
    private RecyclerView recycler_view;

    /**
     * Same instance the adapter holds; setList mutates it rather than reassigning it.
     */
    public List<HttpGetCityBean.DataBean.ListBean> mList;
    public FriendRegionAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_region;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cons_location = view.findViewById(R.id.cons_location);
        tv_location = view.findViewById(R.id.tv_location);
        recycler_view = view.findViewById(R.id.recycler_view);

        // Created here, so mList is null before onViewCreated.
        mList = new ArrayList<>();
        mAdapter = new FriendRegionAdapter(mContext, mList);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false));
        recycler_view.setAdapter(mAdapter);
    }

    /**
     * Calling this before onViewCreated fails on the null mList. Passing mList itself empties it,
     * because clear runs before addAll.
     */
    public void setList(List<HttpGetCityBean.DataBean.ListBean> list) {
        mList.clear();
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }
}
