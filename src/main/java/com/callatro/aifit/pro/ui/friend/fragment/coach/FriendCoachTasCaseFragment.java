/*
 * Shows a coach's case posts in a two-column staggered grid. Nothing is requested until
 * setFriendCoachBean has supplied the coach, and each case shows the first entry of its
 * comma-separated images. Tapping a case opens FriendCoachCaseDetailActivity for a result, passing
 * the case id and the coach as JSON, plus "from" = "be" when hosted in FriendCoachActivity. A
 * RESULT_YES reply broadcasts REQUEST_PLAN_LIST and, in that host, closes the activity. A
 * REQUEST_CASE broadcast reloads the grid.
 */
package com.callatro.aifit.pro.ui.friend.fragment.coach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseLazyFragment;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.http.bean.coach.HttpGetCoachCaseListBean;
import com.callatro.aifit.pro.http.util.HttpCoachUtil;
import com.callatro.aifit.pro.ui.activity.friend.FriendCoachActivity;
import com.callatro.aifit.pro.ui.activity.friend.FriendCoachCaseDetailActivity;
import com.callatro.aifit.pro.ui.adapter.study_coach.StudyCoachCaseAdapter;
import com.callatro.aifit.pro.ui.bean.friend.FriendCoachBean;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachCaseBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 教练TAS CASE Fragment
 */

public class FriendCoachTasCaseFragment extends BaseLazyFragment {
    /**
     * While null, refresh returns without a request and the panels keep their initial state.
     */
    public FriendCoachBean mFriendCoachBean;

    private ConstraintLayout cons_no_data, cons_has_data;
    private RecyclerView rv_tas_case;

    private List<CoachCaseBean> mList;
    private StudyCoachCaseAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friend_coach_tas_case;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rv_tas_case = view.findViewById(R.id.rv_tas_case);
        cons_no_data = view.findViewById(R.id.cons_no_data);
        cons_has_data = view.findViewById(R.id.cons_has_data);
    }

    @Override
    protected void onLazyLoad() {
        mList = new ArrayList<>();
        mAdapter = new StudyCoachCaseAdapter(mContext, mList);
        // Two columns of varying height, scrolling vertically.
        rv_tas_case.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        rv_tas_case.setAdapter(mAdapter);

        mAdapter.setOnSelectListener(pos -> {
            Intent intent = new Intent(mContext, FriendCoachCaseDetailActivity.class);
            // Case id comes from the row tapped; pos indexes mList, which the adapter shares.
            intent.putExtra("id", mList.get(pos).getId());
            // Serialized with the explicit class, so the detail screen receives the whole coach
            // object as a JSON string.
            intent.putExtra("coach", new Gson().toJson(mFriendCoachBean, FriendCoachBean.class));
            if (mActivity instanceof FriendCoachActivity) {
                // Extra marks that the detail screen was opened from the coach activity; other
                // hosts omit it.
                intent.putExtra("from", "be");
            }
            // The request code routes the reply to onActivityResult below.
            startActivityForResult(intent, CodeConfig.REQUEST_BE_STUDY_IN_CASE);
        });
        refresh();
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int action) {
        //案例更新
        if (action == BroadcastConfig.REQUEST_CASE) {
            // May run before onLazyLoad; onSuccess then returns at the mList null check.
            refresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CodeConfig.REQUEST_BE_STUDY_IN_CASE:
                if (resultCode == CodeConfig.RESULT_YES) {
                    // Sends REQUEST_PLAN_LIST with an empty list of extras.
                    mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_PLAN_LIST, new ArrayList<>()));
                    //从教练页进入时关闭页面
                    if (mActivity instanceof FriendCoachActivity) {
                        // Only the FriendCoachActivity host is closed; other hosts stay open.
                        mActivity.finish();
                    }
                }
                break;
        }
    }

    public void setFriendCoachBean(FriendCoachBean item) {
        mFriendCoachBean = item;
    }

    // 加载web数据
    private void refresh() {
        // Requires setFriendCoachBean first, because the coach id comes from this bean.
        if (mFriendCoachBean == null) return;

        new HttpCoachUtil().postGetCoachCaseList(mFriendCoachBean.getId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T obj) {
                super.onSuccess(obj);
                HttpGetCoachCaseListBean bean = (HttpGetCoachCaseListBean) obj;
                // An empty reply shows the no-data panel without clearing mList.
                if (bean.getData().getList().size() > 0) {
                    if (mList == null) return;

                    mList.clear();
                    for (HttpGetCoachCaseListBean.DataBean.ListBean item : bean.getData().getList()) {
                        CoachCaseBean caseBean = new CoachCaseBean();
                        //图片
                        if (item.getCaseImg() != null) {
                            // Only the first image is kept: "a.jpg,b.jpg" gives "a.jpg". A null
                            // caseImg leaves the image unset.
                            String[] res = item.getCaseImg().split(",");
                            if (res.length > 0) {
                                caseBean.setImg(res[0]);
                            }
                        }
                        //id
                        caseBean.setId(item.getId());
                        //标题
                        caseBean.setTitle(item.getCaseTitle());
                        //评论数
                        caseBean.setEva(item.getCommentNum());
                        //点赞数
                        caseBean.setLike(item.getLikeNum());
                        //时间
                        caseBean.setReleaseMills(item.getCreateTime());

                        // Grid order follows the server's list order.
                        mList.add(caseBean);
                    }
                    // One notify after the rebuild.
                    mAdapter.notifyDataSetChanged();

                    //判断是否显示无CASE
                    changeToHasData();
                } else {
                    changeToNoData();
                }
            }

            @Override
            public <T> void onFail(T obj) {
                super.onFail(obj);
                // Unlike the other coach lists, a failure switches to the no-data panel, while
                // earlier rows stay in mList.
                changeToNoData();
            }
        });
    }

    /**
     * The null check covers replies that arrive before onViewCreated.
     */
    private void changeToHasData() {
        if (cons_has_data != null) {
            cons_has_data.setVisibility(View.VISIBLE);
            cons_no_data.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of changeToHasData.
     */
    private void changeToNoData() {
        if (cons_has_data != null) {
            cons_has_data.setVisibility(View.GONE);
            cons_no_data.setVisibility(View.VISIBLE);
        }
    }
}
