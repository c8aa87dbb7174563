/*
 * Fetches the current account's nutritionists from the server, turns each record into a
 * NutritionistBean and shows them in a vertical list, or an empty-state panel when the list is
 * empty. mList is the single list the adapter renders, so refresh rebuilds it in place and then
 * notifies the adapter. Tapping a row serializes that row's bean to JSON and opens
 * StudyNutritionistInfoActivity with "from" set to "my".
 */
package com.callatro.aifit.pro.ui.activity.study_nutritionist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.HttpNutritionistGetMyListBean;
import com.callatro.aifit.pro.http.util.manage_nutritionist.HttpNutritionistUtil;
import com.callatro.aifit.pro.ui.adapter.study_nutritionist.StudyNutritionistAdapter;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistBean;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class StudyMyNutritionistActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private ConstraintLayout cons_no_data;
    private RecyclerView rv_data;

    private StudyNutritionistAdapter mAdapter;
    /**
     * Shared with mAdapter by reference, so it is cleared and refilled in place rather than
     * replaced with a new list.
     */
    private List<NutritionistBean> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_study_my_nutritionist);

        iv_back = findViewById(R.id.iv_back);
        cons_no_data = findViewById(R.id.cons_no_data);
        rv_data = findViewById(R.id.rv_data);

        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);
        mList = new ArrayList<>();
        mAdapter = new StudyNutritionistAdapter(mContext, mList);
        mAdapter.setOnSelectListener(new StudyNutritionistAdapter.OnSelectListener() {
            @Override
            public void onSeeDetail(int pos) {
                Intent intent = new Intent(mContext, StudyNutritionistInfoActivity.class);
                intent.putExtra("from", "my");
                // The bean travels as a JSON string that the receiving screen can rebuild with
                // Gson. pos indexes mList directly, so it relies on the adapter rendering mList in
                // the same order.
                intent.putExtra("nutritionist", new Gson().toJson(mList.get(pos)));
                startActivity(intent);
            }
        });
        rv_data.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_data.setAdapter(mAdapter);

        refresh();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    private void refresh() {
        mList.clear();
        new HttpNutritionistUtil().postGetMyNutritionistList(new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                HttpNutritionistGetMyListBean bean = (HttpNutritionistGetMyListBean) data;

                // Cleared again inside the callback so the list holds exactly this response's
                // entries before it is rebuilt.
                mList.clear();
                for (HttpNutritionistGetMyListBean.DataBean.ListBean listBean : bean.getData().getList()) {
                    NutritionistBean nutritionistBean = new NutritionistBean();
                    nutritionistBean.setId(listBean.getAccountRDId());
                    nutritionistBean.setNick(listBean.getNickName());
                    nutritionistBean.setHelp(listBean.getHelpUserNum());
                    // The raw fat-loss value is divided by 1000 before NumUtil.getPreFloat, so a
                    // raw 2500 becomes 2.5f.
                    nutritionistBean.setLose(NumUtil.getPreFloat(((float) listBean.getFatLossWeight()) / 1000.0f));
                    nutritionistBean.setImgUrl(listBean.getAvatarJob());
                    nutritionistBean.setNutritionistId(listBean.getAccountAuthenticationRDId());
                    // Every entry built from this response is flagged as already being the user's
                    // nutritionist.
                    nutritionistBean.setAlreadyIsNutritionist(true);

                    // The address starts with a fixed country prefix, then appends province, city
                    // and county in that order, skipping any that are null. With all three null it
                    // is just the prefix.
                    String address = "中国";
                    if (listBean.getProvinceName() != null) {
                        address += listBean.getProvinceName();
                    }
                    if (listBean.getCityName() != null) {
                        address += listBean.getCityName();
                    }
                    if (listBean.getCountyName() != null) {
                        address += listBean.getCountyName();
                    }
                    nutritionistBean.setAddress(address);

                    int scoreTotal = listBean.getScoreTotal();
                    int scoreNum = listBean.getSocreUserNum();
                    // The rating is the score total divided by the number of raters. For example,
                    // 47 over 10 raters gives 4.7 before rounding. Zero raters yields 0 instead of
                    // a float division by zero.
                    nutritionistBean.setScore(scoreNum == 0 ? 0.0f : NumUtil.getPreFloat(((float) scoreTotal) * 1.0f / scoreNum));
                    mList.add(nutritionistBean);
                }
                mAdapter.notifyDataSetChanged();

                // Exactly one of the list and the empty panel is visible after each response.
                if (mList.size() > 0) {
                    cons_no_data.setVisibility(View.GONE);
                    rv_data.setVisibility(View.VISIBLE);
                } else {
                    cons_no_data.setVisibility(View.VISIBLE);
                    rv_data.setVisibility(View.GONE);
                }
            }
        });
    }
}
