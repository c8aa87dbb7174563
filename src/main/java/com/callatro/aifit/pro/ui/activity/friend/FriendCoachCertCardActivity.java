/*
 * Reads the coach JSON extra sent by the profile screen and finishes at once if it is missing or
 * parses to null. It then requests the coach's certificate info by coach id. The response becomes
 * rows for the adapter plus a parallel list of photo URLs. Both lists are created once in onCreate
 * and refilled in place on each response, so the select callback always reads the latest photos.
 * The back button only finishes the activity.
 */
package com.callatro.aifit.pro.ui.activity.friend;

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
import com.callatro.aifit.pro.http.bean.cert_coach.HttpCoachCertBean;
import com.callatro.aifit.pro.http.bean.cert_coach.HttpCoachGetCertInfoBean;
import com.callatro.aifit.pro.http.util.HttpCertUtil;
import com.callatro.aifit.pro.ui.adapter.study_coach.StudyCoachCertCardAdapter;
import com.callatro.aifit.pro.ui.bean.friend.FriendCoachBean;
import com.callatro.aifit.pro.ui.activity.main.ImgListActivity;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a coach's certificates in a list. Tapping one opens every certificate photo in the image
 * viewer at the tapped index.
 */
public class FriendCoachCertCardActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private RecyclerView recycler_view;
    private StudyCoachCertCardAdapter mAdapter;
    private FriendCoachBean mFriendCoachBean;
    private List<HttpCoachCertBean> mList;
    private List<String> mImgList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_coach_cert_card);

        iv_back = findViewById(R.id.iv_back);
        recycler_view = findViewById(R.id.recycler_view);

        //状态栏高度
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        // Pushes the back button down by the status bar height, since the layout is drawn under
        // the status bar.
        layoutParams.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(layoutParams);

        iv_back.setOnClickListener(this);

        String coach = getIntent().getStringExtra("coach");
        if (coach != null) {
            mFriendCoachBean = new Gson().fromJson(coach, FriendCoachBean.class);
        }
        // Covers both a missing extra and JSON that parses to null. refresh() dereferences the
        // bean, so it must not run without one.
        if (mFriendCoachBean == null) {
            finish();
            return;
        }

        // Both lists exist before the adapter and the select callback use them. They are never
        // null, even before the request returns; until then the list is empty.
        mList = new ArrayList<>();
        mImgList = new ArrayList<>();
        mAdapter = new StudyCoachCertCardAdapter(mContext, mList);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        recycler_view.setAdapter(mAdapter);
        // pos indexes mImgList, which is rebuilt in the same order as mList, so list rows and
        // photos stay aligned.
        mAdapter.setOnSelectListener(pos -> {
            //数字卡片
            Intent intent = new Intent(mContext, ImgListActivity.class);
            Type type = new TypeToken<List<String>>() {
            }.getType();
            intent.putExtra("imgList", new Gson().toJson(mImgList, type));
            // The viewer gets every photo plus the tapped index. For example, tapping the second
            // of three rows sends pos 1 and opens on the second photo.
            intent.putExtra("pos", pos);
            startActivity(intent);
            mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });

        // Called last, because the response writes into mList and mImgList and notifies mAdapter,
        // all of which are set up above.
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
        // Looks up by getCoachId(), the same id the profile screen uses for this request, not
        // getId().
        new HttpCertUtil().postGetCoachCertInfo(mFriendCoachBean.getCoachId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T obj) {
                super.onSuccess(obj);
                HttpCoachGetCertInfoBean bean = (HttpCoachGetCertInfoBean) obj;
                // Certificates arrive as a JSON string inside the response and are parsed a second
                // time. Null data is not handled; a null or empty string shows an empty list.
                String str = bean.getData().getAuthenticationContent();
                Type type = new TypeToken<List<HttpCoachCertBean>>() {
                }.getType();
                List<HttpCoachCertBean> list = new Gson().fromJson(str, type);
                if (list == null) {
                    list = new ArrayList<>();
                }

                // The lists are cleared and refilled in place because the adapter holds this same
                // mList instance.
                mList.clear();
                mList.addAll(list);

                mImgList.clear();
                for (HttpCoachCertBean httpCertBean : list) {
                    // A certificate without a photo still adds an entry, which may be null, so
                    // every index in mImgList matches its row position.
                    mImgList.add(httpCertBean.getPhoto());
                }

                // A full refresh, because each response may replace every row.
                mAdapter.notifyDataSetChanged();

            }
        });
    }

}
