/*
 * Shows the user's friends with their latest body-scale readings, read from the local database
 * into a RecyclerView, and opens the matching detail screens when a row is tapped. refresh()
 * rebuilds the shared row list from DBHelper's friend scale data, then switches between a list
 * layout and an empty-state layout. It runs once when the view is created and again whenever a
 * REFRESH_FRIEND broadcast arrives. Pull-to-refresh does not reload anything itself: it broadcasts
 * requests for fresh friend and scale data, and the spinner stops on the next refresh(). Adapter
 * callbacks read the same list by position, so its order must match what the adapter shows.
 */
package com.callatro.aifit.pro.ui.friend.fragment.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseFragment;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.ScaleConfig;
import com.callatro.aifit.pro.greendao.bean.FriendScaleDataBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.coach.HttpGetCoachListBean;
import com.callatro.aifit.pro.http.util.HttpCoachUtil;
import com.callatro.aifit.pro.ui.activity.friend.FriendChangeActivity;
import com.callatro.aifit.pro.ui.activity.friend.FriendCoachActivity;
import com.callatro.aifit.pro.ui.adapter.friend.FriendComprehensiveAdapter;
import com.callatro.aifit.pro.ui.bean.friend.FriendCoachBean;
import com.callatro.aifit.pro.ui.bean.friend.FriendComprehensiveBean;
import com.callatro.aifit.pro.ui.activity.main.ImgListActivity;
import com.callatro.aifit.pro.ui.activity.scale.ScaleDataLineOtherActivity;
import com.callatro.aifit.pro.ui.bean.scale.ScaleTypeBean;
import com.callatro.aifit.pro.util.DialogUtil;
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

    private FriendComprehensiveAdapter mAdapter;
    /**
     * Row models shared with the adapter. refresh() empties and refills this same instance, and
     * every listener callback reads it by adapter position.
     */
    private List<FriendComprehensiveBean> mList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friend_friend_comprehensive;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipe_refresh = view.findViewById(R.id.swipe_refresh);
        recycler_view = view.findViewById(R.id.recycler_view);
        cons_has_data = view.findViewById(R.id.cons_has_data);
        cons_no_data = view.findViewById(R.id.cons_no_data);

        // Pulling down only asks, through two broadcasts, for friend and friend-scale data to be
        // fetched. The list is rebuilt only when a REFRESH_FRIEND broadcast reaches
        // myBroadcastReceiver, and refresh() is what clears the spinner.
        swipe_refresh.setOnRefreshListener(() -> {
            mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_FRIEND, new ArrayList()));
            mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_FRIEND_SCALE_DATA, new ArrayList()));
        });
        mList = new ArrayList<>();
        mAdapter = new FriendComprehensiveAdapter(mContext, mList);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        recycler_view.setAdapter(mAdapter);

        mAdapter.setOnSelectListener(new FriendComprehensiveAdapter.OnSelectListener() {
            @Override
            public void onSelect(final int position) {
                // refresh() sets an evaluation drawable only when the friend allows viewing and an
                // evaluation was found for the weight result, so it marks rows with visible data.
                // Those rows open the chart screen with the friend's target weight and auth
                // status. All other rows open the friend-edit screen in "change" mode, with the
                // rival id looked up from the friend table.
                if (mList.get(position).getEvaDrawable() != null) {
                    Intent intent = new Intent(mContext, ScaleDataLineOtherActivity.class);
                    intent.putExtra("accountId", mList.get(position).getId());
                    intent.putExtra("accountNo", mList.get(position).getAccountNo() + "");
                    intent.putExtra("nick", mList.get(position).getNick());
                    intent.putExtra("remark", mList.get(position).getRemark());
                    intent.putExtra("headPic", mList.get(position).getImg());
                    intent.putExtra("targetWeight", mList.get(position).getTargetWeight());
                    intent.putExtra("authStatus", mList.get(position).getAuthStatus());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, FriendChangeActivity.class);
                    intent.putExtra("from", "change");
                    intent.putExtra("accountId", mList.get(position).getId());
                    intent.putExtra("accountNo", mList.get(position).getAccountNo() + "");
                    intent.putExtra("nick", mList.get(position).getNick());
                    intent.putExtra("remark", mList.get(position).getRemark());
                    intent.putExtra("headPic", mList.get(position).getImg());
                    intent.putExtra("rivalAccountFriendId", DBHelper.getFriendHelper().getRivalIdByAccountId(mList.get(position).getId()));
                    startActivity(intent);
                }
            }

            @Override
            public void onSelectHeadPic(int pos) {
                // Rows without a head picture URL ignore the tap.
                if (mList.get(pos).getImg() != null) {
                    Intent intent = new Intent(mContext, ImgListActivity.class);
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    // The single URL is wrapped in a one-item list, serialized with Gson as a JSON
                    // string array, and passed under imgList.
                    intent.putExtra("imgList", new Gson().toJson(new ArrayList<String>() {{
                        add(mList.get(pos).getImg());
                    }}, type));
                    startActivity(intent);
                    mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }

            @Override
            public void onSelectPerson(int position, int type) {
                // Any type other than 2 behaves like a plain row tap.
                if (type != 2) {
                    onSelect(position);
                    return;
                }
                // type 2: open the coach page for this account
                String account_id = mList.get(position).getAccountNo() + "";
                // Both onSuccess and onFail dismiss the loading dialog, so every response path
                // closes it.
                DialogUtil.showLoadingDialog(mActivity);
                new HttpCoachUtil().postGetCoachList(account_id, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T response) {
                        super.onSuccess(response);
                        DialogUtil.dismissAllDialog();

                        HttpGetCoachListBean httpGetCoachListBean = (HttpGetCoachListBean) response;

                        boolean isNull = true;
                        for (HttpGetCoachListBean.DataBean.ListBean bean : httpGetCoachListBean.getData().getList()) {
                            // An entry matches when either its user account or its account number,
                            // as text, equals the friend's account number. Each matching entry
                            // starts its own FriendCoachActivity.
                            if (bean.getUserAccount().equals(account_id) || (bean.getAccountNo() + "").equals(account_id)) {
                                isNull = false;

                                FriendCoachBean friendCoachBean = new FriendCoachBean();
                                friendCoachBean.setId(bean.getId());
                                friendCoachBean.setNick(bean.getNickName());
                                friendCoachBean.setHelp(bean.getHelpUserNum());
                                // Fat loss arrives in thousandths and is scaled down before
                                // rounding, e.g. 2500 becomes 2.5 before NumUtil.getPreFloat.
                                friendCoachBean.setLose(NumUtil.getPreFloat(bean.getFatLossWeight() / 1000f));
                                friendCoachBean.setImgUrl(bean.getCoachAvatarUrl());
                                friendCoachBean.setCoachId(bean.getAuthenticationCoachId());
                                // The address starts from a fixed prefix and appends province,
                                // city and county only when each one is non-null, so missing parts
                                // are skipped rather than printed.
                                String address = "中国";
                                if (bean.getProvinceName() != null) {
                                    address = "中国" + bean.getProvinceName();
                                }
                                if (bean.getCityName() != null) {
                                    address += bean.getCityName();
                                }
                                if (bean.getCountyName() != null) {
                                    address += bean.getCountyName();
                                }
                                friendCoachBean.setAddress(address);
                                int scoreTotal = bean.getScoreTotal();
                                int socreUserNum = bean.getSocreUserNum();
                                // The average rating is the score total divided by the rater
                                // count, with a guard for zero raters. For example, 45 over 10
                                // gives 4.5, and 0 raters gives 0.
                                friendCoachBean.setScore(socreUserNum == 0 ? 0f : NumUtil.getPreFloat((scoreTotal * 1.0f) / socreUserNum));

                                Intent intent = new Intent(mContext, FriendCoachActivity.class);
                                intent.putExtra("from", "be");
                                // The coach bean reaches the next screen as a Gson JSON string
                                // under "coach".
                                intent.putExtra("coach", new Gson().toJson(friendCoachBean));
                                startActivity(intent);
                            }
                        }

                        // When no coach matches, the request is treated as a failure, which closes
                        // the dialog without opening a screen.
                        if (isNull) {
                            onFail(response);
                        }
                    }

                    @Override
                    public <T> void onFail(T response) {
                        super.onFail(response);
                        DialogUtil.dismissAllDialog();
                    }
                });
            }
        });

        // This runs after the views and adapter are set up, because refresh() uses both.
        refresh();
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int type) {
        super.myBroadcastReceiver(context, intent, type);
        switch (type) {
            // Only REFRESH_FRIEND is handled here; other broadcast types are left to the
            // base-class call above.
            case BroadcastConfig.REFRESH_FRIEND:
                refresh();
                break;
        }
    }

    private void refresh() {
        // Stops the pull-to-refresh spinner, which ends any refresh started by the swipe listener.
        swipe_refresh.setRefreshing(false);
        // Two spaces separate date and time. Locale.US keeps the digits and format fixed whatever
        // the device language.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm", Locale.US);
        mList.clear();
        List<FriendScaleDataBean> mList1 = DBHelper.getFriendScaleDataHelper().getFriendScaleDataList();
        for (FriendScaleDataBean friendScaleDataBean : mList1) {
            FriendComprehensiveBean bean = new FriendComprehensiveBean();
            bean.setImg(friendScaleDataBean.getHeadPicUrl());
            bean.setNick(friendScaleDataBean.getNick());
            bean.setRemark(friendScaleDataBean.getAlias());
            bean.setId(friendScaleDataBean.getAddedAccountId());
            bean.setAccountNo(friendScaleDataBean.getAccountNo());
            bean.setAddedAccountId(friendScaleDataBean.getAddedAccountId());
            bean.setCreateTime(friendScaleDataBean.getCreateTime());
            // These database fields are nullable boxed values, and nulls become 0 so the row model
            // always holds a number.
            bean.setAuthStatus(friendScaleDataBean.getAuthStatus() != null ? friendScaleDataBean.getAuthStatus() : 0);
            bean.setAuthTime(friendScaleDataBean.getAuthTime() != null ? friendScaleDataBean.getAuthTime() : 0);
            bean.setUpdateTime(friendScaleDataBean.getUpdateTime() != null ? friendScaleDataBean.getUpdateTime() : 0);
            bean.setUploadTime(friendScaleDataBean.getUploadTime() != null ? friendScaleDataBean.getUploadTime() : 0);

            long ctime = friendScaleDataBean.getCreateTime();
            // The date shown prefers upload time, then update time, and falls back to 0, which
            // formats as the epoch in the device time zone.
            long day = friendScaleDataBean.getUploadTime() == null ? (friendScaleDataBean.getUpdateTime() == null ? 0 : friendScaleDataBean.getUpdateTime()) : friendScaleDataBean.getUploadTime();
            long dh = (System.currentTimeMillis() - ctime) / (24 * 60 * 60 * 1000);


            // Stored weights are in thousandths of the shown value, e.g. 65500 shows as 65.5. The
            // change values below use the same scaling.
            bean.setVal(friendScaleDataBean.getWeight() / 1000f);
            bean.setDay(format.format(new Date(day)));
            // Evaluation, colours and change values are filled in only when the friend allows
            // viewing and ScaleUtil finds an evaluation for the weight result, with a null result
            // taken as 0. Otherwise the row keeps only its basic fields and counts as having no
            // data when tapped.
            if (friendScaleDataBean.getAllowView()) {
                ScaleTypeBean scaleTypeBean = ScaleUtil.getEvaByResult(ScaleConfig.WEIGHT, friendScaleDataBean.getWeightResult() == null ? 0 : friendScaleDataBean.getWeightResult());
                if (scaleTypeBean != null) {
                    bean.setEvaStr(scaleTypeBean.getEvaStr());
                    bean.setValColor(scaleTypeBean.getEvaColor());
                    // The evaluation label is drawn in white, while the value takes the evaluation
                    // colour.
                    bean.setEvaColor(mContext.getResources().getColor(R.color.colorWhite));
                    bean.setEvaDrawable(scaleTypeBean.getShareSingleDrawable());
                    bean.setWeight(friendScaleDataBean.getWeightChange() / 1000f);
                    bean.setFat(NumUtil.getPreFloat(friendScaleDataBean.getFatWeightChange() / 1000f));
                    bean.setMuscle(NumUtil.getPreFloat(friendScaleDataBean.getRomWeightChange() / 1000f));
                    bean.setTargetWeight(friendScaleDataBean.getTargetWeight());
                }
            }

            mList.add(bean);
        }
        // A full data-set notification is used because every row was removed and re-added.
        mAdapter.notifyDataSetChanged();

        // The database list size decides which layout is visible, so an empty table shows only the
        // no-data view.
        if (mList1.size() > 0) {
            cons_has_data.setVisibility(View.VISIBLE);
            cons_no_data.setVisibility(View.GONE);
        } else {
            cons_has_data.setVisibility(View.GONE);
            cons_no_data.setVisibility(View.VISIBLE);
        }
    }
}
