/*
 * Shows the signed-in coach's own cases in a two-column staggered grid, and opens a case's detail
 * screen or the add-case screen on tap. refresh fetches the case list for the current account over
 * HTTP, copies each returned item into a CoachCaseBean, and swaps between the has-data and no-data
 * layouts. It runs once in onCreate and again whenever the base activity delivers a REQUEST_CASE
 * broadcast, so the grid reloads after a case changes elsewhere. If no user is stored locally,
 * nothing is fetched and neither layout is switched.
 */
package com.callatro.aifit.pro.ui.activity.manage_coach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.manage_case.HttpGetCaseListBean;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachUtil;
import com.callatro.aifit.pro.ui.activity.study_coach.StudyCoachCaseDetailActivity;
import com.callatro.aifit.pro.ui.adapter.study_coach.StudyCoachCaseAdapter;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachCaseBean;
import com.callatro.aifit.pro.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The back and add-case images share this one click handler, which branches on the view id.
 */
public class CoachMyCaseActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ConstraintLayout cons_has_data, cons_no_data;
    private ImageView iv_add_case;
    private RecyclerView rv_my_case;

    private StudyCoachCaseAdapter mAdapter;
    /**
     * The adapter holds this same list instance, so refresh clears and refills it in place rather
     * than assigning a new list; a new list would leave the adapter drawing the old one.
     */
    private List<CoachCaseBean> mList;

    /**
     * Holds the account id of the last refresh, read from the locally stored current user.
     */
    private long mId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_my_case);

        iv_back = findViewById(R.id.iv_back);
        iv_add_case = findViewById(R.id.iv_add_case);
        rv_my_case = findViewById(R.id.rv_my_case);
        cons_no_data = findViewById(R.id.cons_no_data);
        cons_has_data = findViewById(R.id.cons_has_data);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);
        iv_add_case.setOnClickListener(this);

        // The list must exist before the adapter is built, because the adapter is handed this
        // reference.
        mList = new ArrayList<>();

        mAdapter = new StudyCoachCaseAdapter(mContext, mList);
        rv_my_case.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        rv_my_case.setAdapter(mAdapter);
        // pos indexes mList directly, so it is only valid while the grid and mList hold the same
        // items, which notifyDataSetChanged after each refill keeps true.
        mAdapter.setOnSelectListener(pos -> {
            Intent intent = new Intent(mContext, StudyCoachCaseDetailActivity.class);
            intent.putExtra("id", mList.get(pos).getId());
            // The "from" value "my" is passed with the case id so the detail screen is told it was
            // opened from this list.
            intent.putExtra("from", "my");
            startActivity(intent);
        });

        // First load; later loads come only from the broadcast below.
        refresh();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_add_case) {
            startActivity(new Intent(mContext, CoachAddCaseActivity.class));
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int what) {
        // Other broadcast codes reach this method too and are ignored here.
        if (what == BroadcastConfig.REQUEST_CASE) {
            refresh();
        }
    }

    private void refresh() {
        // Without a stored user there is no account id to query, so the screen keeps whatever it
        // last showed.
        if (DBHelper.getUserHelper().getCurUser() == null) {
            return;
        }
        mId = DBHelper.getUserHelper().getCurUser().getAccountId();
        new HttpCoachUtil().postGetCoachCaseList(mId, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);

                HttpGetCaseListBean bean = (HttpGetCaseListBean) t;

                // The old items are cleared only when the reply holds at least one case; an empty
                // reply just switches to the no-data layout.
                if (bean.getData().getList().size() > 0) {
                    mList.clear();

                    for (HttpGetCaseListBean.DataBean.ListBean listBean : bean.getData().getList()) {
                        CoachCaseBean bean1 = new CoachCaseBean();
                        // caseImg is a comma-separated list and only the first entry becomes the
                        // thumbnail, e.g. "a.jpg,b.jpg" gives "a.jpg"; a null caseImg leaves the
                        // image unset.
                        if (listBean.getCaseImg() != null) {
                            String[] strs = listBean.getCaseImg().split(",");
                            if (strs.length > 0) {
                                bean1.setImg(strs[0]);
                            }
                        }
                        bean1.setId(listBean.getId());
                        bean1.setTitle(listBean.getCaseTitle());
                        bean1.setEva(listBean.getCommentNum());
                        bean1.setLike(listBean.getLikeNum());
                        bean1.setReleaseMills(listBean.getCreateTime());
                        mList.add(bean1);
                    }

                    // Called once after the whole loop rather than per item, so the grid redraws a
                    // single time.
                    mAdapter.notifyDataSetChanged();

                    changeToHasData();
                } else {
                    changeToNoData();
                }
            }

            @Override
            public <T> void onFail(T t) {
                super.onFail(t);
                changeToNoData();
            }
        });
    }

    /**
     * These two methods always set the two layouts to opposite visibility, so only one of them is
     * ever shown.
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
