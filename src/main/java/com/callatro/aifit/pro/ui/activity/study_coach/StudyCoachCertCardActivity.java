/*
 * Shows the certificate cards of one coach, passed as JSON under the "coach" extra, and lets the
 * user open any card photo full screen. onCreate parses the coach and closes at once if there is
 * none, then refresh asks the server for that coach's certification info. The reply carries the
 * certificates as a JSON string. That string is decoded into mList for the adapter and mirrored
 * into mImgList, one photo per card in the same order. A card tap hands the whole photo list and
 * the tapped position to ImgListActivity.
 */
package com.callatro.aifit.pro.ui.activity.study_coach;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.http.bean.cert_coach.HttpCoachCertBean;
import com.callatro.aifit.pro.http.bean.cert_coach.HttpCoachGetCertInfoBean;
import com.callatro.aifit.pro.http.util.HttpCertUtil;
import com.callatro.aifit.pro.ui.activity.main.ImgListActivity;
import com.callatro.aifit.pro.ui.adapter.study_coach.StudyCoachCertCardAdapter;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachBean;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class StudyCoachCertCardActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private RecyclerView recycler_view;

    private CoachBean mCoachBean;
    private StudyCoachCertCardAdapter mAdapter;
    private List<HttpCoachCertBean> mList;
    /**
     * Kept index-aligned with mList, so an adapter position also selects the matching photo.
     */
    private List<String> mImgList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_coach_cert_card);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);

        String coachString = getIntent().getStringExtra("coach");
        if (coachString != null) {
            mCoachBean = new Gson().fromJson(coachString, CoachBean.class);
        }
        // Covers both an absent extra and JSON that parses to null. Returning here skips the view
        // setup and the request, which both need mCoachBean.
        if (mCoachBean == null) {
            finish();
            return;
        }

        mList = new ArrayList<>();
        mImgList = new ArrayList<>();
        mAdapter = new StudyCoachCertCardAdapter(mContext, mList);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        recycler_view.setAdapter(mAdapter);
        // The photo list is serialized at tap time, so it holds whatever the latest refresh
        // stored. Before the first reply arrives it is empty.
        mAdapter.setOnSelectListener(pos -> {
            Intent intent = new Intent(mContext, ImgListActivity.class);
            Type imgListType = new TypeToken<List<String>>() {
            }.getType();
            intent.putExtra("imgList", new Gson().toJson(mImgList, imgListType));
            intent.putExtra("pos", pos);
            startActivity(intent);
            mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });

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
        // Requests the certification info by the coach's getCoachId value, not by getId.
        new HttpCertUtil().postGetCoachCertInfo(mCoachBean.getCoachId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T result) {
                super.onSuccess(result);
                HttpCoachGetCertInfoBean bean = (HttpCoachGetCertInfoBean) result;
                // The certificates arrive as a JSON text field inside the reply. They are decoded
                // a second time here, with a TypeToken so Gson builds a list of HttpCoachCertBean.
                String content = bean.getData().getAuthenticationContent();
                Type listType = new TypeToken<List<HttpCoachCertBean>>() {
                }.getType();
                List<HttpCoachCertBean> list = new Gson().fromJson(content, listType);
                // Gson returns null for a null or empty string, so that case shows no cards
                // instead of failing below.
                if (list == null) {
                    list = new ArrayList<>();
                }
                // Both lists are refilled in place and in the same loop order, keeping card
                // positions and photo positions equal.
                mList.clear();
                mList.addAll(list);
                mImgList.clear();
                for (HttpCoachCertBean httpCoachCertBean : list) {
                    mImgList.add(httpCoachCertBean.getPhoto());
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

}
