/*
 * Shows the user's friends with their latest scale reading, built from FriendScaleDataBean rows
 * read through DBHelper rather than from a network reply. refresh rebuilds the whole list from
 * those rows, fills one FriendComprehensiveBean per row, notifies the adapter and switches between
 * the data and empty layouts. It runs once when the view is created and again on each
 * REFRESH_FRIEND broadcast; pull-to-refresh only sends two request broadcasts and does not reload
 * the list itself. Tapping a row opens either the friend-change screen or the friend's weight
 * chart, depending on whether that row has an evaluation drawable.
 */
package com.callatro.aifit.pro.ui.fragment.friend;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseFragment;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.ScaleConfig;
import com.callatro.aifit.pro.greendao.bean.FriendScaleDataBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.ui.activity.friend.FriendChangeActivity;
import com.callatro.aifit.pro.ui.activity.main.ImgListActivity;
import com.callatro.aifit.pro.ui.activity.scale.ScaleDataLineOtherActivity;
import com.callatro.aifit.pro.ui.adapter.friend.FriendComprehensiveAdapter;
import com.callatro.aifit.pro.ui.bean.friend.FriendComprehensiveBean;
import com.callatro.aifit.pro.ui.bean.scale.ScaleTypeBean;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.ScaleUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FriendComprehensiveFragment extends BaseFragment {

    private SwipeRefreshLayout swipe_refresh;
    private RecyclerView recycler_view;
    private ConstraintLayout cons_has_data;
    private ConstraintLayout cons_no_data;

    /**
     * The adapter holds this same list, so it is cleared and refilled in place and never replaced.
     */
    private List<FriendComprehensiveBean> mList;
    private FriendComprehensiveAdapter mAdapter;

    @Override
    protected void initView(View mRootView) {
        swipe_refresh = mRootView.findViewById(R.id.swipe_refresh);
        recycler_view = mRootView.findViewById(R.id.recycler_view);
        cons_has_data = mRootView.findViewById(R.id.cons_has_data);
        cons_no_data = mRootView.findViewById(R.id.cons_no_data);

        // The swipe only sends two broadcasts and leaves the spinner running; refresh() turns it
        // off the next time it runs.
        swipe_refresh.setOnRefreshListener(() -> {
            mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_FRIEND, new ArrayList<String>()));
            mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_FRIEND_SCALE_DATA, new ArrayList<String>()));
        });


        mList = new ArrayList<>();
        mAdapter = new FriendComprehensiveAdapter(mContext, mList);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(manager);
        recycler_view.setAdapter(mAdapter);

        mAdapter.setOnSelectListener(new FriendComprehensiveAdapter.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                // The evaluation drawable is set only when the friend allows viewing and a weight
                // evaluation was found, so null means the row has no visible data and the tap
                // opens the friend-change screen.
                if (mList.get(position).getEvaDrawable() == null) {

                    Intent intent = new Intent(mContext, FriendChangeActivity.class);
                    intent.putExtra("from", "change");
                    intent.putExtra("accountId", mList.get(position).getId());
                    intent.putExtra("accountNo", mList.get(position).getAccountNo() + "");
                    intent.putExtra("nick", mList.get(position).getNick());
                    intent.putExtra("remark", mList.get(position).getRemark());
                    intent.putExtra("headPic", mList.get(position).getImg());
                    // The rival id is looked up in the local friend table by account id when the
                    // row is tapped.
                    intent.putExtra("rivalAccountFriendId", DBHelper.getFriendHelper().getRivalIdByAccountId(mList.get(position).getId()));
                    startActivity(intent);

                } else {
                    // Rows with visible data open the friend's weight chart, which also gets the
                    // target weight and auth status.
                    Intent intent = new Intent(mContext, ScaleDataLineOtherActivity.class);
                    intent.putExtra("accountId", mList.get(position).getId());
                    intent.putExtra("accountNo", mList.get(position).getAccountNo() + "");
                    intent.putExtra("nick", mList.get(position).getNick());
                    intent.putExtra("remark", mList.get(position).getRemark());
                    intent.putExtra("headPic", mList.get(position).getImg());
                    intent.putExtra("targetWeight", mList.get(position).getTargetWeight());
                    intent.putExtra("authStatus", mList.get(position).getAuthStatus());
                    startActivity(intent);
                }

            }

            @Override
            public void onSelectHeadPic(int pos) {
                // Only rows with an avatar URL open the image viewer; a tap on any other avatar is
                // ignored.
                if (mList.get(pos).getImg() != null) {
                    Intent intent = new Intent(mContext, ImgListActivity.class);
                    Type type = new TypeToken<List<String>>() {
                    }.getType();

                    // The viewer is given a JSON array of strings, here holding only the one
                    // avatar URL.
                    intent.putExtra("imgList", new Gson().toJson(new ArrayList<String>() {{
                        add(mList.get(pos).getImg());
                    }}, type));

                    startActivity(intent);
                    // Replaces the default activity transition with a fade.
                    mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }

            @Override
            public void onSelectPerson(int position, int pos) {
                // Whatever value pos has, the tap is handled exactly like a tap on the row.
                if (pos != 2) {
                    onSelect(position);
                } else {
                    onSelect(position);
                }
            }
        });


        // Fills the list from the database right away, so the screen shows data without waiting
        // for a broadcast.
        refresh();
    }


    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int action) {
        super.myBroadcastReceiver(context, intent, action);

        switch (action) {
            // REFRESH_FRIEND is the only action handled here; other actions go only to the base
            // class.
            case BroadcastConfig.REFRESH_FRIEND: {
                refresh();
                break;
            }
        }
    }

    private void refresh() {
        // Stops the pull-to-refresh spinner started by the swipe listener.
        swipe_refresh.setRefreshing(false);

        // The pattern has two spaces between date and time, and Locale.US keeps the digits as
        // ASCII whatever the device locale is.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm", Locale.US);

        // The list is rebuilt from scratch on every call, with no diffing against the old items.
        mList.clear();

        //获取好友数据

        List<FriendScaleDataBean> dataLis = DBHelper.getFriendScaleDataHelper().getFriendScaleDataList();

        for (FriendScaleDataBean item : dataLis) {
            FriendComprehensiveBean itemBean = new FriendComprehensiveBean();
            //好友头像
            itemBean.setImg(item.getHeadPicUrl());
            //好友昵称
            itemBean.setNick(item.getNick());
            //好友备注
            itemBean.setRemark(item.getAlias());

            // Both id and addedAccountId hold the added account's id; id is what the tap handlers
            // send as accountId.
            itemBean.setId(item.getAddedAccountId());
            itemBean.setAccountNo(item.getAccountNo());
            itemBean.setAddedAccountId(item.getAddedAccountId());
            itemBean.setCreateTime(item.getCreateTime());
            // Nullable values default to 0, so these bean fields are never set to null.
            itemBean.setAuthStatus(item.getAuthStatus() == null ? 0 : item.getAuthStatus());
            itemBean.setAuthTime(item.getAuthTime() == null ? 0 : item.getAuthTime());
            itemBean.setUpdateTime(item.getUpdateTime() == null ? 0 : item.getUpdateTime());
            itemBean.setUploadTime(item.getUploadTime() == null ? 0 : item.getUploadTime());


            long bTime = item.getCreateTime();
            // The time shown is the upload time if present, otherwise the update time, otherwise
            // 0, so a row with neither shows the time formatted from 0.
            long cTime = item.getUploadTime() == null ? (item.getUpdateTime() == null ? 0 : item.getUpdateTime()) : item.getUploadTime();
            long day = (System.currentTimeMillis() - bTime) / (1000 * 60 * 60 * 24);
            //体重单位kg
            float weightKg = item.getWeight() / 1000.0f;
            itemBean.setVal(weightKg);
            //设置时间
            itemBean.setDay(sdf.format(new Date(cTime)));

            // Without permission to view, a row keeps only avatar, names, ids, weight and time and
            // gets no evaluation fields, which sends its tap to the friend-change screen.
            if(item.getAllowView()){

                //获取体重评价
                ScaleTypeBean typeWeightBean = ScaleUtil.getEvaByResult(ScaleConfig.WEIGHT, item.getWeightResult() == null ? 0 : item.getWeightResult());

                if (typeWeightBean != null) {
                    //设置评价文字
                    itemBean.setEvaStr(typeWeightBean.getEvaStr());
                    // The evaluation colour is used for the value, while the evaluation label
                    // itself is drawn in white.
                    itemBean.setValColor(typeWeightBean.getEvaColor());
                    //设置评价颜色
                    itemBean.setEvaColor(ContextCompat.getColor(mContext, R.color.colorWhite));
                    //设置评价图片
                    itemBean.setEvaDrawable(typeWeightBean.getShareSingleDrawable());

                    //设置体重差
                    //体重差kg
                    float changeKg = item.getWeightChange() / 1000.0f;
                    //脂肪差kg
                    float fatChange = NumUtil.getPreFloat(item.getFatWeightChange() / 1000.0f);
                    //肌肉差kg
                    float romChange = NumUtil.getPreFloat(item.getRomWeightChange() / 1000.0f);
                    itemBean.setWeight(changeKg);
                    itemBean.setFat(fatChange);
                    itemBean.setMuscle(romChange);
                    //设置目标体重
                    itemBean.setTargetWeight(item.getTargetWeight());

                }

            }


            // Every database row becomes one list item, whether or not viewing is allowed.
            mList.add(itemBean);

        }

        mAdapter.notifyDataSetChanged();

        //数据 无数据 显示
        if (dataLis.size() > 0) {
            cons_has_data.setVisibility(View.VISIBLE);
            cons_no_data.setVisibility(View.GONE);
        } else {
            cons_has_data.setVisibility(View.GONE);
            cons_no_data.setVisibility(View.VISIBLE);
        }


    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friend_friend_comprehensive;
    }

}
