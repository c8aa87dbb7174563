/*
 * Shows the current user's list of service reviews. onCreate binds the views, connects an adapter
 * to the shared mList and then calls refresh, which requests the reviews from the server. The
 * success callback turns each returned entry into a NutritionistStudyEvaBean, refills mList in
 * place and notifies the adapter. It then switches between the has-data and no-data layouts, and
 * both of those also write the review-count header. No request is made when DBHelper holds no
 * current user.
 */
package com.callatro.aifit.pro.ui.activity.manage_nutritionist;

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
import com.callatro.aifit.pro.http.bean.manage_nutritionist.HttpNutritionistGetEvaListBean;
import com.callatro.aifit.pro.http.util.manage_nutritionist.HttpNutritionistUtil;
import com.callatro.aifit.pro.ui.adapter.manage_nutritionist.NutritionistStudyEvaAdapter;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistStudyEvaBean;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 营养师服务评价列表页
 */

public class NutritionistStudyEvaActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv_study_eva;
    private NutritionistStudyEvaAdapter mAdapter;
    /**
     * The adapter holds this same list. refresh changes it in place and then notifies the adapter,
     * so assigning a new list to this field would leave the adapter showing the old one.
     */
    private List<NutritionistStudyEvaBean> mList;
    private ImageView iv_back;
    /**
     * These are two alternate containers, and changeToHasData or changeToNoData makes exactly one
     * of them visible. Until the first successful response, both keep the visibility set in the
     * layout.
     */
    private ConstraintLayout cons_no_data, cons_has_data;
    private TextView tv_eva;  //评论数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nutritionist_study_eva);

        iv_back = findViewById(R.id.iv_back);
        rv_study_eva = findViewById(R.id.rv_study_eva);
        cons_no_data = findViewById(R.id.cons_no_data);
        cons_has_data = findViewById(R.id.cons_has_data);
        tv_eva = findViewById(R.id.tv_eva);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);

        mList = new ArrayList<>();
        mAdapter = new NutritionistStudyEvaAdapter(mContext, mList);
        rv_study_eva.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_study_eva.setAdapter(mAdapter);

        // This runs last, so the views and adapter already exist before any response callback can
        // touch them.
        refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void refresh() {

        // Without a stored user there is no account id to send, so no request is made and the page
        // keeps its initial layout state.
        if (DBHelper.getUserHelper().getCurUser() == null) {
            return;
        }


        // The formatter is created once and captured by the callback, so every entry in a response
        // reuses it. Locale.US fixes the digits and separators, while the device's default time
        // zone still decides which calendar day is shown.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);

        //获取服务评论列表
        new HttpNutritionistUtil().postGetNutritionistEvaList(1,
                DBHelper.getUserHelper().getCurUser().getAccountId(), new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T bean) {
                        super.onSuccess(bean);

                        HttpNutritionistGetEvaListBean httpBean = (HttpNutritionistGetEvaListBean) bean;

                        // Only a non-empty list replaces the shown items. An empty list switches
                        // to the no-data layout without clearing mList.
                        if (httpBean.getData().getList().size() > 0) {

                            // Clearing before adding stops a repeated refresh from appending the
                            // same reviews a second time.
                            mList.clear();

                            for (HttpNutritionistGetEvaListBean.DataBean.ListBean data : httpBean.getData().getList()) {

                                NutritionistStudyEvaBean evaBean = new NutritionistStudyEvaBean();
                                evaBean.setHeadPic(data.getCreateUserAvatarUrl());//评论人头像
                                evaBean.setNick(data.getCreateUserNickName());//用户昵称
                                evaBean.setAge(data.getCreateUserAge());//评论人年龄
                                evaBean.setSex(data.getCreateUserSex());//评论人性别
                                // createTime is read as epoch milliseconds and shown as
                                // year/month/day, with no time of day.
                                evaBean.setDate(sdf.format(new Date(data.getCreateTime())));//评论创建时间，时间戳
                                evaBean.setStar(data.getCommentScore());//评论的分数
                                evaBean.setEva(TextUtil.deUnicode(data.getCommentText()));//评论的内容
                                mList.add(evaBean);
                            }

                            // The adapter is told about the new contents once, after the whole
                            // loop, as a single full rebind.
                            mAdapter.notifyDataSetChanged();

                            //有数据
                            changeToHasData();
                        } else {

                            //没数据
                            changeToNoData();
                        }
                    }

                    @Override
                    public <T> void onFail(T error) {
                        // A failure only defers to the base listener, so the list, the header text
                        // and the layout visibility stay as they were.
                        super.onFail(error);
                    }
                });

    }


    /**
     * 变成，有数据状态
     */
    private void changeToHasData() {
        cons_has_data.setVisibility(View.VISIBLE);
        cons_no_data.setVisibility(View.GONE);

        // The count goes into the s_comment format string with a trailing space. For example,
        // three reviews pass the argument "3 ".
        tv_eva.setText(String.format(getResources().getString(R.string.s_comment), mList.size() + " "));
    }


    /**
     * 没有数据界面
     */
    private void changeToNoData() {
        cons_has_data.setVisibility(View.GONE);
        cons_no_data.setVisibility(View.VISIBLE);

        // With no data, the header gets the now_none string plus a space in place of a number.
        tv_eva.setText(String.format(getResources().getString(R.string.s_comment), getResources().getString(R.string.now_none) + " "));
    }

}
