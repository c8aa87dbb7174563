/*
 * Lists the evaluations left for a nutritionist in a vertical list, fetched by the id set through
 * setNutritionistId. Each server item is mapped into a display bean with avatar, nickname, age,
 * sex, a formatted date, score and comment text. A REFRESH_EVA broadcast reloads the list, but
 * only once an id has been set. Tapping an avatar opens ImgListActivity with a one-element JSON
 * image list and a fade transition.
 */
package com.callatro.aifit.pro.ui.fragment.study_nutritionist;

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
import com.callatro.aifit.pro.http.bean.manage_nutritionist.HttpNutritionistGetEvaListBean;
import com.callatro.aifit.pro.http.util.manage_nutritionist.HttpNutritionistUtil;
import com.callatro.aifit.pro.ui.activity.main.ImgListActivity;
import com.callatro.aifit.pro.ui.adapter.manage_nutritionist.NutritionistStudyEvaAdapter;
import com.callatro.aifit.pro.ui.adapter.study_nutritionist.StudyNutritionistHelpStudyAdapter;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistStudyEvaBean;
import com.callatro.aifit.pro.util.TextUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StudyNutritionistEvaFragment extends BaseLazyFragment {

    private RecyclerView rv_study_eva;

    private ConstraintLayout cons_no_data, cons_has_data;

    private NutritionistStudyEvaAdapter mAdapter;

    /**
     * Shared with the adapter and refilled in place by refresh. It is null until onLazyLoad.
     */
    private List<NutritionistStudyEvaBean> mList;

    /**
     * -1 means no id has been set. The broadcast handler checks for it before reloading, but the
     * first load in onLazyLoad sends whatever value is present.
     */
    private long mNutritionistId = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_study_nutritionist_eva;
    }

    @Override
    protected void initView(View v) {
        rv_study_eva = v.findViewById(R.id.rv_study_eva);
        cons_no_data = v.findViewById(R.id.cons_no_data);
        cons_has_data = v.findViewById(R.id.cons_has_data);
    }

    @Override
    protected void onLazyLoad() {
        mList = new ArrayList<>();
        mAdapter = new NutritionistStudyEvaAdapter(mContext, mList);
        rv_study_eva.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_study_eva.setAdapter(mAdapter);
        // The adapter accepts the listener interface declared on
        // StudyNutritionistHelpStudyAdapter, and only the avatar tap is handled.
        mAdapter.setOnSelectListener(new StudyNutritionistHelpStudyAdapter.OnSelectListener() {
            @Override
            public void onSelectHeadPic(int pos) {
                // When the item has no avatar, the tap does nothing.
                if (mList.get(pos).getHeadPic() != null) {
                    Intent intent = new Intent(mContext, ImgListActivity.class);
                    // An anonymous ArrayList holds just this avatar. The TypeToken gives Gson the
                    // generic List<String> type, so the extra is a JSON array such as ["url"].
                    intent.putExtra("imgList", new Gson().toJson(new ArrayList<String>() {{
                        add(mList.get(pos).getHeadPic());
                    }}, new TypeToken<List<String>>() {
                    }.getType()));
                    startActivity(intent);
                    mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });
        refresh();
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int receiver_flag) {
        switch (receiver_flag) {
            case BroadcastConfig.REFRESH_EVA:
                if (mNutritionistId != -1) {
                    refresh();
                }
                break;
        }
    }

    public void setNutritionistId(long id) {
        mNutritionistId = id;
    }

    private void refresh() {
        // Dates are formatted as year/month/day with slashes in the device's default time zone.
        // Locale.US keeps the digits ASCII.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        new HttpNutritionistUtil().postGetNutritionistEvaList(1, mNutritionistId, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                HttpNutritionistGetEvaListBean bean = (HttpNutritionistGetEvaListBean) t;
                // An empty result switches to the no-data panel but leaves the old items in mList.
                if (bean.getData().getList().size() > 0) {
                    // A response arriving before onLazyLoad has built the list is dropped.
                    if (mList == null) return;
                    mList.clear();
                    for (HttpNutritionistGetEvaListBean.DataBean.ListBean l : bean.getData().getList()) {
                        NutritionistStudyEvaBean evaBean = new NutritionistStudyEvaBean();
                        evaBean.setHeadPic(l.getCreateUserAvatarUrl());
                        evaBean.setNick(l.getCreateUserNickName());
                        evaBean.setAge(l.getCreateUserAge());
                        evaBean.setSex(l.getCreateUserSex());
                        evaBean.setDate(sdf.format(new Date(l.getCreateTime())));
                        evaBean.setStar(l.getCommentScore());
                        // The comment text passes through TextUtil.deUnicode before it is stored
                        // for display.
                        evaBean.setEva(TextUtil.deUnicode(l.getCommentText()));
                        mList.add(evaBean);
                    }
                    mAdapter.notifyDataSetChanged();
                    changeToHasData();
                } else changeToNoData();
            }

            @Override
            public <T> void onFail(T t) {
                // On failure nothing changes, so the panels and list keep their previous state.
                super.onFail(t);
            }
        });
    }

    private void changeToHasData() {
        // The views are null before initView. Only cons_has_data is checked, on the assumption
        // that both panels exist together.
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
