/*
 * Lists the evaluations left for one coach, fetched on the first lazy load and again on
 * REFRESH_EVA broadcasts once a coach id has been set. The first load runs even if setCoachId has
 * not been called and the id is still -1. refresh turns each response item into a
 * CoachStudyEvaBean with a formatted date and decoded comment text. These go into mList, which the
 * adapter shares, and the matching has-data or no-data layout is shown. Tapping an avatar opens
 * the image viewer with that one picture.
 */
package com.callatro.aifit.pro.ui.fragment.study_coach;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseLazyFragment;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.http.bean.manage_coach.HttpCoachGetEvaListBean;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachUtil;
import com.callatro.aifit.pro.ui.activity.main.ImgListActivity;
import com.callatro.aifit.pro.ui.adapter.manage_coach.CoachStudyEvaAdapter;
import com.callatro.aifit.pro.ui.adapter.study_coach.StudyCoachHelpStudyAdapter;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachStudyEvaBean;
import com.callatro.aifit.pro.util.TextUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StudyCoachEvaFragment extends BaseLazyFragment {

    /**
     * -1 means no id has been set; the broadcast path skips refresh until setCoachId replaces it.
     */
    private long mCoachId = -1;

    private RecyclerView rv_study_eva;
    private ConstraintLayout cons_no_data;
    private ConstraintLayout cons_has_data;
    private CoachStudyEvaAdapter mAdapter;
    /**
     * The adapter shares this list; it stays null until onLazyLoad creates it.
     */
    private List<CoachStudyEvaBean> mList;

    @Override
    protected void initView(View view) {
        rv_study_eva = view.findViewById(R.id.rv_study_eva);
        cons_no_data = view.findViewById(R.id.cons_no_data);
        cons_has_data = view.findViewById(R.id.cons_has_data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_study_coach_eva;
    }

    @Override
    protected void onLazyLoad() {

        mList = new ArrayList<>();

        mAdapter = new CoachStudyEvaAdapter(mContext, mList);

        rv_study_eva.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_study_eva.setAdapter(mAdapter);

        // The adapter takes the listener interface declared in StudyCoachHelpStudyAdapter, and
        // only avatar taps are handled here.
        mAdapter.setOnSelectListener(new StudyCoachHelpStudyAdapter.OnSelectListener() {
            @Override
            public void onSelectHeadPic(int pos) {
                // Avatars without a URL do nothing when tapped.
                if (mList.get(pos).getHeadPic() != null) {
                    Intent intent = new Intent(mContext, ImgListActivity.class);

                    // ImgListActivity receives its images as a JSON array string under "imgList",
                    // here holding only the tapped avatar, such as ["url"]. The TypeToken gives
                    // Gson the List<String> type, so the anonymous ArrayList subclass is written
                    // as a plain string array.
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    intent.putExtra("imgList", new Gson().toJson(new ArrayList<String>() {{
                        add(mList.get(pos).getHeadPic());
                    }}, type));

                    startActivity(intent);
                    // Replaces the default activity transition with a fade in both directions.
                    mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });

        refresh();
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int action) {
        if (action == BroadcastConfig.REFRESH_EVA) {
            if (mCoachId != -1) {
                refresh();
            }
        }
    }

    public void setCoachId(long coachId) {
        mCoachId = coachId;
    }

    /**
     * Sends one request for mCoachId's evaluations and rebuilds the list from whatever that single
     * call returns.
     */
    private void refresh() {

        // One formatter serves every item in a response. createTime is read as epoch milliseconds
        // and shown as year/month/day separated by slashes.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);

        new HttpCoachUtil().postGetCoachEvaList(1, mCoachId, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);

                HttpCoachGetEvaListBean responseBean = (HttpCoachGetEvaListBean) t;

                // On an empty reply only the layout changes to no-data; mList keeps its old
                // entries hidden behind it.
                if (responseBean.getData().getList().size() > 0) {
                    // The reply can arrive before onLazyLoad has created the list.
                    if (mList == null) {
                        return;
                    }

                    mList.clear();

                    for (HttpCoachGetEvaListBean.DataBean.ListBean bean : responseBean.getData().getList()) {
                        CoachStudyEvaBean item = new CoachStudyEvaBean();

                        item.setHeadPic(bean.getCreateUserAvatarUrl());
                        item.setNick(bean.getCreateUserNickName());
                        item.setAge(bean.getCreateUserAge());
                        item.setSex(bean.getCreateUserSex());

                        Date date = new Date(bean.getCreateTime());
                        item.setDate(sdf.format(date));
                        item.setStar(bean.getCommentScore());
                        // The comment text is decoded through TextUtil.deUnicode before it is
                        // shown.
                        item.setEva(TextUtil.deUnicode(bean.getCommentText()));

                        mList.add(item);
                    }

                    mAdapter.notifyDataSetChanged();

                    changeToHasData();
                } else {
                    changeToNoData();
                }
            }

            // A failure leaves the current list and layout unchanged.
            @Override
            public <T> void onFail(T t) {
                super.onFail(t);
            }
        });
    }

    /**
     * The null check skips calls that arrive before initView has bound the views.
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
