/*
 * Shows the evaluations left for the signed-in coach as a vertical list, or an empty-state panel
 * when the server returns none. onCreate binds the views, wires an adapter to the shared mList and
 * then calls refresh, which requests the evaluations with the current user's account id. Each
 * server item is mapped into a CoachStudyEvaBean, the list is refilled in place, and the header
 * text and visible panel are switched to match.
 */
package com.callatro.aifit.pro.ui.activity.manage_coach;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.manage_coach.HttpCoachGetEvaListBean;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachUtil;
import com.callatro.aifit.pro.ui.adapter.manage_coach.CoachStudyEvaAdapter;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachStudyEvaBean;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Description: 上课评价
 */
public class CoachStudyEvaActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private RecyclerView rv_study_eva;
    private ConstraintLayout cons_no_data;
    private ConstraintLayout cons_has_data;
    private TextView tv_eva;
    /**
     * Owned by the activity and shared with mAdapter; it is cleared and refilled in place so the
     * adapter keeps reading the same instance.
     */
    private List<CoachStudyEvaBean> mList;
    private CoachStudyEvaAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_study_eva);
        iv_back = findViewById(R.id.iv_back);
        rv_study_eva = findViewById(R.id.rv_study_eva);
        cons_no_data = findViewById(R.id.cons_no_data);
        cons_has_data = findViewById(R.id.cons_has_data);
        tv_eva = findViewById(R.id.tv_eva);

        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);

        // The list must exist before the adapter is built because the adapter is handed this same
        // instance.
        mList = new ArrayList<>();
        mAdapter = new CoachStudyEvaAdapter(mContext, mList);
        rv_study_eva.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_study_eva.setAdapter(mAdapter);

        refresh();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }

    private void refresh() {
        // Without a signed-in user no request is sent, so neither panel is switched and the header
        // keeps its layout text.
        if (DBHelper.getUserHelper().getCurUser() == null) {
            return;
        }

        // createTime is read as epoch milliseconds by new Date(long) and rendered as
        // year/month/day, with Locale.US fixing the digits.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);

        HttpCoachUtil util = new HttpCoachUtil();
        util.postGetCoachEvaList(1, DBHelper.getUserHelper().getCurUser().getAccountId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T model) {
                super.onSuccess(model);
                HttpCoachGetEvaListBean bean = (HttpCoachGetEvaListBean) model;
                // An empty result takes the no-data branch and leaves any earlier entries in mList
                // untouched.
                if (bean.getData().getList().size() > 0) {
                    mList.clear();
                    for (HttpCoachGetEvaListBean.DataBean.ListBean listBean : bean.getData().getList()) {
                        CoachStudyEvaBean b = new CoachStudyEvaBean();
                        b.setHeadPic(listBean.getCreateUserAvatarUrl());
                        b.setNick(listBean.getCreateUserNickName());
                        b.setAge(listBean.getCreateUserAge());
                        b.setSex(listBean.getCreateUserSex());
                        b.setDate(sdf.format(new Date(listBean.getCreateTime())));
                        b.setStar(listBean.getCommentScore());
                        // The comment text is passed through TextUtil.deUnicode before it is
                        // stored for display.
                        b.setEva(TextUtil.deUnicode(listBean.getCommentText()));

                        mList.add(b);
                    }

                    // The adapter is notified once, after the whole list is rebuilt, and the
                    // header count is then read from the refilled list.
                    mAdapter.notifyDataSetChanged();

                    changeToHasData();
                } else {
                    changeToNoData();
                }
            }

            // A failed request leaves the list, panels and header as they were.
            @Override
            public <T> void onFail(T model) {
                super.onFail(model);

            }
        });
    }

    private void changeToHasData() {
        cons_has_data.setVisibility(View.VISIBLE);
        cons_no_data.setVisibility(View.GONE);

        // The count plus a trailing space fills the placeholder in s_comment, so three evaluations
        // pass the argument "3 ".
        tv_eva.setText(String.format(getResources().getString(R.string.s_comment), mList.size() + " "));
    }

    private void changeToNoData() {
        cons_has_data.setVisibility(View.GONE);
        cons_no_data.setVisibility(View.VISIBLE);

        // With no evaluations the placeholder gets the now_none text followed by a space instead
        // of a number.
        tv_eva.setText(String.format(getResources().getString(R.string.s_comment), getResources().getString(R.string.now_none) + " "));
    }
}
