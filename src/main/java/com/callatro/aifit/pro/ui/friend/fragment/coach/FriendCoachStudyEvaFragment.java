/*
 * Lists the reviews students left for a coach. Lazy load builds the list and adapter and fetches
 * the coach's reviews. Each review becomes a row with avatar, nickname, age, sex, a yyyy/MM/dd
 * date, star score and decoded text. A non-empty reply shows the data panel, an empty one the
 * no-data panel, and a failure changes nothing. A REFRESH_EVA broadcast reloads the list once a
 * coach id has been set. Tapping an avatar opens it in ImgListActivity.
 */
package com.callatro.aifit.pro.ui.friend.fragment.coach;

import android.content.Context;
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
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.http.bean.coach.HttpGetCoachEvaListBean;
import com.callatro.aifit.pro.http.util.HttpCoachUtil;
import com.callatro.aifit.pro.ui.adapter.study_coach.StudyCoachHelpStudyAdapter;
import com.callatro.aifit.pro.ui.friend.adapter.FriendCoachStudyEvaAdapter;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachStudyEvaBean;
import com.callatro.aifit.pro.ui.activity.main.ImgListActivity;
import com.callatro.aifit.pro.util.TextUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 学员评价 Fragment
 */

public class FriendCoachStudyEvaFragment extends BaseLazyFragment {
    /**
     * -1 makes the broadcast handler skip reloading, though onLazyLoad still calls refresh with
     * it.
     */
    private long mCoachId = -1;
    private ConstraintLayout cons_no_data, cons_has_data;
    private RecyclerView rv_study_eva;

    //评价列表
    private List<CoachStudyEvaBean> mList;
    private FriendCoachStudyEvaAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friend_coach_study_eva;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rv_study_eva = view.findViewById(R.id.rv_study_eva);
        cons_no_data = view.findViewById(R.id.cons_no_data);
        cons_has_data = view.findViewById(R.id.cons_has_data);
    }

    @Override
    protected void onLazyLoad() {
        // Shared with the adapter, so refresh clears and refills it in place.
        mList = new ArrayList<>();
        mAdapter = new FriendCoachStudyEvaAdapter(mContext, mList);
        rv_study_eva.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_study_eva.setAdapter(mAdapter);

        // This adapter takes the listener type declared on StudyCoachHelpStudyAdapter.
        mAdapter.setOnSelectListener(new StudyCoachHelpStudyAdapter.OnSelectListener() {
            @Override
            public void onSelectHeadPic(int pos) {
                // Same one-picture JSON hand-off to ImgListActivity as the help-study list; rows
                // without an avatar do nothing.
                if (mList.get(pos).getHeadPic() != null) {
                    Intent intent = new Intent(mContext, ImgListActivity.class);
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    intent.putExtra("imgList",
                            new Gson().toJson(new ArrayList<String>() {{
                                add(mList.get(pos).getHeadPic());
                            }}, type));
                    startActivity(intent);
                    mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });

        //加载数据
        refresh();
    }

    /**
     * Can fire before onLazyLoad; refresh then reaches the null check on mList in onSuccess.
     */
    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int action) {
        //评价更新
        if (action == BroadcastConfig.REFRESH_EVA && mCoachId != -1) {
            // Reloads the whole list from scratch, not just the changed review.
            refresh();
        }
    }

    public void setCoachId(long coachId) {
        this.mCoachId = coachId;
    }

    private void refresh() {
        // Made once per refresh and captured by the callback. Locale.US keeps digits and
        // separators fixed, and the date uses the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        new HttpCoachUtil().postGetCoachEvaList(1, mCoachId, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T obj) {
                super.onSuccess(obj);
                HttpGetCoachEvaListBean bean = (HttpGetCoachEvaListBean) obj;
                // On an empty reply mList is not cleared, so earlier rows stay in the adapter
                // behind the hidden panel.
                if (bean.getData().getList().size() > 0) {
                    // Guards a reply that arrives before the list exists.
                    if (mList == null) return;

                    mList.clear();
                    for (HttpGetCoachEvaListBean.DataBean.ListBean item : bean.getData().getList()) {
                        CoachStudyEvaBean studyBean = new CoachStudyEvaBean();
                        //头像
                        studyBean.setHeadPic(item.getCreateUserAvatarUrl());
                        //昵称
                        studyBean.setNick(item.getCreateUserNickName());
                        //年龄
                        studyBean.setAge(item.getCreateUserAge());
                        //性别
                        studyBean.setSex(item.getCreateUserSex());
                        //时间
                        studyBean.setDate(sdf.format(new Date(item.getCreateTime())));
                        //星级
                        studyBean.setStar(item.getCommentScore());
                        //评价
                        studyBean.setEva(TextUtil.deUnicode(item.getCommentText()));

                        // Rows keep the server's order.
                        mList.add(studyBean);
                    }
                    // Single notify after the loop, since the list was rebuilt wholesale.
                    mAdapter.notifyDataSetChanged();

                    //显示评价列表
                    changeToHasData();
                } else {
                    // Null views are tolerated here as well.
                    changeToNoData();
                }
            }

            @Override
            public <T> void onFail(T obj) {
                // No panel change on failure.
                super.onFail(obj);
            }
        });
    }

    /**
     * The null check covers calls made before the views are bound.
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
