/*
 * Lists the accounts the current user follows, loaded page by page from the server, and lets a row
 * be unfollowed. request starts a fresh load and loadPage fetches one page. The scroll listener
 * calls loadPage again when the last row shows, and swipe-to-refresh calls request. Each page
 * reply expands every entry's comma-separated ids into rows, and each row then fetches its own
 * nickname and picture. mGeneration ties each page reply to the load that sent it, and attention
 * sends the unfollow and drops the row.
 */
package com.callatro.aifit.pro.ui.activity.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.FriendConfig;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetMyAttentionListBean;
import com.callatro.aifit.pro.http.bean.user.HttpGetHeadPicBean;
import com.callatro.aifit.pro.http.util.HttpCommunityUtil;
import com.callatro.aifit.pro.http.util.HttpUserUtil;
import com.callatro.aifit.pro.ui.adapter.me.MeMyAttentionAdapter;
import com.callatro.aifit.pro.ui.bean.me.MeMyAttentionBean;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MeMyAttentionActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ConstraintLayout cons_no_data, cons_has_data;
    private MySwipeRefreshLayout swipe_refresh;
    private RecyclerView rv_attention;
    /**
     * Rows handed to mAdapter; every change here is followed by a notify call so the adapter
     * redraws.
     */
    private List<MeMyAttentionBean> mList;
    private MeMyAttentionAdapter mAdapter;
    /**
     * mCurPage is the next page to request, starting at 1, and mMaxPage is the last page worth
     * requesting. mPageSize is not sent with the request; it is only used to derive mMaxPage from
     * the reply's total.
     */
    private int mCurPage = 1, mMaxPage = 1, mPageSize = 100;
    /**
     * True while a page request of the current load is out, so scrolling does not start a second
     * one.
     */
    private boolean mLoading;
    /**
     * Bumped by request. Each page callback keeps the value it was sent with and drops its reply
     * if a newer load has started since.
     */
    private int mGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_my_attention);

        iv_back = findViewById(R.id.iv_back);
        cons_no_data = findViewById(R.id.cons_no_data);
        cons_has_data = findViewById(R.id.cons_has_data);
        swipe_refresh = findViewById(R.id.swipe_refresh);
        rv_attention = findViewById(R.id.rv_attention);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);

        mList = new ArrayList<>();
        mAdapter = new MeMyAttentionAdapter(mContext, mList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        rv_attention.setLayoutManager(layoutManager);
        rv_attention.setAdapter(mAdapter);
        // Tapping a row unfollows it, except for the user's own account and the official account,
        // which only show a toast. op 0 takes the unfollow branch in attention.
        mAdapter.setOnSelectListener(position -> {
            if (mList.get(position).getId() == DBHelper.getUserHelper().getCurUser().getAccountId()) {
                MyToast.s(getString(R.string.cant_unsubscribe_yourself));
                return;
            }
            // 不能取消官方号
            if (mList.get(position).getId() == FriendConfig.OFFICIAL_ID) {
                MyToast.s(getString(R.string.cant_unsubscribe_official));
                return;
            }
            attention(position, 0);
        });

        rv_attention.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Loads the next page when the adapter's last row is visible at a scroll state
                // change, as long as pages remain and none is loading.
                if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    if (mCurPage <= mMaxPage && !mLoading) {
                        swipe_refresh.setRefreshing(true);
                        loadPage();
                    }
                }
            }
        });

        // Pull-to-refresh restarts from page 1 rather than reloading the current page.
        swipe_refresh.setOnRefreshListener(this::request);

        request();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Bumping mGeneration first makes any reply still out for the old load be ignored. Clearing
     * the list before loadPage keeps old rows from mixing with the new first page.
     */
    private void request() {
        mGeneration++;
        mCurPage = 1;
        mMaxPage = 1;
        mList.clear();
        mAdapter.notifyDataSetChanged();
        loadPage();
    }

    private void loadPage() {
        // Requests page mCurPage for the current account. mCurPage and mMaxPage only move forward
        // when a reply succeeds, so after a failure the same page is asked for again on the next
        // scroll.
        long id = DBHelper.getUserHelper().getCurUser().getAccountId();
        mLoading = true;
        final int generation = mGeneration;
        new HttpCommunityUtil().postGetMyAttentionList(mCurPage, id, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                if (generation != mGeneration) {
                    return;
                }
                mLoading = false;
                HttpCommunityGetMyAttentionListBean bean = (HttpCommunityGetMyAttentionListBean) t;
                // Each entry holds several ids in one string. Entries that are empty or hold no
                // '.' are skipped. Otherwise every '.' is removed and the rest is split on commas,
                // so "12.,34." gives rows 12 and 34, and an empty piece, as in "12,,34", is
                // skipped.
                for (HttpCommunityGetMyAttentionListBean.Data.ListBean listBean : bean.getData().getList()) {
                    String userIds = listBean.getUserIds();
                    if (TextUtils.isEmpty(userIds)) {
                        continue;
                    }
                    if (!userIds.contains(".")) {
                        continue;
                    }
                    userIds = userIds.replace(".", "");
                    String[] ids = userIds.split(",");
                    for (String id : ids) {
                        if (TextUtils.isEmpty(id)) {
                            continue;
                        }
                        MeMyAttentionBean meMyAttentionBean = new MeMyAttentionBean();
                        meMyAttentionBean.setId(Long.parseLong(id));
                        mList.add(meMyAttentionBean);
                        // The row's current index is looked up when the asynchronous nickname and
                        // picture reply arrives, so that same row is updated. If the reply fails,
                        // the row keeps only its id.
                        new HttpUserUtil().postGetHeadPic(Long.parseLong(id), new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T t) {
                                HttpGetHeadPicBean headPicBean = (HttpGetHeadPicBean) t;
                                meMyAttentionBean.setNick(headPicBean.getNick());
                                meMyAttentionBean.setHeadPicUrl(headPicBean.getHeadPicUrl());
                                // If the bean is no longer in the list, as after request has
                                // cleared it, pos is -1 and the reply is dropped. This keeps a
                                // late picture from landing on a row of a newer load.
                                int pos = mList.indexOf(meMyAttentionBean);
                                if (pos < 0) {
                                    return;
                                }
                                mList.set(pos, meMyAttentionBean);
                                mAdapter.notifyItemChanged(pos, 1);
                            }

                            @Override
                            public <T> void onFail(T t) {
                            }
                        });
                    }
                }
                // The whole list is redrawn once after the page's rows are added. The empty panel
                // shows only when no rows exist across all pages loaded so far.
                mAdapter.notifyDataSetChanged();
                swipe_refresh.setRefreshing(false);
                if (mList.size() > 0) {
                    cons_has_data.setVisibility(View.VISIBLE);
                    cons_no_data.setVisibility(View.GONE);
                } else {
                    cons_has_data.setVisibility(View.GONE);
                    cons_no_data.setVisibility(View.VISIBLE);
                }
                int total = bean.getData().getTotal();
                mCurPage++;
                // Integer division plus one: a total of 250 gives 250/100+1 = 3, so pages 2 and 3
                // load on scroll and page 4 does not. A total of 200 also gives 3, and a total of
                // 0 gives 1.
                mMaxPage = total / mPageSize + 1;
            }

            @Override
            public <T> void onFail(T t) {
                super.onFail(t);
                if (generation != mGeneration) {
                    return;
                }
                mLoading = false;
                swipe_refresh.setRefreshing(false);
            }
        });
    }

    /**
     * Sends a follow (op 1) or an unfollow (any other op) for the row at pos, under a loading
     * dialog. On success, the local follow set in SP is updated and a REFRESH_COMMUNITY_ATTENTION
     * broadcast carries userId and op to other screens. The row is then removed at the pos
     * captured when it was tapped.
     */
    private void attention(int pos, int op) {
        long userId = mList.get(pos).getId();
        DialogUtil.showLoadingDialog(mActivity);
        new HttpCommunityUtil().postAttention(userId, op, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                DialogUtil.dismissAllDialog();
                if (op == 1) {
                    SP.addMyAttention(userId);
                } else {
                    SP.removeMyAttention(userId);
                }
                sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_COMMUNITY_ATTENTION, new ArrayList<Pair<String, Object>>() {{
                    add(new Pair<>("userId", userId));
                    add(new Pair<>("op", op));
                }}));
                mList.remove(pos);
                mAdapter.notifyItemRemoved(pos);
            }

            @Override
            public <T> void onFail(T t) {
                super.onFail(t);
                DialogUtil.dismissAllDialog();
            }
        });
    }
}
