/*
 * Lists coaches fetched from the server, filtered by the text in the search box, and shows the
 * user's city above the list. A search runs on first display, when the search icon or the
 * keyboard's search key is pressed, and on a REQUEST_COACH_LIST broadcast; a REFRESH_LOCATION
 * broadcast re-reads the saved location. Each search response replaces the contents of mList,
 * which the adapter shares, and then redraws the list. Tapping a coach's action opens
 * FriendCoachActivity with that coach as JSON.
 */
package com.callatro.aifit.pro.ui.friend.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BaseFragment;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.http.bean.coach.HttpGetCoachListBean;
import com.callatro.aifit.pro.http.util.HttpCoachUtil;
import com.callatro.aifit.pro.ui.friend.activity.FriendCoachActivity;
import com.callatro.aifit.pro.ui.friend.activity.FriendRegionActivity;
import com.callatro.aifit.pro.ui.friend.adapter.FriendCoachAdapter;
import com.callatro.aifit.pro.ui.friend.bean.FriendCoachBean;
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

    /**
     * This is the same instance handed to the adapter, so it is cleared and refilled in place and
     * never reassigned.
     */
    private List<FriendCoachBean> mList;
    private FriendCoachAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friend_coach;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rv_coach = view.findViewById(R.id.rv_coach);
        et_search = view.findViewById(R.id.et_search);
        tv_location = view.findViewById(R.id.tv_location);
        tv_location.setOnClickListener(this);

        // Tapping the left drawable of the search field starts a search
        et_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Index 0 of getCompoundDrawables is the left drawable. A tap counts when it lands
                // within the start padding plus that drawable's width; for example, padding 12 and
                // width 48 mean x below 60. Returning false lets the field still take focus and
                // place the cursor.
                Drawable drawable = et_search.getCompoundDrawables()[0];
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (motionEvent.getX() < (et_search.getPaddingStart() + drawable.getIntrinsicWidth())) {
                        ((BaseActivity) mActivity).closeKeyboard();
                        search();
                    }
                }
                return false;
            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Returning true consumes the search action so it is not handled again; other
                // actions pass through.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    ((BaseActivity) mActivity).closeKeyboard();
                    search();
                    return true;
                }
                return false;
            }
        });

        mList = new ArrayList<>();
        mAdapter = new FriendCoachAdapter(mContext, mList);
        mAdapter.setOnSelectListener(new FriendCoachAdapter.OnSelectListener() {
            @Override
            public void onBeStudy(int position) {
                Intent intent = new Intent(mContext, FriendCoachActivity.class);
                // The receiving screen gets a mode tag and the whole bean as Gson JSON, so it
                // depends on FriendCoachBean's field names.
                intent.putExtra("from", "be");
                intent.putExtra("coach", new Gson().toJson(mList.get(position)));
                startActivity(intent);
            }
        });
        rv_coach.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_coach.setAdapter(mAdapter);

        // The city label is set before the first request, which runs with the still-empty query.
        refresh();
        search();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_location) {
            startActivity(new Intent(mContext, FriendRegionActivity.class));
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int type) {
        // Other broadcast types are ignored.
        switch (type) {
            case BroadcastConfig.REFRESH_LOCATION:
                refresh();
                break;
            case BroadcastConfig.REQUEST_COACH_LIST:
                search();
                break;
        }
    }

    private void refresh() {
        String str = SP.getLocation();
        // If nothing is saved or no city can be derived, the label keeps its previous text.
        if (str != null) {
            str = TextUtil.getCityByLocation(str);
            if (str != null) {
                tv_location.setText(str);
            }
        }
    }

    private void search() {
        // Each call sends a new request. If two requests overlap, whichever success reply arrives
        // last decides the list.
        new HttpCoachUtil().postGetCoachList(et_search.getText().toString(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T response) {
                super.onSuccess(response);
                HttpGetCoachListBean obj = (HttpGetCoachListBean) response;
                mList.clear();
                for (HttpGetCoachListBean.DataBean.ListBean item : obj.getData().getList()) {
                    FriendCoachBean bean = new FriendCoachBean();
                    bean.setId(item.getId());
                    bean.setNick(item.getNickName());
                    bean.setHelp(item.getHelpUserNum());
                    // The server value is divided by 1000 before NumUtil.getPreFloat, so 2500
                    // becomes 2.5.
                    bean.setLose(NumUtil.getPreFloat(item.getFatLossWeight() / 1000f));
                    bean.setImgUrl(item.getCoachAvatarUrl());
                    bean.setCoachId(item.getAuthenticationCoachId());

                    // The address is built by appending only the parts that are non-null. For
                    // example, province "Guangdong", city "Shenzhen" and no county give 中国
                    // followed by GuangdongShenzhen.
                    String address = "中国";
                    if (item.getProvinceName() != null) {
                        address += item.getProvinceName();
                    }
                    if (item.getCityName() != null) {
                        address += item.getCityName();
                    }
                    if (item.getCountyName() != null) {
                        address += item.getCountyName();
                    }

                    bean.setAddress(address);

                    int scoreTotal = item.getScoreTotal();
                    int scoreNum = item.getSocreUserNum();
                    // Average rating: a total of 14 from 3 raters gives 14/3 ≈ 4.67 before
                    // getPreFloat. With no raters the score is 0, because float division would
                    // otherwise give NaN or Infinity.
                    float score = scoreNum == 0 ? 0 : NumUtil.getPreFloat(scoreTotal * 1.0f / scoreNum);
                    bean.setScore(score);
                    mList.add(bean);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
