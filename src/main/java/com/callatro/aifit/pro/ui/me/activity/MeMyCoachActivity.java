/*
 * Lists the coaches returned by the my-coach-list request in a vertical list, loaded once when the
 * screen is created. refresh() maps each response entry into a CoachBean held in mList. The
 * StudyCoachAdapter reads that same list, and the screen then switches between the list and an
 * empty-state panel. Tapping an entry's detail action serializes that CoachBean to JSON and hands
 * it to FriendCoachActivity.
 */
package com.callatro.aifit.pro.ui.me.activity;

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
import com.callatro.aifit.pro.http.bean.coach.HttpGetMyCoachListBean;
import com.callatro.aifit.pro.http.util.HttpCoachUtil;
import com.callatro.aifit.pro.ui.activity.friend.FriendCoachActivity;
import com.callatro.aifit.pro.ui.adapter.study_coach.StudyCoachAdapter;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachBean;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MeMyCoachActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ConstraintLayout cons_no_coach;
    private RecyclerView rv_coach;

    private StudyCoachAdapter mAdapter;
    /**
     * Shared with the adapter by reference, so it must be changed in place and followed by
     * notifyDataSetChanged rather than replaced with a new list.
     */
    private List<CoachBean> mList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_my_coach);

        iv_back = findViewById(R.id.iv_back);
        cons_no_coach = findViewById(R.id.cons_no_coach);
        rv_coach = findViewById(R.id.rv_coach);

        // Pushes the back button down by the status bar height so it sits below the status bar;
        // the cast assumes the button's parent is a ConstraintLayout.
        ConstraintLayout.LayoutParams lp1 = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        lp1.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(lp1);
        iv_back.setOnClickListener(this);

        mList = new ArrayList<>();
        mAdapter = new StudyCoachAdapter(mContext,mList);
        mAdapter.setOnSelectListener(new StudyCoachAdapter.OnSelectListener() {
            @Override
            public void onSeeDetail(int position) {
                Intent intent = new Intent(mContext, FriendCoachActivity.class);
                // from=my tells the detail screen where it was opened from; the coach travels as
                // Gson JSON, so the receiver has to parse it back into the same CoachBean shape.
                intent.putExtra("from","my");
                intent.putExtra("coach",new Gson().toJson(mList.get(position)));
                startActivity(intent);
            }
        });
        rv_coach.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        rv_coach.setAdapter(mAdapter);

        refresh();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            default:
                break;
        }
    }

    private void refresh(){
        mList.clear();
        new HttpCoachUtil().postGetMyCoachList(new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);

                HttpGetMyCoachListBean httpBean = (HttpGetMyCoachListBean) t;
                // Cleared again inside the callback so a response always replaces the list
                // contents instead of appending to whatever is there.
                mList.clear();
                for (HttpGetMyCoachListBean.DataBean.ListBean bean : httpBean.getData().getList()) {

                    CoachBean coachBean = new CoachBean();
                    coachBean.setId(bean.getAccountCoachId());
                    coachBean.setNick(bean.getNickName());
                    coachBean.setHelp(bean.getHelpUserNum());
                    // Weight arrives as an integer and is divided by 1000 before formatting, e.g.
                    // 2500 becomes 2.5; the float cast keeps the fraction that integer division
                    // would drop.
                    coachBean.setLose(NumUtil.getPreFloat((float) bean.getFatLossWeight() / 1000));
                    coachBean.setImgUrl(bean.getAvatarJob());
                    coachBean.setCoachId(bean.getAccountAuthenticationCoachId());
                    // Every entry from this list is flagged alreadyIsCoach=true, since all of them
                    // come from the my-coach-list request.
                    coachBean.setAlreadyIsCoach(true);

                    // Address is the fixed prefix followed by province, city and county, each
                    // appended only when non-null and with no separator between parts.
                    String address = "中国";
                    if (bean.getProvinceName() != null) {
                        address += bean.getProvinceName();
                    }
                    if (bean.getCityName() != null) {
                        address += bean.getCityName();
                    }
                    if (bean.getCountyName() != null) {
                        address += bean.getCountyName();
                    }
                    coachBean.setAddress(address);

                    int countScore = bean.getScoreTotal();
                    int countNum = bean.getSocreUserNum();
                    // Average rating is total score over number of raters, e.g. 45 / 10 = 4.5;
                    // with zero raters it is 0 instead of the NaN that 0f/0f would produce.
                    float avgScore = countNum == 0 ? 0 : (float) countScore / (float) countNum;
                    coachBean.setScore(NumUtil.getPreFloat(avgScore));

                    mList.add(coachBean);
                }
                mAdapter.notifyDataSetChanged();

                // An empty result shows the no-coach panel and hides the list; a non-empty one
                // does the reverse.
                if (mList.size() > 0) {
                    cons_no_coach.setVisibility(View.GONE);
                    rv_coach.setVisibility(View.VISIBLE);
                } else {
                    cons_no_coach.setVisibility(View.VISIBLE);
                    rv_coach.setVisibility(View.GONE);
                }
            }
        });
    }
}
