/*
 * Shows the signed-in nutritionist's own cases as a two-column staggered grid, or an empty-state
 * panel when there are none. refresh() fetches the case list by the current user's account id,
 * turns each server item into a NutritionistCaseBean in mList, and switches between the two
 * containers. It runs once from onCreate and again whenever the REQUEST_CASE broadcast arrives.
 * Tapping a card opens the case detail screen, and the add button opens the add-case screen.
 */
package com.callatro.aifit.pro.ui.activity.manage_nutritionist;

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
import com.callatro.aifit.pro.http.util.manage_nutritionist.HttpNutritionistUtil;
import com.callatro.aifit.pro.ui.activity.study_nutritionist.StudyNutritionistCaseDetailActivity;
import com.callatro.aifit.pro.ui.adapter.study_nutritionist.StudyNutritionistCaseAdapter;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistCaseBean;
import com.callatro.aifit.pro.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class NutritionistMyCaseActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back, iv_add_case;
    private ConstraintLayout cons_no_data, cons_has_data;

    private RecyclerView rv_my_case;

    private List<NutritionistCaseBean> mList;
    private StudyNutritionistCaseAdapter mAdapter;

    /**
     * Account id of the current user, read again from the database on every refresh before it is
     * sent as the request key.
     */
    private long mId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutritionist_my_case);
        iv_back = findViewById(R.id.iv_back);

        iv_add_case = findViewById(R.id.iv_add_case);

        rv_my_case = findViewById(R.id.rv_my_case);

        cons_no_data = findViewById(R.id.cons_no_data);
        cons_has_data = findViewById(R.id.cons_has_data);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);
        iv_add_case.setOnClickListener(this);

        // The list object is built once and later only cleared and refilled, so the index passed
        // to the select callback maps straight into it.
        mList = new ArrayList<>();
        mAdapter = new StudyNutritionistCaseAdapter(mContext, mList);
        // Two vertical columns whose cards may differ in height.
        rv_my_case.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        rv_my_case.setAdapter(mAdapter);
        // The detail screen receives the case id plus the extra "from" set to "my".
        mAdapter.setOnSelectListener(index -> {
            Intent intent = new Intent(mContext, StudyNutritionistCaseDetailActivity.class);
            intent.putExtra("id", mList.get(index).getId());
            intent.putExtra("from", "my");
            startActivity(intent);
        });

        refresh();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add_case:
                // Started without a result request, so this screen reloads only when the
                // REQUEST_CASE broadcast reaches myBroadcastReceiver.
                startActivity(new Intent(mContext, NutritionistAddCaseActivity.class));
                break;
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int action) {
        switch (action) {
            case BroadcastConfig.REQUEST_CASE:
                refresh();
                break;
        }
    }

    private void refresh() {
        // With no signed-in user no request is made, and both containers keep whatever visibility
        // they already had.
        if (DBHelper.getUserHelper().getCurUser() == null) {
            return;
        }

        mId = DBHelper.getUserHelper().getCurUser().getAccountId();
        new HttpNutritionistUtil().postGetNutritionistCaseList(mId, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T response) {
                super.onSuccess(response);
                HttpGetCaseListBean httpGetCaseListBean = (HttpGetCaseListBean) response;
                // A non-empty reply replaces mList entirely; an empty one only switches to the
                // empty-state panel.
                if (httpGetCaseListBean.getData().getList().size() > 0) {
                    mList.clear();
                    for (HttpGetCaseListBean.DataBean.ListBean listBean : httpGetCaseListBean.getData().getList()) {
                        NutritionistCaseBean bean = new NutritionistCaseBean();
                        // caseImg holds comma-separated image URLs and only the first becomes the
                        // card image, so "a.jpg,b.jpg" gives "a.jpg"; a null value leaves the
                        // image unset.
                        if (listBean.getCaseImg() != null) {
                            String[] imgUrls = listBean.getCaseImg().split(",");
                            if (imgUrls.length > 0)
                                bean.setImg(imgUrls[0]);
                        }
                        bean.setId(listBean.getId());
                        bean.setTitle(listBean.getCaseTitle());
                        bean.setEva(listBean.getCommentNum());
                        bean.setLike(listBean.getLikeNum());
                        bean.setReleaseMills(listBean.getCreateTime());
                        mList.add(bean);
                    }
                    mAdapter.notifyDataSetChanged();
                    changeToHasData();
                } else {
                    changeToNoData();
                }
            }

            @Override
            public <T> void onFail(T errorResponse) {
                super.onFail(errorResponse);
                // A failed request is shown the same way as an empty list.
                changeToNoData();
            }
        });
    }

    /**
     * These two helpers always set the containers opposite to each other, so exactly one is
     * visible after any completed request.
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
