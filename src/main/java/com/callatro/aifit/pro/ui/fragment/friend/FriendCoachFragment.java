/*
 * Shows a searchable list of coaches and opens a coach's page when one is picked. initView binds
 * the views and wires the search box so that either a tap on its leading icon or the keyboard's
 * search action sends the current text through search(). It then fills the location label and runs
 * a first search with whatever the box holds. search() posts the query, rebuilds mList from the
 * response and tells the adapter to redraw; the adapter was built over that same list, so the list
 * is changed in place rather than replaced. Broadcasts can later redo either the label or the
 * search.
 */
package com.callatro.aifit.pro.ui.fragment.friend;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BaseFragment;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.http.bean.coach.HttpGetCoachListBean;
import com.callatro.aifit.pro.http.util.HttpCoachUtil;
import com.callatro.aifit.pro.ui.activity.friend.FriendCoachActivity;
import com.callatro.aifit.pro.ui.activity.friend.FriendRegionActivity;
import com.callatro.aifit.pro.ui.adapter.study_coach.StudyCoachAdapter;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachBean;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.TextUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class FriendCoachFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView rv_coach;
    private EditText et_search;
    private TextView tv_location;
    private StudyCoachAdapter mAdapter;
    /**
     * Backing list handed to mAdapter at construction; search() clears and refills it, and the
     * select callback indexes into it, so it must stay the same object.
     */
    private List<CoachBean> mList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friend_coach;
    }

    @Override
    protected void initView(View v) {
        rv_coach = v.findViewById(R.id.rv_coach);
        et_search = v.findViewById(R.id.et_search);
        tv_location = v.findViewById(R.id.tv_location);

        tv_location.setOnClickListener(this);

        et_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 0 of getCompoundDrawables() is the drawable on the left side of the view.
                final int DRAWABLE_START = 0;

                // A tap on the leading search icon starts the search
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The icon's hit area runs from the view's left edge to its start padding plus
                    // the icon's own width; with 16 px padding and a 24 px icon, taps at x below
                    // 40 count.
                    if (event.getX() < et_search.getPaddingStart() + et_search.getCompoundDrawables()[DRAWABLE_START].getIntrinsicWidth()) {
                        ((BaseActivity)mActivity).closeKeyboard();
                        search();
                    }
                }

                // Returning false leaves the event to the EditText, so normal focus and cursor
                // handling still happen after the search.
                return false;
            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((BaseActivity)mActivity).closeKeyboard();
                    search();
                    // Consuming the search action keeps it from being handled again; other actions
                    // fall through with false.
                    return true;
                }
                return false;
            }
        });

        mList = new ArrayList<>();
        mAdapter = new StudyCoachAdapter(mContext, mList);
        mAdapter.setOnSelectListener(new StudyCoachAdapter.OnSelectListener() {
            @Override
            public void onBeStudy(int pos) {
                Intent intent = new Intent(mContext, FriendCoachActivity.class);
                intent.putExtra("from", "be");
                Gson gson = new Gson();
                // The tapped entry goes across as Gson JSON of its CoachBean, so pos must index
                // mList as last filled by search().
                intent.putExtra("coach", gson.toJson(mList.get(pos)));
                startActivity(intent);
            }
        });

        rv_coach.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_coach.setAdapter(mAdapter);

        // Set the city label from the saved location, then load the list with the box's current
        // text.
        refresh();
        search();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_location) {
            startActivity(new Intent(mContext,
                    FriendRegionActivity.class));
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int action) {
        // REFRESH_LOCATION only updates the label; REQUEST_COACH_LIST reruns the search with the
        // text now in the box. Other actions are ignored.
        switch (action) {
            case BroadcastConfig.REFRESH_LOCATION:
                refresh();
                break;
            case BroadcastConfig.REQUEST_COACH_LIST:
                search();
                break;
        }
    }

    private void refresh() {
        // Leaves the label as it is when no location is saved or no city can be extracted from it.
        String location = SP.getLocation();

        if (location != null) {
            String cityByLocation = TextUtil.getCityByLocation(location);

            if (cityByLocation != null) {
                tv_location.setText(cityByLocation);
            }
        }
    }

    private void search() {
        // The query is the search box text as typed, possibly empty.
        new HttpCoachUtil().postGetCoachList(et_search.getText().toString(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T success) {
                super.onSuccess(success);

                HttpGetCoachListBean httpGetCoachListBean = (HttpGetCoachListBean) success;

                // Old results are dropped before the rebuild so repeated searches do not pile up
                // entries.
                mList.clear();

                for (final HttpGetCoachListBean.DataBean.ListBean listBean : httpGetCoachListBean.getData().getList()) {
                    CoachBean friendCoachBean = new CoachBean();

                    friendCoachBean.setId(listBean.getId());
                    friendCoachBean.setNick(listBean.getNickName());
                    friendCoachBean.setHelp(listBean.getHelpUserNum());
                    // The fat-loss value is divided by 1000 before rounding through NumUtil; e.g.
                    // 2500 gives 2.5.
                    friendCoachBean.setLose(NumUtil.getPreFloat(listBean.getFatLossWeight() / 1000f));
                    friendCoachBean.setImgUrl(listBean.getCoachAvatarUrl());
                    friendCoachBean.setCoachId(listBean.getAuthenticationCoachId());

                    // Address is a fixed prefix followed by whichever of province, city and county
                    // are non-null, in that order, with no separators.
                    String sTemp = "中国";
                    if (listBean.getProvinceName() != null) {
                        sTemp += listBean.getProvinceName();
                    }
                    if (listBean.getCityName() != null) {
                        sTemp += listBean.getCityName();
                    }
                    if (listBean.getCountyName() != null) {
                        sTemp += listBean.getCountyName();
                    }

                    friendCoachBean.setAddress(sTemp);

                    int scoreTotal = listBean.getScoreTotal();
                    int socreUserNum = listBean.getSocreUserNum();
                    float score = 0;
                    // Average rating is total over raters; e.g. 47 over 10 gives 4.7. With no
                    // raters the division is skipped and the score stays 0.
                    if (socreUserNum != 0){
                        score = scoreTotal * 1.0f / socreUserNum;
                        score = NumUtil.getPreFloat(score);
                    }
                    friendCoachBean.setScore(score);

                    mList.add(friendCoachBean);
                }

                // One full redraw after the whole list is rebuilt.
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
