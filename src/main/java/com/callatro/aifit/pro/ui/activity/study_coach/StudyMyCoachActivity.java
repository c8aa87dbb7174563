/*
 * Shows the student's bound coaches, with an empty-state layout when there are none. onCreate
 * wires a StudyCoachAdapter over the shared mList, then refresh requests the list from the server.
 * Each returned entry is mapped into a CoachBean with a computed average score and a built address
 * string. Tapping an entry opens StudyCoachInfoActivity with "from" set to "my" and the coach
 * serialised as JSON.
 */
package com.callatro.aifit.pro.ui.activity.study_coach;

import android.annotation.SuppressLint;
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
import com.callatro.aifit.pro.http.bean.manage_coach.HttpCoachGetMyListBean;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachUtil;
import com.callatro.aifit.pro.ui.adapter.study_coach.StudyCoachAdapter;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachBean;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class StudyMyCoachActivity extends BaseActivity implements View.OnClickListener{


    private ImageView iv_back;
    private ConstraintLayout cons_no_coach;
    private RecyclerView rv_coach;

    private StudyCoachAdapter mAdapter;
    /**
     * The adapter keeps this same list instance, so refresh mutates it in place and then notifies
     * the adapter rather than replacing it.
     */
    private List<CoachBean> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_my_coach);


        iv_back = findViewById(R.id.iv_back);
        cons_no_coach = findViewById(R.id.cons_no_coach);
        rv_coach = findViewById(R.id.rv_coach);


        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);


        mList = new ArrayList<>();
        mAdapter = new StudyCoachAdapter(mContext,mList);
        mAdapter.setOnSelectListener(new StudyCoachAdapter.OnSelectListener() {
            @Override
            public void onSeeDetail(int position) {
                Intent intent = new Intent(mContext,StudyCoachInfoActivity.class);
                intent.putExtra("from","my");
                // The CoachBean at the tapped position is passed as a Gson JSON string, so the
                // detail page gets the mapped fields, not the raw response entry.
                intent.putExtra("coach",new Gson().toJson(mList.get(position)));
                startActivity(intent);
            }
        });
        rv_coach.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        rv_coach.setAdapter(mAdapter);


        refresh();
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }


    private void refresh(){

        // The list is cleared both before the request and again in the success callback, so a
        // response replaces the entries instead of appending to them.
        mList.clear();

        HttpCoachUtil util = new HttpCoachUtil();
        util.postGetMyCoachList(new HttpOnResponseListener(){
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);

                HttpCoachGetMyListBean coachBean = (HttpCoachGetMyListBean) t;

                mList.clear();

                for (HttpCoachGetMyListBean.DataBean.ListBean bean : coachBean.getData().getList()){

                    CoachBean cb = new CoachBean();
                    // Two ids are kept per coach: the account-coach id goes into id and the
                    // authentication-coach id into coachId.
                    cb.setId(bean.getAccountCoachId());
                    cb.setNick(bean.getNickName());
                    cb.setHelp(bean.getHelpUserNum());
                    // The raw fat-loss weight is divided by 1000f before NumUtil.getPreFloat, so
                    // 2500 becomes 2.5.
                    cb.setLose(NumUtil.getPreFloat(bean.getFatLossWeight()/1000f));
                    cb.setImgUrl(bean.getAvatarJob());
                    cb.setCoachId(bean.getAccountAuthenticationCoachId());
                    cb.setAlreadyIsCoach(true);

                    //中国上海上海市长宁区
                    String address = "中国";
                    if (bean.getProvinceName() != null){
                        address = address + bean.getProvinceName();
                    }

                    if (bean.getCityName() != null){
                        address = address + bean.getCityName();
                    }

                    if (bean.getCountyName() != null){
                        address = address + bean.getCountyName();
                    }
                    cb.setAddress(address);


                    int totalScore = bean.getScoreTotal();
                    int totalUserNum = bean.getSocreUserNum();

                    float score = 0;

                    // The average is scoreTotal divided by the rater count, so 45 over 10 gives
                    // 4.5. With zero raters the score is set to 0 instead of dividing, because
                    // float division by zero would yield Infinity or NaN.
                    if (totalUserNum == 0){
                        score = 0;
                    }else {
                        float now = totalScore * 1.0f;
                        float user = totalUserNum * 1.0f;
                        score = NumUtil.getPreFloat(now/user);
                    }

                    cb.setScore(score);

                    mList.add(cb);
                }


                // The adapter is notified once after the whole list is rebuilt, and then exactly
                // one of the empty-state layout and the list is shown.
                mAdapter.notifyDataSetChanged();

                if (mList.size() > 0){
                    cons_no_coach.setVisibility(View.GONE);
                    rv_coach.setVisibility(View.VISIBLE);
                }else {
                    cons_no_coach.setVisibility(View.VISIBLE);
                    rv_coach.setVisibility(View.GONE);
                }


            }
        });



    }



}
